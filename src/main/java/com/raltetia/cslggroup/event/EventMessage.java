/*
 * Carries a tag and an int code through EventBus, plus one optional extra picked by the
 * constructor: a boolean flag, a text message, a count or an arbitrary payload. Subscribers match
 * on the tag, branch on the code, then read the one field that constructor filled. The other
 * fields keep their defaults (null or 0).
 */
package com.raltetia.cslggroup.event;

/**
 * 通过 EventBus 传递的消息：标签、代码，以及可选的文本、数据、计数或标志
 */
public class EventMessage {
    private int code;
    private String tag;
    private String message;
    private Object payload;
    private int count;
    /**
     * Boxed, so it stays null for every message not built with the boolean constructor, and
     * unboxing getFlag() on those throws.
     */
    private Boolean flag;
    public EventMessage(String tag,boolean flag){
        this.flag=flag;
        this.tag=tag;
    }

    public EventMessage(String tag,int code){
        this.code=code;
        this.tag=tag;
    }

    public EventMessage(String tag,int code,String message){
        this.code=code;
        this.tag=tag;
        this.message=message;
    }

    public EventMessage(String tag,int code,int count){
        this.code=code;
        this.tag=tag;
        this.count=count;
    }

    public EventMessage(String tag,int code,Object payload){
        this.code=code;
        this.tag=tag;
        this.payload=payload;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Object getPayload() {
        return payload;
    }

    public Boolean getFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
