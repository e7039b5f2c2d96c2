/*
 * Checks the home screen and the guide that leads to it. home() starts Index_Activity and waits
 * until both carousels have a first title, so the asserts that follow see served data. opened
 * clicks one button and returns the class name of the activity started next.
 * gridButtonsOpenTheirScreens sets static PanDuan fields (login, quanju, type) to switch the
 * personal-centre button between the login screen and the centre, so the order of its steps
 * matters.
 */
package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.drarazo.aiyixingap.activity_.GeRenZhongXin_Activity;
import com.drarazo.aiyixingap.activity_.HuoDong_xiangqing_Activity;
import com.drarazo.aiyixingap.activity_.Index_Activity;
import com.drarazo.aiyixingap.activity_.JianCeFuWu_Activity;
import com.drarazo.aiyixingap.activity_.QingChunFuWu_Activity;
import com.drarazo.aiyixingap.activity_.QingChunJiaoYou_Activity;
import com.drarazo.aiyixingap.activity_.Wentiliebiao_Activity;
import com.drarazo.aiyixingap.activity_.XueXiPeiXun_Activity;
import com.drarazo.aiyixingap.activity_.YouHui_DaZhe;
import com.drarazo.aiyixingap.activity_.ZhiYuanFuWu_Activity;
import com.drarazo.aiyixingap.activity_.Zixun_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import utils.PanDuan;

public class IndexTest extends AppTestBase {

    private static Index_Activity home() {
        Index_Activity home = start(Index_Activity.class);
        // Waits for text in both the first newest title and the first hot title, so asserts on
        // either carousel do not run before its data is shown.
        waitFor(() -> text(home, R.id.zuixintitle01).length() > 0 && text(home, R.id.rmtitle01).length() > 0);
        return home;
    }

    private static String opened(Index_Activity home, int button) {
        home.findViewById(button).performClick();
        return next(home).getComponent().getClassName();
    }

    @Test
    public void guideButtonOpensHome() {
        Guide guide = start(Guide.class);
        guide.findViewById(R.id.jinru).performClick();
        assertEquals(Index_Activity.class.getName(), next(guide).getComponent().getClassName());
    }

    @Test
    public void carouselsShowTheServedItemsAndTheDialogCloses() {
        Index_Activity home = home();
        assertEquals("青春交友·交友活动1", text(home, R.id.rmtitle01));
        assertEquals("2027-01-06 13:05", text(home, R.id.rmstartTime01));
        assertEquals("志愿服务：社区关爱行动1", text(home, R.id.zuixintitle01));
        assertEquals("志愿服务：社区关爱行动8", text(home, R.id.zuixintitle08));
        // Once the carousels are filled, the latest dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkTheHomeScreenStillClosesItsDialog() {
        offline();
        start(Index_Activity.class);
        // After offline() no titles arrive, so the wait polls for the dialog closing instead of
        // for text.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hotActivityTapOpensItsDetail() {
        Index_Activity home = home();
        // Taps the second hot item; its intent must carry 50038 under uil, along with the matching
        // title.
        home.findViewById(R.id.rm02).performClick();
        Intent intent = next(home);
        assertEquals(HuoDong_xiangqing_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50038", intent.getStringExtra("uil"));
        assertEquals("青春交友·交友活动2", intent.getStringExtra("title"));
    }

    @Test
    public void gridButtonsOpenTheirScreens() {
        Index_Activity home = home();
        assertEquals(Zixun_.class.getName(), opened(home, R.id.jiankang_zixun));
        assertEquals(Wentiliebiao_Activity.class.getName(), opened(home, R.id.zaixian_wenda));
        assertEquals(JianCeFuWu_Activity.class.getName(), opened(home, R.id.jiance_fuwu));
        assertEquals(QingChunFuWu_Activity.class.getName(), opened(home, R.id.qingchun_fuwu));
        assertEquals(QingChunJiaoYou_Activity.class.getName(), opened(home, R.id.qingchun_jiaoyou));
        assertEquals(XueXiPeiXun_Activity.class.getName(), opened(home, R.id.xuexi_peixun));
        assertEquals(ZhiYuanFuWu_Activity.class.getName(), opened(home, R.id.zhiyaun_fuwu));
        assertEquals(YouHui_DaZhe.class.getName(), opened(home, R.id.youhui_dazhe));
        // With login set to ii, the centre button opens Login, and afterwards PanDuan.login must
        // read index.
        PanDuan.login = "ii";
        assertEquals(Login.class.getName(), opened(home, R.id.geren_zhongxin));
        assertEquals("index", PanDuan.login);
        // With quanju true and type per, the same button opens the personal centre instead of
        // Login.
        PanDuan.quanju = true;
        PanDuan.type = "per";
        assertEquals(GeRenZhongXin_Activity.class.getName(), opened(home, R.id.geren_zhongxin));
    }
}
