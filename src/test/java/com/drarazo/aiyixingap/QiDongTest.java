package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.drarazo.aiyixingap.activity_.QiDong_Activity;

import org.junit.Test;

import java.time.Duration;

import utils.ConfigUtil;
import utils.PanDuan;

public class QiDongTest extends AppTestBase {

    private static void saveLogin(String name, String password) {
        Context c = RuntimeEnvironment.getApplication();
        ConfigUtil.putString(c, "login", "username", name);
        ConfigUtil.putString(c, "login", "password", password);
        ConfigUtil.putString(c, "login", "loginPlate", "app");
    }

    @Test
    public void splashOpensGuideAfterTwoSeconds() {
        QiDong_Activity splash = start(QiDong_Activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Guide.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginLogsInSilently() {
        saveLogin("zhangsan", "123456");
        start(QiDong_Activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> PanDuan.quanju);
        assertEquals("zhangsan", PanDuan.LoginName);
    }

    @Test
    public void wrongSavedPasswordStaysLoggedOut() throws Exception {
        saveLogin("zhangsan", "wrong");
        start(QiDong_Activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PanDuan.quanju);
    }
}
