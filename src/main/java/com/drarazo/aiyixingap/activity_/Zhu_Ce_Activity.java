/*
 * Registers an account. On each button click it checks that the login name, password and nickname
 * are non-empty, in that order. It then posts them with the email and unit id to the register
 * endpoint and acts on the trimmed reply text. "success" shows a toast, opens Login and closes
 * this screen; "userAlreadyUsed" and any other reply, including a failed request, show error
 * toasts. onCreate sets the layout before calling zhuce, which looks up the views and attaches the
 * click handler.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.PostUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import utils.PanDuan;

public class Zhu_Ce_Activity extends ActionBarActivity {

    private Button button;
    private EditText loginName, plainPassword, email;
    /**
     * Built once when the activity is created, from PanDuan.URL and PanDuan.unitid; the unit id
     * typed into the form is sent separately in the body under "unitid".
     */
    private String url = PanDuan.URL + "/api/account/register/"+PanDuan.unitid;
    /**
     * Holds the trimmed reply of the latest submission, or "" when the request threw IOException.
     */
    public String k = null;
    private EditText unitid;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu__ce_);
        // 注册在点击时直接联网，同其他注册页一样放开主线程的网络限制
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        zhuce();
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * layout.
     */
    private void zhuce() {
        button = (Button) findViewById(R.id.tijiaobaoming);

        loginName = (EditText) findViewById(R.id.zhanghao);
        plainPassword = (EditText) findViewById(R.id.mima);
        email = (EditText) findViewById(R.id.youxiang);
        name = (EditText) findViewById(R.id.usename);
        unitid = (EditText) findViewById(R.id.unitid);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> map = new HashMap<>();

                // The first empty field decides the toast: with both login name and password
                // empty, only the username prompt is shown and nothing is sent.
                if (loginName.getText().toString().length() > 0) {
                    map.put("loginName",loginName.getText().toString());
                    if (plainPassword.getText().toString().length() > 0) {
                        map.put("plainPassword", plainPassword.getText().toString());
                        if (name.getText().toString().length() > 0) {
                            map.put("name",name.getText().toString());
                        // Email and unit id are not checked, so empty strings are posted as they
                        // are.
                        map.put("email", email.getText().toString());
                        map.put("unitid", unitid.getText().toString());

                        String response = null;
                        try {
                            // The click handler blocks here until the server answers or an
                            // IOException is thrown.
                            response = PostUtil.postData(url, map);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A failed request becomes "" so the equals checks below cannot throw and
                        // the generic failure toast is shown; trimming lets a reply such as
                        // "success\n" still match.
                        k = response == null ? "" : response.trim();
                            System.out.println("---------注册返回值-------->"+k);
                            System.out.println("---------比较注册返回值zhi--------》"+k.equals("success"));
                        if (k.equals("success")) {
                            Toast.makeText(Zhu_Ce_Activity.this, "注册成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Zhu_Ce_Activity.this, Login.class);
                            startActivity(intent);
                            // Finishing removes the registration screen, so pressing back on Login
                            // does not return to the filled form.
                            finish();
                        } else if (k.equals("userAlreadyUsed")) {
                            Toast.makeText(Zhu_Ce_Activity.this, "注册失败,用户名已存在或未按要求填写注册信息", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Zhu_Ce_Activity.this, "注册失败,请正确填写注册信息", Toast.LENGTH_LONG).show();
                        }
                        }else {
                            Toast.makeText(Zhu_Ce_Activity.this, "请输昵称", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(Zhu_Ce_Activity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(Zhu_Ce_Activity.this, "请输入用户名", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zhu__ce_, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
