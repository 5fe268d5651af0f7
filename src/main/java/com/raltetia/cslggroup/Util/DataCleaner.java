/*
 * Deletes everything a login to the academic system stored and keeps the rest, in a single static
 * call. The student, academic, avatar and exam tables are emptied whole. Only the course rows with
 * who 0 go, so the partner's timetable stays. Three login preferences are removed. Each step runs
 * on its own, so an exception part way leaves the earlier deletions done.
 */
package com.raltetia.cslggroup.Util;

import android.content.Context;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.greendao.DaoSession;
import com.raltetia.cslggroup.greendao.courseDao;

/**
 * Logout: clears what the academic-system login stored (student, academic record, avatar, exams, the own
 * timetable) and the saved login, so the next login loads them again. Notes, countdowns, the partner's
 * timetable and electricity records stay.
 */
public class DataCleaner {
    public static void clearAll(Context context) {
        DaoSession session = MyApplication.getDaoSession();
        session.getStudentDao().deleteAll();
        session.getAcademicDao().deleteAll();
        session.getAvatarDao().deleteAll();
        session.getExamDao().deleteAll();
        // The filter keeps rows with any other who value, such as 1 for the partner's timetable.
        // The delete runs as one SQL statement and does not detach course entities the session
        // already loaded.
        session.getCourseDao().queryBuilder().where(courseDao.Properties.Who.eq(0))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Removing these preferences means the next start has no saved number or password to log
        // in with.
        SpUtil.remove(context, "remember_JWXT_password");
        SpUtil.remove(context, "stuNum_JWXT");
        SpUtil.remove(context, "password_JWXT");
    }
}
