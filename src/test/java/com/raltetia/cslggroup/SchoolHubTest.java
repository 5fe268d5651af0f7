/*
 * Opens the school hub and the screens it leads to, waiting on each asynchronous load before
 * reading any views. Small helpers get a banner's pager, tell whether an image has loaded, and
 * check that the address dialog remembers its choice; that dialog is used by the dorm lookup and
 * by check-in. The tests cover the hub's tiles, the map and calendar pictures, the college list
 * and its detail in visit mode with the visit counted, and the dorm lookup. They also cover the
 * check-in flow that finds a user id from the stored student number and lists the records. The
 * last tests call the fetcher and the student lookup directly, once with an empty reply and once
 * with the network down.
 */
package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltetia.cslggroup.School.CampusTalk;
import com.raltetia.cslggroup.School.Club_more;
import com.raltetia.cslggroup.School.College;
import com.raltetia.cslggroup.School.DormitoryIP;
import com.raltetia.cslggroup.School.School;
import com.raltetia.cslggroup.School.Schoolcalendar;
import com.raltetia.cslggroup.School.login_daka;
import com.raltetia.cslggroup.Util.Member;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.ZCJXJ.XSGZ_login;
import com.raltetia.cslggroup.api.StudentInfoApi;
import com.raltetia.cslggroup.bean.Club;
import com.raltetia.cslggroup.model.StringPair;
import com.raltetia.cslggroup.network.SchoolDataFetcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The school hub, colleges, the dorm network lookup and the check-in records (hub, lookup and check-in opened from the drawer). */
public class SchoolHubTest extends HomeHost {
    /**
     * The user id that the check-in screen should fill in from the stored student number and then
     * save under "userid".
     */
    private static final String USER_ID = "5b75b8002f08ae6899d023cd4e762862";

    /**
     * The banner keeps its ViewPager as its first child, and the caption row sits at index 1,
     * which the hub test reads.
     */
    private static ViewPager pager(ViewGroup banner) {
        return (ViewPager) banner.getChildAt(0);
    }

    /**
     * A picture counts as loaded once its view exists and holds a drawable; a null view counts as
     * not shown, so waitUntil can poll before the view exists.
     */
    private static boolean shown(ImageView v) {
        return v != null && v.getDrawable() != null;
    }

