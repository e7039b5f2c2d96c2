/*
 * Signs a user in either through the username and password form or through a ShareSDK platform (QQ
 * or Sina Weibo). The form posts straight to the login endpoint from its click handler. The
 * platform path goes from onComplete, which fills an InitRequest, to loginTask, which calls
 * ServerController.init. When that reports success, doLoginSuc posts the open ID to the same
 * endpoint to learn the account type. Both paths end in doLoginSuc, which sets PanDuan statics and
 * the "login" config entries, then finishes or opens a center screen. Authorization outcomes go
 * through UIHandler to handleMessage, which shows short-lived notifications.
 */
package com.drarazo.aiyixingap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.mob.tools.utils.UIHandler;
import com.drarazo.aiyixingap.activity_.GeRenZhongXin_Activity;
import com.drarazo.aiyixingap.activity_.JiGou_ZhongXinActivity;
import com.drarazo.aiyixingap.activity_.ZhaoHuiMiMa_Activity;
import com.drarazo.aiyixingap.activity_.ZhuCeActivity;
import com.drarazo.aiyixingap.server_.ServerController;
import com.drarazo.aiyixingap.server_.request.InitRequest;
import com.drarazo.aiyixingap.server_.response.LoginResultResponse;
import com.drarazo.aiyixingap.task.Task;
import com.drarazo.aiyixingap.task.TaskManager;

import http.PostUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConfigUtil;
import utils.PanDuan;

/**
 * Acts as click listener for the two platform buttons, as ShareSDK result listener and as the
 * callback that UIHandler messages are delivered to.
 */
