/*
 * First step of organization sign-up as a fragment: text fields, three single-choice dialogs, a
 * date picker and a province, city and district cascade each write into the shared PanDuan.map
 * under the server's field names. The next button checks the keys in a fixed order, stops at the
 * first missing one with a toast, then swaps in the second-step fragment on the back stack. The
 * inflated view is cached in a field, so returning from step two shows the same filled-in form.
 */
package com.drarazo.aiyixingap.activity_;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.adapter.DBManager;
import com.drarazo.aiyixingap.adapter.MyListItem;
import com.drarazo.aiyixingap.adapter.ShengShi_Adapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fragment.BaseFragment_ZhuCe;

import utils.PanDuan;

/**
 * 机构注册第一步：团队名称、账号、团队性质、地区、主管单位、人数、成立日期、年度经费，
 * 存进PanDuan.map后进入第二步
 */
public class JiGou_zhuce extends BaseFragment_ZhuCe {

    /**
     * Root view inflated once and kept across onCreateView calls, so entries survive a trip to
     * step two and back.
     */
    private View view;
    /**
     * The chosen text itself, not its index, is what goes into the map.
     */
    private String[] string = {"社团", "民非", "工商注册", "草根机构"}; // 团队性质
    private String[] guganrs = {"3-5人", "5-10人", "10-15人", "15-20人", "20人以上"}; // 骨干人数
    private String[] ndjf = {"3-5万", "5-10万", "10-15万", "15-20万", "20万以上"}; // 年度经费
    private Spinner spinner1, spinner2, spinner3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 与第二步一样只创建一次，返回时保留已填的内容
        if (view != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = View.inflate(zhuCeActivity, R.layout.activity_ji_gou_zhuce, null);
            init();
        }
        return view;
    }

    private void init() {
        xuanze(R.id.TDxingzhi, "请选择 团队性质", string, "nature");
        xuanze(R.id.ggrenshu, "请选择骨干人数", guganrs, "backboneNumber");
        xuanze(R.id.NDJF, "请选择 年度经费", ndjf, "annualMoney");
        riqi();
        spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        spinner2 = (Spinner) view.findViewById(R.id.spinner2);
        spinner3 = (Spinner) view.findViewById(R.id.spinner3);
        // Only provinces are loaded here; the city and district lists are filled from the
        // selection listener, and a spinner reports its first item once it is laid out, so the
        // cascade fills without user input.
        diqu(spinner1, "select * from province", null);
        view.findViewById(R.id.xiayibu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain short-circuits: checks run top to bottom, only the first failing
                // one shows a toast, and text fields before it have already been stored.
                if (tianxie(R.id.name, "name", "请输入团队名称") && tianxie(R.id.loginName, "loginName", "请输入用户名")
                        && tianxie(R.id.plainPassword, "plainPassword", "请输入密码")
                        && xuanle("nature", "请选择团队性质") && xuanle("region", "请选择地区")
                        && tianxie(R.id.ZGDW, "unitHead", "请输入主管单位") && tianxie(R.id.zhiyaun, "volunteersNumber", "请输入志愿者人数")
                        && xuanle("backboneNumber", "请选择骨干人数") && xuanle("establishmentDate", "请选择成立日期")
                        && xuanle("annualMoney", "请选择年度经费")) {
                    PanDuan.map.put("headPic", "");
                    FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                    // Replaces the content of jgzc111 with step two; addToBackStack lets Back
                    // restore this fragment, which then reuses its cached view.
                    beginTransaction.replace(R.id.jgzc111, new JGZhuCe2_Activity());
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                }
            }
        });
    }

    /** 输入框有值时存进map，否则提示 */
    private boolean tianxie(int id, String key, String tishi) {
        // The raw text is used without trimming, so a single space counts as filled in.
        String value = ((EditText) view.findViewById(id)).getText().toString();
        if (value.length() > 0) {
            PanDuan.map.put(key, value);
            return true;
        }
        Toast.makeText(getActivity(), tishi, Toast.LENGTH_LONG).show();
        return false;
    }

    /** 已经选过时为true，否则提示 */
    private boolean xuanle(String key, String tishi) {
        // Only presence is checked; in this class the dialogs, the date picker and the district
        // spinner are the only writers of these keys.
        if (PanDuan.map.get(key) != null) {
            return true;
        }
        Toast.makeText(getActivity(), tishi, Toast.LENGTH_LONG).show();
        return false;
    }

    /** 点击文字弹出单选框，选中的文字存进map */
    private void xuanze(int id, final String title, final String[] items, final String key) {
        final TextView textView = (TextView) view.findViewById(id);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked item -1 opens the dialog with nothing marked, even when a choice was
                // made before.
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap stores and shows the choice at once and closes the dialog;
                                // there is no confirm button.
                                PanDuan.map.put(key, items[which]);
                                textView.setText(items[which]);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /** 成立日期 */
    private void riqi() {
        final TextView showDate = (TextView) view.findViewById(R.id.showdate);
        showDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the current date each time it opens, not from a date
                // chosen earlier.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months start at 0, hence the +1; month 0 and day 5 give
                        // "-01-05" after the year.
                        String date = String.format("%d-%02d-%02d", year, month + 1, day);
                        PanDuan.map.put("establishmentDate", date);
                        showDate.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * 从省市区数据库读出一级地区放进下拉框；选中后读下一级，选到区县时存地区
     */
    private void diqu(final Spinner spinner, String sql, String pcode) {
        DBManager dbm = new DBManager(getActivity());
        dbm.openDatabase();
        SQLiteDatabase db = dbm.getDatabase();
        List<MyListItem> list = new ArrayList<MyListItem>();
        // pcode is null for the province query, which has no placeholder; the city and district
        // queries bind it to the parent's code.
        Cursor cursor = db.rawQuery(sql, pcode == null ? null : new String[]{pcode});
        try {
            while (cursor.moveToNext()) {
                MyListItem item = new MyListItem();
                // The row's own code is stored as the item's pcode, which the next level uses as
                // its filter.
                item.setPcode(cursor.getString(cursor.getColumnIndex("code")));
                // 第3列是GBK编码的名称
                item.setName(new String(cursor.getBlob(2), "gbk"));
                list.add(item);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Cursor and database are closed before the adapter is set; the spinner holds only the
        // in-memory list.
        cursor.close();
        dbm.closeDatabase();
        spinner.setAdapter(new ShengShi_Adapter(getActivity(), list));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String code = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
                // The spinner's identity picks the level: a new province reloads cities, which in
                // turn reloads districts, and only a district choice writes region.
                if (spinner == spinner1) {
                    diqu(spinner2, "select * from city where pcode=?", code);
                } else if (spinner == spinner2) {
                    diqu(spinner3, "select * from district where pcode=?", code);
                } else {
                    // 与ZhuCe_Activity一样，每级名称去掉最后一个字后连起来
                    PanDuan.map.put("region", jianxie(spinner1.getSelectedItem()) + jianxie(spinner2.getSelectedItem())
                            + jianxie(parent.getItemAtPosition(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Drops the last character of a name; for names 甲省, 乙市 and 丙区 the region becomes 甲乙丙. A name
     * must have at least one character.
     */
    private static String jianxie(Object item) {
        String name = ((MyListItem) item).getName();
        return name.substring(0, name.length() - 1);
    }
}
