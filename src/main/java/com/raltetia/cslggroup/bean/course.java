/*
 * Serializable data holder for one timetable entry: a nullable Long id, the ints cd_id, xqj and
 * who, and string fields such as kcmc, jc, cdmc and zcd. Values are only stored and returned;
 * nothing here parses the week or section strings or checks that xqj matches xqjmc. It is the base
 * type that couples extends, and couples overrides every accessor except getWho and setWho.
 */
package com.raltetia.cslggroup.bean;

import java.io.Serializable;

/*
    实体类，表示教务系统的课程Course
 */
public class course implements Serializable {
    /**
     * Kept at 42 so serialized instances stay readable while this number is unchanged; changing it
     * makes forms saved under the old number fail to load.
     */
    static final long serialVersionUID = 42L;

    /**
     * Boxed so an unsaved entry can carry null; the int fields instead default to 0.
     */
    private Long id;

    private int cd_id;  //上课地点 id
    private String xnm; //学年码

    private String xf;  //学分

    private String xqjmc;   //第几天

    private String jc;  //上课节次
    private String kcmc;    //课程名
    private String xm;  //老师

    private String xqmc;    //第几学期
    private String cdmc;  //地点
    private String zcd; //周次段

    private String khfsmc;  //考核方式

    private int xqj;    //星期

    private String kcxszc;  //课程周次
    /**
     * Set only by the fifteen-argument constructor or setWho; the no-argument constructor leaves
     * it 0.
     */
    private int who;   //谁的课表

    public course(){
    }

    public int getCd_id() {
        return cd_id;
    }

    public String getCdmc() {
        return cdmc;
    }

    public Long getId() {
        return id;
    }

    public String getJc() {
        return jc;
    }

    public String getKcmc() {
        return kcmc;
    }

    public String getKcxszc() {
        return kcxszc;
    }

    public String getKhfsmc() {
        return khfsmc;
    }

    public int getWho() {
        return who;
    }

    public String getXf() {
        return xf;
    }

    public String getXm() {
        return xm;
    }

    public String getXnm() {
        return xnm;
    }

    public int getXqj() {
        return xqj;
    }

    public String getXqjmc() {
        return xqjmc;
    }

    public String getXqmc() {
        return xqmc;
    }

    public String getZcd() {
        return zcd;
    }

    public void setCd_id(int cd_id) {
        this.cd_id = cd_id;
    }

    public void setCdmc(String cdmc) {
        this.cdmc = cdmc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setKcxszc(String kcxszc) {
        this.kcxszc = kcxszc;
    }

    public void setKhfsmc(String khfsmc) {
        this.khfsmc = khfsmc;
    }

    public void setWho(int who) {
        this.who = who;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setXnm(String xnm) {
        this.xnm = xnm;
    }

    public void setXqj(int xqj) {
        this.xqj = xqj;
    }

    public void setXqjmc(String xqjmc) {
        this.xqjmc = xqjmc;
    }

    public void setXqmc(String xqmc) {
        this.xqmc = xqmc;
    }

    public void setZcd(String zcd) {
        this.zcd = zcd;
    }

    /**
     * Fills every field in one call; argument order follows the field declarations, so the many
     * adjacent String parameters must be passed in exactly that order, because a swap still
     * compiles.
     */
    public course(Long id,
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
                String kcxszc,
                int who) {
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
        this.who = who;
    }

}
