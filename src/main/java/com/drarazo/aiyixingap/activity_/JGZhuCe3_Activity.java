/*
 * The user picks a service area and an activity frequency from single-choice dialogs and types an
 * introduction; these are added to the shared PanDuan.map alongside the earlier step's values. The
 * register button validates those three inputs, then LongTimeTask posts the whole map to the
 * registerOrg endpoint off the main thread. The trimmed reply, held in k, decides the outcome. On
 * success the map is cleared and Login replaces the host activity; otherwise a toast may explain
 * the failure.
 */
package com.drarazo.aiyixingap.activity_;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import fragment.BaseFragment_ZhuCe;

import http.PostUtil;

import java.io.IOException;

import org.json.JSONObject;

import utils.PanDuan;

public class JGZhuCe3_Activity extends BaseFragment_ZhuCe {

    private View view;
    /**
     * Built when the fragment is constructed, so it captures PanDuan.URL and PanDuan.unitid as
     * they are at that moment; later changes to either are not reflected.
     */
    private String url = PanDuan.URL + "/api/account/registerOrg" + "/" + PanDuan.unitid;
    private Button zhuce;
    private TextView tvfw,tvpl;
    private EditText jigoujieshao;
    /**
     * Trimmed server reply, written by LongTimeTask.doInBackground and read in onPostExecute. It
     * is null when the request threw IOException or returned nothing.
     */
    public String k=null;

    /**
     * Current choices from the two dialogs. Each stays null until the user taps an item, and the
     * register button checks that.
     */
    private String txFW,txpl;
    /**
     * Dialog options. The chosen string itself, not its index, is what gets sent as frequency or
     * serviceArea.
     */
    private String[] hdpl = new String[]{"每周一次以上", "每月一次以上"};
    private String[] fwly = new String[]{"青少年关怀", "心理辅导、课业辅导", "健康教育", "社区服务",
            "赛会服务", "文艺宣传", "法律援助", "环境保护",
            "医疗服务", "日常事务", "残障服务", "创业就业"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same cached-view reuse as the previous step: the view is detached from any old parent
        // before it is returned.
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = View.inflate(zhuCeActivity, R.layout.jgzhuce3, null);
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            init();
        }
        return view;
    }

    private void init() {

        jigoujieshao = (EditText) view.findViewById(R.id.jgjs);
        initFW();
        initPL();
        zhuce = (Button) view.findViewById(R.id.jgzhuce);
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txFW !=null){
                    PanDuan.map.put("serviceArea",txFW);
                    if (txpl !=null) {
                        PanDuan.map.put("frequency", txpl);
                        // The introduction must be 1 to 299 characters long; an empty text or one
                        // of 300 or more characters gets the same toast.
                        if(jigoujieshao.getText().toString().length()>0 && jigoujieshao.getText().toString().length()<300) {
                            PanDuan.map.put("introduce", jigoujieshao.getText().toString());
                            LongTimeTask longTimeTask = new LongTimeTask();
                            // A new task is created for every click because an AsyncTask instance
                            // can execute only once. Tapping again while a request is running
                            // starts another one.
                            longTimeTask.execute();
                        }else{
                            Toast.makeText(getActivity(), "请输入机构信息", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "请选择活动频率", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "请选择服务领域", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void initFW(){
        tvfw = (TextView)view.findViewById(R.id.fuwu);
        tvfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("请选择 服务领域")  // 设置对话框标题
                        .setIcon(android.R.drawable.ic_dialog_info)  // 设置对话框图标
                        .setSingleChoiceItems(fwly, 0, new DialogInterface.OnClickListener() {
                            @Override
                            // which表示被单击的菜单项的索引值
                            public void onClick(DialogInterface dialog, int which) {
                                txFW = fwly[which];
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 将所选的内容写到TextView上
                                tvfw.setText(txFW);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog but keeps any item tapped beforehand in
                                // txFW, even though tvfw is not updated.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
    public void initPL(){
        tvpl =(TextView)view.findViewById(R.id.huodongpinlv);
        tvpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("请选择 活动频率")  // 设置对话框标题
                        .setIcon(android.R.drawable.ic_dialog_info)  // 设置对话框图标
                        .setSingleChoiceItems(hdpl, 0, new DialogInterface.OnClickListener() {
                            @Override
                            // which表示被单击的菜单项的索引值
                            public void onClick(DialogInterface dialog, int which) {
                                txpl = hdpl[which];
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 将所选的内容写到TextView上
                                tvpl.setText(txpl);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

    }
    /**
     * Strips one leading U+FEFF byte order mark, so a reply made of the mark followed by success
     * becomes success. Null or empty input is returned unchanged.
     */
    public static final String removeBOM(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        if (data.startsWith("\ufeff")) {
            return data.substring(1);
        } else {
            return data;
        }
    }
/**
 * doInBackground runs the registration POST on a worker thread, and onPostExecute handles the
 * reply on the main thread, where toasts and navigation are allowed.
 */
private class LongTimeTask extends AsyncTask<Void,Void,JSONObject> {

    @Override
    protected JSONObject doInBackground(Void... params) {

        String response = null;
        try {
            //发送请求，并返回响应结果
            response = PostUtil.postData(url, PanDuan.map);
        } catch (IOException e) {
            // A failed request is only logged, so response stays null and onPostExecute shows the
            // null-reply toast.
            e.printStackTrace();
        }
        // Trimming lets a reply with surrounding spaces or a trailing newline still match success
        // exactly.
        k = response == null ? null : response.trim();
        System.out.println("---------注册返回值-------->"+k);
        System.out.println("---------比较注册返回值zhi--------》"+"success".equals(k));



        // The JSONObject result is always null; the outcome reaches onPostExecute through k
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // 页面已经离开时不再提示
        if (getActivity() == null) {
            return;
        }
        // Feedback is given only for the exact replies success and userAlreadyUsed, or for no
        // reply at all. Any other text leaves the form unchanged with no message.
        if("success".equals(k)) {
            Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_LONG).show();
            Intent home = new Intent(getActivity(), Login.class);
            startActivity(home);
            // The map is cleared only on success, so after a failure the user can press register
            // again with the same values. Finishing the host activity removes the sign-up screens
            // that would otherwise sit behind Login.
            PanDuan.map.clear();
            getActivity().finish();
        }else if("userAlreadyUsed".equals(k)){
            Toast.makeText(getActivity(), "注册失败,用户名已存在或未按要求填写注册信息", Toast.LENGTH_LONG).show();

        }else if(k == null){
            Toast.makeText(getActivity(), "注册失败,请输入账号或密码", Toast.LENGTH_LONG).show();
        }
    }
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As in the previous step, action_settings is consumed with no action and every other item
        // goes to the default handling.
        int id = item.getItemId();
        if (id==R.id.action_settings){
            return true;
        }
          return super.onOptionsItemSelected(item);
    }
}
