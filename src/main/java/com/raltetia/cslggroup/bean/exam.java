/*
 * Holds one exam entry as a nullable Long id and four strings, cdmc, kcmc, ksmc and kssj, each
 * stored and returned unchanged with no parsing.
 */
package com.raltetia.cslggroup.bean;

public class exam {
    private Long id;

    private String cdmc;
    private String kcmc; //课程名称
    private String ksmc;    //考试名称
    private String kssj;

    public exam(){
    }

    public String getCdmc() {
        return cdmc;
    }

    public Long getId() {
        return id;
    }

    public String getKcmc() {
        return kcmc;
    }

    public String getKsmc() {
        return ksmc;
    }

    public String getKssj() {
        return kssj;
    }

    public void setCdmc(String cdmc) {
        this.cdmc = cdmc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setKsmc(String ksmc) {
        this.ksmc = ksmc;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    /**
     * Parameter order is ksmc, kssj, kcmc, cdmc, unlike the field order, and id is left null;
     * swapped string arguments still compile.
     */
    public exam(String ksmc, String kssj, String kcmc, String cdmc){
        this.ksmc = ksmc;
        this.kssj = kssj;
        this.cdmc = cdmc;
        this.kcmc = kcmc;
    }
}
