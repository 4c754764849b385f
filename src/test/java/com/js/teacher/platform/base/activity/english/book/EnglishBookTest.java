/*
 * Drives the signed-in app through its English resources screens under Robolectric, with a local
 * scoring server, a fake microphone and a recording media player set up before each test. The
 * helpers chain screens: resources() walks from the home tab to the books grid, open() taps a
 * book, and readWord(), unit3Mode() and dubbed() build on these, each returning the screen that
 * next() reports as started. The scoring SDK and the dub merge run on their own threads, so
 * await() runs the main looper in real time until a condition holds, while idle() waits for
 * network calls. The loud field and the microphone source's byte counter decide whether a
 * recording sounds like voice or like noise.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.AudioRecorder;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.model.ImageItemInfo;
import com.js.teacher.platform.model.SubtitleInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.lansalix.sdk.oral.eval.util.ServerSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.server.ScoringServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** English books: units and modes, speech read aloud and scored by the scoring stand-in, dubbing. */
public class EnglishBookTest extends SignedInTestCase {
	/**
	 * Tests read texts and lastVoiceBytes to see what the app had scored, and set failStatus to
	 * make scoring answer with an error.
	 */
	private ScoringServer scoring;
	/** What the phone's player was last given to play. */
	private DataSource played;
	/** When set, the microphone hears voice throughout. */
	private volatile boolean loud;

