/*
 * Runs a three-page swipe guide of full-size images, then moves on to login or home. initViews
 * calls onComplete, onRefresh and bindListeners in that order. The first creates the image id
 * array and lists, the second decodes each image into an ImageView page and binds the dots, pager,
 * skip text and enter button, and the third wires skip and enter to enterApp. PageChangeListener
 * swaps the skip text and dots for the enter button on the last page and highlights the selected
 * page's dot. enterApp calls setHashLogin(true) and opens LoginActivity when no server token is
 * stored, or HomeActivity otherwise.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private Button enterButton;
	private TextView skipText;

	private LinearLayout dotsLayout;

	/**
	 * 显示精美图片
	 */
	private List<ImageView> guidePages;
	private List<View> dotViews;
	private int currentPage = 0;

	private int[] guideImageIds;

	private void enterApp() {
		apiClient.setHashLogin(true);
		String token = apiClient.getServerToken();
		// Null and empty tokens both lead to LoginActivity; on either branch the guide finishes,
		// so back does not return to it.
		if (token == null || token.isEmpty()) {
			Intent intent2 = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent2);
			finish();
		} else {
			Intent intent2 = new Intent(GuideActivity.this, HomeActivity.class);
			startActivity(intent2);
			finish();
		}
	}

	@Override
	protected void initViews() {
		// Order matters: onRefresh iterates guideImageIds and fills the lists that onComplete
		// creates, and bindListeners needs the buttons that onRefresh finds.
		onComplete();
		onRefresh();
		bindListeners();
	}

	public void onComplete() {
		guideImageIds = new int[]{R.drawable.guide01, R.drawable.guide02, R.drawable.guide03};
		guidePages = new ArrayList<ImageView>();
		dotViews = new ArrayList<View>();
	}

	public void onRefresh() {
		for (int resId : guideImageIds) {
			ImageView view = new ImageView(this);
			float scale = ViewUtils.getScale();
			// Sizes come from a 600 by 1067 design scaled by ViewUtils.getScale(), with +0.5 for
			// rounding. At scale 1.5 a page is 900 by 1601 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (600 * scale + 0.5),(int) (1067 * scale + 0.5));
			view.setLayoutParams(params);
			InputStream is = this.getResources().openRawResource(resId);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, halving
			// the memory of each full-screen page.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmapTemp = BitmapFactory.decodeStream(is, null, options);
			// The stream is closed once decoding is done, and a close error is only printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable image = new BitmapDrawable(getResources(), bitmapTemp);
			view.setBackgroundDrawable(image);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			guidePages.add(view);
		}

		dotViews.add(findViewById(R.id.act_guide_v_dot1));
		dotViews.add(findViewById(R.id.act_guide_v_dot2));
		dotViews.add(findViewById(R.id.act_guide_v_dot3));

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.activity_guide_root);
		ViewUtils.adaptLayout(rootView);

		skipText = (TextView) findViewById(R.id.act_guide_tv_skip);
		viewPager = (ViewPager) findViewById(R.id.act_guide_viewpager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.addOnPageChangeListener(new PageChangeListener());
		enterButton = (Button) findViewById(R.id.act_guide_btn_enter);
		
		dotsLayout = (LinearLayout) findViewById(R.id.act_guide_ll_dots);
	}

	public void bindListeners() {
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterApp();
			}
		});
		
		skipText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				enterApp();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The count of 3 matches the three entries in guideImageIds and the three dots.
		for (int i = 0; i < 3; i++) {
			ImageView view = guidePages.get(i);
			Drawable drawable = view.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(guidePages.get(arg1));
			return guidePages.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(guidePages.get(arg1));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return guidePages.size();
		}

	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Checked on every scroll callback, so the controls switch as soon as the last page
			// becomes current.
			if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) { // 最后一个界面
				enterButton.setVisibility(View.VISIBLE);
				skipText.setVisibility(View.INVISIBLE);
				dotsLayout.setVisibility(View.GONE);
			} else {
				enterButton.setVisibility(View.GONE);
				skipText.setVisibility(View.VISIBLE);
				dotsLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0;

			// Index i in dotViews matches page i, and only the selected page gets the filled dot
			// resource.
			for (int i = 0; i < dotViews.size(); i++) {
				if (i == arg0) {
					dotViews.get(arg0).setBackgroundResource(R.drawable.dot_white_circle_in);
				} else {
					dotViews.get(i).setBackgroundResource(R.drawable.dot_white_circle);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
