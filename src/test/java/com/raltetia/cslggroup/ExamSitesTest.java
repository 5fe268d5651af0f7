package com.raltetia.cslggroup;

import android.view.View;
import android.webkit.WebView;

import com.raltetia.cslggroup.Features.CET;
import com.raltetia.cslggroup.Features.GradeExamination;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The level-exam sites from the drawer's 校园生活 dialog, and CET's pages with its FAB fan. */
public class ExamSitesTest extends HomeHost {
    @Test
    public void examSitesOpenAndCetSwitchesPages() {
        GradeExamination exams = fromMenuDialog(3, 2, GradeExamination.class);
        int[] ids = {R.id.cet_ccatc, R.id.cet_npt, R.id.cet_npec, R.id.jlpt, R.id.topik, R.id.ielts, R.id.toefl, R.id.testdaf, R.id.chsi_graduate};
        String[] sites = {"http://www.cltt.org/studentscore", "http://ntce.neea.edu.cn/", "http://ncre.neea.edu.cn/", "http://jlpt-main.neea.cn/",
                "http://topik-main.neea.cn/", "http://ielts-main.neea.cn/", "http://toefl-main.neea.cn/", "http://testdaf-main.neea.cn/", "https://yz.chsi.com.cn/"};
        for (int i = 0; i < ids.length; i++) {
            exams.findViewById(ids[i]).performClick();
            assertEquals(sites[i], nextStarted().getDataString());
        }

        exams.findViewById(R.id.cet).performClick();
        CET cet = launch(CET.class, nextStarted(CET.class));
        WebView web = cet.findViewById(R.id.webView);
        assertEquals("http://cet.neea.edu.cn/cet/", shadowOf(web).getLastLoadedUrl());
        View ticket = cet.findViewById(R.id.fab_ticket);
        cet.findViewById(R.id.fab_menu).performClick();
        waitUntil(() -> ticket.getVisibility() == View.VISIBLE);
        ticket.performClick();
        assertEquals("http://cet-bm.neea.cn/Home/QueryTestTicket", shadowOf(web).getLastLoadedUrl());
        cet.findViewById(R.id.fab_chsi).performClick();
        assertEquals("https://www.chsi.com.cn/cet/index.jsp", shadowOf(web).getLastLoadedUrl());
        cet.findViewById(R.id.fab_cet).performClick();
        assertEquals("http://cet.neea.edu.cn/cet/", shadowOf(web).getLastLoadedUrl());
        cet.findViewById(R.id.fab_menu).performClick();
        waitUntil(() -> ticket.getVisibility() != View.VISIBLE);
    }
}
