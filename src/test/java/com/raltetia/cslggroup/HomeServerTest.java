package com.raltetia.cslggroup;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltetia.cslggroup.School.electricityHistory;
import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.SpUtil;
import com.raltetia.cslggroup.bean.roomElectricity;
import com.raltetia.cslggroup.network.PushPvFetcher;
import com.raltetia.cslggroup.network.ServerApi;
import com.raltetia.cslggroup.network.ServerConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dorm electricity, server messages and the check-in count: the home screen against the stand-in. */
public class HomeServerTest extends HomeHost {

    private void bind(int xq, String building, String room) {
        SpUtil.putString(app, "room", building + "-" + room);
        SpUtil.putString(app, "donS", building);
        SpUtil.putString(app, "sshS", room);
        SpUtil.putInt(app, "xq", xq);
    }

    // ---------------------------------------------------------------- dorm electricity

    @Test
    public void roomBoundInItsDialogIsQueriedShownAndStored() {
        MainActivity main = home();
        TextView room = main.findViewById(R.id.mian_room_text), power = main.findViewById(R.id.main_electricity_text);
        assertEquals("请绑定宿舍", text(room));
        room.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.xHP4)).setChecked(true);
        ((EditText) d.findViewById(R.id.num3)).setText("3");
        ((EditText) d.findViewById(R.id.num4)).setText("21");
        d.findViewById(R.id.btn_adjust_yes).performClick();     // a room needs three characters
        assertEquals("请输入正确宿舍信息", toast());
        ((EditText) d.findViewById(R.id.num4)).setText("214");
        d.findViewById(R.id.btn_adjust_yes).performClick();
        assertEquals("3-214", text(room));
        assertEquals(3, SpUtil.getInt(app, "xq", 0));

        power.performClick();
        assertEquals("查询中…", text(power));
        waitUntil(() -> text(power).equals("41.75度"));
        assertTrue(SpUtil.getString(app, "roomElectricity", "").endsWith(")41.75度"));
        roomElectricity stored = MyApplication.getDaoSession().getRoomElectricityDao().loadAll().get(0);
        assertEquals("3-214", stored.getRoom());
        assertEquals("41.75度", stored.getQuantity());

        closeScreens();                                         // the next start shows the stored reading
        assertEquals(SpUtil.getString(app, "roomElectricity", null), text(home().findViewById(R.id.main_electricity_text)));
    }

    @Test
    public void aRoomReboundWithoutPickingACampusTakesTheCampusItsHintShows() {
        MainActivity main = home();
        TextView room = main.findViewById(R.id.mian_room_text);
        for (int campus : new int[]{3, 1}) {                                 // campus 3 picked, then left as shown
            room.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            if (campus == 3) ((RadioButton) d.findViewById(R.id.xHP4)).setChecked(true);
            else assertEquals("例如：3栋203", text(d.findViewById(R.id.exp)));
            ((EditText) d.findViewById(R.id.num3)).setText("10");
            ((EditText) d.findViewById(R.id.num4)).setText("301");
            d.findViewById(R.id.btn_adjust_yes).performClick();
            assertEquals(campus, SpUtil.getInt(app, "xq", 0));
        }
    }

    @Test
    public void historyFromTheDormMenuListsReadingsAndLongPressClears() {
        for (String room : new String[]{"10-301", "12-508"}) {              // two readings, as a query stores them
            roomElectricity reading = new roomElectricity();
            reading.setRoom(room);
            reading.setQuantity("3.20度");
            MyApplication.getDaoSession().getRoomElectricityDao().insert(reading);
        }
        electricityHistory history = fromMenuDialog(2, 1, electricityHistory.class);
        ListView list = history.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("12-508", ((roomElectricity) list.getAdapter().getItem(1)).getRoom());

        View clear = history.findViewById(R.id.set);
        clear.performClick();                                   // a tap only tells to long-press
        assertEquals(2, list.getAdapter().getCount());
        clear.performLongClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, MyApplication.getDaoSession().getRoomElectricityDao().count());
    }

    @Test
    public void roomTheServerDoesNotKnowClearsTheBinding() {
        bind(1, "99", "999");
        TextView power = home().findViewById(R.id.main_electricity_text);
        power.performClick();
        waitUntil(() -> text(power).equals("宿舍信息错误！请重新设置！"));
        assertNull(SpUtil.getString(app, "room", null));
        assertNull(SpUtil.getString(app, "donS", null));
        assertEquals(0, SpUtil.getInt(app, "xq", 0));
        power.performClick();                                   // unbound: the binding dialog opens instead
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.num3));
    }

    @Test
    public void networkFailureKeepsTheBindingAndSaysSo() {
        bind(1, "10", "301");
        TextView power = home().findViewById(R.id.main_electricity_text);
        offline(() -> {
            power.performClick();
            waitUntil(() -> text(power).equals("查询失败！请检查网络后重试！"));
        });
        assertEquals("10-301", SpUtil.getString(app, "room", null));
        assertEquals(0, MyApplication.getDaoSession().getRoomElectricityDao().count());
    }

    // ---------------------------------------------------------------- server messages

    @Test
    public void serverMessagesArriveOneSecondAfterStart() {
        int calls = PushPvFetcher.getPv().getAllcall();
        home();
        waitUntil(() -> dialog(R.id.dialog_custom_title, "最新版本：3.0.0") != null && dialog(R.id.dialog_title, "期末周提醒") != null);
        Dialog update = dialog(R.id.dialog_custom_title, "最新版本：3.0.0");
        assertEquals("当前版本：1.0", text(update.findViewById(R.id.dialog_custom_subtitle)));
        assertEquals("新增云打印；校园说支持图片；电费查询更快。", text(update.findViewById(R.id.dialog_custom_message)));
        assertEquals("发布时间：2026-11-28", text(update.findViewById(R.id.dialog_custom_hint)));
        waitUntil(() -> "http://203.0.113.3".equals(SpUtil.getString(app, "ip", null)));
        assertEquals("Basic c3RhbmQtaW46cmVsYXk=", SpUtil.getString(app, "Authorization", null));
        waitUntil(() -> PushPvFetcher.getPv().getAllcall() == calls + 1);

        update.findViewById(R.id.dialog_custom_negative).performClick();     // download page
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.coolapk.com/apk/246419", download.getDataString());
        assertTrue(!update.isShowing());
    }

    @Test
    public void anAuthorizationReplyWithoutAPasswordKeepsTheStoredOne() {
        SpUtil.putString(app, "Authorization", "Basic c3RhbmQtaW46cmVsYXk=");   // the valid one, as fetched before
        StandIn.set("backend.authPassword", "null");                          // the reply's entry holds no password
        home();
        waitUntil(() -> "http://203.0.113.3".equals(SpUtil.getString(app, "ip", null)));   // the start's server calls made
        assertEquals("Basic c3RhbmQtaW46cmVsYXk=", SpUtil.getString(app, "Authorization", null));
    }

    @Test
    public void marketButtonOpensTheMarketOnlyWhereOneIsInstalled() {
        MainActivity main = home();
        waitUntil(() -> dialog(R.id.dialog_custom_title, "最新版本：3.0.0") != null);
        dialog(R.id.dialog_custom_title, "最新版本：3.0.0").findViewById(R.id.dialog_custom_positive).performClick();
        assertEquals("无法打开应用市场", toast());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.app";
        market.activityInfo.name = "market.app.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, market);
        main.checkUpdate();
        waitUntil(() -> dialog(R.id.dialog_custom_title, "最新版本：3.0.0") != null);
        dialog(R.id.dialog_custom_title, "最新版本：3.0.0").findViewById(R.id.dialog_custom_positive).performClick();
        Intent opened = nextStarted();
        assertEquals(view.getDataString(), opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushIsShownOnceAndItsAcknowledgementCountsAView() {
        home();
        waitUntil(() -> dialog(R.id.dialog_title, "期末周提醒") != null);
        Dialog push = dialog(R.id.dialog_title, "期末周提醒");
        push.findViewById(R.id.dialog_positive_btn).performClick();         // 朕已阅
        assertEquals(7, SpUtil.getInt(app, "push_id", 0));
        waitUntil(() -> "pv：315".equals(PushPvFetcher.getPushList().get(0).getPhone()));

        closeScreens();
        home();                                                             // the next start
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_custom_title) != null).count() == 2);
        settle();
        assertNull(dialog(R.id.dialog_title, "期末周提醒"));
    }

    @Test
    public void pushReachesOnlyItsAudience() {
        storeStudent("091524101", "林晓雨");                                  // grade 24 from the number
        MainActivity main = home();
        waitUntil(() -> dialog(R.id.dialog_title, "期末周提醒") != null);    // "all"
        String[][] cases = {   // id, someone, grade, touser, shown
                {"8", "091524101,091524102", "0", "1", "y"},
                {"9", "081223205", "23", "1", "n"},
                {"10", "", "24", "1", "y"},
                {"11", "all", "0", "0", "n"}};
        for (String[] c : cases) {
            StandIn.set("backend.pushes", "[{\"id\":" + c[0] + ",\"title\":\"t" + c[0] + "\",\"notice\":\"\",\"someone\":\""
                    + c[1] + "\",\"grade\":" + c[2] + ",\"touser\":" + c[3] + ",\"img\":\"\",\"d\":\"2026-12-15\",\"pv\":0}]");
            main.checkPushMessage();
            if (c[4].equals("y")) waitUntil(() -> dialog(R.id.dialog_title, "t" + c[0]) != null);
            else settle();
            assertEquals(c[0], c[4].equals("y"), dialog(R.id.dialog_title, "t" + c[0]) != null);
        }
    }

    @Test
    public void repliesWithoutTheirListOrWithAWarningPageGiveTheFailureValues() {
        StandIn.set("backend.replies", "{\"/app/pushall.php\":{},\"/app/push.php\":{},\"/apppv/apppv.php\":{}}");   // an error object, no list
        assertTrue(PushPvFetcher.getPushList().isEmpty());
        assertEquals(0, PushPvFetcher.getPush().getPushId());
        assertEquals(0, PushPvFetcher.getPv().getAllcall());
        String page = "\"<b>Warning</b>: mysqli_connect() failed<br />{}\"";
        StandIn.set("backend.replies", "{\"/app/pushall.php\":" + page + ",\"/app/version.php\":" + page
                + ",\"/app/auto.php\":" + page + ",\"/app/ip.php\":" + page + "}");
        assertNull(PushPvFetcher.getPushList());
        assertNull(ServerApi.checkVersion(1));
        assertEquals("0", ServerConfig.fetchPassword());
        assertEquals("0", ServerConfig.fetchIp());
    }

    // ---------------------------------------------------------------- check-in count

    @Test
    public void checkInCountShownForTheBoundUserAndTapReloads() {
        storeStudent("091524101", "林晓雨");
        TextView status = home().findViewById(R.id.main_status);
        waitUntil(() -> text(status).equals("请先绑定身份"));
        assertEquals(View.VISIBLE, status.getVisibility());
        SpUtil.putString(app, "userid", "5b75b8002f08ae6899d023cd4e762862");   // as login_daka binds it
        status.performClick();
        waitUntil(() -> text(status).equals("21"));
    }

    @Test
    public void checkInHiddenWhileTheServiceIsStopped() {
        StandIn.set("backend.daka", "0");
        storeStudent("091524101", "林晓雨");
        SpUtil.putString(app, "userid", "5b75b8002f08ae6899d023cd4e762862");
        MainActivity main = home();
        TextView status = main.findViewById(R.id.main_status);
        waitUntil(() -> text(status).equals("停服中..."));
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_head_icon).getVisibility());
    }
}
