// Stands in for the morphing-button library's animation listener (com.dd.morphingbutton, not served), under the short name the code uses.
package com.dd.morphingbutton.b;

public interface d {
    /** the morph has ended */
    void onAnimationEnd();
}
