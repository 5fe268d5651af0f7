// Stands in for the morphing-button library's progress interface (com.dd.morphingbutton, not served), under the short name the code uses.
package com.dd.morphingbutton;

public interface a {
    /** progress 0..100 */
    void setProgress(int progress);
}
