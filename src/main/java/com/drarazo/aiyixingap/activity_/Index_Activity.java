/*
 * Builds a home screen with navigation buttons, an auto-scrolling eight-page pager and a four-page
 * pager, each with its own row of indicator dots, and two server-fed sets of up to eight item
 * slots. onCreate shows a progress dialog, wires the buttons and pagers, and starts LongTimeTask1,
 * which fetches one page of items into cunlist1 on a background thread. Its onPostExecute copies
 * them into list1, fills the first set of title, place, time, image and click slots, and then
 * starts LongTimeTask. LongTimeTask does the same through cunlist and list for the second set of
 * slots and finally closes the dialog. The two fetches therefore run one after the other, and the
 * list fields are the only way their results reach the main thread.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarazo.aiyixingap.Login;
import com.drarazo.aiyixingap.R;

import http.HttpClient_;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CustomProgressDialog;
import utils.ImageListener;
import utils.Options;
import utils.PanDuan;

public class Index_Activity extends ActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageButton jiankangzixun;
	private ImageButton zaixianwenda;
	private ImageButton jiancefuwu;
	private ImageButton qingchunfuwu;
	private ImageButton qingchunjiaoyou;
	private ImageButton xuexipeixun;
	private ImageButton zhiyuanfuwu;
	private ImageButton youhuifuwu;
	private ImageButton gerenzhongxin;
	/**
	 * Shared image loader, fetched as a singleton in onCreate and used by tupian1 and tupian to
	 * load item pictures into the slot ImageViews.
	 */
	private ImageLoader imageLoader;
	/**
	 * List display options kept from onCreate, although the display calls below ask
	 * Options.getListOptions() again for each image.
	 */
	private DisplayImageOptions options;
	/**
	 * Callback passed to every displayImage call in this activity.
	 */
	private ImageListener animateFirstListener;
	//最新服务
	private List<Map<String, Object>> cunlist = null;
	/**
	 * Display copy of the second fetched set, rebuilt by getData in LongTimeTask.onPostExecute.
	 * zxfw, tupian and the slot click listeners read it at the time they run, not when they were
	 * wired.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Created and shown in onCreate, and dismissed only at the end of tupian, so it stays up
	 * through both network fetches.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Eight page views for vp, inflated once and reused by VpageAdapter instead of being created
	 * per position.
	 */
	private ArrayList<View> views;
	/**
	 * Indicator dots for vp, looked up from ids in initDots. Slot h lights up when page h is
	 * selected.
	 */
	private ImageView[] dots;
	/**
	 * Dot view ids in page order. Its length (8) must match the number of pages added in
	 * initViews, because initDots indexes this array by page index.
	 */
	private int[] ids = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7, R.id.iv8};

	/**
	 * Four page views for zxvp, handed to a second VpageAdapter.
	 */
	private ArrayList<View> zxviews;
	private AutoScrollViewPager zxvp;
	/**
	 * Indicator dots for zxvp, filled from zxids by initDots1.
	 */
	private ImageView[] zxdots;
	/**
	 * Dot view ids for zxvp in page order. Its length (4) matches the four pages added in
	 * zxinitViews and bounds the loop in MyOnPageChangeListener.
	 */
	private int[] zxids = { R.id.iv11, R.id.iv22, R.id.iv33, R.id.iv44 };
	
	/**
	 * Page number sent with the LongTimeTask request. It starts at 1 and no shown code changes it.
	 */
	private int Ename1 = 1;
	/**
	 * Request path for LongTimeTask. The page number travels as the second argument to doGet.
	 */
	private String leixing = "page/VolunteerService/1267659839?page=";
	public List<Map<String, Object>> imagelist;
	/**
	 * Display copy of the first fetched set, rebuilt by getData1 and read by RmHD, tupian1 and the
	 * slot click listeners.
	 */
	private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	/**
	 * Raw rows parsed by LongTimeTask1 on its background thread. The main thread reads them only
	 * after the task finishes.
	 */
	private List<Map<String, Object>> cunlist1;
	/**
	 * Page number sent with the LongTimeTask1 request, fixed at 1 in the shown code.
	 */
	private int Ename = 1;
	/**
	 * This path is built once, when the activity instance is created, so a later change to
	 * PanDuan.unitid does not affect this screen's request.
	 */
	private String leixing1 = "pageorg/QingChunJiaoYou/"+PanDuan.unitid+"?page=";
	public List<Map<String, Object>> imagelist1;
	private String string;
	private String string1;
	
	/**
	 * First auto-scrolling pager, built with the eight views in initViews.
	 */
	private AutoScrollViewPager vp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_);
		// The dialog stays up until tupian() has bound the latest services.
		progressDialog = CustomProgressDialog.createDialog(Index_Activity.this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
		// The buttons are looked up and wired first, so they respond while the lists below are
		// still loading.
		imgBUT();//按钮点击事件
		initViews();//热门活动页面
		zxinitViews();//最新服务页面
		// initDots and initDots1 size their arrays from views and zxviews, so they must run after
		// initViews and zxinitViews.
		initDots();//热门活动小点
		initDots1();//最新服务小点
		// The list must exist before execute(), because doInBackground appends to it from the
		// worker thread.
		cunlist1 = new ArrayList<Map<String, Object>>();
		LongTimeTask1 longTimeTask1 = new LongTimeTask1();
		// imageLoader is assigned only after this call, but onPostExecute runs on the main thread,
		// and that thread cannot run it until onCreate has returned. So tupian1 always sees the
		// loader set.
		longTimeTask1.execute();

		// 存储最新服务列表
		cunlist = new ArrayList<Map<String, Object>>();

		// 获取图片加载实例
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		animateFirstListener = new ImageListener();
	}

	private void yanshi() {
		new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
			}
		}.start();
	}

	/**
	 * Inflates the eight pages, hands them to the pager and sets up cyclic auto-scrolling with a
	 * three-second interval. It also installs a listener that moves the highlighted dot to the
	 * selected page.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.remen_huodong01, null));
		views.add(inflater.inflate(R.layout.remen_huodong02, null));
		views.add(inflater.inflate(R.layout.remen_huodong03, null));
		views.add(inflater.inflate(R.layout.remen_huodong04, null));
		views.add(inflater.inflate(R.layout.remen_huodong05, null));
		views.add(inflater.inflate(R.layout.remen_huodong06, null));
		views.add(inflater.inflate(R.layout.remen_huodong07, null));
		views.add(inflater.inflate(R.layout.remen_huodong08, null));
		vp = (AutoScrollViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new VpageAdapter(views));
		// With a limit of 8 and only eight pages, every page is kept instantiated and attached,
		// and none is recreated while swiping.
		vp.setOffscreenPageLimit(8);

		// 开始滚动
		vp.startAutoScroll();
		// 设置滚动间隔时间
		vp.setInterval(3000);
		// 设置滚动方向：
		// AutoScrollViewPager.LEFT -- 向左
		// AutoScrollViewPager.RIGHT -- 向右
		vp.setDirection(AutoScrollViewPager.RIGHT);
		// 设置是否循环滚动：
		// true -- 循环滚动
		// false -- 非循环滚动
		vp.setCycle(true);
		// 设置手指放在ViewPager上时是否停止滚动
		vp.setStopScrollWhenTouch(true);
		// 设置边界模式
		vp.setSlideBorderMode(2);
		// 设置到达边界时是否使用动画
		vp.setBorderAnimation(false);
		// Inline listener for vp. It indexes dots by position, so it relies on initDots having run
		// before any page is selected.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dot at the selected position gets point_selected and the rest get point. For
				// example, position 2 lights dots[2] and clears the other seven.
				for (int h = 0; h < ids.length; h++) {
					if (position == h) {
						dots[h].setImageResource(R.drawable.point_selected);
					} else {
						dots[h].setImageResource(R.drawable.point);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	// 最新服务页面
	private void zxinitViews() {
		// Same pager setup as initViews with four pages. The dot logic lives in
		// MyOnPageChangeListener instead of an inline listener.
		LayoutInflater inflater = LayoutInflater.from(this);
		zxviews = new ArrayList<View>();
		zxviews.add(inflater.inflate(R.layout.zuixinfuwu_01, null));
		zxviews.add(inflater.inflate(R.layout.zuixinfuwu_02, null));
		zxviews.add(inflater.inflate(R.layout.zuixinfuwu_03, null));
		zxviews.add(inflater.inflate(R.layout.zuixinfuwu_04, null));
		zxvp = (AutoScrollViewPager) findViewById(R.id.viewpager1);
		zxvp.setAdapter(new VpageAdapter(zxviews));
		// 开始滚动
		zxvp.startAutoScroll();
		// 设置滚动间隔时间
		zxvp.setInterval(3000);
		// 设置滚动方向：
		// AutoScrollViewPager.LEFT -- 向左
		// AutoScrollViewPager.RIGHT -- 向右
		zxvp.setDirection(AutoScrollViewPager.RIGHT);
		// 设置是否循环滚动：
		// true -- 循环滚动
		// false -- 非循环滚动
		zxvp.setCycle(true);
		// 设置手指放在ViewPager上时是否停止滚动
		zxvp.setStopScrollWhenTouch(true);
		// 设置边界模式
		zxvp.setSlideBorderMode(2);
		// 设置到达边界时是否使用动画
		zxvp.setBorderAnimation(false);

		// Four is the full page count, so all four pages stay alive, as in initViews.
		zxvp.setOffscreenPageLimit(4);

		// The highlighted dot for zxvp is driven by this inner class, not by the activity's own
		// onPageSelected.
		zxvp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 这里是热门活动页面点的点
	private void initDots() {
		// The array has one slot per page. ids must have at least views.size() entries, or the
		// loop runs past its end.
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) findViewById(ids[i]);
		}
	}

	// 这里是最新服务点的点
	private void initDots1() {
		// Same as initDots for the four zxvp pages and zxids.
		zxdots = new ImageView[zxviews.size()];
		for (int i = 0; i < zxviews.size(); i++) {
			zxdots[i] = (ImageView) findViewById(zxids[i]);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int i) {
		System.out.println("---i-----" + i);
		for (int k = 0; k < zxids.length; k++) {

			if (i == k) {
				zxdots[k].setImageResource(R.drawable.point_selected);
			} else {
				zxdots[k].setImageResource(R.drawable.point);
			}

		}
		
	}
	
    @Override
    public void onPageScrollStateChanged(int state) {

    }

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only zxvp is stopped here and restarted in onResume. vp keeps its auto-scroll state
		// through pause and resume.
		zxvp.stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		zxvp.startAutoScroll();

	}
	
	/**
	 * Looks up the nine navigation buttons and gives each its own listener. Eight of them open a
	 * fixed screen; the personal-center button chooses its target from the shared PanDuan state.
	 */
	public void imgBUT() {
		//按钮点击事件
		jiankangzixun = (ImageButton) findViewById(R.id.jiankang_zixun);
		zaixianwenda = (ImageButton) findViewById(R.id.zaixian_wenda);
		jiancefuwu = (ImageButton) findViewById(R.id.jiance_fuwu);
		qingchunfuwu = (ImageButton) findViewById(R.id.qingchun_fuwu);
		qingchunjiaoyou = (ImageButton) findViewById(R.id.qingchun_jiaoyou);
		xuexipeixun = (ImageButton) findViewById(R.id.xuexi_peixun);
		youhuifuwu = (ImageButton) findViewById(R.id.youhui_dazhe);
		zhiyuanfuwu = (ImageButton) findViewById(R.id.zhiyaun_fuwu);
		gerenzhongxin = (ImageButton) findViewById(R.id.geren_zhongxin);
		// Each plain button builds a new explicit Intent on every click and starts the named
		// screen with no extras.
		jiankangzixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						Zixun_.class);
				startActivity(intent);

			}
		});

		zaixianwenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						Wentiliebiao_Activity.class);
				startActivity(intent);
			}
		});

		jiancefuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						JianCeFuWu_Activity.class);
				startActivity(intent);
			}
		});
		qingchunfuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						QingChunFuWu_Activity.class);
				startActivity(intent);
			}
		});
		qingchunjiaoyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						QingChunJiaoYou_Activity.class);
				startActivity(intent);
			}
		});
		xuexipeixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						XueXiPeiXun_Activity.class);
				startActivity(intent);
			}
		});
		zhiyuanfuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						ZhiYuanFuWu_Activity.class);
				startActivity(intent);
			}
		});
		youhuifuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						YouHui_DaZhe.class);
				startActivity(intent);
			}
		});
		gerenzhongxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When PanDuan.quanju is true, the screen is chosen by PanDuan.type: "per" opens
				// the personal center and "org" opens the organization center. Any other type
				// value does nothing on click.
				if (PanDuan.quanju) {
					if (PanDuan.type.equals("per")) {
						Intent intent = new Intent(Index_Activity.this,
								GeRenZhongXin_Activity.class);
						startActivity(intent);
					}
					if (PanDuan.type.equals("org")) {
						Intent intent = new Intent(Index_Activity.this,
								JiGou_ZhongXinActivity.class);
						startActivity(intent);
					}
				} else {
					// Records "index" as the place the login flow was started from before opening
					// Login, so the login screen can read where it came from.
					PanDuan.login = "index";
					Intent intent = new Intent(Index_Activity.this,
							Login.class);
					startActivity(intent);
				}

			}
		});
	}

	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		// Only the first character is checked, so a mark anywhere else in the string is left in
		// place.
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader is an app-wide singleton, so this clears its in-memory bitmap cache for
		// every screen, not just this one.
		imageLoader.clearMemoryCache();
	}

	// 热门活动
	private class LongTimeTask1 extends AsyncTask<Void, Void, JSONObject> {

		private int what;

		/**
		 * Runs on a worker thread. It fetches page Ename of leixing1, parses the "content" array
		 * and appends one map per element to cunlist1.
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {
			HttpClient_ httpClient = new HttpClient_();
			String n = String.valueOf(Ename);
			String Content = null;
			// An IOException is only printed, and Content stays null when parsing starts.
			try {
				Content = httpClient.doGet(leixing1, n);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// The BOM-stripped copy goes only to the log line below, while parsing works on
			// Content.
			String json = removeBOM(Content);
			System.out.println("--------------------->>>>>>>>>>>" + Ename + json);
			try {
				JSONObject json1;
				json1 = new JSONObject(Content);
				// The "content" value is read as text and then parsed again as a JSONArray.
				String jsons = json1.getString("content");
				JSONArray jsonArray = new JSONArray(jsons);
				// getString throws JSONException if any listed key is missing in an element. That
				// ends the loop, but maps already added to cunlist1 stay there.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					cun.put("id", temp.getString("id"));
					cun.put("title", temp.getString("title"));
					// The server's "smallPic" is stored under "url", and getData1 renames it again
					// to "tpurl".
					cun.put("url", temp.getString("smallPic"));
					cun.put("startTime", temp.getString("startTime"));
					cun.put("endTime", temp.getString("endTime"));
					cun.put("auth", temp.getString("auth"));
					cun.put("address", temp.getString("address"));
					cunlist1.add(cun);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// The return value is ignored. The parsed rows reach the main thread only through
			// cunlist1.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Runs on the main thread after doInBackground. The order matters: list1 must be
			// rebuilt before RmHD and tupian1 read it, and the second fetch starts only after the
			// first set's slots are filled.
			list1 = getData1();
			RmHD();
			tupian1();
			
				// Starts the second fetch unconditionally, even when the first returned no rows,
				// so the progress dialog is still closed at the end of tupian.
				LongTimeTask longTimeTask = new LongTimeTask();
				longTimeTask.execute();
			

		};

	}
	//热门活动
	private List<Map<String, Object>> getData1() {
		// Copies each row of cunlist1 into a new map with the same keys, except that "url" becomes
		// "tpurl". The result has one map per row, and it is empty when nothing was parsed.
		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cunlist1.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cunlist1.get(i).get("id"));
			map.put("title", cunlist1.get(i).get("title"));
			map.put("address", cunlist1.get(i).get("address"));
			map.put("startTime", cunlist1.get(i).get("startTime"));
			map.put("endTime", cunlist1.get(i).get("endTime"));
			map.put("tpurl", cunlist1.get(i).get("url"));
			map.put("auth", cunlist1.get(i).get("auth"));
			list1.add(map);
			System.out.println("--------GetData里面-------" + cunlist1.get(i).get("id"));
		}
		return list1;

	}
	// 热门活动
	private void RmHD() {

		// Fills up to eight fixed slots from list1: title, address, formatted start time and a
		// click handler for each. Rows past index 7 are ignored. When fewer than eight rows exist,
		// the remaining slots keep whatever the layout shows.
		for (int i = 0; i < list1.size(); i++) {
			// Each index branch uses its own set of view ids (rmtitle0N, didian0N, rmstartTime0N,
			// rm0N), so index 0 fills the N = 01 views.
			if (i == 0) {
				TextView rmtitle01 = (TextView) findViewById(R.id.rmtitle01);
				rmtitle01.setText((String) list1.get(0).get("title"));

				// 地点
				TextView didian01 = (TextView) findViewById(R.id.didian01);
				didian01.setText((String) list1.get(0).get("address"));

				// 时间
				String start = (String) list1.get(0).get("startTime");
				Calendar cstart = Calendar.getInstance();
				// startTime must be a decimal string of epoch milliseconds. Long.valueOf throws
				// NumberFormatException for anything else, which would stop the loop.
				cstart.setTimeInMillis(Long.valueOf(start));
				// The time is in the device's default time zone.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				// Shows the start time as "yyyy-MM-dd HH:mm", for example four-digit year, month
				// and day, then hour and minute.
				TextView rmstartTime01 = (TextView) findViewById(R.id.rmstartTime01);
				rmstartTime01.setText(df.format(cstart.getTime()));

				ImageButton rm01 = (ImageButton) findViewById(R.id.rm01);
				// The handler reads list1 when it is clicked, not when it is installed. The detail
				// screen gets the id under "uil" and the picture URL under "tp".
				rm01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(0).get("id"));
						// LongTimeTask1 never stores "up" or "down", so for this list these two
						// extras are null.
						intent.putExtra("up", (String) list1.get(0).get("up"));
						intent.putExtra("down", (String) list1.get(0).get("down"));
						intent.putExtra("title", (String) list1.get(0).get("title"));
						intent.putExtra("startTime", (String) list1.get(0).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(0).get("endTime"));
						intent.putExtra("tp", (String) list1.get(0).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(0).get("auth"));
						intent.putExtra("address", (String) list1.get(0).get("address"));
						startActivity(intent);
					}
				});
			}

			if (i == 1) {
				TextView rmtitle02 = (TextView) findViewById(R.id.rmtitle02);
				rmtitle02.setText((String) list1.get(1).get("title"));

				// 地点
				TextView didian02 = (TextView) findViewById(R.id.didian02);
				didian02.setText((String) list1.get(1).get("address"));

				// 时间
				String start = (String) list1.get(1).get("startTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				TextView rmstartTime02 = (TextView) findViewById(R.id.rmstartTime02);
				rmstartTime02.setText(df.format(cstart.getTime()));

				ImageButton rm02 = (ImageButton) findViewById(R.id.rm02);
				rm02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(1).get("id"));
						intent.putExtra("up", (String) list1.get(1).get("up"));
						intent.putExtra("down", (String) list1.get(1).get("down"));
						intent.putExtra("title", (String) list1.get(1).get("title"));
						intent.putExtra("startTime", (String) list1.get(1).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(1).get("endTime"));
						intent.putExtra("tp", (String) list1.get(1).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(1).get("auth"));
						intent.putExtra("address", (String) list1.get(1).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 2) {
				TextView rmtitle03 = (TextView) findViewById(R.id.rmtitle03);
				rmtitle03.setText((String) list1.get(2).get("title"));

				// 地点
				TextView didian03 = (TextView) findViewById(R.id.didian03);
				didian03.setText((String) list1.get(2).get("address"));

				// 时间
				String start = (String) list1.get(2).get("startTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				TextView rmstartTime03 = (TextView) findViewById(R.id.rmstartTime03);
				rmstartTime03.setText(df.format(cstart.getTime()));

				ImageButton rm03 = (ImageButton) findViewById(R.id.rm03);
				rm03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(2).get("id"));
						intent.putExtra("up", (String) list1.get(2).get("up"));
						intent.putExtra("down", (String) list1.get(2).get("down"));
						intent.putExtra("title", (String) list1.get(2).get("title"));
						intent.putExtra("startTime", (String) list1.get(2).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(2).get("endTime"));
						intent.putExtra("tp", (String) list1.get(2).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(2).get("auth"));
						intent.putExtra("address", (String) list1.get(2).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 3) {
				TextView rmtitle04 = (TextView) findViewById(R.id.rmtitle04);
				rmtitle04.setText((String) list1.get(3).get("title"));

				// 地点
				TextView didian04 = (TextView) findViewById(R.id.didian04);
				didian04.setText((String) list1.get(3).get("address"));

				// 时间
				String start = (String) list1.get(3).get("startTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				TextView rmstartTime04 = (TextView) findViewById(R.id.rmstartTime04);
				rmstartTime04.setText(df.format(cstart.getTime()));

				ImageButton rm04 = (ImageButton) findViewById(R.id.rm04);
				rm04.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(3).get("id"));
						intent.putExtra("up", (String) list1.get(3).get("up"));
						intent.putExtra("down", (String) list1.get(3).get("down"));
						intent.putExtra("title", (String) list1.get(3).get("title"));
						intent.putExtra("startTime", (String) list1.get(3).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(3).get("endTime"));
						intent.putExtra("tp", (String) list1.get(3).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(3).get("auth"));
						intent.putExtra("address", (String) list1.get(3).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 4) {
				TextView rmtitle05 = (TextView) findViewById(R.id.rmtitle05);
				rmtitle05.setText((String) list1.get(4).get("title"));

				// 地点
				TextView didian05 = (TextView) findViewById(R.id.didian05);
				didian05.setText((String) list1.get(4).get("address"));

				// 时间
				String start = (String) list1.get(4).get("startTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				TextView rmstartTime05 = (TextView) findViewById(R.id.rmstartTime05);
				rmstartTime05.setText(df.format(cstart.getTime()));

				ImageButton rm05 = (ImageButton) findViewById(R.id.rm05);
				rm05.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(4).get("id"));
						intent.putExtra("up", (String) list1.get(4).get("up"));
						intent.putExtra("down", (String) list1.get(4).get("down"));
						intent.putExtra("title", (String) list1.get(4).get("title"));
						intent.putExtra("startTime", (String) list1.get(4).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(4).get("endTime"));
						intent.putExtra("tp", (String) list1.get(4).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(4).get("auth"));
						intent.putExtra("address", (String) list1.get(4).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 5) {
				TextView rmtitle06 = (TextView) findViewById(R.id.rmtitle06);
				rmtitle06.setText((String) list1.get(5).get("title"));

				// 地点
				TextView didian06 = (TextView) findViewById(R.id.didian06);
				didian06.setText((String) list1.get(5).get("address"));

				// 时间
				String start = (String) list1.get(5).get("startTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				df.format(cstart.getTime());
				System.out.println("shjian---------" + df.format(cstart.getTime()));
				TextView rmstartTime06 = (TextView) findViewById(R.id.rmstartTime06);
				rmstartTime06.setText(df.format(cstart.getTime()));

				ImageButton rm06 = (ImageButton) findViewById(R.id.rm06);
				rm06.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
						intent.putExtra("uil", (String) list1.get(5).get("id"));
						intent.putExtra("up", (String) list1.get(5).get("up"));
						intent.putExtra("down", (String) list1.get(5).get("down"));
						intent.putExtra("title", (String) list1.get(5).get("title"));
						intent.putExtra("startTime", (String) list1.get(5).get("startTime"));
						intent.putExtra("endTime", (String) list1.get(5).get("endTime"));
						intent.putExtra("tp", (String) list1.get(5).get("tpurl"));
						intent.putExtra("auth", (String) list1.get(5).get("auth"));
						intent.putExtra("address", (String) list1.get(5).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 6) {
			TextView rmtitle07 = (TextView) findViewById(R.id.rmtitle07);
			rmtitle07.setText((String) list1.get(6).get("title"));

			// 地点
			TextView didian07 = (TextView) findViewById(R.id.didian07);
			didian07.setText((String) list1.get(6).get("address"));

			// 时间
			String start = (String) list1.get(6).get("startTime");
			Calendar cstart = Calendar.getInstance();
			cstart.setTimeInMillis(Long.valueOf(start));
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			df.format(cstart.getTime());
			System.out.println("shjian---------" + df.format(cstart.getTime()));
			TextView rmstartTime07 = (TextView) findViewById(R.id.rmstartTime07);
			rmstartTime07.setText(df.format(cstart.getTime()));

			ImageButton rm07 = (ImageButton) findViewById(R.id.rm07);
			rm07.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
					intent.putExtra("uil", (String) list1.get(6).get("id"));
					intent.putExtra("up", (String) list1.get(6).get("up"));
					intent.putExtra("down", (String) list1.get(6).get("down"));
					intent.putExtra("title", (String) list1.get(6).get("title"));
					intent.putExtra("startTime", (String) list1.get(6).get("startTime"));
					intent.putExtra("endTime", (String) list1.get(6).get("endTime"));
					intent.putExtra("tp", (String) list1.get(6).get("tpurl"));
					intent.putExtra("auth", (String) list1.get(6).get("auth"));
					intent.putExtra("address", (String) list1.get(6).get("address"));
					startActivity(intent);
				}
			});
		}
		// Index 7 is the last of the eight slots, and any further rows in list1 are never shown.
		if (i == 7) {
			TextView rmtitle08 = (TextView) findViewById(R.id.rmtitle08);
			rmtitle08.setText((String) list1.get(7).get("title"));

			// 地点
			TextView didian08 = (TextView) findViewById(R.id.didian08);
			didian08.setText((String) list1.get(7).get("address"));

			// 时间
			String start = (String) list1.get(7).get("startTime");
			Calendar cstart = Calendar.getInstance();
			cstart.setTimeInMillis(Long.valueOf(start));
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			df.format(cstart.getTime());
			System.out.println("shjian---------" + df.format(cstart.getTime()));
			TextView rmstartTime08 = (TextView) findViewById(R.id.rmstartTime08);
			rmstartTime08.setText(df.format(cstart.getTime()));

			ImageButton rm08 = (ImageButton) findViewById(R.id.rm08);
			rm08.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Index_Activity.this, HuoDong_xiangqing_Activity.class);
					intent.putExtra("uil", (String) list1.get(7).get("id"));
					intent.putExtra("up", (String) list1.get(7).get("up"));
					intent.putExtra("down", (String) list1.get(7).get("down"));
					intent.putExtra("title", (String) list1.get(7).get("title"));
					intent.putExtra("startTime", (String) list1.get(7).get("startTime"));
					intent.putExtra("endTime", (String) list1.get(7).get("endTime"));
					intent.putExtra("tp", (String) list1.get(7).get("tpurl"));
					intent.putExtra("auth", (String) list1.get(7).get("auth"));
					intent.putExtra("address", (String) list1.get(7).get("address"));
					startActivity(intent);
				}
			});
		}

		}

	}

	private void tupian1() {

		// Loads the picture of each of the first eight rows of list1 into imgrm01 through imgrm08,
		// using the "tpurl" value that getData1 copied from "smallPic".
		for (int i = 0; i < list1.size(); i++) {
			if (i == 0) {
				ImageView image1 =  (ImageView) findViewById(R.id.imgrm01);
				imageLoader.displayImage((String) list1.get(0).get("tpurl"), image1, Options.getListOptions(), animateFirstListener);
			}
			if (i == 1) {
				ImageView image2 =  (ImageView) findViewById(R.id.imgrm02);
				imageLoader.displayImage((String) list1.get(1).get("tpurl"), image2, Options.getListOptions(), animateFirstListener);
			}
			if (i == 2) {
				ImageView image3 =  (ImageView) findViewById(R.id.imgrm03);
				imageLoader.displayImage((String) list1.get(2).get("tpurl"), image3, Options.getListOptions(), animateFirstListener);
			}
			if (i == 3) {
				ImageView image4 =  (ImageView) findViewById(R.id.imgrm04);
				imageLoader.displayImage((String) list1.get(3).get("tpurl"), image4, Options.getListOptions(), animateFirstListener);
			}
			if (i == 4) {
				ImageView image5 =  (ImageView) findViewById(R.id.imgrm05);
				imageLoader.displayImage((String) list1.get(4).get("tpurl"), image5, Options.getListOptions(), animateFirstListener);
			}
			if (i == 5) {
				ImageView image6 =  (ImageView) findViewById(R.id.imgrm06);
				imageLoader.displayImage((String) list1.get(5).get("tpurl"), image6, Options.getListOptions(), animateFirstListener);
			}
			if (i == 6) {
				ImageView image7 =  (ImageView) findViewById(R.id.imgrm07);
				imageLoader.displayImage((String) list1.get(6).get("tpurl"), image7, Options.getListOptions(), animateFirstListener);
			}
			if (i == 7) {
				ImageView image8 =  (ImageView) findViewById(R.id.imgrm08);
				imageLoader.displayImage((String) list1.get(7).get("tpurl"), image8, Options.getListOptions(), animateFirstListener);
			}
		}
	}
	
	// 最新服务
	private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {

		private int what;

		@Override
		protected JSONObject doInBackground(Void... params) {
			HttpClient_ httpClient = new HttpClient_();
			String n = String.valueOf(Ename1);
			String Content = null;
			try {
				Content = httpClient.doGet(leixing, n);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				JSONObject json;
				json = new JSONObject(Content);
				String jsons = json.getString("content");
				JSONArray jsonArray = new JSONArray(jsons);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					Map<String, Object> cun = new HashMap<String, Object>();
					cun.put("id", temp.getString("id"));
					// These two keys are stored only for this list, so the detail screens opened
					// from the second set get real "up" and "down" extras.
					cun.put("up", temp.getString("up"));
					cun.put("down", temp.getString("down"));
					cun.put("title", temp.getString("title"));
					cun.put("startTime", temp.getString("startTime"));
					cun.put("endTime", temp.getString("endTime"));
					cun.put("url", temp.getString("smallPic"));
					cun.put("address", temp.getString("address"));
					cun.put("auth", temp.getString("auth"));
					// cunlist is created in onCreate before this task can start, because this task
					// is launched only from LongTimeTask1.onPostExecute.
					cunlist.add(cun);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The same order as in LongTimeTask1: rebuild list, fill the text slots, then load
			// images. tupian also closes the progress dialog.
			list = getData();
			zxfw();
			tupian();
		};

	}//最新服务
	
	/**
	 * Copies each row of cunlist into a new map, renaming "url" to "tpurl" and keeping all other
	 * keys, including "up" and "down".
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cunlist.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("up", cunlist.get(i).get("up"));
			map.put("down", cunlist.get(i).get("down"));
			map.put("id", cunlist.get(i).get("id"));
			map.put("title", cunlist.get(i).get("title"));
			map.put("startTime", cunlist.get(i).get("startTime"));
			map.put("endTime", cunlist.get(i).get("endTime"));
			map.put("tpurl", cunlist.get(i).get("url"));
			map.put("address", cunlist.get(i).get("address"));
			map.put("auth", cunlist.get(i).get("auth"));
			list.add(map);
			System.out.println("--------GetData里面-------" + cunlist.get(i).get("id"));
		}
		return list;

	}
	
	/**
	 * Fills up to eight slots from list. Each slot shows a title and a date range, and its button
	 * opens the service detail screen. Rows after index 7 are skipped.
	 */
	private void zxfw() {
        
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				TextView zuixint = (TextView) findViewById(R.id.zuixintitle01);
				zuixint.setText((String) list.get(0).get("title"));
				// Both times must be epoch-millisecond strings, since each goes through
				// Long.valueOf.
				String start = (String) list.get(0).get("startTime");
				String end = (String) list.get(0).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				// The start date keeps a two-digit year and the end date drops it. The label reads
				// yy.MM.dd-MM.dd, for example a start of year 24, month 03, day 05 and an end of
				// month 04, day 01 gives "24.03.05-04.01".
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView star1 = (TextView) findViewById(R.id.startTime01);
				star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton1 = (ImageButton) findViewById(R.id.zuix01);
				// As in RmHD, the handler reads list at click time and sends the row's id as "uil"
				// and its picture URL as "tp".
				imageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(0).get("id"));
						intent.putExtra("up", (String) list.get(0).get("up"));
						intent.putExtra("down", (String) list.get(0).get("down"));
						intent.putExtra("title", (String) list.get(0).get("title"));
						intent.putExtra("startTime", (String) list.get(0).get("startTime"));
						intent.putExtra("endTime", (String) list.get(0).get("endTime"));
						intent.putExtra("tp", (String) list.get(0).get("tpurl"));
						intent.putExtra("auth", (String) list.get(0).get("auth"));
						intent.putExtra("address", (String) list.get(0).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 1) {
				TextView zuixint2 = (TextView) findViewById(R.id.zuixintitle02);
				zuixint2.setText((String) list.get(1).get("title"));
				String start = (String) list.get(1).get("startTime");
				String end = (String) list.get(1).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView start2 = (TextView) findViewById(R.id.startTime02);
				start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton2 = (ImageButton) findViewById(R.id.zuix02);
				imageButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(1).get("id"));
						intent.putExtra("up", (String) list.get(1).get("up"));
						intent.putExtra("down", (String) list.get(1).get("down"));
						intent.putExtra("title", (String) list.get(1).get("title"));
						intent.putExtra("startTime", (String) list.get(1).get("startTime"));
						intent.putExtra("endTime", (String) list.get(1).get("endTime"));
						intent.putExtra("tp", (String) list.get(1).get("tpurl"));
						intent.putExtra("auth", (String) list.get(1).get("auth"));
						intent.putExtra("address", (String) list.get(1).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 2) {
				TextView zuixint = (TextView) findViewById(R.id.zuixintitle03);
				zuixint.setText((String) list.get(2).get("title"));
				String start = (String) list.get(2).get("startTime");
				String end = (String) list.get(2).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView star1 = (TextView) findViewById(R.id.startTime03);
				star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton1 = (ImageButton) findViewById(R.id.zuix03);
				imageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(2).get("id"));
						intent.putExtra("up", (String) list.get(2).get("up"));
						intent.putExtra("down", (String) list.get(2).get("down"));
						intent.putExtra("title", (String) list.get(2).get("title"));
						intent.putExtra("startTime", (String) list.get(2).get("startTime"));
						intent.putExtra("endTime", (String) list.get(2).get("endTime"));
						intent.putExtra("tp", (String) list.get(2).get("tpurl"));
						intent.putExtra("auth", (String) list.get(2).get("auth"));
						intent.putExtra("address", (String) list.get(2).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 3) {
				TextView zuixint2 = (TextView) findViewById(R.id.zuixintitle04);
				zuixint2.setText((String) list.get(3).get("title"));
				String start = (String) list.get(3).get("startTime");
				String end = (String) list.get(3).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView start2 = (TextView) findViewById(R.id.startTime04);
				start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton2 = (ImageButton) findViewById(R.id.zuix04);
				imageButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(3).get("id"));
						intent.putExtra("up", (String) list.get(3).get("up"));
						intent.putExtra("down", (String) list.get(3).get("down"));
						intent.putExtra("title", (String) list.get(3).get("title"));
						intent.putExtra("startTime", (String) list.get(3).get("startTime"));
						intent.putExtra("endTime", (String) list.get(3).get("endTime"));
						intent.putExtra("tp", (String) list.get(3).get("tpurl"));
						intent.putExtra("auth", (String) list.get(3).get("auth"));
						intent.putExtra("address", (String) list.get(3).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 4) {
				TextView zuixint = (TextView) findViewById(R.id.zuixintitle05);
				zuixint.setText((String) list.get(4).get("title"));
				String start = (String) list.get(4).get("startTime");
				String end = (String) list.get(4).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView star1 = (TextView) findViewById(R.id.startTime05);
				star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton1 = (ImageButton) findViewById(R.id.zuix05);
				imageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(4).get("id"));
						intent.putExtra("up", (String) list.get(4).get("up"));
						intent.putExtra("down", (String) list.get(4).get("down"));
						intent.putExtra("title", (String) list.get(4).get("title"));
						intent.putExtra("startTime", (String) list.get(4).get("startTime"));
						intent.putExtra("endTime", (String) list.get(4).get("endTime"));
						intent.putExtra("tp", (String) list.get(4).get("tpurl"));
						intent.putExtra("auth", (String) list.get(4).get("auth"));
						intent.putExtra("address", (String) list.get(4).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 5) {
				TextView zuixint2 = (TextView) findViewById(R.id.zuixintitle06);
				zuixint2.setText((String) list.get(5).get("title"));
				String start = (String) list.get(5).get("startTime");
				String end = (String) list.get(5).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView start2 = (TextView) findViewById(R.id.startTime06);
				start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton2 = (ImageButton) findViewById(R.id.zuix06);
				imageButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(5).get("id"));
						intent.putExtra("up", (String) list.get(5).get("up"));
						intent.putExtra("down", (String) list.get(5).get("down"));
						intent.putExtra("title", (String) list.get(5).get("title"));
						intent.putExtra("startTime", (String) list.get(5).get("startTime"));
						intent.putExtra("endTime", (String) list.get(5).get("endTime"));
						intent.putExtra("tp", (String) list.get(5).get("tpurl"));
						intent.putExtra("auth", (String) list.get(5).get("auth"));
						intent.putExtra("address", (String) list.get(5).get("address"));
						startActivity(intent);
					}
				});
			}
			if (i == 6) {
				TextView zuixint = (TextView) findViewById(R.id.zuixintitle07);
				zuixint.setText((String) list.get(6).get("title"));
				String start = (String) list.get(6).get("startTime");
				String end = (String) list.get(6).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView star1 = (TextView) findViewById(R.id.startTime07);
				star1.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton1 = (ImageButton) findViewById(R.id.zuix07);
				imageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(6).get("id"));
						intent.putExtra("up", (String) list.get(6).get("up"));
						intent.putExtra("down", (String) list.get(6).get("down"));
						intent.putExtra("title", (String) list.get(6).get("title"));
						intent.putExtra("startTime", (String) list.get(6).get("startTime"));
						intent.putExtra("endTime", (String) list.get(6).get("endTime"));
						intent.putExtra("tp", (String) list.get(6).get("tpurl"));
						intent.putExtra("auth", (String) list.get(6).get("auth"));
						intent.putExtra("address", (String) list.get(6).get("address"));
						startActivity(intent);
					}
				});
			}
			// Index 7 fills the eighth and last slot, and later rows are dropped.
			if (i == 7) {
				TextView zuixint2 = (TextView) findViewById(R.id.zuixintitle08);
				zuixint2.setText((String) list.get(7).get("title"));
				String start = (String) list.get(7).get("startTime");
				String end = (String) list.get(7).get("endTime");
				Calendar cstart = Calendar.getInstance();
				cstart.setTimeInMillis(Long.valueOf(start));
				Calendar eend = Calendar.getInstance();
				eend.setTimeInMillis(Long.valueOf(end));
				DateFormat df = new SimpleDateFormat("yy.MM.dd");
				DateFormat edf = new SimpleDateFormat("MM.dd");
				TextView start2 = (TextView) findViewById(R.id.startTime08);
				start2.setText(df.format(cstart.getTime()) + "-" + edf.format(eend.getTime()));
				ImageButton imageButton2 = (ImageButton) findViewById(R.id.zuix08);
				imageButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Index_Activity.this, FuWu_XiangQing_Activity.class);
						intent.putExtra("uil", (String) list.get(7).get("id"));
						intent.putExtra("up", (String) list.get(7).get("up"));
						intent.putExtra("down", (String) list.get(7).get("down"));
						intent.putExtra("title", (String) list.get(7).get("title"));
						intent.putExtra("startTime", (String) list.get(7).get("startTime"));
						intent.putExtra("endTime", (String) list.get(7).get("endTime"));
						intent.putExtra("tp", (String) list.get(7).get("tpurl"));
						intent.putExtra("auth", (String) list.get(7).get("auth"));
						intent.putExtra("address", (String) list.get(7).get("address"));
						startActivity(intent);
					}
				});
			}
		}

	}
	
	/**
	 * Loads the pictures of the first eight rows of list into the imgzuixin views. The first slot
	 * uses the id imgzuixin_011, not the pattern of the others.
	 */
	private void tupian() {

		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				ImageView imagezxfw1 = (ImageView) findViewById(R.id.imgzuixin_011);
				imageLoader.displayImage((String) list.get(0).get("tpurl"), imagezxfw1, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 1) {
				ImageView imagezxfw2 = (ImageView) findViewById(R.id.imgzuixin02);
				imageLoader.displayImage((String) list.get(1).get("tpurl"), imagezxfw2, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 2) {
				ImageView imagezxfw3 = (ImageView) findViewById(R.id.imgzuixin03);
				imageLoader.displayImage((String) list.get(2).get("tpurl"), imagezxfw3, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 3) {
				ImageView imagezxfw4 =  (ImageView) findViewById(R.id.imgzuixin04);
				imageLoader.displayImage((String) list.get(3).get("tpurl"), imagezxfw4, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 4) {
				ImageView imagezxfw5 =  (ImageView) findViewById(R.id.imgzuixin05);
				imageLoader.displayImage((String) list.get(4).get("tpurl"), imagezxfw5, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 5) {
				ImageView imagezxfw6 =  (ImageView) findViewById(R.id.imgzuixin06);
				imageLoader.displayImage((String) list.get(5).get("tpurl"), imagezxfw6, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 6) {
				ImageView imagezxfw7 =  (ImageView) findViewById(R.id.imgzuixin07);
				imageLoader.displayImage((String) list.get(6).get("tpurl"), imagezxfw7, Options.getListOptions(),
						animateFirstListener);
			}
			if (i == 7) {
				ImageView imagezxfw8 =  (ImageView) findViewById(R.id.imgzuixin08);
				imageLoader.displayImage((String) list.get(7).get("tpurl"), imagezxfw8, Options.getListOptions(),
						animateFirstListener);
			}
		}
		// Closing the dialog here marks the end of the whole chained load, because tupian runs
		// last in the second task's onPostExecute.
		progressDialog.dismiss();
	}
	
/**
 * Dot listener for zxvp. On each selection it highlights the dot whose index equals the page
 * position.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int i) {
			// The loop runs over zxids.length (4), which equals the zxdots length built from the
			// four zxviews.
			for (int k = 0; k < zxids.length; k++) {

				if (i == k) {
					zxdots[k].setImageResource(R.drawable.point_selected);
					
				} else {
					zxdots[k].setImageResource(R.drawable.point);
					
				}
			}

		}

		@Override
        public void onPageScrollStateChanged(int state) {

        }

	}
	
	/**
	 * Adapter over a fixed list of prebuilt views. Each page object is the View itself, which is
	 * what isViewFromObject checks.
	 */
	private class VpageAdapter extends PagerAdapter {

		private ArrayList<View> viewlist;

		public VpageAdapter(ArrayList<View> viewlist) {
			super();
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			// The count equals the number of views, so positions given to instantiateItem run from
			// 0 to size minus one.
			return viewlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The instantiateItem result is the page view itself, so identity comparison matches a
			// view to its page.
			return view == object;
		}
		/**
		 * Pages are never removed here, so a view can stay attached to the pager. instantiateItem
		 * detaches it before reattaching.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps any position into the view list. With 8 views, position 9 gives 1, and position
			// -1 gives -1 % 8 = -1, then -1 + 8 = 7.
			int i = position % viewlist.size();
			if (i < 0) {
				i = i + viewlist.size();
			}
			View view = viewlist.get(i);
			// A view can have only one parent. If it is still attached from an earlier
			// instantiation, it is removed first, because addView rejects a child that already has
			// a parent.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			// Returns the view as the page key, matching isViewFromObject.
			return view;

		}

	}

}
