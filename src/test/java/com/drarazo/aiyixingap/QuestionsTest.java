package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.drarazo.aiyixingap.activity_.WenDa_XiangQingActivity;
import com.drarazo.aiyixingap.activity_.Wentiliebiao_Activity;
import com.drarazo.aiyixingap.activity_.WoDe_wendaActivity;
import com.drarazo.aiyixingap.activity_.ZaiXianWenDa_Activity;

import org.junit.Test;

import java.util.List;

import utils.AutoListView;
import utils.PanDuan;

public class QuestionsTest extends AppTestBase {

    private static View root(Wentiliebiao_Activity list) {
        return list.getWindow().getDecorView();
    }

    @Test
    public void listPagesOn() {
        Wentiliebiao_Activity screen = start(Wentiliebiao_Activity.class);
        ListsTest.waitForRows(root(screen), 20);
        ListsTest.scrollToEnd((AutoListView) screen.findViewById(R.id.refreshlistview));
        List<String> rows = ListsTest.waitForRows(root(screen), 40);
        assertEquals(40, rows.stream().distinct().count());
    }

    @Test
    public void withoutNetworkQuestionScreensStayUp() {
        login("lisi", "123456");
        offline();
        Wentiliebiao_Activity screen = start(Wentiliebiao_Activity.class);
        type(screen, R.id.guanjianzi, "感冒");
        screen.findViewById(R.id.sousuo).performClick();
        WoDe_wendaActivity mine = start(WoDe_wendaActivity.class);
        ZaiXianWenDa_Activity ask = start(ZaiXianWenDa_Activity.class);
        type(ask, R.id.wenti, "断网时的问题？");
        ask.findViewById(R.id.tijiaobaoming).performClick();
        waitFor(() -> text(ask, R.id.wenti).isEmpty());
        PanDuan.SESSIONID = null;
        type(ask, R.id.wenti, "断网时的问题？");
        ask.findViewById(R.id.tijiaobaoming).performClick();
        waitFor(() -> text(ask, R.id.wenti).isEmpty());
        assertTrue(!ask.isFinishing() && ListsTest.titles(root(screen)).isEmpty()
                && ListsTest.titles(mine.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void searchShowsMatchesAndStaysOnThem() {
        Wentiliebiao_Activity screen = start(Wentiliebiao_Activity.class);
        ListsTest.waitForRows(root(screen), 20);
        screen.findViewById(R.id.sousuo).performClick();
        assertEquals("请输入要查询的关键字", toast());
        type(screen, R.id.guanjianzi, "感冒");
        screen.findViewById(R.id.sousuo).performClick();
        ListsTest.waitForRows(root(screen), 20);
        ListsTest.scrollToEnd((AutoListView) screen.findViewById(R.id.refreshlistview));
        List<String> rows = ListsTest.waitForRows(root(screen), 22);
        for (String row : rows) {
            assertTrue(row, row.contains("感冒"));
        }
    }

    @Test
    public void askWithoutAccountAndLoggedIn() {
        ZaiXianWenDa_Activity ask = start(ZaiXianWenDa_Activity.class);
        type(ask, R.id.wenti, "没有账号也能提问吗？");
        ask.findViewById(R.id.tijiaobaoming).performClick();
        waitForToast("提交成功");
        assertEquals(Wentiliebiao_Activity.class.getName(), next(ask).getComponent().getClassName());
        Wentiliebiao_Activity screen = start(Wentiliebiao_Activity.class);
        assertEquals("没有账号也能提问吗？", ListsTest.waitForRows(root(screen), 20).get(0));

        login("lisi", "123456");
        ZaiXianWenDa_Activity mine = start(ZaiXianWenDa_Activity.class);
        type(mine, R.id.wenti, "李四的新问题？");
        mine.findViewById(R.id.tijiaobaoming).performClick();
        waitForToast("提交成功");
        WoDe_wendaActivity myQuestions = start(WoDe_wendaActivity.class);
        List<String> rows = ListsTest.waitForRows(myQuestions.getWindow().getDecorView(), 20);
        assertEquals("李四的新问题？", rows.get(0));
        for (String row : rows) {
            assertTrue(row, row.contains("献血") || row.equals("李四的新问题？"));
        }
    }

    @Test
    public void rowOpensItsQuestionWithTheAnswer() {
        Wentiliebiao_Activity screen = start(Wentiliebiao_Activity.class);
        int row = ListsTest.waitForRows(root(screen), 20).indexOf("如何预防感冒第43问？");
        Intent intent = ListsTest.clickRow(screen, row);
        assertEquals(WenDa_XiangQingActivity.class.getName(), intent.getComponent().getClassName());
        WenDa_XiangQingActivity one = start(WenDa_XiangQingActivity.class, intent);
        waitFor(() -> text(one, R.id.wenti).length() > 0);
        assertEquals("如何预防感冒第43问？", text(one, R.id.wenti));
        assertEquals("多喝水，注意休息，勤洗手。", text(one, R.id.huida));
    }
}
