/*
 * Subclass of course that keeps a second, private copy of every course field except who and
 * overrides each matching getter and setter to use those copies. Calls through a course reference
 * therefore read and write the subclass fields, while the copies inside course stay at null or 0.
 * who is not redeclared, so getWho and setWho are inherited and act on the field in course, the
 * one value shared with the base class.
 */
package com.raltetia.cslggroup.bean;

public class couples extends course {
    /**
     * Package-private and equal to the base class value; as a Serializable subclass it carries its
     * own version number, and both its fields and the base class fields go into the serialized
     * form.
     */
    static final long serialVersionUID = 42L;

    private Long id;
    private int cd_id;
    private String xnm;
    private String xf;
    private String xqjmc;
    private String jc;
    private String kcmc;    //课程名
    private String xm;
    private String xqmc;
    private String cdmc;  //地点
    private String zcd;
    private String khfsmc;  //考核方式
    private int xqj;    //星期
    private String kcxszc;  //课程周次
    /**
     * Implicitly calls the no-argument course constructor, so every base field starts at null or
     * 0.
     */
    public couples(){
    }

    /**
     * Like every override below, this uses the subclass field, never the same-named private field
     * in course.
     */
    @Override
    public int getCd_id() {
        return cd_id;
    }

    @Override
    public String getCdmc() {
        return cdmc;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getJc() {
        return jc;
    }

    @Override
    public String getKcmc() {
        return kcmc;
    }

    @Override
    public String getKcxszc() {
        return kcxszc;
    }

    @Override
    public String getKhfsmc() {
        return khfsmc;
    }

    @Override
    public String getXf() {
        return xf;
    }

    @Override
    public String getXm() {
        return xm;
    }

    @Override
    public String getXnm() {
        return xnm;
    }

    @Override
    public int getXqj() {
        return xqj;
    }

    @Override
    public String getXqjmc() {
        return xqjmc;
    }

    @Override
    public String getXqmc() {
        return xqmc;
    }

    @Override
    public String getZcd() {
        return zcd;
    }

    @Override
    public void setCd_id(int cd_id) {
        this.cd_id = cd_id;
    }

    @Override
    public void setCdmc(String cdmc) {
        this.cdmc = cdmc;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setJc(String jc) {
        this.jc = jc;
    }

    @Override
    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    @Override
    public void setKcxszc(String kcxszc) {
        this.kcxszc = kcxszc;
    }

    @Override
    public void setKhfsmc(String khfsmc) {
        this.khfsmc = khfsmc;
    }

    @Override
    public void setXf(String xf) {
        this.xf = xf;
    }

    @Override
    public void setXm(String xm) {
        this.xm = xm;
    }

    @Override
    public void setXnm(String xnm) {
        this.xnm = xnm;
    }

    @Override
    public void setXqj(int xqj) {
        this.xqj = xqj;
    }

    @Override
    public void setXqjmc(String xqjmc) {
        this.xqjmc = xqjmc;
    }

    @Override
    public void setXqmc(String xqmc) {
        this.xqmc = xqmc;
    }

    @Override
    public void setZcd(String zcd) {
        this.zcd = zcd;
    }

    /**
     * Takes the same values as the fifteen-argument course constructor minus who and fills only
     * the subclass copies; who stays 0 until setWho is called.
     */
    public couples(Long id,
                int cd_id,
                String xnm,
                String xf,
                String xqjmc,
                String jc,
                String kcmc,
                String xm,
                String xqmc,
                String cdmc,
                String zcd,
                String khfsmc,
                int xqj,
                String kcxszc) {
        this.id = id;
        this.cd_id = cd_id;
        this.xnm = xnm;
        this.xf = xf;
        this.xqjmc = xqjmc;
        this.jc = jc;
        this.kcmc = kcmc;
        this.xm = xm;
        this.xqmc = xqmc;
        this.cdmc = cdmc;
        this.zcd = zcd;
        this.khfsmc = khfsmc;
        this.xqj = xqj;
        this.kcxszc = kcxszc;
    }

}
