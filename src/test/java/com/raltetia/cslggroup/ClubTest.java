/*
 * Covers the club list, a club's page and the application form. club() opens the list once and
 * keeps it, so later calls only tap another row. Likes and comments on club pages are limited to
 * one per day through the one_zan preferences entry, which makes the order of steps matter: once
 * the first club is liked and commented on, the second club's like and comment are refused until
 * that entry holds an earlier day. Stored counts are read back through SchoolDataFetcher.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.raltetia.cslggroup.School.Club;
import com.raltetia.cslggroup.School.Club_more;
import com.raltetia.cslggroup.School.club_submit;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.network.SchoolDataFetcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The club cards, a club's page with its daily vote and comment, and the club application. */
public class ClubTest extends HomeHost {

    private Club clubs;
    private ListView list;

    /** The club list, and the page of the club at {@code position} opened from it. */
    private Club_more club(int position) {
        // Only the first call launches the list; later calls reuse the same list and the day's
        // vote state.
        if (clubs == null) {
            clubs = launch(Club.class, new Intent());
            list = clubs.findViewById(R.id.listview);
            waitUntil(() -> rows(list) == 5);
        }
        tapItem(list, position);
        Club_more page = launch(Club_more.class, nextStarted(Club_more.class));
        // The comments list gets its adapter once the club's comments arrive, and only then are
        // its rows readable.
        waitUntil(() -> ((ListView) page.findViewById(R.id.club_more_lv)).getAdapter() != null);
        return page;
    }

    /**
     * Opens the comment dialog from the comment group and sends the given words.
     */
    private static void comment(Club_more page, String words) {
        page.findViewById(R.id.club_more_comment_group).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_et_content)).setText(words);
        box.findViewById(R.id.comment_btn_send).performClick();
    }

    @Test
    public void clubPageShowsTheClubAndCountsItsVotesAndCommentOnceADay() {
        storeStudent("091524101", "林晓雨");
        Club_more page = club(0);
        assertEquals("计算机协会", text(page, R.id.club_more_name));
        assertEquals("周立老师", text(page, R.id.club_more_des));
        // The banner's first child is a ViewPager with three pages for this club.
        assertEquals(3, ((ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        ListView comments = page.findViewById(R.id.club_more_lv);
        assertEquals("活动很有意思，推荐！", ((Member) comments.getItemAtPosition(0)).getMajor());

        page.findViewById(R.id.club_more_fine_group).performClick();
        // The like raises fine to 42, and the dislike then raises bad to 4.
        waitUntil(() -> "42".equals(text(page, R.id.club_more_fine)));
        page.findViewById(R.id.club_more_bad_group).performClick();
        waitUntil(() -> "4".equals(text(page, R.id.club_more_bad)));
        comment(page, "每周六都去，收获很多");
        // The count text and the row count both reach 2, with the new comment first.
        waitUntil(() -> "2".equals(text(page, R.id.club_more_count)) && comments.getCount() == 2);
        assertEquals("每周六都去，收获很多", ((Member) comments.getItemAtPosition(0)).getMajor());
        assertEquals(42, SchoolDataFetcher.getClubs(1).get(0).getClub_fine());

        Club_more second = club(1);                              // the day's vote and comment are spent
        second.findViewById(R.id.club_more_fine_group).performClick();
        comment(second, "第二条");
        toasted("每人一天只可点赞评论一次！");
        // The refused like leaves fine at 61.
        assertEquals("61", text(second, R.id.club_more_fine));

        app.getSharedPreferences("one_zan", 0).edit().putString("one_zan", "2000-01-01").commit();   // the next day
        // With an earlier day stored, the tap counts and 61 becomes 62.
        second.findViewById(R.id.club_more_fine_group).performClick();
        waitUntil(() -> "62".equals(text(second, R.id.club_more_fine)));
    }

    @Test
    public void applicationChecksQqAndIntroductionBeforeSending() {
        clubs = launch(Club.class, new Intent());
        clubs.findViewById(R.id.submit).performClick();
        club_submit form = launch(club_submit.class, nextStarted(club_submit.class));
        ((EditText) form.findViewById(R.id.club_name)).setText("天文社");
        ((EditText) form.findViewById(R.id.adviser)).setText("李老师");
        ((EditText) form.findViewById(R.id.qq)).setText("1234567");
        EditText intro = form.findViewById(R.id.introduction);
        intro.setText("一起观星，一起拍月亮");
        // With a seven-digit qq, the form reports incomplete information.
        form.findViewById(R.id.submit).performClick();
        toasted("信息填写不完善！");

        ((EditText) form.findViewById(R.id.qq)).setText("12345678");
        form.findViewById(R.id.submit).performClick();
        // Eight digits pass, but the 10-character introduction (the comma counts) is refused,
        // because it must be longer than 10.
        toasted("介绍必须大于10个字！");

        intro.setText("一起观星，一起拍月亮和银河");
        // Thirteen characters pass, and this first tap starts sending.
        form.findViewById(R.id.submit).performClick();
        form.findViewById(R.id.submit).performClick();          // a second tap while the first is sent
        // The second tap's warning toast comes first, then the success toast, then the form
        // closes.
        assertEquals("请勿连续提交！", toast());
        toasted("提交成功！");
        assertTrue(form.isFinishing());
    }

    @Test
    public void clubsPageOnTheMainThreadPastAFailedPageAndTheEndTakesNoTap() {
        clubs = launch(Club.class, new Intent());
        list = clubs.findViewById(R.id.listview);
        // Checks the intent the paging helper returns: the first entry of its "string" array extra
        // is 辩论队.
        assertEquals("辩论队", pageToAnUntappableEnd(clubs, list).getStringArrayExtra("string")[0]);
    }

    @Test
    public void repliesWithoutTheirListGiveNoneAndAWarningPageGivesTheFailureValue() {
        StandIn.set("backend.replies", "{\"/club/club.php\":{},\"/club/getComment.php\":{}}");     // an error object, no list
        assertTrue(SchoolDataFetcher.getClubs(1).isEmpty());
        assertTrue(SchoolDataFetcher.getCommunityComments("计算机协会").isEmpty());
        StandIn.set("backend.replies", "{\"/club/club.php\":\"<b>Warning</b>: mysqli_connect() failed<br />{}\"}");
        // A warning page in front of the JSON gives null, which tells a failure apart from an
        // empty list.
        assertNull(SchoolDataFetcher.getClubs(1));
    }
}
