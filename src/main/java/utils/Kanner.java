/*
 * Image banner that pages a ViewPager forward on a timer. setImagesUrl builds one ImageView per
 * URL and loads it through the shared image loader. It then installs an adapter over that array
 * and starts the repeating runnable. Detaching from the window stops the runnable.
 */
package utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自动轮播的图片横幅
 */
public class Kanner extends FrameLayout {
	/** 轮播间隔 */
	private static final int INTERVAL = 3000;

	private ViewPager viewPager;
	/**
	 * Starts empty, so the runnable and the adapter read a valid length before any URLs are set.
	 */
	private ImageView[] images = new ImageView[0];

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (images.length > 1) {
				// Wraps to the first page: with 3 images, page 2 goes to (2+1)%3 = 0. With one
				// image or none, the banner does not page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.length);
			}
			// The runnable reposts itself each time, so the chain runs until removeCallbacks.
			postDelayed(this, INTERVAL);
		}
	};

	public Kanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImagesUrl(String[] imagesUrl) {
		images = new ImageView[imagesUrl.length];
		for (int i = 0; i < imagesUrl.length; i++) {
			images[i] = new ImageView(getContext());
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imagesUrl[i], images[i], Options.getListOptions());
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images[position]);
				return images[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Clearing first keeps a second setImagesUrl call from starting a second chain that would
		// page twice as fast.
		removeCallbacks(turn);
		postDelayed(turn, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
