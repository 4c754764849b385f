package com.js.teacher.platform.base.answer;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.base.routing.ConditionalRouterF;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The cache's rule, as the personal tab's router writes it: first write inserts, a later one with the same keys updates. */
public class WorkCacheStoreTest extends AppTestCase {

	@Test
	public void aSecondWriteWithTheSameKeysUpdatesTheOneRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/spr/mob/tec/personal/personalCentre.json")),
				StandardCharsets.UTF_8);
		Map<String, String> keys = Collections.singletonMap("uuid", "u-teacher-0001");
		ConditionalRouterF.dispatch(app, keys, json);
		ConditionalRouterF.dispatch(app, keys, json.replace("王老师", "李老师"));
		assertEquals("李老师", WorkCacheStore.getPersonalCentre(app, keys).getTeacher().getContent());
		ConditionalRouterF.dispatch(app, Collections.singletonMap("uuid", "u-teacher-0002"), json);
		assertEquals("李老师", WorkCacheStore.getPersonalCentre(app, keys).getTeacher().getContent());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("teacherCacheData.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "personalCentre"));
		db.close();
	}
}