    /** Picks radio1 in the address dialog that {@code opener} shows; true when the dialog shows it picked next time. */
    private static boolean choiceKept(android.view.View opener) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every caller expects radio2 checked on first opening, so a screen that started on radio1
        // would fail here before its own check.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio2)).isChecked());
        dialog.findViewById(R.id.radio1).performClick();
        assertFalse(dialog.isShowing());
        // Reopening from the same view shows whether the pick was stored or only drawn.
        opener.performClick();
        return ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).isChecked();
    }

    @Test
    public void hubShowsItsBannerAndEveryTileOpensItsScreenOrLink() {
        School hub = fromMenu(7, School.class);
        ViewGroup banner = hub.findViewById(R.id.list_clubs);
        // The wait covers both the adapter and the first page's image, because the banner fills
        // its pager before its pictures arrive.
        waitUntil(() -> pager(banner).getAdapter() != null && shown((ImageView) pager(banner).getChildAt(0)));
        assertEquals(4, pager(banner).getAdapter().getCount());
        assertEquals("东南校区图书馆", text(((ViewGroup) banner.getChildAt(1)).getChildAt(0)));

        // tiles and screens are parallel arrays: the tile at index i must start the activity at
        // index i, so an entry added to one needs its partner at the same index in the other.
        int[] tiles = {R.id.grid_map, R.id.grid_cal, R.id.grid_com, R.id.grid_club, R.id.grid_talk, R.id.grid_wifi, R.id.grid_xx};
        Class<?>[] screens = {SchoolMaps.class, Schoolcalendar.class, College.class, com.raltetia.cslggroup.School.Club.class, CampusTalk.class, DormitoryIP.class, XSGZ_login.class};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Each of the five link tiles opens a web page; collecting the links in a set and
        // expecting five proves that no two tiles share one.
        Set<String> links = new HashSet<>();
        for (int id : new int[]{R.id.grid_zh, R.id.grid_main, R.id.grid_news, R.id.grid_news2, R.id.grid_notice}) {
            hub.findViewById(id).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getScheme().startsWith("http"));
            links.add(view.getDataString());
        }
        assertEquals(5, links.size());
    }

    @Test
    public void mapsAndCalendarShowTheirPictures() {
        SchoolMaps maps = launch(SchoolMaps.class, new Intent());
        assertEquals(2, ((TabLayout) maps.findViewById(R.id.school_maps_tabLayout)).getTabCount());
        maps.setTabSidePadding(new TabLayout(maps) {}, 30, 30);        // a TabLayout without that field keeps its tabs as they are
        // The first tab's map must finish loading before a tap on it opens the picture in a
        // viewer.
        waitUntil(() -> shown(maps.findViewById(R.id.map_image_dn)));
        maps.findViewById(R.id.map_image_dn).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        ((ViewPager) maps.findViewById(R.id.school_viewPager)).setCurrentItem(1);
        // Switching to page 1 builds the second tab, and only then does its map start loading.
        waitUntil(() -> shown(maps.findViewById(R.id.image_map3)));

        String term = "2026-2027学年第1学期(2026-09-07至2027-01-24)";
        SpUtil.putString(app, "xl", term);                                   // as the academic sync stores it
        Schoolcalendar calendar = launch(Schoolcalendar.class, new Intent());
        // The calendar shows the stored term string unchanged.
        assertEquals(term, text(calendar, R.id.xl_cc3));
        waitUntil(() -> shown(calendar.findViewById(R.id.imageView_cal)));
    }

    @Test
    public void collegeOpensInVisitModeWithItsMajorsAndCountsTheVisit() {
        College colleges = launch(College.class, new Intent());
        ListView list = colleges.findViewById(R.id.college_club_list);
        waitUntil(() -> list.getAdapter() != null);
        // Colleges come back as Club objects, and the visit count is held in club_bad: 300 before
        // this visit.
        Club first = (Club) list.getAdapter().getItem(0);
        assertEquals("计算机科学与工程学院", first.getClub_name());
        assertEquals(300, first.getClub_bad());
        tapItem(list, 0);

        Club_more college = launch(Club_more.class, nextStarted(Club_more.class));
        // Opened from the college list, the detail hides the button group used on club screens.
        assertEquals(android.view.View.GONE, college.findViewById(R.id.club_more_btn_group).getVisibility());
        assertEquals("专业：3", text(college, R.id.club_more_des));
        ListView majors = college.findViewById(R.id.club_more_lv);
        waitUntil(() -> majors.getAdapter() != null);
        assertEquals(3, majors.getAdapter().getCount());
        assertEquals("计算机科学与技术", ((Member) majors.getAdapter().getItem(0)).getName());
        college.findViewById(R.id.club_more_card_view).performClick();
        // The card view's link is taken from the college's club_level field.
        assertEquals(first.getClub_level(), nextStarted().getDataString());

        // The fetch is polled until the first college's count reads 301, one more than before the
        // detail was opened.
        waitUntil(() -> SchoolDataFetcher.getColleges(1).get(0).getClub_bad() == 301);
    }

    @Test
    public void collegesPageOnTheMainThreadPastAFailedPageAndTheEndTakesNoTap() {
        College colleges = launch(College.class, new Intent());
        ListView list = colleges.findViewById(R.id.college_club_list);
        assertEquals("化学与材料工程学院", pageToAnUntappableEnd(colleges, list).getStringArrayExtra("string")[0]);
    }

    @Test
    public void collegeReplyWithoutItsMajorsGivesNone() {
        StandIn.set("backend.replies", "{\"/school/profession.php\":{}}");     // an error object, no list
        // An error object in place of the majors list gives an empty result, not an exception.
        assertTrue(SchoolDataFetcher.getProfessions("计算机科学与工程学院").isEmpty());
    }

    @Test
    public void dormLookupGivesTheBedsAddress() {
        DormitoryIP dorm = fromMenuDialog(2, 0, DormitoryIP.class);
        EditText number = dorm.findViewById(R.id.dormitory_et1);
        // A number without its building part is refused with a toast before any lookup is made.
        number.setText("301");
        dorm.findViewById(R.id.dormitory_query_btn).performClick();
        toasted("请输入正确的宿舍号!");

        // With the first radio button, the building-room form and spinner position 1 give the
        // address of bed 2.
        dorm.findViewById(R.id.dorm_radio_btn_one).performClick();
        number.setText("10-301");
        ((Spinner) dorm.findViewById(R.id.dormitory_spinner)).setSelection(1);
        dorm.findViewById(R.id.dormitory_query_btn).performClick();
        waitUntil(() -> text(dorm, R.id.dormitory_result).startsWith(
                "宿舍号：10-301\n床位号：2\nIP地址：10.32.103.22\n子网掩码：255.255.254.0\n网关：10.32.102.1\n"));

        // With the second radio button, the lookup of the same room finds nothing and says so in a
        // toast.
        dorm.findViewById(R.id.dorm_radio_btn_two).performClick();
        dorm.findViewById(R.id.dormitory_query_btn).performClick();
        toasted("查询数据不存在！");

        // The alternate address button opens the same kind of dialog as the check-in settings, so
        // choiceKept checks both.
        assertTrue(choiceKept(dorm.findViewById(R.id.temp_alt_ip)));
    }

    @Test
    public void checkInFindsTheUserIdFromTheStudentNumberAndShowsTheRecords() {
        // The screen matches the stored student number to find the user id, and no id is typed in.
        storeStudent("091524101", "林晓雨");
        login_daka checkIn = fromMenuDialog(3, 1, login_daka.class);
        EditText url = checkIn.findViewById(R.id.url);
        waitUntil(() -> USER_ID.equals(url.getText().toString()));

        checkIn.findViewById(R.id.daka).performClick();
        ListView records = checkIn.findViewById(R.id.radar_list);
        waitUntil(() -> records.getAdapter() != null);
        // There are 53 rows: the first carries the student's name, and the last, at index 52,
        // holds the total of 21 check-ins.
        assertEquals(53, records.getCount());
        assertEquals("林晓雨", ((StringPair) records.getItemAtPosition(0)).getSecond());
        StringPair total = (StringPair) records.getItemAtPosition(52);
        assertEquals("总次数", total.getFirst());
        assertEquals("21", total.getSecond());
        // A successful lookup also saves the user id for later openings.
        assertEquals(USER_ID, SpUtil.getString(app, "userid", null));

        assertTrue(choiceKept(checkIn.findViewById(R.id.set)));
    }

    @Test
    public void checkInLookupFailuresAreReported() {
        // When the lookup cannot match a stored student, a toast asks for the id to be entered by
        // hand.
        storeStudent("101226308", "周子涵");
        login_daka checkIn = launch(login_daka.class, new Intent());
        toasted("未匹配到您的身份信息，请手动输入！");

        EditText url = checkIn.findViewById(R.id.url);
        // Seven digits do not form a link, so the screen refuses them before any request.
        url.setText("1234567");
        checkIn.findViewById(R.id.daka).performClick();
        toasted("请输入正确链接!");
        url.setText("https://campus.example/daka?userId=00000000000000000000000000000000");
        checkIn.findViewById(R.id.daka).performClick();
        toasted("无该学生信息!");
        // Neither failure stores a user id.
        assertNull(SpUtil.getString(app, "userid", null));
    }

    @Test
    public void studentLookupWithTheNetworkDownFindsNoOne() {
        // With the network up, the same lookup answers "success" for a known number; offline it
        // returns an empty object instead of failing.
        assertEquals("success", StudentInfoApi.queryStudentBySno("091524101").getString("result"));
        offline(() -> assertTrue(StudentInfoApi.queryStudentBySno("081223205").isEmpty()));
    }
}
