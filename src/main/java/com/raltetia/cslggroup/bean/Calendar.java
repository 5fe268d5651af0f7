/*
 * Holds two byte arrays; the setters keep the caller's array and the getters return that same
 * array, so edits on either side are shared.
 */
package com.raltetia.cslggroup.bean;

/*
    请求校历时回收的数据
 */

public class Calendar {
    private byte[] xl_1;
    private byte[] xl_2;
    public byte[] getXl_1() {
        return xl_1;
    }

    public byte[] getXl_2() {
        return xl_2;
    }

    public void setXl_1(byte[] xl_1) {
        this.xl_1 = xl_1;
    }

    public void setXl_2(byte[] xl_2) {
        this.xl_2 = xl_2;
    }

}
