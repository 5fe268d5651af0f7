/*
 * Runs the partner flow on the home screen: tapping the empty Ta card head starts couples_login,
 * signing in imports the partner's courses under who 1, and a second tap on the head shows them
 * with a Ta title.
 */
package com.raltetia.cslggroup;

import android.widget.EditText;
import android.widget.TextView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.course;
import com.raltetia.cslggroup.couples.couples_login;
import com.raltetia.cslggroup.greendao.courseDao;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The empty Ta card opens the partner's login, whose timetable is imported as who 1 and shown on that card. */
public class CouplesTest extends JwxtHost {

    @Test
    public void partnersTimetableIsImportedAndShownOnTheTaCard() {
        SpUtil.putBoolean(app, "show", true);                    // every week's courses on the timetable
        MainActivity home = home();
        android.view.View taHead = home.findViewById(R.id.ta_course_card).findViewById(R.id.me_course_head);
        taHead.performClick();
        couples_login login = launch(couples_login.class, nextStarted(couples_login.class));
        ((EditText) login.findViewById(R.id.input_orgid)).setText("081223205");
        ((EditText) login.findViewById(R.id.input_password)).setText("chr2023");
        login.findViewById(R.id.sign_in_button).performClick();
        // Login and import take longer, so the long wait runs until the login screen finishes.
        waitLong(login::isFinishing);
        assertEquals("课表获取成功!", toast());
        courseDao courses = MyApplication.getDaoSession().getCourseDao();
        List<course> partners = courses.queryBuilder().where(courseDao.Properties.Who.eq(1)).list();
        assertTrue(partners.size() > 0);                                // the partner's term (5 courses in 2026)
        // Only the partner's courses are stored: every course row has who 1.
        assertEquals(partners.size(), courses.count());
        taHead.performClick();
        // The second tap shows the partner's timetable, and the first imported course name appears
        // on the home screen.
        waitUntil(() -> shown(home, partners.get(0).getKcmc()) > 0);
        assertTrue(text(home.findViewById(R.id.textView55)).endsWith("♡Ta的课表"));
    }
}
