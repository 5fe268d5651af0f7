/*
 * Holds an optional Long id plus five independent string slots, academic1 to academic5, each read
 * and written as is. The id is boxed, so it reads null until set, and the slots are fixed fields
 * rather than a list, so unused ones stay null and a sixth would need a new field.
 */
package com.raltetia.cslggroup.bean;

public class academic {
    private Long id;

    private String academic1;
    private String academic2;
    private String academic3;
    private String academic4;
    private String academic5;

    public String getAcademic1() {
        return academic1;
    }

    public String getAcademic2() {
        return academic2;
    }

    public String getAcademic3() {
        return academic3;
    }

    public String getAcademic4() {
        return academic4;
    }

    public String getAcademic5() {
        return academic5;
    }

    public Long getId() {
        return id;
    }

    public void setAcademic1(String academic1) {
        this.academic1 = academic1;
    }

    public void setAcademic2(String academic2) {
        this.academic2 = academic2;
    }

    public void setAcademic3(String academic3) {
        this.academic3 = academic3;
    }

    public void setAcademic4(String academic4) {
        this.academic4 = academic4;
    }

    public void setAcademic5(String academic5) {
        this.academic5 = academic5;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
