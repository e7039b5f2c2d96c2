/*
 * Exercises login, the registration and recovery links, QQ sign-in and both password-recovery
 * flows. tryLogin starts a new Login screen, types a name and password and clicks submit, leaving
 * the checks to the caller. The tests read and set static PanDuan fields (SESSIONID, type, quanju,
 * login, LoginName) and values saved through ConfigUtil, so what one step leaves in them shapes
 * the next step. The recovery tests create accounts mid-test through RegistrationTest.register.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.drarazo.aiyixingap.activity_.GeRenZhongXin_Activity;
import com.drarazo.aiyixingap.activity_.JiGou_ZhongXinActivity;
import com.drarazo.aiyixingap.activity_.Index_Activity;
import com.drarazo.aiyixingap.activity_.ZhaoHuiMiMa1_Activity;
import com.drarazo.aiyixingap.activity_.ZhaoHuiMiMa2_Activity;
import com.drarazo.aiyixingap.activity_.ZhaoHuiMiMa_Activity;
import com.drarazo.aiyixingap.activity_.ZhuCeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.ConfigUtil;
import utils.PanDuan;

public class LoginTest extends AppTestBase {

    /**
     * Returns the activity so the caller can read the toast, the next started intent or whether
     * the screen is finishing.
     */
    private static Login tryLogin(String name, String password) {
        Login login = start(Login.class);
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        login.findViewById(R.id.button2).performClick();
        return login;
    }

    @Test
    public void rightPairKeepsSessionAndOpensCentreByType() {
        // zhangsan gets a session id, opens the personal centre and has its name saved under the
        // login preferences. yangguang then sets type to org and opens the organisation centre
        // instead.
        Login person = tryLogin("zhangsan", "123456");
        assertEquals("登陆成功", toast());
        assertNotNull(PanDuan.SESSIONID);
        assertEquals(GeRenZhongXin_Activity.class.getName(), next(person).getComponent().getClassName());
        assertEquals("zhangsan", ConfigUtil.getString(person, "login", "username"));

        Login org = tryLogin("yangguang", "123456");
        assertEquals("org", PanDuan.type);
        assertEquals(JiGou_ZhongXinActivity.class.getName(), next(org).getComponent().getClassName());

        // With login set to ii, a successful login finishes the screen instead of opening a
        // centre.
        PanDuan.login = "ii";
        Login fromDetail = tryLogin("zhangsan", "123456");
        assertTrue(fromDetail.isFinishing());
    }

    @Test
    public void wrongPairAndEmptyFieldsAreRefused() {
        // Each refusal is read from the latest toast: a wrong password, then an empty name, then
        // an empty password, each with its own message. quanju must stay false after the wrong
        // pair.
        tryLogin("zhangsan", "654321");
        assertEquals("密码或用户名错误", toast());
        assertFalse(PanDuan.quanju);
        tryLogin("", "123456");
        assertEquals("用户名不能为空", toast());
        tryLogin("zhangsan", "");
        assertEquals("请输入密码", toast());
    }

    @Test
    public void linksOpenRegistrationAndRecovery() {
        Login login = start(Login.class);
        login.findViewById(R.id.zhuce).performClick();
        assertEquals(ZhuCeActivity.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.zhaomima).performClick();
        assertEquals(ZhaoHuiMiMa_Activity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void qqSignInReachesTheStubAndLogsIn() {
        Context app = RuntimeEnvironment.getApplication();
        Login login = start(Login.class);
        login.findViewById(R.id.qq_imageBtn).performClick();
        // QQ sign-in finishes asynchronously, so the test polls quanju before checking type per, a
        // LoginName starting with qq_, and the saved login plate and username.
        waitFor(() -> PanDuan.quanju);
        assertEquals("per", PanDuan.type);
        assertTrue(PanDuan.LoginName.startsWith("qq_"));
        assertEquals(GeRenZhongXin_Activity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("QQ", ConfigUtil.getString(app, "login", "loginPlate"));
        assertEquals(PanDuan.LoginName, ConfigUtil.getString(app, "login", "username"));

        PanDuan.type = "org"; // left from an earlier login
        offline();
        Login again = start(Login.class);
        again.findViewById(R.id.qq_imageBtn).performClick();
        // The failed attempt after offline() must clear type to null and start nothing. The home
        // screen's centre button then leads back to Login.
        waitFor(() -> PanDuan.type == null);
        assertNull(shadowOf(again).getNextStartedActivity());
        Index_Activity home = start(Index_Activity.class);
        home.findViewById(R.id.geren_zhongxin).performClick(); // not logged in: it asks again
        assertEquals(Login.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void recoveryForKnownAndUnknownName() {
        ZhaoHuiMiMa_Activity recovery = start(ZhaoHuiMiMa_Activity.class);
        type(recovery, R.id.loginname, "nobody");
        type(recovery, R.id.email, "nobody@mail.example");
        recovery.findViewById(R.id.xiayibu).performClick();
        // An unknown name is refused. After zhaoliu is registered, the same form succeeds and
        // returns to Login, and the password 123456 must then be refused for zhaoliu.
        waitForToast("您输入的用户名不存在");
        RegistrationTest.register("zhaoliu", "123456", "zhaoliu@mail.example");
        type(recovery, R.id.loginname, "zhaoliu");
        type(recovery, R.id.email, "zhaoliu@mail.example");
        recovery.findViewById(R.id.xiayibu).performClick();
        waitForToast("提交成功请注意查看邮箱");
        assertEquals(Login.class.getName(), next(recovery).getComponent().getClassName());
        tryLogin("zhaoliu", "123456");
        assertEquals("密码或用户名错误", toast());
    }

    @Test
    public void newPasswordStepSetsThePassword() {
        ZhaoHuiMiMa1_Activity first = start(ZhaoHuiMiMa1_Activity.class);
        String code = next(first).getStringExtra(Intent.EXTRA_TEXT); // the mail that carries it
        assertEquals("下一步", text(first, R.id.button));
        // Prefixing x makes the typed code differ from the one sent, which must show 验证码错误 and
        // start no activity.
        type(first, R.id.yanzhengma, "x" + code);
        first.findViewById(R.id.button).performClick();
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(first).getNextStartedActivity());
        type(first, R.id.yanzhengma, code);
        first.findViewById(R.id.button).performClick();
        Intent step2 = next(first);
        assertEquals(ZhaoHuiMiMa2_Activity.class.getName(), step2.getComponent().getClassName());
        // The step-two intent is started as its own activity. Submitting for an unregistered name
        // fails first; after wangwu is registered with oldpass, the same submit must set abcdef,
        // which the closing login then uses.
        ZhaoHuiMiMa2_Activity second = start(ZhaoHuiMiMa2_Activity.class, step2);
        type(second, R.id.loginname, "wangwu");
        type(second, R.id.email, "wangwu@mail.example");
        type(second, R.id.mima, "abcdef");
        second.findViewById(R.id.tijiao).performClick();
        waitForToast("您输入的用户名不存在");
        RegistrationTest.register("wangwu", "oldpass", "wangwu@mail.example");
        second.findViewById(R.id.tijiao).performClick();
        waitForToast("密码修改成功");
        login("wangwu", "abcdef");
    }
}
