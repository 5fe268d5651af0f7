/*
 * greenDAO entity holding one avatar image as raw bytes under a Long id.
 */
package com.raltetia.cslggroup.bean;

/*
    Student avatar (greenDAO entity)
 */
public class avatar {
    private Long id;
    private byte[] bytes;    //image bytes

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
