/*
 * Drives the campus-talk screens with the shared HomeHost helpers. The feed opens on its first
 * page of five talks, tapping a row starts the post page, and the write form's result is handed
 * back to the feed so it reloads. Each test reads the backend store through SchoolDataFetcher to
 * confirm what a tap changed: the talk total goes from 11 to 12 after a post and drops to 10 after
 * a delete request. Paging is checked by counting rows (5, 10, then 11 talks, with comments also
 * in pages of five). Publishing and commenting act as a stored student, so those tests store one
 * first.
 */
package com.raltetia.cslggroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltetia.cslggroup.School.CampusTalk;
import com.raltetia.cslggroup.School.Talk_more;
import com.raltetia.cslggroup.School.Talk_submit;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.bean.Talk;
import com.raltetia.cslggroup.network.SchoolDataFetcher;
import com.raltetia.cslggroup.network.SubmitClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campus-talk feed, a post's page and publishing. */
public class CampusTalkTest extends HomeHost {

    /**
     * openFeed sets feed and list, and each test then reads them through talk(); the publishing
     * test passes the form's result back to this same feed.
     */
    private CampusTalk feed;
    private ListView list;

    private void openFeed() {
        feed = launch(CampusTalk.class, new Intent());
        list = feed.findViewById(R.id.listview);
        // The first page holds five talks, and waiting for them keeps later taps from landing on
        // an empty list.
        waitUntil(() -> rows(list) == 5);
    }

    /**
     * Rows are Talk beans, newest first: position 0 is the latest talk, and once every page is in,
     * position 10 is the oldest, id 1.
     */
    private static Talk talk(ListView list, int i) {
        return (Talk) list.getItemAtPosition(i);
    }

