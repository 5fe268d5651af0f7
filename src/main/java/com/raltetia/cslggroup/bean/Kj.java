/*
 * Holds four strings for one item record, a name, a score and two label fields, all stored and
 * returned unchanged; the score stays a string, so any numeric comparison must parse it first.
 */
package com.raltetia.cslggroup.bean;

public class Kj {
    private String xmcj;    //项目成绩
    private String xmmc;    //项目名称
    private String xnmc;
    private String xqmmc;

    public String getXmcj() {
        return xmcj;
    }

    public String getXmmc() {
        return xmmc;
    }

    public String getXnmc() {
        return xnmc;
    }

    public String getXqmmc() {
        return xqmmc;
    }

    public void setXmcj(String xmcj) {
        this.xmcj = xmcj;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public void setXnmc(String xnmc) {
        this.xnmc = xnmc;
    }

    public void setXqmmc(String xqmmc) {
        this.xqmmc = xqmmc;
    }
}
