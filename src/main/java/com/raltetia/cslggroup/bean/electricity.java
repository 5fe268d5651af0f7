/*
 * Holds six string fields from a reply, including a quantity and its unit, with a getter and
 * setter for each. Every value, even the flag-like canbuy and the code, stays a string, so callers
 * compare text rather than booleans or numbers.
 */
package com.raltetia.cslggroup.bean;

public class electricity {
    /**
     * Package-private rather than private, so classes in this package can read and write these
     * fields without the accessors.
     */
    String returncode;
    String quantity;   //电量
    String quantityunit;   //Kw/h/
    String description;
    String returnmsg;   //true
    String canbuy;  //false

    public String getCanbuy() {
        return canbuy;
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantityunit() {
        return quantityunit;
    }

    public String getReturncode() {
        return returncode;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public void setCanbuy(String canbuy) {
        this.canbuy = canbuy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantityunit(String quantityunit) {
        this.quantityunit = quantityunit;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public void setReturnmsg(String returnmsg) {
    }
}
