/*
 * Holds six int counters, such as users and download, each set and read as a whole value with no
 * arithmetic here.
 */
package com.raltetia.cslggroup.bean;

public class PV {
    /**
     * The counters are independent ints defaulting to 0; nothing ties daycall to allcall or
     * dayjwxt to alljwxt, so any consistency between them is up to the caller.
     */
    private int users;
    private int allcall;
    private int alljwxt;
    private int daycall;
    private int dayjwxt;
    private int download;

    public int getAllcall() {
        return allcall;
    }

    public int getAlljwxt() {
        return alljwxt;
    }

    public int getDaycall() {
        return daycall;
    }

    public int getDayjwxt() {
        return dayjwxt;
    }

    public int getDownload() {
        return download;
    }

    public int getUsers() {
        return users;
    }

    public void setAllcall(int allcall) {
        this.allcall = allcall;
    }

    public void setAlljwxt(int alljwxt) {
        this.alljwxt = alljwxt;
    }

    public void setDaycall(int daycall) {
        this.daycall = daycall;
    }

    public void setDayjwxt(int dayjwxt) {
        this.dayjwxt = dayjwxt;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setUsers(int users) {
        this.users = users;
    }
}
