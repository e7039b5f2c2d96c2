/*
 * Verifies a six-digit code before letting the user reach the next screen. onCreate builds the
 * code with suijishu, keeps it in str and hands it at once to a mail app through a mailto intent.
 * The confirm listener reads str when it is clicked and compares it with the typed text. A
 * 60-second TimeCount controls the code button: it disables the button and shows the seconds left
 * on each tick, then re-enables it when done. Pressing that button only restarts the countdown and
 * changes the title; the mail intent is sent only once, from onCreate.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import java.security.SecureRandom;
import java.util.Random;

public class ZhaoHuiMiMa1_Activity extends ActionBarActivity {
	private Button checking;
	private String str;
	private TimeCount time;
	private TextView title;
	private Button shangyibu;
	private Button xiayibu;
	private EditText yanzhengma;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_hui_mi_ma1_);
		
		str = suijishu();
		Intent data=new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:verify@mail.example"));
        data.putExtra(Intent.EXTRA_SUBJECT, "爱益行验证码");
        data.putExtra(Intent.EXTRA_TEXT, str);
        // If no app handles mailto, a toast is shown and the screen stays usable, though the code
        // went nowhere.
        try {
            startActivity(data);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以发送邮件的应用", Toast.LENGTH_LONG).show();
        }
		
		init();
		//通过title获取TextView实例
		title = (TextView) findViewById(R.id.textView7);
		// 60000 ms in total with a tick every 1000 ms. The timer's callbacks use checking and
		// title, and it is only started from the click below, after both are set.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		// 获取验证码按钮
		checking = (Button) findViewById(R.id.button1);
		checking.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   time.start();// 开始计时
            	   title.setText("已向您的邮箱发送验证码");
                } 
         });
	}
	private void init() {
		//处理跳转页面所用的按钮事件
				shangyibu = (Button) findViewById(R.id.shang);
				xiayibu = (Button) findViewById(R.id.button);
				yanzhengma = (EditText) findViewById(R.id.yanzhengma);
				shangyibu.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ZhaoHuiMiMa1_Activity.this,ZhaoHuiMiMa_Activity.class);
						startActivity(intent);
					}
					
				});
				xiayibu.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// 输入的验证码要与发出的一致
						if (!str.equals(yanzhengma.getText().toString())) {
							Toast.makeText(ZhaoHuiMiMa1_Activity.this, "验证码错误", Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(ZhaoHuiMiMa1_Activity.this,ZhaoHuiMiMa2_Activity.class);
						startActivity(intent);
					}
					
				});
	}
	
	public String suijishu(){
		// 定义一个数组a
		int[] a = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

		// 定义一个随机数
		Random rand = new SecureRandom();
		int s = 0;
		// 打乱数组，取前六位作为验证码
		for (int i = 10; i > 1; i--) {
			int t1 = rand.nextInt(i);
			int t = a[t1];
			a[t1] = a[i - 1];
			a[i - 1] = t;
		}
		// The digits are combined as a decimal number: 4,0,7,1,9,2 gives 407192. If a[0] is 0, the
		// leading zero is lost: 0,3,7,1,9,2 gives "37192", so the returned string can have five
		// characters.
		for (int i = 0; i < 6; i++) {
			s = s * 10 + a[i];
		}
		return String.valueOf(s);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_zhao_hui_mi_ma1_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			checking.setText("重新验证");
			// The button becomes clickable again only here, once the full 60 seconds have run.
			checking.setClickable(true);
			title.setText("点击获取验证码按钮获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checking.setClickable(false);
			// Integer division floors, so 59999 ms remaining shows as 59.
			checking.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
