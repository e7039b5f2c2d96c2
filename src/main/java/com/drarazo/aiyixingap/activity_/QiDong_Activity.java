/*
 * Splash screen: after a 2-second timer it reads the saved login settings, starts a background
 * auto-login only when username, password and loginPlate are all non-empty, and opens Guide at
 * once without waiting for that login. loginRequest is built in onFinish before the task is
 * submitted, and loginTask writes loginResponse, which onSuccess reads. A "success" result sets
 * the shared PanDuan login state from the saved username.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.drarazo.aiyixingap.BaseActivity;
import com.drarazo.aiyixingap.Guide;
import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.server_.ServerController;
import com.drarazo.aiyixingap.server_.request.InitRequest;
import com.drarazo.aiyixingap.server_.response.LoginResponse;
import com.drarazo.aiyixingap.task.Task;
import com.drarazo.aiyixingap.task.TaskManager;

import utils.ConfigUtil;
import utils.PanDuan;
import utils.StringUtil;

/**
 * 启动页面
 * */
public class QiDong_Activity extends BaseActivity {
	private ImageView imageView;        //  设定某个显示图像组件对应的类
	private  InitRequest loginRequest;
	private  LoginResponse loginResponse;
	Task loginTask = new Task() {
		@Override
		protected int doBackground() throws Exception {
			// Reads the loginRequest that onFinish builds before submitting this task.
			loginResponse = ServerController.getManager(getApplicationContext()).login(loginRequest);
			return RESULT_SUCCESS;
		};
		
		@Override
		protected void onSuccess() {
			super.onSuccess();
			// Only the exact result "success" updates the PanDuan globals, but the log line below
			// runs either way.
			if (loginResponse.getResult().equals("success")) {
				PanDuan.quanju = true;
				PanDuan.type = "per";
				PanDuan.LoginName = ConfigUtil.getString(getApplicationContext(), "login", "username");
				System.out.println("00000000000...0.0"+PanDuan.LoginName);
			}
			d("auto login successful");
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qi_dong_);
		imageView = (ImageView) findViewById(R.id.qidong);
		
		yanshi();             // 延时2秒
	}
	/**
	 * 延时函数
	 * 延时2秒则直接跳转到欢迎界面
	 * */
	private void yanshi() {
		   /**
		    * millisInFuture              	millisecond number from now until the end of the count down 
		    * countDownInterval       	 	the interval in milliseconds between each tick will be called out 
		    * 
		    * */
		new CountDownTimer(2000, 1000) {		
			// Ticks come every 1000 ms and are ignored; only the end of the 2000 ms count matters.
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// 读取保存的登录信息，齐全则自动登录
				String loginNameString = ConfigUtil.getString(getApplicationContext(), "login", "username");
				String pswString = ConfigUtil.getString(getApplicationContext(), "login", "password");
				String type = ConfigUtil.getString(getApplicationContext(), "login", "loginPlate");
				String openId = ConfigUtil.getString(getApplicationContext(), "login", "loginOpenId");
				loginRequest = new InitRequest();
				loginRequest.setUnitId(unitID);
				loginRequest.setUsername(loginNameString);
				loginRequest.setPassword(pswString);
				loginRequest.setOpenId(openId);
				
				// The platform type is only checked here, not put into the request, and openId is
				// sent without being required.
				if (!StringUtil.isNullOrEmpty(loginNameString)&&!StringUtil.isNullOrEmpty(pswString)&&!StringUtil.isNullOrEmpty(type)) {
					TaskManager.getManager().submit(loginTask);	
				}
				// Guide opens right away, so the auto-login may still be running in the background
				// after this screen is finished.
				Intent intent = new Intent(QiDong_Activity.this,Guide.class);       // 转到欢迎页面
				startActivity(intent);
				QiDong_Activity.this.finish();   //转场后销毁页面
			}
		}.start();	//启动事件
	}
}
