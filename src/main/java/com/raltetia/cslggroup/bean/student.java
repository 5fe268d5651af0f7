/*
 * Plain bean of fourteen fields, all text except a Long id, each reached through its own getter
 * and setter. Nothing here validates, converts or derives a value, so whatever a caller sets is
 * returned unchanged.
 */
package com.raltetia.cslggroup.bean;

public class student {
    private String qq;
    private String sr;
    /**
     * This is the only non-String field. It is boxed, so it can be null, and auto-unboxing an
     * unset id throws a NullPointerException.
     */
    private Long id;
    private String xm;
    private String zzmm;
    private String xh;
    private String zy;
    private String sf;
    private String xy;
    private String xb;
    private String bj;
    private String rxnf;
    /**
     * No constructor takes bw, so only setBw ever fills it.
     */
    private String bw;
    private String syd;

    /**
     * Leaves every field null, for callers that fill the bean through setters.
     */
    public student(){

    }
    /**
     * Fills eleven of the fourteen fields and leaves qq, id and bw null. Every parameter is a
     * String, so arguments passed in the wrong order still compile and silently land in the wrong
     * fields.
     */
    public student(String xh,String xm,String xb,String sr,String xy,String bj,String zy,String sf,String syd,String rxnf,String zzmm){
        this.xh=xh;
        this.xm=xm;
        this.xb=xb;
        this.sr=sr;
        this.xy=xy;
        this.zy=zy;
        this.bj=bj;
        this.sf=sf;
        this.syd=syd;
        this.rxnf=rxnf;
        this.zzmm=zzmm;
    }

    public String getBj() {
        return bj;
    }

    public String getBw() {
        return bw;
    }

    public Long getId() {
        return id;
    }

    public String getQq() {
        return qq;
    }

    public String getRxnf() {
        return rxnf;
    }

    public String getSf() {
        return sf;
    }

    public String getSr() {
        return sr;
    }

    public String getSyd() {
        return syd;
    }

    public String getXb() {
        return xb;
    }

    public String getXh() {
        return xh;
    }

    public String getXm() {
        return xm;
    }

    public String getXy() {
        return xy;
    }

    public String getZy() {
        return zy;
    }

    public String getZzmm() {
        return zzmm;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    public void setBw(String bw) {
        this.bw = bw;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRxnf(String rxnf) {
        this.rxnf = rxnf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setSyd(String syd) {
        this.syd = syd;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setXy(String xy) {
        this.xy = xy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public void setZzmm(String zzmm) {
        this.zzmm = zzmm;
    }
}
