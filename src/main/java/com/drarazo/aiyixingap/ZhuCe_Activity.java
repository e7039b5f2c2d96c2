/*
 * Registration form for an organization account, posted to the server once every field passes
 * validation. onCreate wires each view: five single-choice dialogs, a three-level region picker
 * filled from a local SQLite database through DBManager, a date picker, and the back and finish
 * controls. The dialog and spinner listeners write selection strings into fields, and the finish
 * click's validator reads them. When every check passes, the validator fills a String map on the
 * UI thread and starts an AsyncTask that posts it through PostUtil. The task stores the trimmed
 * reply in k and shows a result based on it.
 */
package com.drarazo.aiyixingap;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.adapter.DBManager;
import com.drarazo.aiyixingap.adapter.MyListItem;
import com.drarazo.aiyixingap.adapter.ShengShi_Adapter;

import http.PostUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import utils.PDphoneNumber;
import utils.PanDuan;

/**
 * Single activity holding all form state; the listeners, the validator and the background task
 * share it through instance fields.
 */
public class ZhuCe_Activity extends ActionBarActivity {
    private EditText gonggongQQ;
    private EditText xinlangweibo;
    private EditText zhiyaunzherenshu; // 志愿者人数
    private EditText youbian;// 邮编
    private EditText jigoulianxifangshi;// 机构联系方式
    private EditText diyilianxiren_dianhua; // 第一联系人电话
    private EditText dierlianxiren_dianhua;// 第二联系人电话
    private EditText tuanduisuozaidi; // 团队所在地
    private EditText principalName; // 个人负责人名称
    private EditText plainPassword; // 密码
    private EditText jigoujieshao; // 机构介绍
    private EditText name; // 团队名称
    private EditText loginName; // 用户名
    private EditText zhuguandanwei; // 主管单位
    /**
     * Its text is checked with PDphoneNumber.isMobileNO and sent under the key principalPhone.
     */
    private EditText unitid; // 个人负责人电话
    private EditText diyilianxiren; // 第一联系人名称
    private EditText diyilianxiren_zhiwu; // 第一联系人职务
    private EditText dierlianxiren;// 第二联系人名称
    private EditText dierlianxiren_zhiwu;// 第二联系人职务
    private EditText email; // 邮箱
    private TextView textView;// 团队性质
    private TextView tv;// 骨干人数
    private TextView tvpl;// 活动频率
    private TextView tvfw;// 服务领域
    private TextView tvjf;// 年度经费
    /**
     * Stays null until an item is tapped in the matching dialog, so the validator checks for null
     * as well as for an empty string; the four fields below follow the same rule for their own
     * dialogs.
     */
    private String text; // 团队性质
    private String tx;// 骨干人数
    private String txpl;// 活动频率
    private String txFW;// 服务领域
    private String txJF;// 年度经费

    /**
     * Set by the first spinner listener to the selected name minus its last character; shi and
     * xian are set the same way by the second and third listeners, and the validator concatenates
     * all three into region.
     */
    private String sheng;
    private String shi;
    private String xian;
    private TextView wancheng;// 完成注册
    /**
     * A new map is built on every finish click, so entries from an earlier, rejected attempt are
     * dropped; doInBackground reads whatever this field holds when it runs.
     */
    private Map<String, String> map;
    /**
     * Option list for the nature dialog; the dialog's which index selects the element, so index 2
     * yields the third entry.
     */
    private String[] string = {"社团", "民非", "工商注册", "草根机构"}; // 团队性质
    /**
     * Option list for the backbone-count dialog: five ranges, indices 0 to 4.
     */
    private String[] guganrs = {"3-5人", "5-10人", "10-15人", "15-20人", "20人以上"}; // 骨干人数
    /**
     * Option list for the annual-funding dialog: five ranges, indices 0 to 4.
     */
    private String[] ndjf = {"3-5万", "5-10万", "10-15万", "15-20万", "20万以上"}; // 年度经费
    /**
     * Option list for the activity-frequency dialog, with only two choices.
     */
    private String[] hdpl = {"每周一次以上", "每月一次以上"}; // 活动频率
    /**
     * Option list for the service-area dialog, twelve entries; the user can pick only one, sent as
     * serviceArea.
     */
    private String[] fwly = {"青少年关怀", "心理辅导、课业辅导", "健康教育", "社区服务", "赛会服务", "文艺宣传",
            "法律援助", "环境保护", "医疗服务", "日常事务", "残障服务", "创业就业"};// 服务领域
    /**
     * The three cascading region spinners; all three are looked up in initSpinner1, and their
     * adapters are replaced each time a higher level changes.
     */
    private Spinner spinner1 = null;
    private Spinner spinner2 = null;
    private Spinner spinner3 = null;
    /**
     * Full names of the current selections, with no character removed; the trimmed forms live in
     * sheng, shi and xian.
     */
    private String province = null;
    private String city = null;
    private String district = null;
    // 初始化数据库
    private DBManager dbm;
    /**
     * Reassigned by each initSpinner method and closed again before that method returns, so it is
     * only open during one query.
     */
    private SQLiteDatabase db;
    /**
     * Back button that returns to Login without registering.
     */
    private ImageButton imageButton = null;

