/*
 * Holds four string fields for one award record, each set and read unchanged with no parsing, so
 * any check on the year text's format is left to the caller.
 */
package com.raltetia.cslggroup.bean;

public class Jxj {
    private String xm;   //奖学金名称
    private String xn;   //学年，比如2018-2019
    private String xq;  //学期
    private String zc;  //奖学金等级


    public String getXm() {
        return xm;
    }

    public String getXn() {
        return xn;
    }

    public String getXq() {
        return xq;
    }

    public String getZc() {
        return zc;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setXn(String xn) {
        this.xn = xn;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }
}
