/*
 * greenDAO entity for a note on a course. The course name, section and weekday place it in the
 * timetable, and a time string, text and photo path record it.
 */
package com.raltetia.cslggroup.bean;

/*
    Course note (greenDAO entity)
 */
public class note {
    private Long id;
    private String name;    //course name
    /**
     * Same pattern as DateUtil.getDateTime, so that method's output can be stored directly.
     */
    private String data;    //yyyy-MM-dd HH:mm
    private String text;    //remark
    private String img;    //photo path
    /**
     * Together with week, locates the timetable cell the note belongs to.
     */
    private int start;    //section
    private int week;    //weekday 1..7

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
