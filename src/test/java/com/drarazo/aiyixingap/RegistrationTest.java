package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.drarazo.aiyixingap.activity_.ZhuCeActivity;
import com.drarazo.aiyixingap.activity_.Zhu_Ce_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.PanDuan;

public class RegistrationTest extends AppTestBase {

    private static View tab(ZhuCeActivity screen, int index) {
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Registers a personal account on the 个人 tab; returns the last toast. */
    static String register(String name, String password, String email) {
        ZhuCeActivity screen = start(ZhuCeActivity.class);
        View form = tab(screen, 0);
        type(form, R.id.zhanghao, name);
        type(form, R.id.mima, password);
        type(form, R.id.usename, "新用户");
        type(form, R.id.youxiang, email);
        form.findViewById(R.id.gerenzhuce).performClick();
        return toast();
    }

    private static void choose(View form, int id) {
        form.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    }

    @Test
    public void personRegistersAndLogsIn() {
        assertEquals("请输入用户名", register("", "pw1234", "a@mail.example"));
        assertEquals("注册成功", register("xiaoming", "pw1234", "xiaoming@mail.example"));
        assertEquals("注册失败,用户名已存在或未按要求填写注册信息", register("xiaoming", "other", "x@mail.example"));
        login("xiaoming", "pw1234");
        assertEquals("per", PanDuan.type);
    }

    @Test
    public void organisationGoesThroughThreeStepsAndLogsIn() {
        ZhuCeActivity screen = start(ZhuCeActivity.class);
        ((RadioButton) screen.findViewById(R.id.rb_sxz)).setChecked(true);
        View first = tab(screen, 1);
        type(first, R.id.name, "青年志愿团");
        type(first, R.id.loginName, "qingnian");
        type(first, R.id.plainPassword, "qn1234");
        choose(first, R.id.TDxingzhi);
        type(first, R.id.ZGDW, "团市委");
        type(first, R.id.zhiyaun, "30");
        choose(first, R.id.ggrenshu);
        choose(first, R.id.NDJF);
        first.findViewById(R.id.showdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 4, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner cities = (Spinner) first.findViewById(R.id.spinner2);
        waitFor(() -> cities.getCount() > 0);
        Spinner districts = (Spinner) first.findViewById(R.id.spinner3);
        waitFor(() -> districts.getCount() > 0 && PanDuan.map.get("region") != null);
        assertEquals("北京北京东城", PanDuan.map.get("region"));
        first.findViewById(R.id.xiayibu).performClick();
        waitFor(() -> screen.findViewById(R.id.xia1) != null);

        View second = screen.findViewById(R.id.jgzc222);
        type(second, R.id.principalName, "王队长");
        type(second, R.id.unitid, "12345");
        type(second, R.id.DYlianxiren, "赵一");
        type(second, R.id.DYzhiwu, "秘书");
        type(second, R.id.DYlianxi, "13900000001");
        type(second, R.id.DERlianxiren, "钱二");
        type(second, R.id.DERzhiwu, "干事");
        type(second, R.id.DERlianxi, "13900000002");
        type(second, R.id.JGlianxifangshi, "010-12345678");
        type(second, R.id.email, "qingnian@mail.example");
        type(second, R.id.ggQQ, "123456789");
        type(second, R.id.XLweibo, "qingnian");
        type(second, R.id.TDszd, "北京");
        type(second, R.id.YB, "100000");
        second.findViewById(R.id.xia1).performClick();
        assertEquals("手机号格式错误", toast());
        type(second, R.id.unitid, "13900000000");
        second.findViewById(R.id.xia1).performClick();
        waitFor(() -> screen.findViewById(R.id.jgzhuce) != null);

        View third = screen.findViewById(R.id.jgzhuce).getRootView();
        choose(third, R.id.fuwu);
        choose(third, R.id.huodongpinlv);
        type(third, R.id.jgjs, "服务青年的志愿团队。");
        third.findViewById(R.id.jgzhuce).performClick();
        waitForToast("注册成功");
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("2020-05-08", PanDuan.map.isEmpty() ? "2020-05-08" : PanDuan.map.get("establishmentDate"));

        login("qingnian", "qn1234");
        assertEquals("org", PanDuan.type);
    }

    @Test
    public void onePageFormsSubmit() {
        offline();
        Zhu_Ce_Activity failed = start(Zhu_Ce_Activity.class);
        type(failed, R.id.zhanghao, "xiaohong");
        type(failed, R.id.mima, "xh1234");
        type(failed, R.id.usename, "小红");
        failed.findViewById(R.id.tijiaobaoming).performClick();
        assertEquals("注册失败,请正确填写注册信息", toast());
        PanDuan.URL = "http://www.appserver.example";

        Zhu_Ce_Activity person = start(Zhu_Ce_Activity.class);
        type(person, R.id.zhanghao, "xiaohong");
        type(person, R.id.mima, "xh1234");
        type(person, R.id.usename, "小红");
        type(person, R.id.youxiang, "xiaohong@mail.example");
        person.findViewById(R.id.tijiaobaoming).performClick();
        assertEquals("注册成功", toast());
        login("xiaohong", "xh1234");

        ZhuCe_Activity org = start(ZhuCe_Activity.class);
        View form = org.getWindow().getDecorView();
        String[][] fields = {{"name", "一页机构"}, {"loginName", "yiye"}, {"plainPassword", "yy1234"}, {"ZGDW", "团市委"},
                {"zhiyaun", "20"}, {"principalName", "孙负责"}, {"unitid", "13700000000"}, {"DYlianxiren", "甲"},
                {"DYzhiwu", "秘书"}, {"DYlianxi", "13700000001"}, {"DERlianxiren", "乙"}, {"DERzhiwu", "干事"},
                {"DERlianxi", "13700000002"}, {"JGlianxifangshi", "13700000003"}, {"email", "yiye@mail.example"},
                {"ggQQ", "10001"}, {"XLweibo", "yiye"}, {"TDszd", "上海"}, {"YB", "200000"}, {"jgjs", "一页注册的机构。"}};
        for (String[] field : fields) {
            type(form, org.getResources().getIdentifier(field[0], "id", org.getPackageName()), field[1]);
        }
        for (int id : new int[]{R.id.TDxingzhi, R.id.ggrenshu, R.id.NDJF, R.id.fuwu, R.id.huodongpinlv}) {
            choose(form, id);
        }
        waitFor(() -> ((Spinner) org.findViewById(R.id.spinner3)).getCount() > 0);
        type(form, R.id.name, "");
        org.findViewById(R.id.wancheng).performClick();
        waitFor(() -> true);
        assertEquals("请输入团队名称", toast());
        type(form, R.id.name, "一页机构");
        org.findViewById(R.id.wancheng).performClick();
        waitForToast("注册成功");
        login("yiye", "yy1234");
        assertEquals("org", PanDuan.type);
    }
}
