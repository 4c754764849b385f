package com.js.teacher.platform.base.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.NewsInfo;
import com.js.teacher.platform.model.PushMsgInfo;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal settings screens against the server stand-in (stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

	private AppPrefs prefs;
	private String base;

	@Before
	public void setUp() throws Exception {
		base = StubServer.start(new File("stubs/server/data"));
		ServerConfig.baseUrl = base;
		prefs = AppPrefsImpl.getInstance(RuntimeEnvironment.getApplication());
		prefs.setUid("u-teacher-0001");
		prefs.setUserName("teacher");
		prefs.setServiceUrl(base);
		prefs.setServiceUid("su-s001-0001");
		prefs.setServerToken("tok-s001");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void changePasswordChecksMismatchAndOldPassword() throws Exception {
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		fill(a, "123456", "abc123", "abc124");
		a.findViewById(R.id.act_account_change_btn_ensure).performClick();
		idle();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(StubServer.requests().isEmpty());

		fill(a, "wrong", "abc123", "abc123");
		a.findViewById(R.id.act_account_change_btn_ensure).performClick();
		waitForToast();
		assertEquals(a.getString(R.string.error_code_1003), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());

		ShadowToast.reset();
		fill(a, "123456", "abc123", "abc123");
		a.findViewById(R.id.act_account_change_btn_ensure).performClick();
		waitForToast();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		StubServer.Request r = last();
		assertEquals("spr/mob/tec/login/updatePwd", r.path);
		assertEquals("teacher", r.params.get("username"));
		assertEquals("abc123", r.params.get("new_password"));
		assertEquals("1", r.params.get("update_type"));
	}

	@Test
	public void securityQuestionsAreSaved() throws Exception {
		SetSecurityQuestion a = Robolectric.buildActivity(SetSecurityQuestion.class).setup().get();
		NoScrollListView list = (NoScrollListView) a.findViewById(R.id.quest_setting_list);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(R.id.quest_setting_next).performClick();
		assertEquals(a.getString(R.string.answerquestion_warn_all_answer), ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.requests().size());

		String[] answers = { "blue", "lucy" };
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			((EditText) row.findViewById(R.id.item_answer_security_question_text)).setText(answers[i]);
		}
		a.findViewById(R.id.quest_setting_next).performClick();
		Intent next = waitForNext(a);
		assertEquals(SetAccountActivity.class.getName(), next.getComponent().getClassName());
		StubServer.Request r = last();
		assertEquals("spr/mob/tec/login/saveSecurity", r.path);
		JSONArray saved = new JSONObject(r.params.get("saveData")).getJSONArray("security_list");
		assertEquals("q01", saved.getJSONObject(0).getString("question_id"));
		assertEquals("blue", saved.getJSONObject(0).getString("answer"));
		assertEquals("q02", saved.getJSONObject(1).getString("question_id"));
		assertEquals("lucy", saved.getJSONObject(1).getString("answer"));
	}

	@Test
	public void switchSchool() throws Exception {
		prefs.setUid("u-teacher-0002");
		NewsInfo one = new NewsInfo();
		one.setImageList(new ArrayList<String>(Arrays.asList("实验小学")));
		SetAccountActivity account = Robolectric.buildActivity(SetAccountActivity.class,
				new Intent().putExtra("mPersonalInfo", one)).setup().get();
		account.findViewById(R.id.act_set_account_rl_switch).performClick();
		assertEquals("您只在一所学校任教，无法切换哦", ShadowToast.getTextOfLatestToast());

		NewsInfo three = new NewsInfo();
		three.setImageList(new ArrayList<String>(Arrays.asList("实验小学", "第二中学", "育才中学")));
		account = Robolectric.buildActivity(SetAccountActivity.class,
				new Intent().putExtra("mPersonalInfo", three)).setup().get();
		account.findViewById(R.id.act_set_account_rl_switch).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(SchoolSwitchActivity.class.getName(), next.getComponent().getClassName());

		SchoolSwitchActivity a = Robolectric.buildActivity(SchoolSwitchActivity.class, next).setup().get();
		ListView list = (ListView) a.findViewById(R.id.act_account_switch_lv_school);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			idle();
		}
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		for (int i = 0; i < 200 && !"su-s002-0002".equals(prefs.getServiceUid()); i++) {
			idle();
		}
		assertEquals("su-s002-0002", prefs.getServiceUid());
		idle();
		assertEquals("tok-s002", prefs.getServerToken());
		assertEquals("key-s002", prefs.getServerKey());
		assertEquals("s002", StubServer.requests().get(1).params.get("school_id"));
		assertEquals(1, ((com.js.teacher.platform.model.ScheduleInfo) list.getAdapter().getItem(1)).getCount());
		assertEquals(0, ((com.js.teacher.platform.model.ScheduleInfo) list.getAdapter().getItem(0)).getCount());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.act_about_advice_btn).performClick();
		assertEquals("建议不能为空哦", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests().isEmpty());

		((EditText) a.findViewById(R.id.act_about_advice_et)).setText("希望增加夜间模式");
		a.findViewById(R.id.act_about_advice_btn).performClick();
		for (int i = 0; i < 200 && !a.isFinishing(); i++) {
			idle();
		}
		assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜间模式", last().params.get("feedback_content"));
		assertEquals("u-teacher-0001", last().params.get("uuid"));
	}

	@Test
	public void aboutPagesOpen() throws Exception {
		SetAboutActivity a = Robolectric.buildActivity(SetAboutActivity.class).setup().get();
		a.findViewById(R.id.act_set_about_tv_introduce).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetAboutWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ApiUrls.INTRODUCE_URL, next.getStringExtra("urlAbout"));

		SetAboutWebViewActivity web = Robolectric.buildActivity(SetAboutWebViewActivity.class, next).setup().get();
		assertEquals("使用介绍", ((TextView) web.findViewById(R.id.include_title_title)).getText().toString());
		assertEquals(ApiUrls.INTRODUCE_URL, shadowOf((android.webkit.WebView) web.findViewById(R.id.act_about_webview_wv)).getLastLoadedUrl());

		a.findViewById(R.id.act_set_about_tv_advice).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushMessagesListAndDetail() throws Exception {
		PushMsgActivity a = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_msg);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			idle();
		}
		assertEquals("su-s001-0001", StubServer.requests().get(0).params.get("server_uuid"));
		assertEquals("1", StubServer.requests().get(0).params.get("page_index"));
		// one header row before the messages
		list.performItemClick(null, 2, 2);
		Intent next = waitForNext(a);
		assertEquals(PushMsgDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("m002", last().params.get("message_id"));
		assertEquals("1", last().params.get("update_type"));

		PushMsgDetailActivity detail = Robolectric.buildActivity(PushMsgDetailActivity.class, next).setup().get();
		assertEquals("周五下午召开教研会议，请准时参加。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_reply)).getAdapter().getCount());

		a.onLoadMore();
		for (int i = 0; i < 100 && !"2".equals(last().params.get("page_index")); i++) {
			idle();
		}
		idle();
		assertEquals("m003", ((PushMsgInfo) list.getAdapter().getItem(3)).getMessageId());
	}

	@Test
	public void rankShowsScoreAndRanking() {
		NewsInfo info = new NewsInfo();
		info.setStatus("120");
		info.setType("5");
		PersonalRankActivity a = Robolectric.buildActivity(PersonalRankActivity.class,
				new Intent().putExtra("mPersonalInfo", info)).setup().get();
		assertEquals("120分", ((TextView) a.findViewById(R.id.act_rank_tv_credit)).getText().toString());
		assertEquals("5", ((TextView) a.findViewById(R.id.act_rank_tv_rank)).getText().toString());
	}

	@Test
	public void avatarIsUploadedAsMultipartThenBound() throws Exception {
		NewsInfo info = new NewsInfo();
		info.setContent("王老师");
		PersonalBasicmsgActivity a = Robolectric.buildActivity(PersonalBasicmsgActivity.class,
				new Intent().putExtra("mPersonalInfo", info)).setup().get();
		assertEquals("王老师", ((TextView) a.findViewById(R.id.act_basicmsg_tv_name)).getText().toString());
		a.findViewById(R.id.act_basicmsg_iv_avatar).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File img = new File(a.getCacheDir(), "avatar.png");
		FileOutputStream out = new FileOutputStream(img);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		List<StubServer.Request> sent = StubServer.requests();
		assertEquals("spr/mob/tec/personal/uploadAvatar", sent.get(0).path);
		assertTrue(sent.get(0).body.contains("filename=\"avatar.png\""));
		assertTrue(sent.get(0).body.contains("u-teacher-0001"));
		assertEquals("spr/mob/tec/personal/bindingAvatar", sent.get(1).path);
		assertEquals("av-0001", sent.get(1).params.get("avatar_id"));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		PersonSettingActivity a = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		a.findViewById(R.id.act_set_tv_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_self_yes).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals("", prefs.getUid());
		assertEquals("", prefs.getServerToken());
		assertEquals("teacher", prefs.getUserName());
	}

	private static void fill(Activity a, String old, String pwd, String repwd) {
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_oldpwd)).setEditText(old);
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_pwd)).setEditText(pwd);
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_repwd)).setEditText(repwd);
	}

	private static StubServer.Request last() {
		List<StubServer.Request> sent = StubServer.requests();
		return sent.get(sent.size() - 1);
	}

	private static void waitForToast() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
	}

	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