    /**
     * Message code the date label's click handler sends to dateandtimeHandler.
     */
    private static final int SHOW_DATAPICK = 0;
    /**
     * Managed-dialog id that onCreateDialog and onPrepareDialog map to the DatePickerDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Label that shows the chosen date as yyyy-MM-dd; its text is sent as establishmentDate.
     */
    private TextView showDate = null;
    /**
     * The date fields use Calendar's conventions, so mMonth is 0-based and updateDateDisplay adds
     * 1 before showing it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Trimmed server reply, or null when the post threw IOException; written in doInBackground and
     * read in onPostExecute.
     */
    public String k = null; // 注册反馈结果
    /**
     * Built once, when the field is initialized, from PanDuan.URL and PanDuan.unitid; later
     * changes to those static values do not reach this activity.
     */
    private String url = PanDuan.URL + "/api/account/registerOrg/" + PanDuan.unitid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call in the init methods below, or each
        // lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu_ce_);
        // Each init method looks up its label view and attaches a click listener that opens a
        // single-choice dialog.
        init();
        initGu();
        initJF();

        // 初始化地区项
        initSpinner1();
        initPL();
        initFW();

        // 日期添加的控件
        initializeViews();

        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Recomputes the same current date and prints it into showDate, so the date label is never
        // empty after onCreate.
        setDateTime();
        // Finds the contact, address and introduction inputs the validator reads; WanCheng finds
        // the remaining inputs.
        shilihua();
        // Last in onCreate so that every input the finish click reads has already been found.
        WanCheng();
    }

    // 实例化输入控件
    private void shilihua() {
        zhuguandanwei = (EditText) findViewById(R.id.ZGDW);
        zhiyaunzherenshu = (EditText) findViewById(R.id.zhiyaun);
        diyilianxiren = (EditText) findViewById(R.id.DYlianxiren);
        diyilianxiren_zhiwu = (EditText) findViewById(R.id.DYzhiwu);
        diyilianxiren_dianhua = (EditText) findViewById(R.id.DYlianxi);
        dierlianxiren = (EditText) findViewById(R.id.DERlianxiren);
        dierlianxiren_zhiwu = (EditText) findViewById(R.id.DERzhiwu);
        dierlianxiren_dianhua = (EditText) findViewById(R.id.DERlianxi);
        jigoulianxifangshi = (EditText) findViewById(R.id.JGlianxifangshi);
        gonggongQQ = (EditText) findViewById(R.id.ggQQ);
        xinlangweibo = (EditText) findViewById(R.id.XLweibo);
        tuanduisuozaidi = (EditText) findViewById(R.id.TDszd);
        youbian = (EditText) findViewById(R.id.YB);
        jigoujieshao = (EditText) findViewById(R.id.jgjs);
    }

    // 完成注册
    public void WanCheng() {
        imageButton = (ImageButton) findViewById(R.id.fanhui);

        loginName = (EditText) findViewById(R.id.loginName);
        plainPassword = (EditText) findViewById(R.id.plainPassword);
        name = (EditText) findViewById(R.id.name);
        principalName = (EditText) findViewById(R.id.principalName);
        email = (EditText) findViewById(R.id.email);
        unitid = (EditText) findViewById(R.id.unitid);
        wancheng = (TextView) findViewById(R.id.wancheng);

        // Starts Login and finishes this activity, so pressing back from Login does not return to
        // the half-filled form.
        imageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ZhuCe_Activity.this, Login.class);
                startActivity(intent);
                finish();
            }
        });
        // Checks the fields in a fixed order and stops at the first one that fails, showing a
        // toast for it. Each passing field is put into map before the next check, and only a full
        // pass starts LongTimeTask.
        wancheng.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                map = new HashMap<String, String>(); // 创建map对象实例
                // Team name is the only check with its own early return; every later check is
                // nested, and its else branch shows the toast.
                if (name.getText().toString().length() > 0) {
                    map.put("name", name.getText().toString());
                } else {
                    Toast.makeText(ZhuCe_Activity.this, "请输入团队名称", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty user name falls through to the last else of this chain and shows the
                // prompt to enter a user name.
                if (loginName.getText().toString().length() > 0) {
                    map.put("loginName", loginName.getText().toString());
                    // Requires at least three characters: "ab" is rejected and "abc" passes,
                    // matching the prompt's minimum of 3.
                    if (plainPassword.getText().toString().length() > 2) {
                        map.put("plainPassword", plainPassword.getText().toString());
                        // headPic is always sent as an empty string; no picture is collected on
                        // this screen.
                        map.put("headPic", "");
                        // text is set only by tapping an item in the nature dialog; opening the
                        // dialog and pressing 确定 without tapping sends nothing here.
                        if (text != null && text.length() > 0) {
                            map.put("nature", text);
                            // The three trimmed region parts are joined without separators; for
                            // example "A", "B" and "C" become "ABC" under region.
                            if ((sheng + shi + xian).length() > 0) {
                                map.put("region", sheng + shi + xian);
                                if (zhuguandanwei.getText().toString().length() > 0) {
                                    map.put("unitHead", zhuguandanwei.getText().toString());
                                    // Only emptiness is checked; the volunteer count is sent as
                                    // typed, with no numeric parsing.
                                    if (zhiyaunzherenshu.getText().toString().length() > 0) {
                                        map.put("volunteersNumber", zhiyaunzherenshu.getText().toString());
                                        if (tx != null && tx.length() > 0) {
                                            map.put("backboneNumber", tx);
                                            // showDate was filled in onCreate, so this normally
                                            // sends today's date unless the user picked another
                                            // one.
                                            if (showDate.getText().toString().length() > 0) {
                                                map.put("establishmentDate", showDate.getText().toString());
                                                if (txJF != null && txJF.length() > 0) {
                                                    map.put("annualMoney", txJF);
                                                    if (principalName.getText().toString().length() > 0) { // 个人负责人
                                                        map.put("principalName", principalName.getText().toString());

                                                        // The mobile-number check runs before the empty
                                                        // check, but its result is only used once the field
                                                        // is known to be non-empty.
                                                        boolean phonenumber = PDphoneNumber.isMobileNO(unitid
                                                                .getText().toString());
                                                        if (unitid.getText().toString().length() > 0) {// 个人负责人电话
                                                            // An empty phone gets the required-field toast; a
                                                            // non-empty one that fails isMobileNO gets the
                                                            // phone-format toast instead.
                                                            if (phonenumber) {// 判断个人负责人电话
                                                                // 输入是否是手机号格式
                                                                map.put("principalPhone", unitid.getText().toString());
                                                                if (diyilianxiren.getText().toString().length() > 0) { // 第一联系人名称
                                                                    map.put("contactsName1", diyilianxiren.getText()
                                                                            .toString());
                                                                    if (diyilianxiren_zhiwu.getText().toString()
                                                                            .length() > 0) { // 第一联系人职务
                                                                        map.put("contactsDuty1", diyilianxiren_zhiwu
                                                                                .getText().toString());
                                                                        // The first contact's phone goes through the same
                                                                        // two-step check: emptiness first, then mobile
                                                                        // format.
                                                                        boolean phonenumber1 = PDphoneNumber
                                                                                .isMobileNO(diyilianxiren_dianhua
                                                                                        .getText().toString());
                                                                        if (diyilianxiren_dianhua.getText().toString()
                                                                                .length() > 0) {// 第一联系人电话
                                                                            if (phonenumber1) {// 判断第一联系人电话
                                                                                // 输入是否是手机号格式
                                                                                map.put("contactsContact1",
                                                                                        diyilianxiren_dianhua
                                                                                                .getText().toString());
                                                                                if (dierlianxiren.getText()
                                                                                        .toString().length() > 0) { // 第二联系人名称
                                                                                    map.put("contactsName2",
                                                                                            dierlianxiren.getText()
                                                                                                    .toString());
                                                                                    if (dierlianxiren_zhiwu.getText()
                                                                                            .toString().length() > 0) { // 第二联系人职务
                                                                                        map.put("contactsDuty2",
                                                                                                dierlianxiren_zhiwu
                                                                                                        .getText()
                                                                                                        .toString());
                                                                                        // The second contact is required as well; their
                                                                                        // name, duty and phone must each pass before the
                                                                                        // chain continues.
                                                                                        boolean phonenumber2 = PDphoneNumber
                                                                                                .isMobileNO(dierlianxiren_dianhua
                                                                                                        .getText()
                                                                                                        .toString());
                                                                                        if (dierlianxiren_dianhua
                                                                                                .getText().toString()
                                                                                                .length() > 0) {// 第二联系人电话
                                                                                            if (phonenumber2) {// 判断第二联系人电话
                                                                                                // 输入是否是手机号格式
                                                                                                map.put("contactsContact2",
                                                                                                        dierlianxiren_dianhua
                                                                                                                .getText()
                                                                                                                .toString());
                                                                                                // The organization contact number must also be a
                                                                                                // mobile number; a number that fails isMobileNO is
                                                                                                // rejected with the format toast.
                                                                                                boolean phonenumber3 = PDphoneNumber
                                                                                                        .isMobileNO(jigoulianxifangshi
                                                                                                                .getText()
                                                                                                                .toString());
                                                                                                if (jigoulianxifangshi
                                                                                                        .getText()
                                                                                                        .toString()
                                                                                                        .length() > 0) {
                                                                                                    if (phonenumber3) {
                                                                                                        map.put("phoneNumber",
                                                                                                                jigoulianxifangshi
                                                                                                                        .getText()
                                                                                                                        .toString());
                                                                                                        // Email is only checked for being non-empty; no
                                                                                                        // format rule is applied.
                                                                                                        if (email.getText()
                                                                                                                .toString()
                                                                                                                .length() > 0) {
                                                                                                            map.put("email",
                                                                                                                    email.getText()
                                                                                                                            .toString());
                                                                                                            // QQ number, Weibo, address and postcode below are
                                                                                                            // each required and only checked for emptiness.
                                                                                                            if (gonggongQQ
                                                                                                                    .getText()
                                                                                                                    .toString()
                                                                                                                    .length() > 0) {
                                                                                                                map.put("qqNumber",
                                                                                                                        gonggongQQ
                                                                                                                                .getText()
                                                                                                                                .toString());
                                                                                                                if (xinlangweibo
                                                                                                                        .getText()
                                                                                                                        .toString()
                                                                                                                        .length() > 0) {
                                                                                                                    map.put("sinaweibo",
                                                                                                                            xinlangweibo
                                                                                                                                    .getText()
                                                                                                                                    .toString());
                                                                                                                    if (tuanduisuozaidi
                                                                                                                            .getText()
                                                                                                                            .toString()
                                                                                                                            .length() > 0) {
                                                                                                                        map.put("address",
                                                                                                                                tuanduisuozaidi
                                                                                                                                        .getText()
                                                                                                                                        .toString());
                                                                                                                        if (youbian
                                                                                                                                .getText()
                                                                                                                                .toString()
                                                                                                                                .length() > 0) {
                                                                                                                            map.put("postcode",
                                                                                                                                    youbian.getText()
                                                                                                                                            .toString());
                                                                                                                            // Service area and frequency come from dialog
                                                                                                                            // fields, so they are checked for null as well as
                                                                                                                            // for length.
                                                                                                                            if (txFW != null && txFW.length() > 0) {
                                                                                                                                map.put("serviceArea",
                                                                                                                                        txFW);
                                                                                                                                if (txpl != null && txpl.length() > 0) {
                                                                                                                                    map.put("frequency",
                                                                                                                                            txpl);
                                                                                                                                    // The introduction must be 1 to 299 characters long;
                                                                                                                                    // a 300-character text fails and gets the generic
                                                                                                                                    // required toast.
                                                                                                                                    if (jigoujieshao
                                                                                                                                            .getText()
                                                                                                                                            .toString()
                                                                                                                                            .length() > 0
                                                                                                                                            && jigoujieshao
                                                                                                                                            .getText()
                                                                                                                                            .toString()
                                                                                                                                            .length() < 300) {
                                                                                                                                        map.put("introduce",
                                                                                                                                                jigoujieshao
                                                                                                                                                        .getText()
                                                                                                                                                        .toString());
                                                                                                                                        // 注册
                                                                                                                                        LongTimeTask longTimeTask = new LongTimeTask();
                                                                                                                                        longTimeTask.execute();
                                                                                                                                    } else {
                                                                                                                                        // The introduction was empty or 300 characters or
                                                                                                                                        // longer.
                                                                                                                                        Toast.makeText(
                                                                                                                                                        ZhuCe_Activity.this,
                                                                                                                                                        "此项为必填项",
                                                                                                                                                        Toast.LENGTH_LONG)
                                                                                                                                                .show();
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    // No activity frequency was chosen.
                                                                                                                                    Toast.makeText(
                                                                                                                                                    ZhuCe_Activity.this,
                                                                                                                                                    "此项为必填项",
                                                                                                                                                    Toast.LENGTH_LONG)
                                                                                                                                            .show();
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                // No service area was chosen.
                                                                                                                                Toast.makeText(
                                                                                                                                                ZhuCe_Activity.this,
                                                                                                                                                "此项为必填项",
                                                                                                                                                Toast.LENGTH_LONG)
                                                                                                                                        .show();
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            // Postcode was empty.
                                                                                                                            Toast.makeText(
                                                                                                                                            ZhuCe_Activity.this,
                                                                                                                                            "此项为必填项",
                                                                                                                                            Toast.LENGTH_LONG)
                                                                                                                                    .show();
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        // Team location was empty.
                                                                                                                        Toast.makeText(
                                                                                                                                        ZhuCe_Activity.this,
                                                                                                                                        "此项为必填项",
                                                                                                                                        Toast.LENGTH_LONG)
                                                                                                                                .show();
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    // Weibo field was empty.
                                                                                                                    Toast.makeText(
                                                                                                                                    ZhuCe_Activity.this,
                                                                                                                                    "此项为必填项",
                                                                                                                                    Toast.LENGTH_LONG)
                                                                                                                            .show();
                                                                                                                }
                                                                                                            } else {
                                                                                                                // QQ field was empty.
                                                                                                                Toast.makeText(
                                                                                                                                ZhuCe_Activity.this,
                                                                                                                                "此项为必填项",
                                                                                                                                Toast.LENGTH_LONG)
                                                                                                                        .show();
                                                                                                            }
                                                                                                        } else {
                                                                                                            // Email was empty.
                                                                                                            Toast.makeText(
                                                                                                                            ZhuCe_Activity.this,
                                                                                                                            "此项为必填项",
                                                                                                                            Toast.LENGTH_LONG)
                                                                                                                    .show();
                                                                                                        }
                                                                                                    } else {
                                                                                                        // The organization contact number was non-empty but
                                                                                                        // failed isMobileNO.
                                                                                                        Toast.makeText(
                                                                                                                        ZhuCe_Activity.this,
                                                                                                                        "手机号格式错误",
                                                                                                                        Toast.LENGTH_LONG)
                                                                                                                .show();
                                                                                                    }
                                                                                                } else {
                                                                                                    // The organization contact number was empty.
                                                                                                    Toast.makeText(
                                                                                                                    ZhuCe_Activity.this,
                                                                                                                    "此项为必填项",
                                                                                                                    Toast.LENGTH_LONG)
                                                                                                            .show();
                                                                                                }
                                                                                            } else {
                                                                                                // The second contact's phone was non-empty but
                                                                                                // failed isMobileNO.
                                                                                                Toast.makeText(
                                                                                                                ZhuCe_Activity.this,
                                                                                                                "手机号格式错误",
                                                                                                                Toast.LENGTH_LONG)
                                                                                                        .show();
                                                                                            }
                                                                                        } else {
                                                                                            // The second contact's phone was empty.
                                                                                            Toast.makeText(
                                                                                                            ZhuCe_Activity.this,
                                                                                                            "此项为必填项",
                                                                                                            Toast.LENGTH_LONG)
                                                                                                    .show();
                                                                                        }
                                                                                    } else {
                                                                                        // The second contact's duty was empty.
                                                                                        Toast.makeText(
                                                                                                        ZhuCe_Activity.this,
                                                                                                        "此项为必填项",
                                                                                                        Toast.LENGTH_LONG)
                                                                                                .show();
                                                                                    }
                                                                                } else {
                                                                                    // The second contact's name was empty.
                                                                                    Toast.makeText(ZhuCe_Activity.this,
                                                                                                    "此项为必填项",
                                                                                                    Toast.LENGTH_LONG)
                                                                                            .show();
                                                                                }
                                                                            } else {
                                                                                // The first contact's phone was non-empty but failed
                                                                                // isMobileNO.
                                                                                Toast.makeText(ZhuCe_Activity.this,
                                                                                                "手机号格式错误",
                                                                                                Toast.LENGTH_LONG)
                                                                                        .show();
                                                                            }
                                                                        } else {
                                                                            // The first contact's phone was empty.
                                                                            Toast.makeText(ZhuCe_Activity.this,
                                                                                            "此项为必填项",
                                                                                            Toast.LENGTH_LONG)
                                                                                    .show();
                                                                        }
                                                                    } else {
                                                                        // The first contact's duty was empty.
                                                                        Toast.makeText(ZhuCe_Activity.this,
                                                                                "此项为必填项",
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    }
                                                                } else {
                                                                    // The first contact's name was empty.
                                                                    Toast.makeText(ZhuCe_Activity.this,
                                                                            "此项为必填项",
                                                                            Toast.LENGTH_LONG)
                                                                            .show();
                                                                }
                                                            } else {
                                                                // The principal's phone was non-empty but failed
                                                                // isMobileNO.
                                                                Toast.makeText(ZhuCe_Activity.this,
                                                                        "手机号格式错误",
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }
                                                        } else {
                                                            // The principal's phone was empty.
                                                            Toast.makeText(
                                                                    ZhuCe_Activity.this,
                                                                    "此项为必填项",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    } else {
                                                        // The principal's name was empty.
                                                        Toast.makeText(ZhuCe_Activity.this,
                                                                "此项为必填项",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                } else {
                                                    // No annual funding was chosen.
                                                    Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // The date label was empty.
                                                Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // No backbone count was chosen.
                                            Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Volunteer count was empty.
                                        Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The supervising-unit field was empty.
                                    Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // The joined region string was empty.
                                Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // No nature was chosen.
                            Toast.makeText(ZhuCe_Activity.this, "此项为必填项",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The password was shorter than three characters.
                        Toast.makeText(ZhuCe_Activity.this, "请输入密码,不小于3位",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The user name was empty; this is the outer else of the chain.
                    Toast.makeText(ZhuCe_Activity.this, "请输入用户名", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
    }

    public static final String removeBOM(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (data.startsWith("\uFEFF")) {
            return data.substring(1);
        } else {
            return data;
        }
    }

    // 团队性质
    public void init() {
        // 实例化
        textView = (TextView) this.findViewById(R.id.TDxingzhi);
        // The dialog preselects item 0 only on screen; text stays unchanged until an item is
        // actually tapped.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(ZhuCe_Activity.this)
                        .setTitle("请选择 团队性质")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(string, 0,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Writes on each tap, before 确定 is pressed; for example,
                                        // tapping index 3 stores the fourth entry of string.
                                        text = string[which];
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Copies the current value into the label; if nothing was
                                        // ever tapped, text is still null here.
                                        textView.setText(text);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Closes the dialog without touching the label.
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });

    }

    // 骨干人数
    public void initGu() {
        tv = (TextView) this.findViewById(R.id.ggrenshu);
        // Same dialog pattern as init: a tap writes tx, and 确定 copies tx into tv.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(ZhuCe_Activity.this)
                        .setTitle("请选择骨干人数")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(guganrs, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // whichButton indexes guganrs; index 4 selects the last,
                                        // open-ended range.
                                        tx = guganrs[whichButton];
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The label shows tx, which the validator later sends as
                                        // backboneNumber.
                                        tv.setText(tx);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    // 年度经费
    public void initJF() {
        tvjf = (TextView) this.findViewById(R.id.NDJF);
        // Same dialog pattern: a tap writes txJF, and 确定 copies it into tvjf.
        tvjf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(ZhuCe_Activity.this)
                        .setTitle("请选择 年度经费")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(ndjf, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // whichButton indexes ndjf; index 0 stores the first
                                        // range.
                                        txJF = ndjf[whichButton];
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The label shows txJF, which the validator sends as
                                        // annualMoney.
                                        tvjf.setText(txJF);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    // 服务领域
    public void initFW() {
        tvfw = (TextView) this.findViewById(R.id.fuwu);
        // Same dialog pattern: a tap writes txFW, and 确定 copies it into tvfw.
        tvfw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(ZhuCe_Activity.this)
                        .setTitle("请选择 服务领域")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(fwly, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // whichButton indexes the twelve-item fwly array, so valid
                                        // values are 0 to 11.
                                        txFW = fwly[whichButton];
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The label shows txFW, which the validator sends as
                                        // serviceArea.
                                        tvfw.setText(txFW);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    // 活动频率
    public void initPL() {
        tvpl = (TextView) this.findViewById(R.id.huodongpinlv);
        // Same dialog pattern: a tap writes txpl, and 确定 copies it into tvpl.
        tvpl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(ZhuCe_Activity.this)
                        .setTitle("请选择 活动频率")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(hdpl, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // whichButton is 0 or 1, the only indices of hdpl.
                                        txpl = hdpl[whichButton];
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The label shows txpl, which the validator sends as
                                        // frequency.
                                        tvpl.setText(txpl);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }

    // 省市
    public void initSpinner1() {
        // All three spinners are found here, so initSpinner2 and initSpinner3, which only set
        // adapters, depend on this method having run first.
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner1.setPrompt("省");
        spinner2.setPrompt("城市");
        spinner3.setPrompt("地区");

        // Each initSpinner method opens its own DBManager and closes it after its single query; no
        // connection is kept between selections.
        dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();

        // 省份列表
        List<MyListItem> list = new ArrayList<MyListItem>();
        // Holds the code column of each province row; the first listener later passes it to the
        // city and district queries.
        String pcode = "";
        // This local shadows the EditText field name for the rest of the method, so team-name
        // input is not reachable here by that name.
        String name = "";
        try {
            String sql = "select * from province";
            // Reads every province row in table order; the spinner shows them in that same order.
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // The loop adds every row before the last; the statements after it add the last row,
            // so a table of n rows yields n items.
            while (!cursor.isLast()) {
                pcode = cursor.getString(cursor.getColumnIndex("code"));
                // Column index 2 holds the name as raw bytes, which are decoded as GBK; the code
                // column is looked up by name instead.
                byte[] languageBlob = cursor.getBlob(2);
                name = new String(languageBlob, "gbk");
                MyListItem myListItem = new MyListItem();
                myListItem.setName(name);
                myListItem.setPcode(pcode);
                list.add(myListItem);
                cursor.moveToNext();
            }
            // The cursor now sits on the last row, which the loop condition stopped on before
            // reading it.
            pcode = cursor.getString(cursor.getColumnIndex("code"));

            byte[] languageBlob = cursor.getBlob(2);
            name = new String(languageBlob, "gbk");

            MyListItem myListItem = new MyListItem();
            myListItem.setName(name);
            myListItem.setPcode(pcode);
            list.add(myListItem);

        } catch (Exception e) {
        }
        // Closes the database whether or not the try block threw, since the catch swallows every
        // Exception.
        dbm.closeDatabase();
        db.close();
        // ShengShi_Adapter receives whatever rows were read; if the try stopped early, the spinner
        // shows only those.
        ShengShi_Adapter myAdapter = new ShengShi_Adapter(this, list);
        spinner1.setAdapter(myAdapter);
        // Set after the adapter; the spinner reports its initial selection through this listener
        // too, which starts the city and district cascade.
        spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
    }

    /**
     * Fills the city spinner with rows whose pcode equals the given province code, using the same
     * read loop as initSpinner1.
     */
    public void initSpinner2(String pcode) {
        dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        // 城市列表
        List<MyListItem> list = new ArrayList<MyListItem>();
        // Starts as the parent code but is overwritten with each city's own code, which becomes
        // that item's pcode.
        String code = pcode;
        String name = "";
        try {
            String sql = "select * from city where pcode=?";
            // The code is passed as a bound argument rather than joined into the SQL text.
            Cursor cursor = db.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                code = cursor.getString(cursor.getColumnIndex("code"));

                byte[] languageBlob = cursor.getBlob(2);
                name = new String(languageBlob, "gbk");

                MyListItem myListItem = new MyListItem();
                myListItem.setName(name);
                // The city code is stored with setPcode, so the second listener's getPcode returns
                // the city code used to query districts.
                myListItem.setPcode(code);
                list.add(myListItem);
                cursor.moveToNext();
            }
            // Adds the last row, which the loop condition stopped on before reading it.
            code = cursor.getString(cursor.getColumnIndex("code"));

            byte[] languageBlob = cursor.getBlob(2);
            name = new String(languageBlob, "gbk");

            MyListItem myListItem = new MyListItem();
            myListItem.setName(name);
            myListItem.setPcode(code);
            list.add(myListItem);
        } catch (Exception e) {
        }
        dbm.closeDatabase();
        db.close();
        // Replacing the adapter resets spinner2's selection, so its listener fires again with the
        // new first city.
        ShengShi_Adapter myAdapter = new ShengShi_Adapter(this, list);
        spinner2.setAdapter(myAdapter);
        spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
    }

    /**
     * Fills the district spinner with rows whose pcode equals the given parent code.
     */
    public void initSpinner3(String pcode) {
        dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        // 区县列表
        List<MyListItem> list = new ArrayList<MyListItem>();
        String code = pcode;
        String name = "";
        try {
            String sql = "select * from district where pcode=?";
            // Bound argument; a code matching no rows leaves the cursor empty, and the exception
            // that follows is caught, leaving the list empty.
            Cursor cursor = db.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                byte[] languageBlob = cursor.getBlob(2);
                name = new String(languageBlob, "gbk");

                MyListItem myListItem = new MyListItem();
                myListItem.setName(name);
                myListItem.setPcode(code);
                list.add(myListItem);
                cursor.moveToNext();
            }
            // Adds the last row, which the loop condition stopped on before reading it.
            code = cursor.getString(cursor.getColumnIndex("code"));

            byte[] languageBlob = cursor.getBlob(2);
            name = new String(languageBlob, "gbk");

            MyListItem myListItem = new MyListItem();
            myListItem.setName(name);
            myListItem.setPcode(code);
            list.add(myListItem);
        } catch (Exception e) {
        }
        dbm.closeDatabase();
        db.close();
        ShengShi_Adapter myAdapter = new ShengShi_Adapter(this, list);
        spinner3.setAdapter(myAdapter);
        // Each refill replaces the listener; the third listener only records the district and
        // starts no further query.
        spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
    }

    /**
     * The lowest level of the cascade: it only stores the selected district.
     */
    class SpinnerOnSelectedListener3 implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
                                   long arg3) {
            district = ((MyListItem) parent.getItemAtPosition(arg2)).getName();
            // Drops the name's final character, so a four-character name leaves three in xian,
            // which forms the end of region.
            xian = district.substring(0, district.length() - 1);
            System.out.println("------district------" + xian);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * The middle level of the cascade: it stores the city and refills the district spinner.
     */
    class SpinnerOnSelectedListener2 implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
                                   long arg3) {
            city = ((MyListItem) parent.getItemAtPosition(arg2)).getName();
            String pcode = ((MyListItem) parent.getItemAtPosition(arg2))
                    .getPcode();
            // Drops the final character; shi forms the middle part of region.
            shi = city.substring(0, city.length() - 1);
            System.out.println("-----pcode2-------" + pcode);
            System.out.println("-----city-------" + shi);
            // pcode here is the selected city's own code, read from the item, so the districts
            // listed belong to this city.
            initSpinner3(pcode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * The top level of the cascade: it stores the province and refills both lower spinners.
     */
    class SpinnerOnSelectedListener1 implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
                                   long arg3) {
            province = ((MyListItem) parent.getItemAtPosition(arg2)).getName();
            // Drops the final character; sheng forms the first part of region.
            sheng = province.substring(0, province.length() - 1);
            String pcode = ((MyListItem) parent.getItemAtPosition(arg2))
                    .getPcode();
            System.out.println("-----pcode1-------" + pcode);
            System.out.println("-----province-------" + sheng);
            // Loads the cities of the selected province; spinner2's own listener then refills
            // spinner3 with a city code once it reports a selection.
            initSpinner2(pcode);
            // Fills spinner3 from district rows keyed by the province code until spinner2's
            // listener replaces that list.
            initSpinner3(pcode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    // ***************日期添加控件********************************
    private void initializeViews() {
        showDate = (TextView) this.findViewById(R.id.showdate);
        showDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // The listener is attached only to showDate, so this test always holds;
                // SHOW_DATAPICK is also 0, the default value of what.
                if (showDate.equals((TextView) v)) {
                    msg.what = SHOW_DATAPICK;
                }
                // Sends the request through dateandtimeHandler instead of showing the dialog
                // directly; handleMessage then calls showDialog.
                dateandtimeHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Resets the date fields to today and redraws the label; onCreate calls it once, after
     * initializeViews.
     */
    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    /**
     * Zero-pads month and day to two digits: mMonth 2 and mDay 5 give "-03-05", while mMonth 10
     * and mDay 12 give "-11-12".
     */
    private void updateDateDisplay() {
        // Month is 0 based so add 1
        showDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    /**
     * Fires when the user confirms a date; the fields keep the picker's 0-based month, and the
     * label is redrawn.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs there and may touch views.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored; only SHOW_DATAPICK opens the date dialog.
            switch (msg.what) {
                case SHOW_DATAPICK:
                    // A managed dialog: the first call goes through onCreateDialog, and every call
                    // goes through onPrepareDialog.
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id except DATE_DIALOG_ID.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Built once per id with the date as it was then; later reopenings rely on
                // onPrepareDialog to show the current date.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each display, so reopening the picker shows the last confirmed date instead
        // of the one it was created with.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zhu_ce_, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed and does nothing; all other ids go to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 注册请求任务
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // Stays null if postData throws IOException, which onPostExecute then reports through
            // the k == null branch.
            String response = null;// 服务器返回值
            try {
                // Sends all 28 map entries to url; the call blocks, which is why it runs in
                // doInBackground.
                response = PostUtil.postData(url, map);
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Trimming lets a reply such as "success" followed by a newline still match the equals
            // checks in onPostExecute.
            k = response != null ? response.trim() : null;
            System.out.println("---------注册返回值-------->" + k);

            System.out.println("---------比较注册返回zhi--------》" + ("success".equals(k)));

            // Always returns null; the result travels through the field k instead of this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            // Runs on the UI thread, so it can show toasts and start activities.
            super.onPostExecute(o);
            // Only the exact trimmed text "success" counts as registration success, which leads to
            // Login and closes this screen.
            if ("success".equals(k)) {
                Toast.makeText(ZhuCe_Activity.this, "注册成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ZhuCe_Activity.this, Login.class);
                startActivity(intent);
                finish();
            } else if ("userAlreadyUsed".equals(k)) {
                Toast.makeText(ZhuCe_Activity.this, "注册失败,用户名已存在或未按要求填写注册信息",
                        Toast.LENGTH_LONG).show();
            } else if (k == null) {
                Toast.makeText(ZhuCe_Activity.this, "注册失败,请输入账号或密码",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
