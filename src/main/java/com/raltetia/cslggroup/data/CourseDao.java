/*
 * Writes the old screens' CourseInfo into the greenDAO course table. insert always adds a row with
 * who 0. update finds rows by their old name, section and weekday, and rewrites them. fill copies
 * the seven course columns, and both paths share it.
 */
package com.raltetia.cslggroup.data;

import android.content.Context;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.RegexUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.greendao.courseDao;

/**
 * Course store of the old JWXT screens, kept in the current greenDAO course table as the own
 * timetable (who 0): name = kcmc, weekday = xqjmc (and xqj), section = jc, remark = xm (teacher),
 * location = cdmc, weeks = zcd.
 */
public class CourseDao {
    /**
     * Bound once when the object is built, so MyApplication's DAO session must exist by then.
     */
    private final courseDao dao = MyApplication.getDaoSession().getCourseDao();

    public CourseDao(Context context) {
    }

    /** Adds a new row; the same CourseInfo may be passed again for the next row. */
    public void insert(CourseInfo info) {
        // A fresh entity each time, so passing the same CourseInfo twice stores two separate rows.
        course row = new course();
        // Marks the row as the own timetable, which DataCleaner deletes at logout.
        row.setWho(0);
        dao.insert(fill(row, info));
    }

    /** Rewrites the rows found by their old name, section and weekday. */
    public void update(CourseInfo info, String kcmc, String jc, String xqjmc) {
        // All three old values must match. No match updates nothing; several matches are all
        // rewritten with the same content.
        for (course row : dao.queryBuilder().where(courseDao.Properties.Kcmc.eq(kcmc),
                courseDao.Properties.Jc.eq(jc), courseDao.Properties.Xqjmc.eq(xqjmc)).list()) {
            dao.update(fill(row, info));
        }
    }

    /**
     * who is never touched, so update keeps each row's owner. Fields left unset on the CourseInfo
     * are written as null.
     */
    private static course fill(course row, CourseInfo info) {
        row.setKcmc(info.name);
        row.setXqjmc(info.weekday);
        // The numeric weekday is derived from the weekday text, so the two columns always agree
        // after fill.
        row.setXqj(RegexUtil.parseWeekday(info.weekday));
        row.setJc(info.section);
        row.setXm(info.remark);
        row.setCdmc(info.location);
        row.setZcd(info.weeks);
        return row;
    }
}