    @Test
    public void postPageVotesOnceCommentsAndFilesRequests() {
        storeStudent("091524101", "林晓雨");
        openFeed();
        tapItem(list, 0);
        // The tap only starts Talk_more by intent, so that intent is launched by hand to get the
        // post page the tap asked for.
        Talk_more post = launch(Talk_more.class, nextStarted(Talk_more.class));
        assertEquals("宿舍楼下的流浪猫生了小猫，大家投喂注意适量。", text(post, R.id.talk1_details_text));
        ListView comments = post.findViewById(R.id.lv_comment);
        // The first talk starts with one comment.
        waitUntil(() -> rows(comments) == 1);

        post.findViewById(R.id.talk1_details_great).performClick();
        // The agree text reaching 21 shows the like was stored and displayed.
        waitUntil(() -> "21".equals(text(post, R.id.talk1_details_agree)));
        // A dislike tap follows the like; the stored counts read below (fine 21, bad 2) are what
        // the post keeps after both taps.
        post.findViewById(R.id.talk1_details_ais).performClick();

        post.findViewById(R.id.talk1_details_rpl).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_sendTalkComment)).setText("小猫好可爱");
        box.findViewById(R.id.tv_sendTalkComment).performClick();
        // The sent comment goes to the head of the list, so rows go from 1 to 2 and the reply
        // count text becomes "2".
        waitUntil(() -> rows(comments) == 2);
        // In these rows the Member's major field carries the comment text.
        assertEquals("小猫好可爱", ((Member) comments.getItemAtPosition(0)).getMajor());
        assertEquals("2", text(post, R.id.talk1_details_reply));
        // Reading page 1 back from the backend shows the votes were stored, not only shown.
        Talk stored = SchoolDataFetcher.getCampusTalks(1).get(0);
        assertEquals(21, stored.getFine());
        assertEquals(2, stored.getBad());

        post.findViewById(R.id.talk1_details_community_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_negative_btn).performClick();
        toasted("举报已提交！");
        // A second report on the same post is refused with a repeat warning.
        more.findViewById(R.id.dialog_negative_btn).performClick();
        toasted("请勿重复提交！");
        more.findViewById(R.id.dialog_positive_btn).performClick();
        toasted("删除申请已提交！");
        // After the delete request, the stored talk total falls from 11 to 10.
        assertEquals(10, SchoolDataFetcher.getCampusTalks(1).get(0).getSum());
    }

    @Test
    public void publishedPostWithItsPictureLeadsTheReloadedFeed() throws Exception {
        storeStudent("091524101", "林晓雨");
        openFeed();
        feed.findViewById(R.id.submit).performClick();
        Intent write = nextStarted(Talk_submit.class);
        Talk_submit submit = launch(Talk_submit.class, write);

        // Tapping the picture starts a pick intent, and the reply is delivered by hand with
        // receiveResult.
        submit.findViewById(R.id.imageView).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // inMediaStore registers the written image, so the picked uri resolves to a real file.
        Uri picked = inMediaStore(photo(new File(app.getCacheDir(), "cat.png")));
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((ImageView) submit.findViewById(R.id.imageView)).getDrawable());

        ((EditText) submit.findViewById(R.id.content)).setText("新学期第一条说说");
        submit.findViewById(R.id.pub).performClick();
        // Publishing finishes the form; its result code and intent are then handed to the feed as
        // if the form had returned there.
        waitUntil(submit::isFinishing);
        shadowOf(feed).receiveResult(write, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        waitUntil(() -> "新学期第一条说说".equals(talk(list, 0).getContent()));
        // getSum is the talk total: one new post on top of 11 gives 12.
        assertEquals(12, talk(list, 0).getSum());

        tapItem(list, 0);
        Talk_more post = launch(Talk_more.class, nextStarted(Talk_more.class));
        // The post page loads the uploaded picture asynchronously, so the test waits for a
        // drawable.
        waitUntil(() -> ((ImageView) post.findViewById(R.id.talk1_details_image)).getDrawable() != null);
    }

    @Test
    public void feedAndCommentsPageToTheirLastPartialPage() {
        openFeed();
        scrollToEnd(feed, list);
        // The second page brings the rows to 10; the third adds just 1, the partial last page.
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(feed, list);
        waitUntil(() -> rows(list) == 11);
        // Ids run downward, so the last row is talk 1.
        assertEquals(1, talk(list, 10).getId());

        // Talk 1 then has its one seeded comment plus five new ones: six in all, paged as 5 then
        // 1.
        otherStudentComments("1");
        tapItem(list, 10);
        Talk_more post = launch(Talk_more.class, nextStarted(Talk_more.class));
        ListView comments = post.findViewById(R.id.lv_comment);
        waitUntil(() -> rows(comments) == 5);
        scrollToEnd(post, comments);
        waitUntil(() -> rows(comments) == 6);
        // Newest comments come first, so the seeded one ends up last, at position 5.
        assertEquals("同感！", ((Member) comments.getItemAtPosition(5)).getMajor());
        scrollToEnd(post, comments);
        // Scrolling past the last comment page shows the end footer and adds no rows.
        waitUntil(() -> comments.getFooterViewsCount() == 1);
        assertEquals(6, rows(comments));
    }

    @Test
    public void feedPagesOnTheMainThreadPastAFailedPageAndAfterItsEnd() {
        openFeed();
        // While offline the page-2 request fails; the loading footer must go so that a later
        // scroll can try again.
        offline(() -> {
            scrollToEnd(feed, list);
            waitUntil(() -> list.getFooterViewsCount() == 0);     // the loading footer goes
        });
        // The retry starts while the main thread is busy, and the page must still arrive.
        scrollToEndWhileTheMainThreadIsBusy(feed, list);
        waitUntil(() -> rows(list) == 10);
        assertEquals(6, talk(list, 5).getId());                   // page 2 again, not skipped
        scrollToEnd(feed, list);
        waitUntil(() -> rows(list) == 11);
        scrollToEnd(feed, list);                                  // no page is left
        feed.findViewById(R.id.submit).performClick();            // the form, left without posting, reloads the feed
        shadowOf(feed).receiveResult(nextStarted(Talk_submit.class), Activity.RESULT_CANCELED, null);
        // The reload starts again from page 1, and paging after it resumes at page 2.
        waitUntil(() -> rows(list) == 5);
        scrollToEnd(feed, list);
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void commentsPageOnTheMainThreadAndAgainAfterACommentAtTheirEnd() {
        storeStudent("091524101", "林晓雨");
        openFeed();
        otherStudentComments(talk(list, 0).getId() + "");     // 6 comments in all
        tapItem(list, 0);
        Talk_more post = launch(Talk_more.class, nextStarted(Talk_more.class));
        ListView comments = post.findViewById(R.id.lv_comment);
        waitUntil(() -> rows(comments) == 5);
        scrollToEndWhileTheMainThreadIsBusy(post, comments);
        waitUntil(() -> rows(comments) == 6);
        scrollToEnd(post, comments);
        waitUntil(() -> comments.getFooterViewsCount() == 1);    // the end

        post.findViewById(R.id.talk1_details_rpl).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_sendTalkComment)).setText("后面还有吗");
        box.findViewById(R.id.tv_sendTalkComment).performClick();
        // A new comment is inserted at the head of the list.
        waitUntil(() -> "后面还有吗".equals(((Member) comments.getItemAtPosition(0)).getMajor()));
        // Posting removes the end footer, so paging is open again.
        assertEquals(0, comments.getFooterViewsCount());
        scrollToEnd(post, comments);
        // Seven rows: the six earlier comments plus the new one.
        waitUntil(() -> rows(comments) == 7);
    }

    @Test
    public void aPickedItemWithoutAFileLeavesThePictureAsItWas() {
        // The form is launched directly; nothing is published here, so no student is stored.
        Talk_submit submit = launch(Talk_submit.class, new Intent());
        submit.findViewById(R.id.imageView).performClick();
        shadowOf(submit).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));   // a picture since removed: no row
        submit.findViewById(R.id.imageView).performClick();
        shadowOf(submit).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/picture/3")));   // an app since removed: no cursor
        // Neither unresolvable pick sets a drawable, so the image view stays empty.
        assertNull(((ImageView) submit.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void blacklistedStudentGetsTheContactDialogInsteadOfPublishing() {
        Talk_submit submit = launch(Talk_submit.class, new Intent());
        ((EditText) submit.findViewById(R.id.content)).setText("篮球场的灯修好了吗");
        submit.findViewById(R.id.pub).performClick();
        // With no stored student, publishing stops at a login toast.
        toasted("请先完成登录！");

        // This student is on the blacklist in the backend data, so publishing brings up the
        // contact dialog.
        storeStudent("061525117", "李明");
        submit.findViewById(R.id.pub).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("黑名单", text(gate.findViewById(R.id.dialog_title)));
        gate.findViewById(R.id.dialog_positive_btn).performClick();
        // The dialog's positive button starts an intent with this scheme.
        assertEquals("mqqopensdkapi", nextStarted().getScheme());
        // The total stays at 11, so nothing was posted.
        assertEquals(11, SchoolDataFetcher.getCampusTalks(1).get(0).getSum());
    }

    @Test
    public void repliesWithoutTheirListGiveNoTalksNoCommentsAndNoBlacklistGrade() {
        // Each of the three paths answers with an object that has no list in it.
        StandIn.set("backend.replies", "{\"/school/campustalk.php\":{},\"/school/talkComment.php\":{},\"/app/blacklist.php\":{}}");
        assertTrue(SchoolDataFetcher.getCampusTalks(1).isEmpty());
        assertTrue(SchoolDataFetcher.getTalkComments("1", 1).isEmpty());
        // A missing grade reads as 0.
        assertEquals(0, SchoolDataFetcher.getBlacklistGrade("091524101"));
    }

    /** Five comments by another student on the talk {@code id}. */
    private static void otherStudentComments(String id) {
        // One Member is filled once, and only its comment text changes between posts; remark,
        // gender and phone hold the commenter's details that the comment rows read.
        Member student = new Member();
        student.setName("陈浩然");
        student.setRemark("081223205");
        student.setGender("男");
        student.setPhone("机械工程学院");
        // Posts five comments, "第0条" to "第4条", on the talk whose id is passed as a string.
        for (int i = 0; i < 5; i++) {
            student.setMajor("第" + i + "条");
            SubmitClient.postSchoolComment(student, id);
        }
    }
}
