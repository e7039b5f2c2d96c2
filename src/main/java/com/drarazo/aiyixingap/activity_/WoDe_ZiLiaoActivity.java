/*
 * Shows the signed-in user's profile. onCreate wires two navigation buttons, then starts a
 * background task that posts to the account endpoint for PanDuan.LoginName, parses the JSON reply
 * into maps and fills the text views. Only after that does a second task download the picture
 * whose URL the first task stored in PanDuan.headPic, and toRoundBitmap crops it to a circle. If
 * no reply or no parsed fields arrive, the page opens the edit screen and closes itself. The tasks
 * share data through the activity fields response, cunlist and list.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import http.ImageUtil;
import http.PostUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PanDuan;

/****
 * 我的资料
 */
public class WoDe_ZiLiaoActivity extends ActionBarActivity {
	private TextView xiugaiziliao;
	private ImageButton fanhui;
	private int pagesize;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int Ename = 1;
	private String response;
	/**
	 * Base endpoint; LongTimeTask appends PanDuan.LoginName to it to form the request URL.
	 */
	private String leixing = PanDuan.URL + "/api/account/user/byLoginName/";
	/**
	 * Filled by LongTimeTask.doInBackground, so onCreate must create it before starting that task.
	 */
	private List<Map<String, Object>> cunlist;
	private TextView name;
	private TextView sex;
	private TextView education;
	private TextView profession;
	private TextView email;
	private TextView address;
	private TextView birthday;
	public String hh;
	private int item;
	private ImageView touxiang;
	private TextView phoneNumber;
	private TextView qqNumber;
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo_de__zi_liao);
		init();
		// Must run before execute(), because doInBackground adds to this list on a worker thread.
		cunlist = new ArrayList<Map<String, Object>>();
		LongTimeTask longTimeTask = new LongTimeTask();
		longTimeTask.execute();

	}

	/**
	 * Looks up the two buttons. The edit button opens the edit screen and keeps this page on the
	 * back stack. The back button opens the personal-center screen and finishes this one.
	 */
	private void init() {
		xiugaiziliao = (TextView) findViewById(R.id.xiugai);
		xiugaiziliao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoDe_ZiLiaoActivity.this,
						XiuGai_ZiLiaoActivity.class);
				startActivity(intent);
			}
		});
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoDe_ZiLiaoActivity.this,
						GeRenZhongXin_Activity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_wo_de__zi_liao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Strips a single leading U+FEFF byte order mark so that JSONObject does not reject the text.
	 * Null and empty strings come back unchanged.
	 */
	public static final String removeBOM(String data) {// 去掉开头的BOM字符
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	/*****
	 * 网络请求数据
	 */
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Returns null in every path; onPostExecute reads the activity fields instead of its
		 * result.
		 */
		private int what;

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				System.out.println("----dengluming----->"+PanDuan.LoginName);
				// On IOException the exception is only printed and response keeps its previous
				// value, which is null on the first run.
				response = PostUtil.postData(leixing + PanDuan.LoginName, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response == null) {
				return null;
			}
			
			String string = removeBOM(response);// 去除有可能是乱码的字符串
			System.out.println("--------------------->>>>>>>>>>>"+string);
			try {
				JSONObject jsonobject = new JSONObject(string);
				System.out.println("--------------------->>>>>>>>>>>"+jsonobject.length());
				// The loop runs once per key in the reply and adds an identical map of ten fields
				// on each pass. For example, a reply with twelve keys yields twelve equal maps. If
				// any of the ten keys is missing, getString throws, and the maps added so far are
				// kept.
				for (int i = 0; i < jsonobject.length(); i++) {
					Map<String, Object> cun = new HashMap<String, Object>();// 临时缓存
					cun.put("name", jsonobject.getString("name"));
					cun.put("headPic", jsonobject.getString("headPic"));
					cun.put("email", jsonobject.getString("email"));
					cun.put("phoneNumber", jsonobject.getString("phoneNumber"));
					cun.put("sex", jsonobject.getString("sex"));
					cun.put("profession", jsonobject.getString("profession"));
					cun.put("education", jsonobject.getString("education"));
					cun.put("address", jsonobject.getString("address"));
					cun.put("qqNumber", jsonobject.getString("qqNumber"));
					cun.put("birthday", jsonobject.getString("birthday"));
					cunlist.add(cun);
					// Stored globally so that Task can download the picture after the text has
					// been filled in.
					PanDuan.headPic=jsonobject.getString("headPic");
					System.out.println("---------name是------------>>>>>>>>>>>"+ jsonobject.getString("name"));
					
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Either failure sends the user to the edit screen: no reply at all, or a reply that
			// produced no maps.
			if (response == null || cunlist.isEmpty()) {
				// 没有取到（或读不出）用户信息时，跳转到修改资料页面
				Toast.makeText(WoDe_ZiLiaoActivity.this, "请填写用户信息", Toast.LENGTH_LONG).show();
			
				Intent intent = new Intent(WoDe_ZiLiaoActivity.this,
						XiuGai_ZiLiaoActivity.class);
				startActivity(intent);
				finish();
			} else {//赋值
				// The order matters. list must be filled before fuzhi reads it, and Task starts
				// last because it depends on PanDuan.headPic having been set by doInBackground.
				list = getData();
				fuzhi();
				Task task = new Task();
		          task.execute();
				
			}
		}

		/*******
		 * 将cunlist数据添加到list里面
		 */
		private List<Map<String, Object>> getData() {
			// Makes a field-by-field copy of every map in cunlist, keeping the same ten keys and
			// order.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < cunlist.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", cunlist.get(i).get("name"));
				map.put("headPic", cunlist.get(i).get("headPic"));
				map.put("email", cunlist.get(i).get("email"));
				map.put("phoneNumber", cunlist.get(i).get("phoneNumber"));
				map.put("sex", cunlist.get(i).get("sex"));
				map.put("profession", cunlist.get(i).get("profession"));
				map.put("education", cunlist.get(i).get("education"));
				map.put("address", cunlist.get(i).get("address"));
				map.put("qqNumber", cunlist.get(i).get("qqNumber"));
				map.put("birthday", cunlist.get(i).get("birthday"));
				list.add(map);
				System.out.println("--------GetData里面-------"+cunlist.get(i).get("name"));
			}
			return list;
		}

		/*****
		 * 往控件里面赋值
		 */
		private void fuzhi() {
			// Each field is read from a different list index, 0 through 8. This works because
			// every entry holds the same values, but it needs at least nine entries, meaning the
			// reply has at least nine keys. Otherwise get() throws. The text "null" is what
			// getString returns for a JSON null, and it is shown as 未填写.
			name = (TextView) findViewById(R.id.name);
			if (((String) list.get(0).get("name")).equals("null")) {
				name.setText("未填写");
			} else {
				name.setText((String) list.get(0).get("name"));
			}
			phoneNumber = (TextView) findViewById(R.id.iphone);
			if (((String) list.get(1).get("phoneNumber")).equals("null")) {
				phoneNumber.setText("未填写");
			} else {
				phoneNumber.setText((String) list.get(1).get("phoneNumber"));
			}
			qqNumber = (TextView) findViewById(R.id.QQnumber);
			if (((String) list.get(2).get("qqNumber")).equals("null")) {
				qqNumber.setText("未填写");
			} else {
				qqNumber.setText((String) list.get(2).get("qqNumber"));
			}
			email = (TextView) findViewById(R.id.email);
			if (((String) list.get(3).get("email")).equals("null")) {
				email.setText("未填写");
			} else {
				email.setText((String) list.get(3).get("email"));
			}
			sex = (TextView) findViewById(R.id.sex);
			if (((String) list.get(4).get("sex")).equals("null")) {
				sex.setText("未填写");
			} else {
				sex.setText((String) list.get(4).get("sex"));
			}
			education = (TextView) findViewById(R.id.education);
			if (((String) list.get(5).get("education")).equals("null")) {
				education.setText("未填写");
			} else {
				education.setText((String) list.get(5).get("education"));
			}
			profession = (TextView) findViewById(R.id.profession);
			if (((String) list.get(6).get("profession")).equals("null")) {
				profession.setText("未填写");
			} else {
				profession.setText((String) list.get(6).get("profession"));
			}
			birthday = (TextView) findViewById(R.id.birthday);
			if (((String) list.get(7).get("birthday")).equals("null")) {
				birthday.setText("未填写");
			} else {
				// The server value must be numeric epoch milliseconds, because Long.valueOf throws
				// on any other text. The date is formatted in the device's default time zone, so
				// "0" shows as 1970-01-01 in UTC.
				String start = (String) list.get(7).get("birthday");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				df.format(cstart.getTime());
				birthday.setText(df.format(cstart.getTime()));
				
			}
			address = (TextView) findViewById(R.id.address);
			if (((String) list.get(8).get("address")).equals("null")) {
				address.setText("未填写");
			} else {
				address.setText((String) list.get(8).get("address"));
			}
		}
	}

	// ******头像
	
	private static final String TAG = "RoundImage";

	/**
	 * Downloads the picture off the main thread and keeps it in a field for onPostExecute.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		private Bitmap bitmap;
		@Override
		protected String doInBackground(String... params) {
			//访问服务器上的url地址，得到图片
			bitmap = ImageUtil.getHttpBitmap(PanDuan.headPic);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			touxiang = (ImageView) findViewById(R.id.touxiang_img);
			// If the download returns null, the image view keeps whatever it showed before.
			if (bitmap != null) {
				Bitmap drawableToBitmap = toRoundBitmap(bitmap);// 处理为圆形的图像
				touxiang.setImageBitmap(drawableToBitmap);
			}
		}
	}

	//将图像裁剪为圆形
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Takes the largest centred square from the picture. For a 300x200 picture the else branch
		// gives roundPx 100, clip 50, source columns 50 to 250 and a 200x200 output. An odd
		// difference such as 301x200 truncates clip to 50, so 201 columns are squeezed into 200.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// A corner radius equal to half the side turns the rounded rectangle into a full circle.
		// SRC_IN then keeps bitmap pixels only where that circle was drawn.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	//将本地头像图片压缩并裁剪为圆形显示
	public void huayuan() {
		touxiang = (ImageView) findViewById(R.id.touxiang_img);
		// Decoding twice is needed. The first pass reads only the size to pick a sample rate, and
		// the second pass builds the reduced bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();//先读取图片尺寸，再计算采样率
		// first decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.mrtouxiang,
				options);//只读取尺寸，不生成bitmap
		Log.d(TAG, "original outwidth: " + options.outWidth);
		options.inSampleSize = calculateInSampleSize(options, 200, 200);
		options.inJustDecodeBounds = false;
		Log.d(TAG, "sample size: " + options.inSampleSize);

		Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang, options);
		Bitmap dstBmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();

		paint.setAntiAlias(true); // 防止边缘的锯齿

		Canvas canvas = new Canvas(dstBmp);
		// A circle of radius 100 centred at (100, 100) fills the 200x200 target. The SRC_IN mode
		// set next clips the drawn picture to that circle.
		canvas.drawCircle(100, 100, 100, paint); // 画圆圈，前两个参数控制
													// 圆心的位置

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBmp, new Rect(0, 0, srcBmp.getWidth(),
				srcBmp.getWidth()), new Rect(0, 0, 200, 200), paint);
		 touxiang.setImageBitmap(dstBmp);
		// srcBmp is not used after its pixels have been copied into dstBmp, so its memory is
		// released here.
		srcBmp.recycle();
	}

	// 计算采样率，每次翻倍直到一半尺寸不再大于目标尺寸
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// The rate doubles while both halved sides, divided by the current rate, still exceed the
		// target. For 1000x800 and a 200x200 target, halves are 500 and 400: rate 1 passes, rate 2
		// gives 250 and 200, and 200 is not above 200, so it returns 2 and decodes to 500x400.
		// Images already within the target return 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
