/*
 * Holds one notice: title, url, body text, a tip string, a msg string and two parallel lists of
 * attachment titles and links. Values are stored by reference and returned unchanged.
 */
package com.raltetia.cslggroup.bean;

import java.util.List;

public class notice {
    /**
     * Paired by index with fj_url, so entry i of each list belongs to the same attachment; nothing
     * here checks that both lists are non-null or of equal length.
     */
    private List<String> fj_title; //附件标题
    private List<String> fj_url; //附件连接
    private String info;  //正文内容

    private String msg; //yyyy-mm-dd

    private String tip; //查看标签

    private String title; //通知标题

    private String url;   //通知链接


    public List<String> getFj_title() {
        return fj_title;
    }

    public List<String> getFj_url() {
        return fj_url;
    }

    public String getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setFj_title(List<String> fj_title) {
        this.fj_title = fj_title;
    }

    public void setFj_url(List<String> fj_url) {
        this.fj_url = fj_url;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
