/*
 * Robolectric tests of the personal-centre screens. They run through the shared base, so each test
 * starts logged out against the server. The tests log in or register through the real screens and
 * sign up for items. They then check which screens the centre's buttons open and which rows each
 * personal list shows. They also check how lists page and survive a dropped network, and how the
 * profile is read, edited and saved.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.drarazo.aiyixingap.activity_.BaoMing_Activity;
import com.drarazo.aiyixingap.activity_.GeRenZhongXin_Activity;
import com.drarazo.aiyixingap.activity_.Test_Activity;
import com.drarazo.aiyixingap.activity_.WoDe_FuWuActivity;
import com.drarazo.aiyixingap.activity_.WoDe_HuoDongActivity;
import com.drarazo.aiyixingap.activity_.WoDe_ZiLiaoActivity;
import com.drarazo.aiyixingap.activity_.WoDe_wendaActivity;
import com.drarazo.aiyixingap.activity_.XiuGai_ZiLiaoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.PostUtil;
import utils.AutoListView;
import utils.PanDuan;

public class CentreTest extends AppTestBase {

    /**
     * Clicks a centre button and returns the class name of the screen it starts. Each call
     * consumes one started intent, so calls must pair one-to-one with clicks.
     */
    private static String opened(GeRenZhongXin_Activity centre, int button) {
        centre.findViewById(button).performClick();
        return next(centre).getComponent().getClassName();
    }

    /**
     * Submits the sign-up form for an item id without typing anything, then waits for the success
     * toast. By the time it returns, the server records the item for the current user.
     */
    static void signUp(String id) {
        BaoMing_Activity form = start(BaoMing_Activity.class, new Intent().putExtra("id", id));
        form.findViewById(R.id.tijiaobaoming).performClick();
        waitForToast("报名成功");
    }

    @Test
    public void centreOpensEachScreen() {
        login("zhangsan", "123456");
        GeRenZhongXin_Activity centre = start(GeRenZhongXin_Activity.class);
        assertEquals("zhangsan", text(centre, R.id.name));
        assertEquals(WoDe_FuWuActivity.class.getName(), opened(centre, R.id.wodefuwu));
        assertEquals(WoDe_wendaActivity.class.getName(), opened(centre, R.id.wodewenda));
        assertEquals(WoDe_HuoDongActivity.class.getName(), opened(centre, R.id.wodehuodong));
        assertEquals(Test_Activity.class.getName(), opened(centre, R.id.canyu));
        assertEquals(WoDe_ZiLiaoActivity.class.getName(), opened(centre, R.id.wodeziliao));
    }

    @Test
    public void myListsShowOnlyWhatTheUserSignedUpFor() {
        // A fresh account keeps rows signed up by other tests out of its lists. Each list checked
        // below expects exactly one of the three ids.
        RegistrationTest.register("baomingzhe", "bm1234", "bm@mail.example");
        login("baomingzhe", "bm1234");
        signUp("50018");
        signUp("50039");
        signUp("50025");

        WoDe_FuWuActivity services = start(WoDe_FuWuActivity.class);
        assertEquals(List.of("志愿服务：社区关爱行动8"), ListsTest.waitForRows(services.getWindow().getDecorView(), 1));
        WoDe_HuoDongActivity activities = start(WoDe_HuoDongActivity.class);
        assertEquals(List.of("青春交友·交友活动3"), ListsTest.waitForRows(activities.getWindow().getDecorView(), 1));

        Test_Activity joined = start(Test_Activity.class);
        // Fragment 0 of the joined screen is the volunteer list. Clicking the second radio button
        // shows fragment 1, the training list.
        View volunteer = joined.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(List.of("志愿服务：社区关爱行动8"), ListsTest.waitForRows(volunteer, 1));
        joined.findViewById(R.id.rb_sxz).performClick();
        View training = joined.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(List.of("学习培训：急救知识课堂5"), ListsTest.waitForRows(training, 1));
    }

    @Test
    public void withoutSessionMyListsAskToLogIn() {
        start(WoDe_HuoDongActivity.class);
        assertEquals("请登录", toast());
        Test_Activity joined = start(Test_Activity.class);
        View volunteer = joined.getSupportFragmentManager().getFragments().get(0).getView();
        // Pulling before the first load finishes must neither add rows nor fail; the list stays
        // empty.
        ListsTest.pullDown((AutoListView) volunteer.findViewById(R.id.refreshlistview)); // before any load
        assertEquals(List.of(), ListsTest.waitForRows(volunteer, 0));
    }

    @Test
    public void myListsPageOnAndSurviveAFailedLoad() throws Exception {
        RegistrationTest.register("fenye", "fy1234", "fy@mail.example");
        login("fenye", "fy1234");
        // Nine replies are posted directly, and PostUtil sends the session cookie that login
        // stored, so they count as this user's. That is one more than a first page of eight, so
        // the ninth row appears only after scrolling to the end.
        for (int id = 50011; id <= 50019; id++) {
            Map<String, String> form = new HashMap<>();
            form.put("userName", "fenye");
            form.put("type", "1");
            form.put("newsSimple.id", String.valueOf(id));
            PostUtil.postData(PanDuan.URL + "/api/newsreply/create", form);
        }
        WoDe_FuWuActivity services = start(WoDe_FuWuActivity.class);
        View root = services.getWindow().getDecorView();
        ListsTest.waitForRows(root, 8);
        AutoListView list = (AutoListView) services.findViewById(R.id.refreshlistview);
        ListsTest.scrollToEnd(list);
        assertEquals("志愿服务：社区关爱行动9", ListsTest.waitForRows(root, 9).get(8));
        // From here every call fails. The loading dialog must still close, and the screens and
        // their fragments must still come up.
        offline();
        start(WoDe_HuoDongActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        start(WoDe_FuWuActivity.class);
        Test_Activity joined = start(Test_Activity.class);
        joined.findViewById(R.id.rb_sxz).performClick();
        waitFor(() -> joined.getSupportFragmentManager().getFragments().size() > 1);
    }

    @Test
    public void profileThatCannotBeReadOpensTheEditPage() {
        login("zhangsan", "123456");
        // A name the server does not know makes the profile read fail. The screen should then
        // prompt and send the user to the edit page.
        PanDuan.LoginName = "meiyouzhegeren";
        WoDe_ZiLiaoActivity profile = start(WoDe_ZiLiaoActivity.class);
        waitForToast("请填写用户信息");
        assertEquals(XiuGai_ZiLiaoActivity.class.getName(), next(profile).getComponent().getClassName());
    }

    @Test
    public void profileShowsServedValuesAndAnEditIsSaved() {
        // A new account has only the registered email, so the other fields show defaults until
        // they are edited.
        RegistrationTest.register("ziliao", "zl1234", "ziliao@mail.example");
        login("ziliao", "zl1234");
        WoDe_ZiLiaoActivity profile = start(WoDe_ZiLiaoActivity.class);
        waitFor(() -> text(profile, R.id.email).equals("ziliao@mail.example"));
        assertEquals("新用户", text(profile, R.id.name));
        assertEquals("未填写", text(profile, R.id.sex));
        assertEquals("未填写", text(profile, R.id.birthday));
        profile.findViewById(R.id.xiugai).performClick();

        // The edit screen starts from the intent the profile sent, so its extras match what the
        // app passes.
        XiuGai_ZiLiaoActivity edit = start(XiuGai_ZiLiaoActivity.class, next(profile));
        waitFor(() -> text(edit, R.id.name).equals("新用户"));
        type(edit, R.id.sex, "女");
        type(edit, R.id.birthday, "1995-03-04");
        type(edit, R.id.address, "北京市东城区");
        edit.findViewById(R.id.baocun).performClick();
        waitForToast("保存成功");

        // Reopening from the edit screen's intent checks that the saved fields are read back while
        // untouched ones stay unset.
        WoDe_ZiLiaoActivity again = start(WoDe_ZiLiaoActivity.class, next(edit));
        waitFor(() -> text(again, R.id.sex).equals("女"));
        assertEquals("1995-03-04", text(again, R.id.birthday));
        assertEquals("北京市东城区", text(again, R.id.address));
        assertEquals("未填写", text(again, R.id.education));
    }
}
