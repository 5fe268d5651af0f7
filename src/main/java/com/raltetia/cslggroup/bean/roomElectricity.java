/*
 * greenDAO entity for one dorm electricity query: the room, the quantity read and the time of the
 * query, all as text.
 */
package com.raltetia.cslggroup.bean;

/*
    Dorm electricity reading (greenDAO entity)
 */
public class roomElectricity {
    private Long id;
    /**
     * Kept as display text with its unit, so it cannot be compared or summed without parsing.
     */
    private String quantity;    //quantity + unit
    private String room;    //dorm-room
    private String time;    //query time

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
