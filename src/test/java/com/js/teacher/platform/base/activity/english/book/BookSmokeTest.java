package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.GridView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.lansalix.sdk.oral.eval.util.ServerSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Random;

import stubs.server.ScoringServer;
import stubs.server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookSmokeTest {
	ScoringServer scoring;

	@Before
	public void setUp() throws Exception {
		String base = StubServer.start(new File("stubs/server/data"));
		ServerConfig.baseUrl = base;
		AppPrefs prefs = AppPrefsImpl.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServiceUrl(base);
		prefs.setServiceUid("su-s001-0001");
		scoring = new ScoringServer();
		ServerSelector.setServer("127.0.0.1", scoring.getPort());
		final Random r = new Random(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				for (int i = off; i < off + n; i++) b[i] = (byte) (r.nextInt(9) - 4);
				try { Thread.sleep(n / 32); } catch (InterruptedException e) { }
				return n;
			}
			@Override
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				for (int i = off; i < off + n; i++) b[i] = (short) (r.nextInt(200) - 100);
				try { Thread.sleep(n / 16); } catch (InterruptedException e) { }
				return n;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		StubServer.stop();
		scoring.stop();
	}

	static void step(int ms) throws Exception {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	@Test
	public void unitsAndModes() throws Exception {
		EnglishUnitActivity units = Robolectric.buildActivity(EnglishUnitActivity.class,
				new Intent().putExtra("book_id", "b-tb3a").putExtra("book_volume", "三年级上册")).setup().get();
		step(1500);
		ListView list = (ListView) units.findViewById(R.id.english_unit_lv);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list, 0, 0);
		Intent next = shadowOf(units).getNextStartedActivity();
		assertEquals(EnglishModeActivity.class.getName(), next.getComponent().getClassName());
		EnglishModeActivity modes = Robolectric.buildActivity(EnglishModeActivity.class, next).setup().get();
		step(1500);
		RecyclerView rv = (RecyclerView) modes.findViewById(R.id.act_select_mode_rv_group);
		assertEquals(3, rv.getAdapter().getItemCount());
		System.out.println("OK units and modes");
	}

	@Test
	public void resourcesScreen() throws Exception {
		EnglishStudyResourcesActivity a = Robolectric.buildActivity(EnglishStudyResourcesActivity.class).setup().get();
		step(1500);
		GridView g = (GridView) a.findViewById(R.id.gv_books);
		assertEquals(6, g.getAdapter().getCount());
	}

	@Test
	public void homeScreen() throws Exception {
		EnglishHomeActivity a = Robolectric.buildActivity(EnglishHomeActivity.class).setup().get();
		step(1500);
		GridView g = (GridView) a.findViewById(R.id.english_main_gv_books);
		assertEquals(4, g.getAdapter().getCount());
	}

	@Test
	public void readAloudScored() throws Exception {
		EnglishReadActivity a = Robolectric.buildActivity(EnglishReadActivity.class,
				new Intent().putExtra("book_id", "b-tb3a").putExtra("unit_id", "u1").putExtra("learn_type", "7").putExtra("learn_id", "l-talk")).setup().get();
		step(22000);
		System.out.println("texts=" + scoring.texts + " toast=" + ShadowToast.getTextOfLatestToast());
		ProgressBar pb = (ProgressBar) a.findViewById(R.id.activity_read_aloud_pb);
		assertEquals(100, pb.getProgress());
	}

	@Test
	public void readAloudError() throws Exception {
		scoring.failStatus = 500;
		EnglishReadActivity a = Robolectric.buildActivity(EnglishReadActivity.class,
				new Intent().putExtra("book_id", "b-tb3a").putExtra("unit_id", "u1").putExtra("learn_type", "7").putExtra("learn_id", "l-talk")).setup().get();
		for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) step(500);
		System.out.println("error texts=" + scoring.texts);
		assertEquals("评测失败，请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wordSpeech() throws Exception {
		EnglishWordSpeechActivity a = Robolectric.buildActivity(EnglishWordSpeechActivity.class,
				new Intent().putExtra("book_id", "b-tb3a").putExtra("unit_id", "u1").putExtra("learn_type", 1).putExtra("learn_id", "l-words")).setup().get();
		step(1500);
		a.findViewById(R.id.act_speech_iv_record).performClick();
		step(9000);
		System.out.println("word texts=" + scoring.texts + " toast=" + ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.act_speech_rl_listen_record_group).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void otherScreens() throws Exception {
		Robolectric.buildActivity(EnglishSelectReadActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", "3")).setup();
		Robolectric.buildActivity(EnglishWordChooseActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", 4)).setup();
		Robolectric.buildActivity(EnglishListenActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", "10")).setup();
		Robolectric.buildActivity(EnglishPictureBookActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", "12")).setup();
		Robolectric.buildActivity(PictureBookSpeechActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", "14")).setup();
		Robolectric.buildActivity(EnglishReadOnlyActivity.class, new Intent().putExtra("book_id", "b").putExtra("learn_type", "16")).setup();
		Robolectric.buildActivity(EnglishVideoActivity.class, new Intent().putExtra("video_url", "http://x/v.mp4")).setup();
		step(6000);
	}

	@Test
	public void dub() throws Exception {
		java.util.ArrayList<com.js.teacher.platform.model.VideoDubInfo> list = new java.util.ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			com.js.teacher.platform.model.VideoDubInfo v = new com.js.teacher.platform.model.VideoDubInfo();
			v.setVideoId("dv-" + i); v.setVideoUrl("/tmp/yy" + i + ".mp4"); v.setVideoNoSoundUrl("/tmp/xy" + i + ".mp4"); v.setVideoComposeUrl("/tmp/hc" + i + ".mp4");
			java.util.ArrayList<com.js.teacher.platform.model.SubtitleInfo> subs = new java.util.ArrayList<>();
			com.js.teacher.platform.model.SubtitleInfo sub = new com.js.teacher.platform.model.SubtitleInfo();
			sub.setSentencesId("d" + i); sub.setEnglishSubtitle("Look at the panda."); sub.setChineseSubtitle("看熊猫");
			subs.add(sub); v.setSubtitleList(subs); list.add(v);
		}
		DubActivity a = Robolectric.buildActivity(DubActivity.class, new Intent().putExtra("video_dub_list", list).putExtra("book_name", "Zoo").putExtra("book_id", "b-dub")).setup().get();
		step(1000);
		android.view.View rec = a.findViewById(R.id.iv_record);
		rec.performClick();
		step(3000);
		rec.performClick();
		for (int i = 0; i < 30 && scoring.texts.isEmpty(); i++) step(500);
		step(2000);
		System.out.println("dub texts=" + scoring.texts + " toast=" + ShadowToast.getTextOfLatestToast());
		ProgressBar pb = (ProgressBar) a.findViewById(R.id.include_english_bottom_progress);
		assertEquals(1, pb.getProgress());
	}

	@Test
	public void pictureSpeech() throws Exception {
		PictureBookSpeechActivity a = Robolectric.buildActivity(PictureBookSpeechActivity.class,
				new Intent().putExtra("book_id", "b-pb-read").putExtra("learn_type", "14")).setup().get();
		step(2000);
		a.findViewById(R.id.iv_fr_picture_speech_speech).performClick();
		for (int i = 0; i < 60 && scoring.texts.size() < 2; i++) step(500);
		step(3000);
		System.out.println("pic texts=" + scoring.texts + " toast=" + ShadowToast.getTextOfLatestToast());
		assertEquals(2, scoring.texts.size());
	}
}