	/** The phone's storage, players and microphone: half a second of voice (a tone), then low noise. */
	@Before
	public void startScoring() throws Exception {
		scoring = new ScoringServer();
		// Each test gets its own server, and the SDK is pointed at its port on this machine;
		// stopScoring stops it afterwards.
		ServerSelector.setServer("127.0.0.1", scoring.getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every source the player is given is kept in played for later assertions, and is reported
		// as 300 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played = source;
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// pos counts bytes handed out since the source was made, across reads, so the half
			// second of tone is only heard at the start.
			int pos;
			// Seeded, so the noise bytes are the same on every run.
			Random noise = new Random(1);

			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				// Fills 16-bit samples in byte pairs; the bound off + n - 1 stops before a
				// trailing odd byte, which is left as it was.
				for (int i = off; i < off + n - 1; i += 2, pos += 2) {
					// pos counts bytes, so the sample index is pos / 2 and the phase is
					// 2π·440·(pos/2)/16000: a 440 Hz tone at 16 kHz. Below pos 16000 (8000
					// samples, half a second), or whenever loud is set, the amplitude is 8000;
					// otherwise noise lies in -50..49.
					int s = pos < 16000 || loud ? (int) (8000 * Math.sin(Math.PI * 440 * pos / 16000)) : noise.nextInt(100) - 50;
					// Low byte first, then the high byte: little-endian PCM.
					b[i] = (byte) s;
					b[i + 1] = (byte) (s >> 8);
				}
				try {
					// At 16 kHz and 2 bytes a sample, 32 bytes make one millisecond, so a read of
					// 3200 bytes takes about 100 ms, and recording runs at real-time pace.
					Thread.sleep(n / 32);
				} catch (InterruptedException e) {
				}
				// Always reports all n bytes as read.
				return n;
			}
		});
	}

	@After
	public void stopScoring() {
		scoring.stop();
	}

	@Test
	public void bookOpensToItsUnitsAndModes() throws Exception {
		Activity resources = resources();
		GridView books = (GridView) resources.findViewById(R.id.gv_books);
		// The first book's cover has been loaded into its item.
		assertNotNull(((ImageView) books.getChildAt(0).findViewById(R.id.item_iv_book)).getDrawable());
		png(resources, "EnglishStudyResourcesActivity-books");
		Activity units = open(resources, 0);
		assertEquals("b-tb3a", sent("spr/mob/stu/english/getBookUnit").params.get("book_id"));
		ListView list = (ListView) units.findViewById(R.id.english_unit_lv);
		assertEquals(3, list.getCount());
		png(units, "EnglishUnitActivity-units");
		// Tapping the first unit opens the lesson modes, asked for with unit id u1.
		list.performItemClick(null, 0, 0);
		Activity modes = next(units);
		assertEquals("u1", sent("spr/mob/stu/english/getBookLesson").params.get("unit_id"));
		RecyclerView groups = (RecyclerView) modes.findViewById(R.id.act_select_mode_rv_group);
		assertEquals(3, groups.getAdapter().getItemCount());
		// The first lesson group holds three modes.
		assertEquals(3, ((GridView) groups.getChildAt(0).findViewById(R.id.item_select_mode_group_gv_mode)).getCount());
		png(modes, "EnglishModeActivity-modes");
	}

	@Test
	public void wordReadAloudIsScoredAndTheScoreShown() throws Exception {
		Activity speech = readWord();
		View listen = speech.findViewById(R.id.act_speech_rl_listen_record_group);
		// Scoring happens on the SDK's threads; the listen and replay group showing means a score
		// came back.
		await(20, () -> listen.getVisibility() == View.VISIBLE);
		// Exactly one text, the word, was sent for scoring.
		assertEquals("[apple]", scoring.texts.toString());
		// The server got more than the 16000 bytes of tone, so the recording went on past the
		// voice.
		assertTrue(scoring.lastVoiceBytes > 16000);
		// half a second of voice scores 100: five stars
		assertEquals(R.drawable.english_mode_star,
				shadowOf(speech.findViewById(R.id.act_speech_iv_star5).getBackground()).getCreatedFromResId());
		png(speech, "EnglishWordSpeechActivity-scored");
	}

	@Test
	public void scoringErrorReachesTheScreen() throws Exception {
		// Every scoring request now fails with status 500.
		scoring.failStatus = 500;
		Activity speech = readWord();
		// sooner than the app's own 10-second timeout, which shows the same message
		await(9, () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(scoring.texts.contains("apple"));
		assertEquals("评测失败，请检查网络!", ShadowToast.getTextOfLatestToast());
		// After the failure no result group is shown and the record button is enabled again, so
		// the user can read once more.
		assertEquals(View.GONE, speech.findViewById(R.id.act_speech_rl_listen_record_group).getVisibility());
		assertTrue(speech.findViewById(R.id.act_speech_iv_record).isEnabled());
	}

	@Test
	public void readAloudPageShowsTheTranslationOnRequestAndEachRoundItsOwnStars() throws Exception {
		// Position 2 on the resources screen is the read-aloud picture book.
		Activity read = open(resources(), 2);
		ViewPager pager = (ViewPager) read.findViewById(R.id.vp_act_picture_speech_content);
		// The page is reached through the adapter's fragment, as the pager shows it.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		ListView lines = (ListView) page.findViewById(R.id.lv_fr_picture_speech_content);
		TextView change = (TextView) page.findViewById(R.id.tv_fr_picture_speech_change_content);
		assertEquals("查看译文", change.getText().toString());
		assertEquals("[This is a little cat., It is white.]", texts(lines));
		png(read, "PictureBookSpeechActivity-english");
		// The same control switches the lines to their translation once the looper has run.
		change.performClick();
		idle();
		assertEquals("[这是一只小猫。, 它是白色的。]", texts(lines));
		png(read, "PictureBookSpeechActivity-chinese");

		// both pages read (voice only in the first line), 完成 (1 star), 再听一次, read again with voice throughout, 完成
		for (int round = 0; round < 2; round++) {
			// The first round hears voice only in its first half second, which covers the first
			// line; the second round hears voice throughout.
			loud = round == 1;
			for (int p = 0; p < 2; p++) {
				// Each page has to be current and settled before its read button is pressed.
				pager.setCurrentItem(p);
				idle();
				View reading = ((FragmentPagerAdapter) pager.getAdapter()).getItem(p).getView();
				reading.findViewById(R.id.iv_fr_picture_speech_speech).performClick();
				View done = reading.findViewById(R.id.rl_fr_picture_speech_listen_group);
				// Up to 30 seconds a page for recording and scoring to finish.
				await(30, () -> done.getVisibility() == View.VISIBLE);
			}
			read.findViewById(R.id.include_english_bottom_btn_complete).performClick();
			AlertDialog finish = (AlertDialog) ShadowDialog.getLatestDialog();
			if (round == 0) {
				// Confirming the first round's dialog lets the app keep that round's stars, which
				// the second round's message compares against.
				finish.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			} else {
				assertEquals("本次获得5星，上次1星", ((TextView) finish.findViewById(android.R.id.message)).getText().toString());
			}
		}
	}

	@Test
	public void dubOfTwoPartsIsMergedAndPlayedOnTheResultScreen() throws Exception {
		Activity dub = dubbed();
		assertEquals("[Line 1., Line 2.]", scoring.texts.toString());
		png(dub, "DubActivity-dubbed");

		// 完成 starts the merge of the two recorded parts with their videos.
		dub.findViewById(R.id.include_english_bottom_btn_complete).performClick();
		// the merge works in the background while the loading dialog shows
		assertTrue(LoadingDialog.getDialog().isShowing() && !dub.isFinishing());
		// The dub screen finishing is the sign that the merge has ended.
		await(20, dub::isFinishing);
		Activity result = next(dub);
		assertTrue(result instanceof DubResultActivity);
		String merged = result.getIntent().getStringExtra("local_compose_url");
		List<String> tracks = new ArrayList<>();
		// Each track is listed as its handler followed by its sample count: 20 AAC frames per part
		// times 2 parts gives soun40, and 2 frames per video times 2 videos gives vide4.
		for (Track track : MovieCreator.build(merged).getTracks()) {
			tracks.add(track.getHandler() + track.getSamples().size());
		}
		assertEquals("[soun40, vide4]", tracks.toString());
		// the phone makes the video's surface; the player is given the merged file and plays it
		SurfaceView surface = (SurfaceView) result.findViewById(R.id.sv_video);
		// Robolectric makes no surface on its own, so every callback the screen registered is told
		// the surface now exists.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		idle();
		assertEquals(DataSource.toDataSource(merged), played);
		result.findViewById(R.id.iv_play).performClick();
		// After a tap the button shows the pause drawable, so playback has begun.
		assertEquals(R.drawable.dub_pause, shadowOf(result.findViewById(R.id.iv_play).getBackground()).getCreatedFromResId());
		png(result, "DubResultActivity-merged");
	}

	@Test
	public void dubWhoseMergeFailsStaysOpenWithoutTheLoadingDialog() throws Exception {
		Activity dub = dubbed();
		// Part 2's compose file, set in dubbed(), is removed so that the merge cannot find it.
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "hc-2.mp4").delete();
		dub.findViewById(R.id.include_english_bottom_btn_complete).performClick();
		await(20, () -> !LoadingDialog.getDialog().isShowing());
		assertFalse(LoadingDialog.getDialog().isShowing() || dub.isFinishing());
	}

	/** The dub book (its two videos downloaded before, as the resources screen keeps them), both parts recorded. */
	private Activity dubbed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity resources = resources();
		Map<String, String> book = new HashMap<>();
		// The cache rows are keyed by the signed-in user's server uid, the book id and an empty
		// unit id.
		book.put("server_uuid", AppPrefsImpl.getInstance(app).getServiceUid());
		book.put("book_id", "b-dub-zoo");
		book.put("unit_id", "");
		WorkCacheStore.saveDubInfo(app, book);
		for (String id : new String[] { "1", "2" }) {
			// One small video per part, dv-1.mp4 and dv-2.mp4 in the cache dir, used both as the
			// sound and as the silent video.
			File video = video(new File(app.getCacheDir(), "dv-" + id + ".mp4"));
			VideoDubInfo info = new VideoDubInfo();
			info.setVideoId("dv-" + id);
			info.setVideoUrl(video.getPath());
			info.setVideoNoSoundUrl(video.getPath());
			// hc-<id>.mp4 in the cache dir is the part's compose path; the failing-merge test
			// deletes hc-2.mp4.
			info.setVideoComposeUrl(new File(app.getCacheDir(), "hc-" + id + ".mp4").getPath());
			SubtitleInfo line = new SubtitleInfo();
			line.setEnglishSubtitle("Line " + id + ".");
			// Wrapped in an ArrayList so that the list the info holds can be changed.
			info.setSubtitleList(new ArrayList<>(Collections.singletonList(line)));
			WorkCacheStore.saveDubVideoInfo(app, book, info);
		}

		// Position 5 on the resources screen is the dub book.
		Activity dub = open(resources, 5);
		ViewPager pager = (ViewPager) dub.findViewById(R.id.vp_content);
		// AudioRecorder's filePath is static (read with get(null)) and holds the file the recorder
		// was last told to write.
		Field path = AudioRecorder.class.getDeclaredField("filePath");
		path.setAccessible(true);
		for (int part = 0; part < 2; part++) {
			pager.setCurrentItem(part);
			idle();
			View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(part).getView();
			page.findViewById(R.id.iv_record).performClick();
			// the phone's recorder writes the dub until the silent video ends: 20 ADTS frames (AAC LC, 16 kHz, mono)
			try (FileOutputStream out = new FileOutputStream((String) path.get(null))) {
				for (int i = 0; i < 20; i++) {
					out.write(new byte[] { (byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x01, (byte) 0xFF, (byte) 0xFC, 1, 2, 3, 4, 5, 6, 7, 8 });
				}
			}
			View preview = page.findViewById(R.id.ll_record_preview);
			// The preview shows once the app has taken the recording.
			await(20, () -> preview.getVisibility() == View.VISIBLE);
		}
		return dub;
	}

	/** Signed in, the English list's resources screen (from the home screen). */
	private static Activity resources() throws Exception {
		// home() and next() come from SignedInTestCase; every entry whose getHeight() is 2 is
		// tapped.
		ListView entries = (ListView) home("teacher", R.id.home_tab_home).findViewById(R.id.fr_home_lv_mode_part);
		for (int i = 0; i < entries.getCount(); i++) {
			if (((ImageItemInfo) entries.getItemAtPosition(i)).getHeight() == 2) {
				entries.performItemClick(null, i, i);
			}
		}
		Activity list = next((Activity) entries.getContext());
		list.findViewById(R.id.tv_english_list_english).performClick();
		return next(list);
	}

	/** The screen that the book at position on the resources screen opens. */
	private static Activity open(Activity resources, int position) throws Exception {
		GridView books = (GridView) resources.findViewById(R.id.gv_books);
		// The item is built straight from the adapter, so a book that the grid has not laid out,
		// such as position 5, can still be tapped.
		books.getAdapter().getView(position, null, books).findViewById(R.id.item_iv_book).performClick();
		return next(resources);
	}

	/** The book's first unit, mode "字词跟读" opened and its record button pressed. */
	private static Activity readWord() throws Exception {
		Activity units = open(resources(), 0);
		((ListView) units.findViewById(R.id.english_unit_lv)).performItemClick(null, 0, 0);
		RecyclerView groups = (RecyclerView) next(units).findViewById(R.id.act_select_mode_rv_group);
		GridView modes = (GridView) groups.getChildAt(0).findViewById(R.id.item_select_mode_group_gv_mode);
		// Mode 0 of group 0 opens word reading; next() is asked from the grid's activity, the
		// modes screen.
		modes.performItemClick(null, 0, 0);
		Activity speech = next((Activity) groups.getContext());
		speech.findViewById(R.id.act_speech_iv_record).performClick();
		return speech;
	}

	/** The lines a list shows, as drawn. */
	private static String texts(ListView list) {
		List<String> texts = new ArrayList<>();
		// Only child views are read, so rows scrolled out of view are not included.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_picture_speech_content)).getText().toString());
		}
		return texts.toString();
	}

	/** Runs the looper and its clock in real time (the SDK works on its own threads) until done, at most seconds. */
	private static void await(int seconds, BooleanSupplier done) throws InterruptedException {
		// Takes at most seconds × 10 rounds of 100 ms of looper clock plus 100 ms of real sleep,
		// so await(20, …) gives up after about 20 seconds. It returns without failing on timeout;
		// the assertions that follow report it.
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** A small mp4 with a video track of two frames, as a downloaded dub video. */
	private static File video(File file) throws Exception {
		Movie movie = new Movie();
		movie.addTrack(new AbstractTrack("video") {
			// Kept in a field so that the timescale set in getTrackMetaData stays on the same
			// object.
			TrackMetaData meta = new TrackMetaData();

			public SampleDescriptionBox getSampleDescriptionBox() {
				SampleDescriptionBox box = new SampleDescriptionBox();
				VisualSampleEntry entry = new VisualSampleEntry("avc1");
				entry.setWidth(16);
				entry.setHeight(16);
				box.addBox(entry);
				return box;
			}

			public long[] getSampleDurations() {
				// Two samples of 500 units each, at a timescale of 1000, make one second of video.
				return new long[] { 500, 500 };
			}

			public TrackMetaData getTrackMetaData() {
				meta.setTimescale(1000);
				return meta;
			}

			public String getHandler() {
				return "vide";
			}

			public List<Sample> getSamples() {
				// Two 8-byte samples, so the track holds two frames.
				return Arrays.<Sample>asList(new SampleImpl(ByteBuffer.allocate(8)), new SampleImpl(ByteBuffer.allocate(8)));
			}

			public void close() {
			}
		});
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The movie is written straight through the file's channel.
			new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
		}
		return file;
	}

	@Test
	public void unitWithoutWordsShowsNoDataOnWordReading() throws Exception {
		// unit 3 has no words yet
		Activity speech = unit3Mode(0, 0);
		// Word reading asks for the content of unit u3.
		assertEquals("u3", sent("spr/mob/stu/english/getEnglishContent").params.get("unit_id"));
		assertEquals(View.VISIBLE, speech.findViewById(R.id.act_speech_english_no_data_include).getVisibility());
		assertEquals(View.GONE, speech.findViewById(R.id.act_english_word_speech_rl_hasdata).getVisibility());
	}

	@Test
	public void pictureBookWithNoPagesYetOpensEmpty() throws Exception {
		// unit 3's story has no pages yet
		Activity book = unit3Mode(2, 0);
		assertTrue(book instanceof EnglishPictureBookActivity);
		assertEquals("u3", sent("spr/mob/stu/english/getEnglishContent").params.get("unit_id"));
		// With no pages the pager is empty and the next-page arrow stays hidden.
		assertEquals(0, ((ViewPager) book.findViewById(R.id.vp_content)).getAdapter().getCount());
		assertEquals(View.GONE, book.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void textWithNoPicturesYetIsNotLeftBehindTheLoadingDialog() throws Exception {
		// unit 3's text (课文) has no pictures yet
		Activity text = unit3Mode(1, 2);
		assertTrue(text instanceof EnglishReadOnlyActivity);
		assertEquals("u3", sent("spr/mob/stu/english/getEnglishContent").params.get("unit_id"));
		// The loading dialog has closed even though there were no pictures to load.
		assertTrue(!LoadingDialog.getDialog().isShowing());
	}

	@Test
	public void unitsOpenedOfflineShowAfterReload() throws Exception {
		Activity resources = resources();
		ConnectivityManager manager = (ConnectivityManager) resources.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// No active network makes the units screen show its load-failed view in place of the list.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity units = open(resources, 0);
		assertEquals(View.VISIBLE, units.findViewById(R.id.english_unit_loadfail).getVisibility());
		// The network is restored before reload, so the reload reaches the server.
		shadowOf(manager).setActiveNetworkInfo(online);
		units.findViewById(R.id.include_english_loadfail_tv_reload).performClick();
		idle();
		assertEquals(3, ((ListView) units.findViewById(R.id.english_unit_lv)).getCount());
		assertEquals(View.VISIBLE, units.findViewById(R.id.english_unit_rl_alldata).getVisibility());
		assertEquals(View.GONE, units.findViewById(R.id.english_unit_loadfail).getVisibility());
	}

	/** Unit 3 of the first book: the screen that mode position of lesson group opens. */
	private static Activity unit3Mode(int group, int mode) throws Exception {
		Activity units = open(resources(), 0);
		((ListView) units.findViewById(R.id.english_unit_lv)).performItemClick(null, 2, 2);
		RecyclerView groups = (RecyclerView) next(units).findViewById(R.id.act_select_mode_rv_group);
		((GridView) groups.getChildAt(group).findViewById(R.id.item_select_mode_group_gv_mode)).performItemClick(null, mode, mode);
		return next((Activity) groups.getContext());
	}
}
