/*
 * Robolectric tests of the item detail screens, fed the same extras a list row passes. served
 * reads an item back from the server's category list, and detail turns it into those extras. The
 * tests compare the screen's labels and the server's counts or sign-up state before and after
 * clicks. They cover signing up and cancelling, failures while offline, likes and dislikes, and
 * sharing. They also cover having no session, the publisher's own item, and a missing publisher.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarazo.aiyixingap.activity_.BaoMing_Activity;
import com.drarazo.aiyixingap.activity_.FuWu_XiangQing_Activity;
import com.drarazo.aiyixingap.activity_.HuoDong_xiangqing_Activity;
import com.drarazo.aiyixingap.activity_.PeiXun_XiangQing_Activity;
import com.drarazo.aiyixingap.activity_.ReMenActivity;
import com.drarazo.aiyixingap.activity_.ZiXunXiangQing_Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import http.GetUtil;
import utils.PanDuan;

public class DetailsTest extends AppTestBase {

    /** An item as the stub serves it in a category list. */
    static JSONObject served(String category, String id) throws Exception {
        // Fetches up to 50 items of the first page in one call, so any test id must be among them.
        // A missing id fails the test rather than returning null.
        JSONArray content = new JSONObject(GetUtil.get(PanDuan.URL + "/api/newssort/page/" + category + "/1267659839?page=1&pageSize=50")).getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            if (content.getJSONObject(i).getString("id").equals(id)) {
                return content.getJSONObject(i);
            }
        }
        throw new AssertionError("not served: " + id);
    }

    /** The extras a list row passes to a detail screen. */
    static Intent detail(String category, String id) throws Exception {
        JSONObject item = served(category, id);
        Intent intent = new Intent();
        // The id goes under uil and the picture URL under tp; the other seven extras reuse the
        // server's field names.
        intent.putExtra("uil", id);
        for (String key : new String[]{"title", "startTime", "endTime", "address", "auth", "up", "down"}) {
            intent.putExtra(key, item.getString(key));
        }
        intent.putExtra("tp", item.getString("smallPic"));
        return intent;
    }

    /**
     * The sign-up button's label doubles as its state: one text offers signing up, the other
     * offers cancelling.
     */
    private static String state(Activity screen) {
        return text(screen, R.id.baoming);
    }

    @Test
    public void detailOpensOnItsPage() throws Exception {
        HuoDong_xiangqing_Activity screen = start(HuoDong_xiangqing_Activity.class, detail("VolunteerService", "50011"));
        // The web view loads the server's detail page for the id in the extras.
        assertEquals(PanDuan.URL + "/m/news/newsDetail/50011", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("志愿服务：社区关爱行动1", text(screen, R.id.title));
        assertEquals("yangguang", text(screen, R.id.faqiren));
        assertTrue(text(screen, R.id.kaishi).startsWith("2027-01-02"));
    }

    @Test
    public void signUpWithPhoneThenCancel() throws Exception {
        login("zhangsan", "123456");
        ActivityController<FuWu_XiangQing_Activity> controller = Robolectric.buildActivity(FuWu_XiangQing_Activity.class, detail("VolunteerService", "50014")).setup();
        FuWu_XiangQing_Activity screen = controller.get();
        // The label reaches its sign-up text only after the background check of the user's status
        // finishes.
        waitFor(() -> state(screen).equals("报名参加"));
        screen.findViewById(R.id.baoming).performClick();
        Intent signUp = next(screen);
        assertEquals(BaoMing_Activity.class.getName(), signUp.getComponent().getClassName());

        BaoMing_Activity form = start(BaoMing_Activity.class, signUp);
        type(form, R.id.iphon, "12345");
        form.findViewById(R.id.tijiaobaoming).performClick();
        // A short number is rejected before anything is sent, so the server still reports no
        // sign-up.
        waitForToast("手机号格式错误");
        assertEquals("NO", GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql/50014"));
        type(form, R.id.iphon, "13812345678");
        form.findViewById(R.id.tijiaobaoming).performClick();
        waitForToast("报名成功");
        assertTrue(form.isFinishing());

        // The label changes only after a pause and resume, which is when this screen re-reads its
        // state.
        controller.pause().resume();
        waitFor(() -> state(screen).equals("取消报名"));
        screen.findViewById(R.id.baoming).performClick();
        waitFor(() -> state(screen).equals("报名参加"));
        assertEquals("NO", GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql/50014"));
    }

    @Test
    public void cancelThatFailsKeepsTheSignUpAndLeavingClosesTheDialog() throws Exception {
        login("zhangsan", "123456");
        CentreTest.signUp("50019");
        HuoDong_xiangqing_Activity screen = start(HuoDong_xiangqing_Activity.class, detail("VolunteerService", "50019"));
        waitFor(() -> state(screen).equals("取消报名"));
        // Offline, the cancel fails: a failure toast appears, the label stays unchanged, and the
        // server still holds the sign-up, as checked below.
        offline();
        screen.findViewById(R.id.baoming).performClick();
        waitForToast("取消失败");
        assertEquals("取消报名", state(screen));
        BaoMing_Activity form = start(BaoMing_Activity.class, new Intent().putExtra("id", "50020"));
        form.findViewById(R.id.tijiaobaoming).performClick();
        // Runs the looper and the queued background work once. The form must still be open, since
        // the submit failed.
        waitFor(() -> true);
        assertTrue(!form.isFinishing());
        // Restores the address set before each test so that the check below reaches the server.
        PanDuan.URL = "http://www.appserver.example";
        assertEquals("YES", GetUtil.get(PanDuan.URL + "/api/newsreply/myReplaysql/50019"));

        ActivityController<PeiXun_XiangQing_Activity> training = Robolectric.buildActivity(PeiXun_XiangQing_Activity.class, detail("LearnAndTrain", "50021")).setup();
        // Leaving and destroying the screen before its picture loads must leave no loading dialog
        // showing.
        training.get().findViewById(R.id.fanhui).performClick(); // before the picture arrives
        training.pause().stop().destroy();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutSessionSignUpOpensLogin() throws Exception {
        FuWu_XiangQing_Activity screen = start(FuWu_XiangQing_Activity.class, detail("VolunteerService", "50015"));
        screen.findViewById(R.id.baoming).performClick();
        // Without a session, the button goes to Login instead of the form.
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void likeAndUndoChangeTheServedCount() throws Exception {
        int before = served("VolunteerService", "50016").getInt("up");
        FuWu_XiangQing_Activity screen = start(FuWu_XiangQing_Activity.class, detail("VolunteerService", "50016"));
        screen.findViewById(R.id.zan).performClick();
        // The count on screen changes at once, before the server has caught up, hence the wait
        // after it.
        assertEquals(String.valueOf(before + 1), text(screen, R.id.zanzhi));
        waitFor(() -> servedUp("50016") == before + 1);
        // On this detail screen, a second click undoes the like.
        screen.findViewById(R.id.zan).performClick();
        assertEquals(String.valueOf(before), text(screen, R.id.zanzhi));
        waitFor(() -> servedUp("50016") == before);
    }

    @Test
    public void likeWorksWhenOpenedWithoutCounts() throws Exception {
        Intent intent = detail("VolunteerService", "50017");
        // Without the count extras, the screen must still send the dislike.
        intent.removeExtra("up");
        intent.removeExtra("down");
        int before = served("VolunteerService", "50017").getInt("down");
        FuWu_XiangQing_Activity screen = start(FuWu_XiangQing_Activity.class, intent);
        screen.findViewById(R.id.cai).performClick();
        waitFor(() -> servedDown("50017") == before + 1);
    }

    @Test
    public void hotItemLikeCountsOnce() throws Exception {
        int before = servedUp("50018");
        ReMenActivity screen = start(ReMenActivity.class, detail("VolunteerService", "50018"));
        screen.findViewById(R.id.zan).performClick();
        // On the hot screen a second click does not undo: the server count rises once and the
        // label matches it.
        screen.findViewById(R.id.zan).performClick();
        waitFor(() -> servedUp("50018") > before);
        assertEquals(before + 1, servedUp("50018"));
        assertEquals(String.valueOf(before + 1), text(screen, R.id.zanzhi));
    }

    /**
     * BooleanSupplier cannot throw checked exceptions, so these two helpers wrap served for use
     * inside waitFor.
     */
    private static int servedUp(String id) {
        try {
            return served("VolunteerService", id).getInt("up");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int servedDown(String id) {
        try {
            return served("VolunteerService", id).getInt("down");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareShowsWhatIsShared() throws Exception {
        Intent intent = detail("HealthConsult", "50003");
        ZiXunXiangQing_Activity screen = start(ZiXunXiangQing_Activity.class, intent);
        screen.findViewById(R.id.fenxiang).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog's message must hold both the item's title and its detail page path.
        assertTrue(shown, shown.contains("健康资讯第3期：冬季养生") && shown.contains("/m/news/newsDetail/50003"));
    }

    @Test
    public void ownActivityRefusesSignUpAndNoPublisherDoesNotThrow() throws Exception {
        // Logged in as the item's publisher, the sign-up button refuses with a toast.
        login("yangguang", "123456");
        HuoDong_xiangqing_Activity own = start(HuoDong_xiangqing_Activity.class, detail("VolunteerService", "50012"));
        own.findViewById(R.id.baoming).performClick();
        assertEquals("请不要报名自己发布的活动", toast());
        Intent noPublisher = detail("VolunteerService", "50012");
        // With no publisher extra, comparing against the user must not throw, and the label still
        // reaches its sign-up text.
        noPublisher.removeExtra("auth");
        HuoDong_xiangqing_Activity other = start(HuoDong_xiangqing_Activity.class, noPublisher);
        other.findViewById(R.id.baoming).performClick();
        waitFor(() -> state(other).equals("报名参加"));
    }
}
