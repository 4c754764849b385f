/*
 * Hosts the main screen's work, home, class and me tabs in one fragment container, and lets three
 * of them open only after a suitable login result. initViews binds the views, gets the
 * LoginManager singleton, registers this activity as its callback and starts a login.
 * onLoginResult stores the result in networkStatus. Before the first load it posts
 * MSG_SHOW_FRAGMENT, so fragmentHandler shows the home fragment when the status is 2. Tab clicks
 * re-read the fragments from the fragment manager by tag and switch only when networkStatus
 * permits, while a first-run guide overlay stays up until tapped.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.BaseApplication;
import com.js.teacher.platform.base.correct.ClassFragment;
import com.js.teacher.platform.base.correct.HomeFragment;
import com.js.teacher.platform.base.correct.PersonalFragment;
import com.js.teacher.platform.base.correct.WorkFragment;
import com.js.teacher.platform.base.utils.FragmentSwitchUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.LoginManager;
import com.js.teacher.platform.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements LoginManager.LoginCallback {
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity. MSG_SHOW_FRAGMENT clears awaitingInitialLoad so later login results post
	 * nothing, and it shows the home fragment only when networkStatus is 2. Message 10009 drives
	 * the red dot: arg1 above zero shows it, zero or below hides it.
	 */
	public Handler fragmentHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_FRAGMENT) {
				awaitingInitialLoad = false;
				if (networkStatus == 2) {
					homeFragment = ((HomeFragment) FragmentSwitchUtils.switchFragment(
							fragmentManager, homeFragment,
							2,
							R.id.home_fragments));
					// Gives the home fragment a handler through which it can switch the screen to
					// the work tab.
					homeFragment.setHandler(workTabHandler);
				}
			} else if (msg.what == 10009) {
				if (msg.arg1 > 0)
					redDot.setVisibility(View.VISIBLE);
				else
					redDot.setVisibility(View.GONE);
			}
			return false;
		}
	});
	/**
	 * Any message sent here selects the work tab, whatever its what value.
	 */
	Handler workTabHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			selectWorkTab();
			return false;
		}
	});
	/**
	 * Static, so it is shared by every instance. While it is true, the next back press exits the
	 * app.
	 */
	private static Boolean exitArmed = Boolean.valueOf(false);
	public static int MSG_SHOW_FRAGMENT = 10000;
	private HomeFragment homeFragment;
	private WorkFragment workFragment;
	private ClassFragment classFragment;
	private PersonalFragment personFragment;
	private FragmentManager fragmentManager;
	private RelativeLayout workTab;
	private RelativeLayout homeTab;
	private RelativeLayout meTab;
	private RelativeLayout classTab;
	private TextView workLabel;
	private TextView homeLabel;
	private TextView meLabel;
	private TextView classLabel;
	private ImageView workIcon;
	private ImageView homeIcon;
	private ImageView classIcon;
	private ImageView meIcon;
	private ImageView redDot;
	/**
	 * Last login result, 0 until one arrives. Value 2 opens the work, home and class tabs, 0 makes
	 * them show a login-failed toast, and 1 makes a click retry the login.
	 */
	private int networkStatus;
	private LoginManager loginManager;
	/**
	 * Stays true until fragmentHandler handles the first MSG_SHOW_FRAGMENT.
	 */
	private Boolean awaitingInitialLoad = Boolean.valueOf(true);
	private ImageView guideImage;
	private LinearLayout guideLayout;
	/**
	 * Assigned only when updateGuideVisibility shows the guide.
	 */
	private AnimationDrawable guideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.home_root));
		workTab = ((RelativeLayout) findViewById(R.id.home_tab_work));
		homeTab = ((RelativeLayout) findViewById(R.id.home_tab_home));
		classTab = ((RelativeLayout) findViewById(R.id.home_tab_class));
		meTab = ((RelativeLayout) findViewById(R.id.home_tab_me));
		workLabel = ((TextView) findViewById(R.id.home_tab_tv_work));
		homeLabel = ((TextView) findViewById(R.id.home_tab_tv_home));
		classLabel = ((TextView) findViewById(R.id.home_tab_tv_class));
		meLabel = ((TextView) findViewById(R.id.home_tab_tv_me));
		workIcon = ((ImageView) findViewById(R.id.home_tab_img_work));
		homeIcon = ((ImageView) findViewById(R.id.home_tab_img_home));
		classIcon = ((ImageView) findViewById(R.id.home_tab_img_class));
		meIcon = ((ImageView) findViewById(R.id.home_tab_img_me));
		redDot = ((ImageView) findViewById(R.id.act_home_red_pot));
		guideImage = ((ImageView) findViewById(R.id.iv_act_home_guide));
		guideLayout = ((LinearLayout) findViewById(R.id.ll_home_guide_bg));
		// onComplete must run before onRefresh, because the login call needs the manager it
		// obtains. It also registers the callback before any result can arrive.
		onComplete();
		updateGuideVisibility();
		bindTabClicks();
		onRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logTagged("HomeActivity", "---->onNewIntent");
		// Reacts only to a "tag" extra of 200, and only once the work fragment exists. It then
		// shows the work tab and starts that fragment's heartbeat.
		if ((intent.hasExtra("tag"))
				&& (intent.getIntExtra("tag", -1) == 200)
				&& (workFragment != null)) {
			selectWorkTab();
			workFragment.startHeartbeat();
		}
	}

	@Override
	public int getFinishMode() {
		return 1;
	}

	private void onComplete() {
		fragmentManager = getSupportFragmentManager();
		loginManager = LoginManager.getInstance(this);
		loginManager.setCallback(this);
	}

	@Override
	public void onBackPressed() {
		// The first press arms exit and shows a short toast. A TimerTask disarms it after 2000 ms,
		// on the Timer's own thread, so exiting needs a second press within that window.
		if (!exitArmed.booleanValue()) {
			exitArmed = Boolean.valueOf(true);
			Toast.makeText(this, "再按一次退出程序", 0).show();
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					HomeActivity.exitArmed = Boolean.valueOf(false);
				}
			};
			timer.schedule(timerTask, 2000L);
		} else {
			// The second press finishes this activity and then calls BaseApplication.finishAll.
			finish();
			BaseApplication.finishAll();
		}
	}

	private void onRefresh() {
		loginManager.login();
	}

	@Override
	public void onLoginResult(int result) {
		this.networkStatus = result;
		// Posts only while awaitingInitialLoad is still true. After fragmentHandler has handled
		// the message, results only update networkStatus, which tab clicks read.
		if (awaitingInitialLoad.booleanValue())
			fragmentHandler.sendEmptyMessage(MSG_SHOW_FRAGMENT);
	}

	private void bindTabClicks() {
		workTab.setOnClickListener(this);
		homeTab.setOnClickListener(this);
		classTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
		guideImage.setOnClickListener(this);
	}

	private void updateGuideVisibility() {
		// The home tab starts highlighted. The guide appears when apiClient reports it has not
		// been shown yet, and the guide image's background must be an AnimationDrawable for the
		// cast to succeed.
		homeIcon.setImageResource(R.drawable.home_home_select);
		homeLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_0dc5c5));
		if (!apiClient.isShowHomeGuide()) {
			guideImage.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.VISIBLE);
			guideAnimation = ((AnimationDrawable) guideImage.getBackground());
			guideAnimation.start();
		} else {
			guideImage.setVisibility(View.GONE);
			guideLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each select method hides the other three fragments, shows its own through
	 * FragmentSwitchUtils, highlights its own icon and label with color_0dc5c5 and greys the rest
	 * with color_666666. Here the returned fragment is not stored; onClick reloads personFragment
	 * by tag.
	 */
	private void selectMeTab() {
		FragmentSwitchUtils.hideFragment(fragmentManager, workFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, homeFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, classFragment);
		FragmentSwitchUtils.switchFragment(fragmentManager, personFragment,
				4, R.id.home_fragments);

		workIcon.setImageResource(R.drawable.home_work_not_selected);
		workLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		homeIcon.setImageResource(R.drawable.home_home_not_select);
		homeLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		classIcon.setImageResource(R.drawable.home_clazz_not_selected);
		classLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		meIcon.setImageResource(R.drawable.home_me_selected);
		meLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_0dc5c5));
	}

	private void selectClassTab() {
		FragmentSwitchUtils.hideFragment(fragmentManager, workFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, homeFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, personFragment);
		FragmentSwitchUtils.switchFragment(fragmentManager, classFragment,
				3, R.id.home_fragments);
		workIcon.setImageResource(R.drawable.home_work_not_selected);
		workLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		homeIcon.setImageResource(R.drawable.home_home_not_select);
		homeLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		classIcon.setImageResource(R.drawable.home_clazz_selected);
		classLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_0dc5c5));
		meIcon.setImageResource(R.drawable.home_me_not_selected);
		meLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
	}

	private void selectHomeTab() {
		FragmentSwitchUtils.hideFragment(fragmentManager, workFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, classFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, personFragment);
		// The returned fragment is stored and given workTabHandler again, as the initial load
		// does.
		homeFragment = ((HomeFragment) FragmentSwitchUtils.switchFragment(fragmentManager, homeFragment,
				2, R.id.home_fragments));
		homeFragment.setHandler(workTabHandler);
		workIcon.setImageResource(R.drawable.home_work_not_selected);
		workLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		homeIcon.setImageResource(R.drawable.home_home_select);
		homeLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_0dc5c5));
		classIcon.setImageResource(R.drawable.home_clazz_not_selected);
		classLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		meIcon.setImageResource(R.drawable.home_me_not_selected);
		meLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
	}

	private void selectWorkTab() {
		FragmentSwitchUtils.hideFragment(fragmentManager, homeFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, classFragment);
		FragmentSwitchUtils.hideFragment(fragmentManager, personFragment);
		// Stored so that onNewIntent can later start this fragment's heartbeat.
		workFragment = ((WorkFragment) FragmentSwitchUtils.switchFragment(fragmentManager,
				workFragment, 1,
				R.id.home_fragments));
		workIcon.setImageResource(R.drawable.home_work_selected);
		workLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_0dc5c5));
		homeIcon.setImageResource(R.drawable.home_home_not_select);
		homeLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		classIcon.setImageResource(R.drawable.home_clazz_not_selected);
		classLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
		meIcon.setImageResource(R.drawable.home_me_not_selected);
		meLabel.setTextColor(ContextCompat.getColor(this,
				R.color.color_666666));
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onClick(View v) {
		// Fragments are looked up by tag before every click, so the fields match what the fragment
		// manager holds, including restored fragments. A tag not yet added yields null.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		workFragment = (WorkFragment) fragmentManager.findFragmentByTag("work");
		classFragment = (ClassFragment) fragmentManager.findFragmentByTag("class");
		personFragment = (PersonalFragment) fragmentManager.findFragmentByTag("person");
		switch (v.getId()) {
		case R.id.home_tab_work:
			// For the work, home and class tabs: status 2 switches, 0 shows the login-failed
			// toast, 1 starts a fresh login, and any other value does nothing.
			if (networkStatus == 2)
				selectWorkTab();
			else if (networkStatus == 0) {
				ToastUtils
						.showToast(this, R.string.server_login_faild);
			} else {
				if (networkStatus != 1)
					return;
				onRefresh();
			}
			break;
		case R.id.home_tab_home:
			if (networkStatus == 2)
				selectHomeTab();
			else if (networkStatus == 0) {
				ToastUtils
						.showToast(this, R.string.server_login_faild);
			} else {
				if (networkStatus != 1)
					return;
				onRefresh();
			}
			break;
		case R.id.home_tab_class:
			if (networkStatus == 2)
				selectClassTab();
			else if (networkStatus == 0) {
				ToastUtils
						.showToast(this, R.string.server_login_faild);
			} else {
				if (networkStatus != 1)
					return;
				onRefresh();
			}
			break;
		case R.id.home_tab_me:
			// The me tab opens whatever the login status is.
			selectMeTab();
			break;
		case R.id.iv_act_home_guide:
			// Records that the guide was seen so updateGuideVisibility hides it on later launches.
			// It then hides the overlay and hands its animation to FormatUtil.recycleAnimation.
			apiClient.setShowHomeGuide(true);
			guideImage.setVisibility(View.GONE);
			guideLayout.setVisibility(View.GONE);
			FormatUtil.recycleAnimation(guideAnimation);
		}
	}
}
