/*
 * Personal registration form shown as a fragment. Its view is inflated once and reused, being
 * detached from any old parent first. On click, four fields are checked in order: account,
 * password, nickname and phone/email. The first empty one stops with a toast. The rest are posted
 * on the main thread to the register URL, and the trimmed reply picks the outcome.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import fragment.BaseFragment_ZhuCe;

import http.PostUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import utils.PanDuan;

/**
 * 个人注册
 */
public class Geren_zhuce extends BaseFragment_ZhuCe {
	private Button gerenzhuce;
	private EditText loginName,name,email,plainPassword;//登录账号 昵称 邮箱/手机号 密码
	/**
	 * Trimmed server reply, or "" when the post threw or returned null; "success" and
	 * "userAlreadyUsed" are the values checked.
	 */
	public String registerResult = null; // 注册用户的相应结果 
	private View view;	
	/**
	 * Built when the fragment is constructed, so PanDuan.URL and PanDuan.unitid must already be
	 * set by then.
	 */
	private String url = PanDuan.URL+"/api/account/register/"+PanDuan.unitid;//注册提交的url
	 
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached before it is returned
		// again.
		if (view != null) {
			// 判断父控件
			ViewGroup v = (ViewGroup) view.getParent();
			if (v != null) {
				v.removeView(view); // 移除父控件的子view
			}
		} else {
			view = View.inflate(zhuCeActivity, R.layout.activity_zhu__ce_, null);
			
			// permitAll lifts the thread policy, so the blocking PostUtil call in the click
			// handler isn't rejected on the main thread.
			if (android.os.Build.VERSION.SDK_INT > 9) {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        }
			
			// Listeners are set only on first inflation; the reused view keeps the ones it already
			// has.
			zhuce();//注册的实现
		}
		return view;
	}
	
	//注册方法的实现
	private void zhuce() {
		//按钮注册--------点击注册
			gerenzhuce = (Button) view
					.findViewById(R.id.gerenzhuce);
			//账号
			 loginName = (EditText) view
					.findViewById(R.id.zhanghao);
			//密码
			 plainPassword = (EditText) view
					.findViewById(R.id.mima);
			 
			 //昵称
			   name = (EditText) view
						.findViewById(R.id.usename);
			   //邮箱
			   email = (EditText) view
						.findViewById(R.id.youxiang);

			   //注册事件
		gerenzhuce.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only length is checked, so whitespace-only input passes.
						Map<String, String> map = new HashMap<String, String>();
						if (loginName.getText().toString()
								.length() > 0) {
							//登入账号  手机号
							map.put("loginName", loginName.getText()
									.toString());
						} else {
							Toast.makeText(getActivity(),
									"请输入用户名", Toast.LENGTH_LONG)
									.show();
							return;
						}

						//密码
						if (plainPassword
								.getText().toString()
								.length() > 0) {
							map.put("plainPassword", plainPassword.getText()
									.toString());
						} else {
							Toast.makeText(getActivity(),
									"请输入密码", Toast.LENGTH_LONG)
									.show();
							return;
						}

						//昵称
						if (name.getText()
								.toString().length() > 0) {
							map.put("name", name.getText().toString());
						} else {
							Toast.makeText(getActivity(),
									"请输昵称", Toast.LENGTH_LONG)
									.show();
							return;
						}
						
						//邮箱
						//手机号
						if (email.getText()
								.toString().length() > 0) {
							map.put("email", email.getText()
									.toString());
						} else {
							Toast.makeText(getActivity(),
									"请输手机号", Toast.LENGTH_LONG)
									.show();
							return;
						}
						
						// 向指定网址提交数据    postData
						String response = null;
						try {
							// Runs on the UI thread and blocks until the server replies or throws.
							response = PostUtil.postData(url,
									map);
						} catch (IOException e) {
							e.printStackTrace();
						}
						//response可能是success、userAlreadyUsed
						registerResult = response == null ? "" : response.trim();
						
						System.out.println("---------注册返回值-------->"+registerResult);
						System.out.println("---------比较注册返回zhi--------》"+registerResult
								.equals("success"));
						

						// 通过服务器返回的注册状态，判断注册是否成功
						if (registerResult.equals("success")) {
							Toast.makeText(getActivity(),
									"注册成功", 1).show();
							// 返回登录界面
							Intent intent = new Intent(getActivity(),
									Login.class);
							startActivity(intent);
							getActivity().finish();

							// userAlreadyUsed
						} else if (registerResult.equals("userAlreadyUsed")) {
							Toast.makeText(getActivity(),
									"注册失败,用户名已存在或未按要求填写注册信息", 1).show();

						} else {
							Toast.makeText(getActivity(),
									"注册失败,请正确填写注册信息", 1).show();
						}

					}

				});
	
}
}