public class Login extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private ImageButton qqImgBtn, weiboImgBtn, imageButton;
    private static final String APPID = "YOUR_QQ_APP_ID";
    private String scope = "all";
    /**
     * baseUrl comes from BaseActivity; the form login and the type lookup in doLoginSuc both post
     * to this address.
     */
    private String url = baseUrl + "/api/login";
    private EditText username, password;//用户名密码输入框
    private Button login;//登录按钮
    private TextView gerenzhuce, jigouzhuce, zhaohuipassword;//机构注册人用中心控件
    private Platform platform;//第三方登录
    /**
     * Set only in onComplete; loginTask and the third-party branch of doLoginSuc read it, so it
     * must be filled before either runs.
     */
    private InitRequest loginRequest;//获取InitRequest对象
    /**
     * Written by loginTask and null until a platform login has reached the server; doLoginSuc
     * reads a null value or an empty nick name as a form login.
     */
    private LoginResultResponse loginResultResponse;//获取登入访问对象

    private String unusedText;
    /**
     * The what codes handled in handleMessage: a toast, an authorization outcome, and a delayed
     * notification cancel.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    public String loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        qqImgBtn = (ImageButton) findViewById(R.id.qq_imageBtn);
        weiboImgBtn = (ImageButton) findViewById(R.id.weibo_imageBtn);
        qqImgBtn.setOnClickListener(this);
        weiboImgBtn.setOnClickListener(this);
        if (loginResult != null) {
            Intent intent = new Intent(this, GeRenZhongXin_Activity.class);
            startActivity(intent);
        }
        // Above API 9, permitAll lets the blocking PostUtil calls in the form click handler and
        // doLoginSuc run on the main thread without StrictMode stopping them.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Both helpers look up views, so they must run after setContentView.
        Http();//连网
        button();//按钮
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_imageBtn:
                login(QQ.NAME);
                break;
            case R.id.weibo_imageBtn:
                login(SinaWeibo.NAME);
                break;
        }
    }

    /**
     * 执行登录操作
     */
    private void login(String plate) {
        // The SDK is initialized on every call, because onDestroy stops it.
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        Platform platform = ShareSDK.getPlatform(this, plate);
        // authorize and showUser report back through onComplete, onError or onCancel, so the
        // listener has to be set before either call.
        platform.setPlatformActionListener(this);

        platform.SSOSetting(false);
        platform.authorize();//授权
        platform.showUser(null);
    }

    /**
     * 执行注销操作
     */
    private void logout(String plate) {
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        Platform platform = ShareSDK.getPlatform(this, plate);
        // Clears the platform's stored account so that the next authorize starts without the old
        // credentials.
        platform.getDb().removeAccount();
    }

    /**
     * 执行授权、登录回调
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only a non-empty result map starts the server login; the outcome message below is sent
        // in every case, so a notification still appears.
        if (res != null && res.size() > 0) {
            this.platform = platform;
            String openId = platform.getDb().getUserId();//OpenID
            String nickName = platform.getDb().getUserName();//昵称
            String picHead = platform.getDb().getUserIcon();//头像
            String token = platform.getDb().getToken();
            new HashMap<String, Object>();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            new Build();
            loginRequest = new InitRequest();
            loginRequest.setPicHead(picHead);
            loginRequest.setOpenId(openId);
            loginRequest.setNickName(nickName);
            loginRequest.setAccessToken(token);
            loginRequest.setOptName(platform.getName() + "_login");
            loginRequest.setAction("ayx_android_loginOrReg");
            loginRequest.setDeviceId(tm.getDeviceId());
            loginRequest.setDevice(Build.MODEL);
            loginRequest.setOsVersion(Build.VERSION.RELEASE);
            // The open ID serves as both username and password, and doLoginSuc posts the same pair
            // later.
            loginRequest.setUsername(openId);
            loginRequest.setPassword(openId);
            // unitID is inherited from BaseActivity.
            loginRequest.setUnitId(unitID);
            // Runs loginTask; its onSuccess leads to doLoginSuc when the server answers "success".
            TaskManager.getManager().submit(loginTask);
        }
        // arg1 encodes the outcome (1 complete, 2 error, 3 cancel) and arg2 carries the platform
        // action; handleMessage branches on arg1.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        t.getMessage();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The throwable travels in obj so that handleMessage can pick a text from its class name.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stopping here is why login and logout call initSDK again each time.
        ShareSDK.stopSDK(this);
    }

    /**
     * 登录成功后的处理
     */
    private void doLoginSuc() {
        // The branch depends on loginResultResponse. A null value or an empty nick name counts as
        // a form login: the typed username is stored with an empty password and plate "app".
        // Otherwise, for open ID X, the pair (X, X) is posted to url and the returned "type" is
        // kept. The platform name and X are stored, and X is also saved as both username and
        // password.
        PanDuan.quanju = true;
        PanDuan.LoginName = username.getText().toString();
        String user = username.getText().toString();
        String pass = "";
        if (loginResultResponse == null || loginResultResponse.getNickName().equals("")) {
            ConfigUtil.putString(getApplicationContext(), "login", "loginPlate", "app");
        } else {
            PanDuan.LoginName = loginRequest.getOpenId();
            user = loginRequest.getOpenId();
            pass = loginRequest.getOpenId();
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", user);
            map.put("password", pass);
            // 取不到类型时不沿用上一次登录的，也不算已登录
            PanDuan.type = null;
            try {
                // A network failure or a reply without "type" leaves PanDuan.type null, so none of
                // the routing below fires and the screen stays open.
                String returnStr = PostUtil.postData(url, map);//登录地址
                PanDuan.type = new JSONObject(returnStr).getString("type");//个人或机构
                System.out.println("-------第三方login-----" + returnStr);
            } catch (IOException e) {
                PanDuan.quanju = false;
                e.printStackTrace();
            } catch (JSONException e) {
                PanDuan.quanju = false;
                e.printStackTrace();
            }
            // Uses the platform field saved in onComplete, not a local.
            ConfigUtil.putString(getApplicationContext(), "login", "loginPlate", platform.getName());
            ConfigUtil.putString(getApplicationContext(), "login", "loginOpenId", platform.getDb().getUserId());
        }
        // These three entries are written on both paths, and loginStatus becomes "true" even when
        // the type lookup above failed.
        ConfigUtil.putString(getApplicationContext(), "login", "username", user);
        ConfigUtil.putString(getApplicationContext(), "login", "password", pass);
        ConfigUtil.putString(getApplicationContext(), "login", "loginStatus", "true");
        // Routing: with PanDuan.login "ii" the screen just finishes; with "index" it opens the
        // personal center for "per" or the organization center for "org", then finishes. Any other
        // type or login value leaves this screen showing.
        if ("per".equals(PanDuan.type)) {
            if ("ii".equals(PanDuan.login)) {//ii:个人
                finish();
            } else if ("index".equals(PanDuan.login)) {
                Intent intent = new Intent(Login.this, GeRenZhongXin_Activity.class);
                startActivity(intent);
                finish();
            }
        } else if ("org".equals(PanDuan.type)) {
            if ("ii".equals(PanDuan.login)) {//ii:个人
                finish();
            } else if ("index".equals(PanDuan.login)) {
                Intent intent = new Intent(Login.this, JiGou_ZhongXinActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * A fixed id means each call replaces the previous notification. With cancelTime above zero,
     * MSG_CANCEL_NOTIFY carries the manager and id, so handleMessage removes the notification
     * after that many milliseconds; every caller here passes 2000, which is two seconds.
     * Exceptions are printed and ignored.
     */
    private void showNotification(long cancelTime, String msg) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
            final int id = 165191050;
            nm.cancel(id);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, msg, when);
            // An empty Intent; with FLAG_AUTO_CANCEL, a tap only dismisses the notification.
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, "sharesdk test", msg, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);
            if (cancelTime > 0) {
                Message msgCounter = new Message();
                msgCounter.what = MSG_CANCEL_NOTIFY;
                msgCounter.obj = nm;
                msgCounter.arg1 = id;
                UIHandler.sendMessageDelayed(msgCounter, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                String text = String.valueOf(msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_ACTION_CCALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        showNotification(2000, getText(R.string.third_part_authsuc).toString());
                    }
                    break;
                    case 2: {
                        // Chooses the text by the exception's simple class name; for example
                        // QQClientNotExistException gives qq_client_inavailable, and any class not
                        // listed gives the generic failure text.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, getString(R.string.wechat_client_inavailable));
                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            showNotification(2000, getString(R.string.google_plus_client_inavailable));
                        } else if ("QQClientNotExistException".equals(expName)) {
                            showNotification(2000, getString(R.string.qq_client_inavailable));
                        } else {
                            showNotification(2000, "Auth unsuccessfully");
                        }
                    }
                    break;
                    case 3: {
                        showNotification(2000, "Cancel authorization");
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // obj is the manager put there by showNotification and arg1 the id to cancel.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

    /**
     * 获取网络数据解析
     **/
    private void Http() {
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.button2);
        // Checks username first, then password, and a toast names the first empty one. An
        // IOException leaves returnStr null, and the null is parsed as "{}". getString("result")
        // then throws, loginResult stays null and the error toast shows.
        login.setOnClickListener(new View.OnClickListener() {//点击登录
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();//Map集合集合用于传递post需要的参数
                if (username.getText().toString().length() > 0) {//如果用户名有值
                    map.put("username", username.getText().toString());
                    if (password.getText().toString().length() > 0) {//如果密码有值
                        map.put("password", password.getText().toString());
                        String returnStr = null;
                        try {
                            returnStr = PostUtil.postData(url, map);//登录地址
                           System.out.println("LOGIN----->"+returnStr);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObject = null;//定义JSONObject
                        // Cleared before parsing so that a failed parse reads as a failed login
                        // rather than reusing an earlier result.
                        loginResult = null;
                        try {
                            jsonObject = new JSONObject(returnStr == null ? "{}" : returnStr);
                            loginResult = jsonObject.getString("result");//结果（login，success）判断依据
                            // Fields are read in order. If "headPic" is missing, loginResult is
                            // already set but type and status keep their previous values.
                            PanDuan.ImageURL = jsonObject.getString("headPic");//头像图片
                            PanDuan.JGImageViewURL = jsonObject.getString("headPic");//头像图片
                            PanDuan.type = jsonObject.getString("type");//个人或机构
                            PanDuan.status = jsonObject.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When no platform response is held, doLoginSuc takes its form-login
                        // branch.
                        if ("success".equals(loginResult)) {
                            Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_LONG).show();
                            doLoginSuc();
                        } else {
                            Toast.makeText(Login.this, "密码或用户名错误", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Login.this, "请输入密码", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Login.this, "用户名不能为空", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Back finishes this screen. The register and password-recovery links open their screens
     * without finishing, so pressing back returns here.
     */
    private void button() {
        //返回按钮
        imageButton = (ImageButton) findViewById(R.id.fanhui);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 个人注册
        gerenzhuce = (TextView) findViewById(R.id.zhuce);
        gerenzhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ZhuCeActivity.class);
                startActivity(intent);
            }
        });
        //找回密码
        zhaohuipassword = (TextView) findViewById(R.id.zhaomima);
        zhaohuipassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ZhaoHuiMiMa_Activity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * <p>第三方登录的Task
     */
    private Task loginTask = new Task() {
        @Override
        protected int doBackground() throws Exception {
            ServerController sm = ServerController.getManager(Login.this);
            sm.setContext(Login.this);
            loginResultResponse = sm.init(loginRequest);
            System.out.println("---loginResultResponse---" + loginResultResponse);
            return RESULT_SUCCESS;
        }

        @Override
        protected void onError(int error, String message) {
            // Logs the message under tag "ayx" and leaves further handling to the base Task.
            Log.d("ayx", "error:" + message);
            super.onError(error, message);
        }

        @Override
        protected void onSuccess() {
            // Continues only when the server's result is "success"; any other reply ends the
            // platform login without saving anything.
            if (loginResultResponse != null && loginResultResponse.getResult().equals("success")) {
                doLoginSuc();
            }
            super.onSuccess();
        }
    };
}
