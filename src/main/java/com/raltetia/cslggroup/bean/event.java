/*
 * Countdown entity stored by greenDAO and passed between screens as a Serializable intent extra.
 * The date text pairs with select to decide how the day count is shown, and zd marks the pinned
 * event.
 */
package com.raltetia.cslggroup.bean;

import java.io.Serializable;

/*
    Countdown event (greenDAO entity), passed as intent extra "event"
 */
public class event implements Serializable {
    /**
     * A fixed serialVersionUID keeps a serialized event readable after the class changes, as long
     * as the fields stay compatible.
     */
    static final long serialVersionUID = 42L;

    private Long id;
    private String name;
    private String bz;    //remark
    /**
     * Same format DateUtil.daysBetween reads; any other text makes that method return 0.
     */
    private String date;    //yyyy-MM-dd
    private String bg;    //background image path
    /**
     * Any value other than 1 counts as not pinned.
     */
    private int zd;    //1 = pinned
    private int select;    //0 = day count, 1 = birthday, 2 = countdown

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getZd() {
        return zd;
    }

    public void setZd(int zd) {
        this.zd = zd;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
