package com.js.teacher.platform.base.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.UnpublishWorkDetailsInfo;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

/**
 * Data access for unpublished works stored in the local SQLite database.
 * Provides model/cursor conversion, group conversion, counting, saving (in the background)
 * and accumulated total work count management.
 *
 * All persistence goes through UnpublishWorkStore, which works on the SQLite table
 * "unpublishWork".
 */
public class UnpublishedWorkDao {

    public interface SaveCallback {
        void onComplete();
    }

    // Local type constants used to distinguish work groups by source
    private static String typePreparation = "PREPARATION";
    private static String typeLevel1 = "LEVEL1";
    private static String typeLevel2 = "LEVEL2";
    private static String typeLevel3 = "LEVEL3";
    private static String typeOralWord = "ORAL_WORD";
    private static String typeOralTalk = "ORAL_TALK";

    /**
     * Adds {@code detalisInfoCount} to the stored accumulated total work count and persists it.
     * If the stored value is -1 (never set) it is treated as 0.
     *
     * @param context           the context
     * @param detalisInfoCount  number to add to the current total
     * @return the new accumulated total
     */
    public static int accumulateCount(Context context, int detalisInfoCount) {
        AppPrefs prefs = AppPrefsImpl.getInstance(context);
        int count = prefs.getWorkTotalCount();
        // The preference returns -1 when no total has ever been stored, so that sentinel is read
        // as 0 before adding. For example, a stored -1 plus 3 gives 3, and a stored 5 plus 3 gives
        // 8.
        if (count == -1) {
            count = 0;
        }
        count += detalisInfoCount;
        // The total is written back only when something was added. A call with 0 reads the current
        // total without touching the stored value, and a stored -1 stays -1 in that case even
        // though 0 is returned.
        if (detalisInfoCount != 0) {
            prefs.setWorkTotalCount(count);
        }
        return count;
    }

    /**
     * Converts a flat list of UnpublishWorkDetailsInfo rows into a single TextBookVersionInfo
     * containing all distinct topics (units) found in the rows.
     *
     * @param detalisInfoList list of work detail rows (each representing a question/answer pair)
     * @return a group with the work type id and name, all topics as units, and their lessons
     */
    private static TextBookVersionInfo toWorkGroup(ArrayList<UnpublishWorkDetailsInfo> detalisInfoList) {
        // The rows are copied so that removing them while grouping leaves the caller's list
        // unchanged.
        ArrayList<UnpublishWorkDetailsInfo> detalisInfoList1 = new ArrayList<UnpublishWorkDetailsInfo>();
        detalisInfoList1.addAll(detalisInfoList);

        TextBookVersionInfo detalisInfo = new TextBookVersionInfo();
        ArrayList<UnitInfo2> detailsInfoList = new ArrayList<UnitInfo2>();

        // Each pass takes the first remaining row as a new unit and then pulls every later row
        // with the same topic_id into that unit as lessons. The input arrives sorted by
        // star_index, so units keep the order of their first row and lessons keep row order. For
        // example, topics A, B, A give two units: A with two lessons, then B with one.
        while (0 < detalisInfoList1.size()) {
            UnpublishWorkDetailsInfo detalis = detalisInfoList1.get(0);
            UnitInfo2 answer = new UnitInfo2();
            ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
            AnswerInfo answerInfo = new AnswerInfo();

            // Map bean fields to group/unit/answer fields
            detalisInfo.setGradeId(detalis.getWorkTypeId());
            detalisInfo.setPublisher(detalis.getWorkName());
            answer.setUnitId(detalis.getTopicId());
            answer.setUnitName(detalis.getWorkDesc());
            answer.setUnitCover(detalis.getCreateTime());
            answerInfo.setName(detalis.getAuthorName());
            answerInfo.setContent(detalis.getStatus());
            answerList.add(answerInfo);
            detalisInfoList1.remove(0);

            // Aggregate all rows with the same topic into one unit with multiple lessons
            int j = 0;
            while (j < detalisInfoList1.size()) {
                UnpublishWorkDetailsInfo question = detalisInfoList1.get(j);
                String currentTopicId = question.getTopicId();
                if (FormatUtil.isEqual(answer.getUnitId(), currentTopicId)) {
                    AnswerInfo answerInfo1 = new AnswerInfo();
                    answerInfo1.setName(question.getAuthorName());
                    answerInfo1.setContent(question.getStatus());
                    answerList.add(answerInfo1);
                    // The matched row is removed and j is not advanced, so the element that shifts
                    // into slot j is checked next. Advancing j here would skip a row.
                    detalisInfoList1.remove(question);
                    continue;
                }
                j++;
            }
            answer.setLessonList(answerList);
            detailsInfoList.add(answer);
        }
        detalisInfo.setVolumes(detailsInfoList);
        return detalisInfo;
    }

    /**
     * Fills an UnpublishWorkDetailsInfo from the current cursor row.
     */
    private static UnpublishWorkDetailsInfo fillWorkFromCursor(UnpublishWorkDetailsInfo detalisInfo, Cursor cursor) {
        // The bean fields are reused under unrelated names. workCover holds file_type, workUrl
        // holds file_path, workDesc holds topic_title, createTime holds topic_content, authorName
        // holds question_id, status holds question_score and remark holds star_index.
        // insertWorksBatch writes the same fields back to the same columns, so both sides must
        // stay in step.
        detalisInfo.setWorkId(cursor.getString(cursor.getColumnIndex("work_id")));
        detalisInfo.setWorkType(cursor.getString(cursor.getColumnIndex("work_type")));
        detalisInfo.setWorkTypeId(cursor.getString(cursor.getColumnIndex("work_type_id")));
        detalisInfo.setWorkName(cursor.getString(cursor.getColumnIndex("work_type_name")));
        detalisInfo.setWorkCover(cursor.getString(cursor.getColumnIndex("file_type")));
        detalisInfo.setWorkUrl(cursor.getString(cursor.getColumnIndex("file_path")));
        detalisInfo.setWorkDesc(cursor.getString(cursor.getColumnIndex("topic_title")));
        detalisInfo.setTopicId(cursor.getString(cursor.getColumnIndex("topic_id")));
        detalisInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("topic_content")));
        detalisInfo.setAuthorName(cursor.getString(cursor.getColumnIndex("question_id")));
        detalisInfo.setStatus(cursor.getString(cursor.getColumnIndex("question_score")));
        detalisInfo.setRemark(cursor.getString(cursor.getColumnIndex("star_index")));
        return detalisInfo;
    }

    /**
     * Loads a full WorkStatusListInfo summary from the local DB, including all group types
     * (unpublished/level, published/oral, draft/preparation) and their counts.
     *
     * @param context the context
     * @param workId  set ID to load
     * @return a populated WorkStatusListInfo
     */
    public static WorkStatusListInfo loadWorkSummary(Context context, String workId) {
        WorkStatusListInfo model = new WorkStatusListInfo();
        ArrayList<TextBookVersionInfo> unpublishedList = loadLevelGroups(context, workId);
        ArrayList<TextBookVersionInfo> publishedList = loadOralGroups(context, workId);
        ArrayList<TextBookVersionInfo> draftList = loadPreparationGroups(context, workId);
        model.setUnpublishedList(unpublishedList);
        model.setPublishedList(publishedList);
        model.setDraftList(draftList);

        // Total = distinct topics of LEVEL1+2+3 plus the oral and preparation counts
        int countLevel1 = countByTopic(context, typeLevel1, workId);
        int countLevel2 = countByTopic(context, typeLevel2, workId);
        int countLevel3 = countByTopic(context, typeLevel3, workId);
        int countDialogue = countOralWorks(context, workId);
        int countPreparation = countPreparationWorks(context, workId);
        int total = countLevel1 + countLevel2 + countLevel3 + countDialogue + countPreparation;
        model.setTotalCount(total);
        return model;
    }

    /**
     * Returns the work type name for the given topic and work ID.
     *
     * @param context  the context
     * @param topicId  topic identifier
     * @param workId   set identifier
     * @return the work type name string, or null if not found
     */
    public static String getWorkTypeName(Context context, String topicId, String workId) {
        String sql = "select * from unpublishWork where topic_id =? and work_id =?";
        String[] args = {topicId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        String result = null;
        // The cursor and store are closed only when a row was found.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex("work_type_name"));
            cursor.close();
            UnpublishWorkStore.close();
        }
        return result;
    }

    /**
     * Queries all works matching the given work ID and work type, ordered by star_index ascending.
     */
    private static ArrayList<UnpublishWorkDetailsInfo> queryWorksByType(Context context, String[] args) {
        ArrayList<UnpublishWorkDetailsInfo> results = new ArrayList<UnpublishWorkDetailsInfo>();
        // Sorting by star_index gives the unit order that the grouping methods preserve.
        String sql = "select * from unpublishWork where work_id =? and work_type =? order by star_index ASC";
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        if (cursor.getCount() > 0) {
            // A new cursor sits before the first row, so moveToNext visits every row, starting
            // with the first.
            while (cursor.moveToNext()) {
                UnpublishWorkDetailsInfo detelisInfo = new UnpublishWorkDetailsInfo();
                detelisInfo = fillWorkFromCursor(detelisInfo, cursor);
                results.add(detelisInfo);
            }
        }
        cursor.close();
        UnpublishWorkStore.close();
        return results;
    }

    /**
     * Deletes all rows of the unpublishWork table.
     */
    public static void clearAll(Context context) {
        // A null where clause applies the delete to every row in the table.
        UnpublishWorkStore.delete(context, null, null);
    }

    /**
     * Background task that saves a polymorphic work item into the local DB.
     * Handles three target types:
     * - WorkStatusListInfo: batch-saves all groups from unpublished/published/draft lists
     * - TextBookVersionInfo: expands volumes/lessons into individual rows
     * - UnitInfo2: saves topic metadata or individual lesson rows
     *
     * For TextBookVersionInfo and UnitInfo2 targets the work type is read from source.getName()
     * and determines which insert path is used.
     */
    public static class SaveTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private Object target;
        private AttachmentInfo source;
        private SaveCallback callback;

        public SaveTask(Context context, Object target, AttachmentInfo source, SaveCallback callback) {
            this.context = context;
            this.target = target;
            this.source = source;
            this.callback = callback;
        }

        /**
         * The branch is chosen by the runtime type of target and, within that, by source.getName()
         * matched against the type constants. A target of any other type, or a name that matches
         * no branch, inserts nothing.
         */
        protected Void runSave(Void... arg0) {
            ArrayList<UnpublishWorkDetailsInfo> listInfo = new ArrayList<UnpublishWorkDetailsInfo>();
            if (this.target != null && this.target instanceof TextBookVersionInfo) {
                String workType = this.source.getName();
                if (FormatUtil.isEqual(workType, typePreparation)) {
                    TextBookVersionInfo work = (TextBookVersionInfo) this.target;
                    ArrayList<UnitInfo2> unitInfoList = work.getVolumes();
                    // A preparation group without units is still stored as a single row carrying
                    // only the group fields, so that the group survives a reload. The list is
                    // replaced by an empty one so that the loop below adds nothing else.
                    if (unitInfoList == null || unitInfoList.size() == 0) {
                        unitInfoList = new ArrayList<UnitInfo2>();

                        String workId = this.source.getId();
                        String workTypeId = work.getGradeId();
                        String workTypeName = work.getPublisher();
                        String workCover = work.getVersionId();
                        String workUrl = work.getSubjectId();
                        UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                        bean.setWorkId(workId);
                        bean.setWorkType(workType);
                        bean.setWorkTypeId(workTypeId);
                        bean.setWorkName(workTypeName);
                        bean.setWorkCover(workCover);
                        bean.setWorkUrl(workUrl);
                        listInfo.add(bean);
                    }
                    // Each lesson becomes one row that repeats the group and unit fields. A unit
                    // with no lessons produces no row on this path.
                    for (int i = 0; i < unitInfoList.size(); i++) {
                        UnitInfo2 answer = unitInfoList.get(i);
                        ArrayList<AnswerInfo> answerList = answer.getLessonList();
                        if (answerList == null) {
                            answerList = new ArrayList<AnswerInfo>();
                        }
                        for (int j = 0; j < answerList.size(); j++) {
                            if (answerList == null) {
                                answerList = new ArrayList<AnswerInfo>();
                            }
                            AnswerInfo answerInfo = answerList.get(j);
                            String workId = this.source.getId();
                            String workTypeId = work.getGradeId();
                            String workTypeName = work.getPublisher();
                            String workCover = work.getVersionId();
                            String workUrl = work.getSubjectId();
                            String topicId = answer.getUnitId();
                            String workDesc = answer.getUnitName();
                            String createTime = answer.getUnitCover();
                            String authorName = answerInfo.getName();
                            String status = answerInfo.getContent();

                            UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                            bean.setWorkId(workId);
                            bean.setWorkType(workType);
                            bean.setWorkTypeId(workTypeId);
                            bean.setWorkName(workTypeName);
                            bean.setWorkCover(workCover);
                            bean.setWorkUrl(workUrl);
                            bean.setTopicId(topicId);
                            bean.setWorkDesc(workDesc);
                            bean.setCreateTime(createTime);
                            bean.setAuthorName(authorName);
                            bean.setStatus(status);
                            listInfo.add(bean);
                        }
                    }
                    UnpublishedWorkDao.insertWorksBatch(context, listInfo);
                } else if (FormatUtil.isEqual(workType, typeOralTalk)
                        || FormatUtil.isEqual(workType, typeOralWord)) {
                    TextBookVersionInfo work = (TextBookVersionInfo) this.target;
                    ArrayList<UnitInfo2> unitInfoList = work.getVolumes();
                    // For oral types, each unit is one row, and no lesson rows are written.
                    if (unitInfoList == null) {
                        unitInfoList = new ArrayList<UnitInfo2>();
                    }
                    for (int i = 0; i < unitInfoList.size(); i++) {
                        UnitInfo2 answer = unitInfoList.get(i);
                        String workId = this.source.getId();
                        String workTypeId = work.getGradeId();
                        String workTypeName = work.getPublisher();
                        String topicId = answer.getUnitId();
                        String createTime = answer.getUnitCover();
                        UnpublishWorkDetailsInfo beans = new UnpublishWorkDetailsInfo();
                        beans.setWorkId(workId);
                        beans.setWorkType(workType);
                        beans.setWorkTypeId(workTypeId);
                        beans.setWorkName(workTypeName);
                        beans.setTopicId(topicId);
                        beans.setCreateTime(createTime);
                        listInfo.add(beans);
                    }
                    UnpublishedWorkDao.insertWorksBatch(context, listInfo);
                }
            } else if (this.target != null && this.target instanceof UnitInfo2) {
                // Handle UnitInfo2 target: dialogue metadata or level lessons
                String workType = this.source.getName();
                if (FormatUtil.isEqual(workType, typeOralTalk)
                        || FormatUtil.isEqual(workType, typeOralWord)) {
                    // A single oral unit's type id and name come from source.getUrl() and
                    // source.getSize(), not from the unit itself.
                    UnitInfo2 work = (UnitInfo2) this.target;
                    String workId = this.source.getId();
                    String workTypeId = this.source.getUrl();
                    String workTypeName = this.source.getSize();
                    String topicId = work.getUnitId();
                    String createTime = work.getUnitCover();
                    ContentValues values = new ContentValues();
                    values.put("work_id", workId);
                    values.put("work_type", workType);
                    values.put("work_type_id", workTypeId);
                    values.put("work_type_name", workTypeName);
                    values.put("topic_id", topicId);
                    values.put("topic_content", createTime);
                    UnpublishWorkStore.insert(context, values);
                }
                if (FormatUtil.isEqual(workType, typeLevel1)
                        || FormatUtil.isEqual(workType, typeLevel2)
                        || FormatUtil.isEqual(workType, typeLevel3)) {
                    UnitInfo2 work = (UnitInfo2) this.target;
                    String workId = this.source.getId();
                    String whereClause = "work_id = ?" + " and work_type = ?";
                    String[] whereArgs = {String.valueOf(workId), workType};
                    // New level topics are placed after the current highest star_index for this
                    // work and type. When no rows match, MAX yields NULL, which the cursor reads
                    // as 0, so the first topic gets star_index 1.
                    int maxStarIndex = UnpublishedWorkDao.maxOf(context, "star_index", whereClause, whereArgs);
                    ArrayList<AnswerInfo> lessonList = work.getLessonList();
                    // A level topic without lessons is still stored as one row with no question,
                    // so that the topic exists and can be counted.
                    if (lessonList == null || lessonList.size() == 0) {
                        lessonList = new ArrayList<AnswerInfo>();
                        String workTypeId = this.source.getUrl();
                        String workName = this.source.getSize();
                        String topicId = work.getUnitId();
                        String topicTitle = work.getUnitName();
                        String topicContent = work.getUnitCover();
                        String remark = "" + (maxStarIndex + 1);
                        UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                        bean.setWorkId(workId);
                        bean.setWorkType(workType);
                        bean.setWorkTypeId(workTypeId);
                        bean.setWorkName(workName);
                        bean.setTopicId(topicId);
                        bean.setCreateTime(topicContent);
                        bean.setWorkDesc(topicTitle);
                        bean.setRemark(remark);
                        listInfo.add(bean);
                    }
                    for (int i = 0; i < lessonList.size(); i++) {
                        AnswerInfo answerInfo = lessonList.get(i);
                        String workTypeId = this.source.getUrl();
                        String workName = this.source.getSize();
                        String topicId = work.getUnitId();
                        String topicTitle = work.getUnitName();
                        String topicContent = work.getUnitCover();
                        String authorName = answerInfo.getName();
                        String status = answerInfo.getContent();
                        // Every lesson of this topic gets the same star_index. star_index orders
                        // topics, not lessons.
                        String remark = "" + (maxStarIndex + 1);
                        UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                        bean.setWorkId(workId);
                        bean.setWorkType(workType);
                        bean.setWorkTypeId(workTypeId);
                        bean.setWorkName(workName);
                        bean.setTopicId(topicId);
                        bean.setCreateTime(topicContent);
                        bean.setWorkDesc(topicTitle);
                        bean.setAuthorName(authorName);
                        bean.setStatus(status);
                        bean.setRemark(remark);
                        listInfo.add(bean);
                    }
                    UnpublishedWorkDao.insertWorksBatch(context, listInfo);
                }
            } else if (this.target != null && this.target instanceof WorkStatusListInfo) {
                // Handle WorkStatusListInfo target: batch-save all three group lists
                WorkStatusListInfo statusInfo = (WorkStatusListInfo) this.target;
                String workId = this.source.getId();
                ArrayList<TextBookVersionInfo> unpublishedList = statusInfo.getUnpublishedList();
                ArrayList<TextBookVersionInfo> publishedList = statusInfo.getPublishedList();
                ArrayList<TextBookVersionInfo> draftList = statusInfo.getDraftList();
                if (unpublishedList == null) {
                    unpublishedList = new ArrayList<TextBookVersionInfo>();
                }
                if (publishedList == null) {
                    publishedList = new ArrayList<TextBookVersionInfo>();
                }
                if (draftList == null) {
                    draftList = new ArrayList<TextBookVersionInfo>();
                }
                // List 1: unpublished group, star_index represents a nested index counter
                for (int i = 0; i < unpublishedList.size(); i++) {
                    TextBookVersionInfo work = unpublishedList.get(i);
                    ArrayList<UnitInfo2> unitList = work.getVolumes();
                    if (unitList == null) {
                        unitList = new ArrayList<UnitInfo2>();
                    }
                    // On this path star_index is a 1-based position counter that restarts for each
                    // group. The second unit of a group gets 2, for example.
                    int starIndex = 0;
                    for (int j = 0; j < unitList.size(); j++) {
                        starIndex++;
                        UnitInfo2 answerList = unitList.get(j);
                        ArrayList<AnswerInfo> answerInfoList = answerList.getLessonList();
                        if (answerInfoList == null || answerInfoList.size() == 0) {
                            answerInfoList = new ArrayList<AnswerInfo>();
                            String workTypeId = this.source.getUrl();
                            String workName = this.source.getSize();
                            String topicId = answerList.getUnitId();
                            String topicTitle = answerList.getUnitName();
                            String topicContent = answerList.getUnitCover();
                            String remark = "" + (starIndex + 1);
                            UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                            bean.setWorkId(workId);
                            bean.setWorkType(work.getGradeId());
                            bean.setWorkTypeId(workTypeId);
                            bean.setWorkName(workName);
                            bean.setTopicId(topicId);
                            bean.setCreateTime(topicContent);
                            bean.setWorkDesc(topicTitle);
                            bean.setRemark(remark);
                            listInfo.add(bean);
                        }
                        for (int k = 0; k < answerInfoList.size(); k++) {
                            AnswerInfo answerInfo = answerInfoList.get(k);
                            // Lesson rows take their type and type id from the group's gradeId,
                            // while lessonless rows take their type from it and their type id
                            // from source.getUrl().
                            String workType = work.getGradeId();
                            String workName = work.getPublisher();
                            String topicId = answerList.getUnitId();
                            String topicTitle = answerList.getUnitName();
                            String topicContent = answerList.getUnitCover();
                            String authorName = answerInfo.getName();
                            String status = answerInfo.getContent();
                            String remark = starIndex + "";
                            UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                            bean.setWorkId(workId);
                            bean.setWorkType(workType);
                            bean.setWorkTypeId(workType);
                            bean.setWorkName(workName);
                            bean.setTopicId(topicId);
                            bean.setCreateTime(topicContent);
                            bean.setWorkDesc(topicTitle);
                            bean.setAuthorName(authorName);
                            bean.setStatus(status);
                            bean.setRemark(remark);
                            listInfo.add(bean);
                        }
                    }
                }
                // List 2: published oral group
                for (int i = 0; i < publishedList.size(); i++) {
                    TextBookVersionInfo work = publishedList.get(i);
                    ArrayList<UnitInfo2> unitList = work.getVolumes();
                    if (unitList == null) {
                        unitList = new ArrayList<UnitInfo2>();
                    }
                    for (int j = 0; j < unitList.size(); j++) {
                        UnitInfo2 answerList = unitList.get(j);
                        // For published rows, the work type comes from versionName. toWorkGroups
                        // sets versionName from the row's work_type when loading, so the type
                        // survives a round trip.
                        String workType = work.getVersionName();
                        String workTypeId = work.getGradeId();
                        String workName = work.getPublisher();
                        String topicId = answerList.getUnitId();
                        String createTime = answerList.getUnitCover();
                        UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                        bean.setWorkId(workId);
                        bean.setWorkType(workType);
                        bean.setWorkTypeId(workTypeId);
                        bean.setWorkName(workName);
                        bean.setTopicId(topicId);
                        bean.setCreateTime(createTime);
                        listInfo.add(bean);
                    }
                }
                // List 3: draft preparation group
                for (int i = 0; i < draftList.size(); i++) {
                    TextBookVersionInfo work = draftList.get(i);
                    ArrayList<UnitInfo2> unitList = work.getVolumes();
                    if (unitList == null || unitList.size() == 0) {
                        unitList = new ArrayList<UnitInfo2>();
                        String workTypeId = work.getGradeId();
                        String workName = work.getPublisher();
                        String workCover = work.getVersionId();
                        String workUrl = work.getSubjectId();
                        UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                        bean.setWorkId(workId);
                        // All draft rows are stored under PREPARATION, whatever the group's own
                        // fields say.
                        bean.setWorkType(typePreparation);
                        bean.setWorkTypeId(workTypeId);
                        bean.setWorkName(workName);
                        bean.setWorkCover(workCover);
                        bean.setWorkUrl(workUrl);
                        listInfo.add(bean);
                    }
                    for (int j = 0; j < unitList.size(); j++) {
                        UnitInfo2 answerList = unitList.get(j);
                        ArrayList<AnswerInfo> answerInfoList = answerList.getLessonList();
                        if (answerInfoList == null) {
                            answerInfoList = new ArrayList<AnswerInfo>();
                        }
                        for (int k = 0; k < answerInfoList.size(); k++) {
                            AnswerInfo answerInfo = answerInfoList.get(k);
                            String workTypeId = work.getGradeId();
                            String workName = work.getPublisher();
                            String workCover = work.getVersionId();
                            String workUrl = work.getSubjectId();
                            String topicId = answerList.getUnitId();
                            String workDesc = answerList.getUnitName();
                            String createTime = answerList.getUnitCover();
                            String authorName = answerInfo.getName();
                            String status = answerInfo.getContent();
                            UnpublishWorkDetailsInfo bean = new UnpublishWorkDetailsInfo();
                            bean.setWorkId(workId);
                            bean.setWorkType(typePreparation);
                            bean.setWorkTypeId(workTypeId);
                            bean.setWorkName(workName);
                            bean.setWorkCover(workCover);
                            bean.setWorkUrl(workUrl);
                            bean.setTopicId(topicId);
                            bean.setWorkDesc(workDesc);
                            bean.setCreateTime(createTime);
                            bean.setAuthorName(authorName);
                            bean.setStatus(status);
                            listInfo.add(bean);
                        }
                    }
                }
                // Rows from all three lists are written in one batch call after they have all been
                // collected.
                UnpublishedWorkDao.insertWorksBatch(context, listInfo);
            }
            return null;
        }

        /**
         * This runs through onPostExecute, so the callback is invoked on the main thread after the
         * save has finished.
         */
        protected void notifyDone(Void result) {
            super.onPostExecute(result);
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runSave(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyDone(result);
        }
    }

    /**
     * Saves a work item into the local DB in a background thread.
     * Supports both honeycomb+ (executeOnExecutor) and legacy execution.
     */
    public static void saveInBackground(Context context, Object work, AttachmentInfo addition, SaveCallback callback) {
        SaveTask task = new SaveTask(context, work, addition, callback);
        // From API 11 on, plain execute runs tasks one at a time. executeOnExecutor with the
        // thread pool lets this save run alongside other tasks. Before API 11, execute already
        // used a pool.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    /**
     * Updates both the question score (in work_id/question_id row) and the topic content
     * (in work_id/topic_id row) for the given question within the specified work set.
     *
     * @param context       the context
     * @param questionId    question identifier to identify which score row to update
     * @param topic         the new topic content string
     * @param workId        set identifier
     * @param contentScore  the new question score string
     */
    public static void updateQuestionContent(Context context, String questionId,
                                             String topic, String workId, String contentScore) {
        // The question row is looked up first to learn its topic_id, which the second update
        // needs.
        String sql = "select * from unpublishWork where "
                + "question_id =?" + " and work_id =?";
        String[] args = {questionId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        String updateWhere = "question_id =?" + " and work_id =?";
        String topicId = null;
        if (cursor.moveToFirst()) {
            topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            cursor.close();
            UnpublishWorkStore.close();
            ContentValues values = new ContentValues();
            values.put("question_score", contentScore);
            // The score update is limited to the rows of this question and work.
            UnpublishWorkStore.update(context, values, updateWhere, args);
        }
        // topic_content is stored on every row of a topic, so every row of that topic is updated
        // to keep them consistent. If the question is not found, nothing is updated.
        if (topicId != null) {
            ContentValues values = new ContentValues();
            values.put("topic_content", topic);
            UnpublishWorkStore.update(context, values, "topic_id =? and work_id = ?",
                    new String[]{topicId, workId});
        }
    }

    /**
     * Checks whether a work row exists in the local DB matching the given topic, type, and set IDs.
     */
    public static boolean existsWork(Context context, String topicId, String workTypeId, String workId) {
        String sql = "select * from unpublishWork where topic_id =?"
                + " and work_type_id =?" + " and work_id =?";
        // A null workId is bound as an empty string, because Android's query binding does not
        // accept null arguments.
        String[] args = {topicId, workTypeId, (workId == null ? "" : workId)};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        boolean result = false;
        // Only the presence of a row matters here, and the cursor is closed only when a row was
        // found.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
            UnpublishWorkStore.close();
            result = true;
        }
        return result;
    }

    /**
     * Counts distinct work_type_id entries where work_type is ORAL_WORD, plus
     * distinct topic_id entries where work_type is ORAL_TALK.
     */
    public static int countOralWorks(Context context, String workId) {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("work_type");
        whereClause.append("=?");
        whereClause.append(" and ");
        whereClause.append("work_id");
        whereClause.append(" = ?");
        int count1 = countDistinct(context, "work_type_id", whereClause.toString(),
                new String[]{typeOralWord, String.valueOf(workId)});
        StringBuffer whereClause2 = new StringBuffer();
        whereClause2.append("work_type");
        whereClause2.append("=?");
        whereClause2.append(" and ");
        whereClause2.append("work_id");
        whereClause2.append(" = ?");
        int count2 = countDistinct(context, "topic_id", whereClause2.toString(),
                new String[]{typeOralTalk, String.valueOf(workId)});
        count2 = count1 + count2;
        return count2;
    }

    /**
     * Converts a flat list of rows into multiple TextBookVersionInfo groups,
     * where each group corresponds to one work_type_id (typeId).
     * Used for oral groups where the same type can contain multiple topics.
     *
     * @param detalisInfoList flat list of work detail rows
     * @return list of groups, one per distinct work_type_id
     */
    private static ArrayList<TextBookVersionInfo> toWorkGroups(ArrayList<UnpublishWorkDetailsInfo> detalisInfoList) {
        ArrayList<UnpublishWorkDetailsInfo> detalisInfoList1 = new ArrayList<UnpublishWorkDetailsInfo>();
        ArrayList<TextBookVersionInfo> detailsInfoList2 = new ArrayList<TextBookVersionInfo>();
        detalisInfoList1.addAll(detalisInfoList);
        int i = 0;

        // i stays 0. Every pass removes the row it starts from, so index 0 is always the next
        // unprocessed row, and the loop ends when the copy is empty.
        while (i < detalisInfoList1.size()) {
            TextBookVersionInfo detalisInfo = new TextBookVersionInfo();
            UnpublishWorkDetailsInfo item = detalisInfoList1.get(i);

            ArrayList<UnitInfo2> detailsInfoList = new ArrayList<UnitInfo2>();
            UnitInfo2 answer = new UnitInfo2();

            String typeId = item.getWorkTypeId();

            // Set group-level fields from the first item of this type
            detalisInfo.setGradeId(typeId);
            detalisInfo.setPublisher(item.getWorkName());
            detalisInfo.setVersionName(item.getWorkType());

            answer.setUnitId(item.getTopicId());
            answer.setUnitCover(item.getCreateTime());
            detailsInfoList.add(answer);
            detalisInfoList1.remove(0);

            // Collect all rows that have the same work_type_id into this group
            int j = 0;
            while (j < detalisInfoList1.size()) {
                UnpublishWorkDetailsInfo question = detalisInfoList1.get(j);
                String currentTypeId = question.getWorkTypeId();
                // Rows are grouped by type id rather than by topic, so each topic becomes one unit
                // with no lessons.
                if (FormatUtil.isEqual(typeId, currentTypeId)) {
                    UnitInfo2 answer1 = new UnitInfo2();
                    answer1.setUnitId(question.getTopicId());
                    answer1.setUnitCover(question.getCreateTime());
                    detailsInfoList.add(answer1);
                    detalisInfoList1.remove(question);
                    continue;
                }
                j++;
            }
            detalisInfo.setVolumes(detailsInfoList);
            detailsInfoList2.add(detalisInfo);
        }
        return detailsInfoList2;
    }

    /**
     * Swaps the star_index values of two topics of the same work type and work set.
     * Nothing changes unless both topics have a row.
     *
     * @param context       the context
     * @param topicId       first topic identifier
     * @param otherTopicId  second topic identifier
     * @param workId        set identifier
     * @param workTypeId    work type identifier
     */
    public static void swapStarIndex(Context context, String topicId, String otherTopicId,
                                     String workId, String workTypeId) {
        // Both star_index values are read before either is written. Otherwise the second update
        // would copy back the value just written, and both topics would end up with the same
        // index.
        String otherStarIndex = null;
        String sql = "select * from unpublishWork where "
                + "topic_id =? and work_type_id =? and work_id =?";
        String[] args = {topicId, workTypeId, workId};
        String[] otherArgs = {otherTopicId, workTypeId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        String starIndex;
        if (cursor.moveToFirst()) {
            starIndex = cursor.getString(cursor.getColumnIndex("star_index"));
        } else {
            starIndex = null;
        }
        cursor.close();
        UnpublishWorkStore.close();
        Cursor otherCursor = UnpublishWorkStore.query(context, sql, otherArgs);
        if (otherCursor.moveToFirst()) {
            otherStarIndex = otherCursor.getString(otherCursor.getColumnIndex("star_index"));
        }
        otherCursor.close();
        UnpublishWorkStore.close();
        // The swap is applied only when both topics have a row. Otherwise nothing is changed.
        if (starIndex != null && otherStarIndex != null) {
            ContentValues values = new ContentValues();
            values.put("star_index", otherStarIndex);
            // The update applies to every row of each topic, so all lesson rows of a topic move
            // together.
            UnpublishWorkStore.update(context, values, "topic_id =? and work_type_id =? and work_id =?",
                    args);
            ContentValues otherValues = new ContentValues();
            otherValues.put("star_index", starIndex);
            UnpublishWorkStore.update(context, otherValues, "topic_id =? and work_type_id =? and work_id =?",
                    otherArgs);
        }
    }

    /**
     * Batch-inserts work detail rows using SQL UNION ALL, in chunks of 80.
     *
     * @param context    the context
     * @param listInfo   list of work detail rows to insert
     */
    private static void insertWorksBatch(Context context, ArrayList<UnpublishWorkDetailsInfo> listInfo) {
        // A null or empty list returns before any SQL is built, because an INSERT with no SELECT
        // part would not be valid SQL.
        if (listInfo == null || listInfo.size() == 0) {
            return;
        }
        // Chunk into batches of 80 rows
        int step = 80;
        // This is the number of chunks, rounded up. For example, 170 rows give 170 / 80 = 2 with a
        // remainder of 10, so there are 3 chunks of 80, 80 and 10 rows.
        int counts = listInfo.size() / step;
        if (listInfo.size() % step != 0) {
            counts++;
        }
        for (int i = 0; i < counts; i++) {
            StringBuffer sql = new StringBuffer();
            ArrayList<Object> whereArgs = new ArrayList<Object>();
            sql.append("INSERT INTO ");
            sql.append("unpublishWork");
            sql.append("(");
            sql.append("work_id,");
            sql.append("work_type,");
            sql.append("work_type_id,");
            sql.append("work_type_name,");
            sql.append("file_type,");
            sql.append("file_path,");
            sql.append("topic_id,");
            sql.append("topic_title,");
            sql.append("topic_content,");
            sql.append("question_id,");
            sql.append("question_score,");
            sql.append("star_index");
            sql.append(")");
            // Each chunk becomes one INSERT ... SELECT ... UNION ALL SELECT ... statement with 12
            // placeholders per row. 80 rows therefore bind 960 arguments, which stays under
            // SQLite's default limit of 999 host parameters. Raising the step above 83 would
            // exceed that limit.
            for (int j = 0; j < step; j++) {
                int index = i * step + j;
                // The last chunk is usually partial, so the loop stops once the list is used up.
                if (index >= listInfo.size()) {
                    break;
                }
                UnpublishWorkDetailsInfo detalis = listInfo.get(index);
                String workId = detalis.getWorkId();
                String workType = detalis.getWorkType();
                String workTypeId = detalis.getWorkTypeId();
                String workTypeName = detalis.getWorkName();
                String fileType = detalis.getWorkCover();
                String filePath = detalis.getWorkUrl();
                String topicId = detalis.getTopicId();
                String topicTitle = detalis.getWorkDesc();
                String topicContent = detalis.getCreateTime();
                String questionId = detalis.getAuthorName();
                String questionScore = detalis.getStatus();
                String starIndex = detalis.getRemark();
                // The first row of a chunk starts the SELECT, and every later row is appended with
                // UNION ALL. UNION ALL keeps duplicate rows, whereas UNION would silently drop
                // identical rows.
                if (j == 0) {
                    sql.append(" SELECT ?,?,?,?,?,?,?,?,?,?,?,? ");
                } else {
                    sql.append(" UNION ALL SELECT ?,?,?,?,?,?,?,?,?,?,?,? ");
                }
                // The order of these arguments must match the column list built above, one value
                // per column from work_id to star_index. The getter names do not match the
                // columns: getWorkCover goes to file_type, getWorkUrl to file_path, getWorkDesc to
                // topic_title, getCreateTime to topic_content, getAuthorName to question_id,
                // getStatus to question_score and getRemark to star_index.
                whereArgs.add(workId);
                whereArgs.add(workType);
                whereArgs.add(workTypeId);
                whereArgs.add(workTypeName);
                whereArgs.add(fileType);
                whereArgs.add(filePath);
                whereArgs.add(topicId);
                whereArgs.add(topicTitle);
                whereArgs.add(topicContent);
                whereArgs.add(questionId);
                whereArgs.add(questionScore);
                whereArgs.add(starIndex);
            }
            UnpublishWorkStore.execSql(context, sql.toString(), whereArgs.toArray());
        }
    }

    /**
     * Checks whether a work type row exists for the given work type ID and work set ID.
     */
    public static boolean existsWorkType(Context context, String workTypeId, String workId) {
        String sql = "select * from unpublishWork where work_type_id =?"
                + " and work_id =?";
        String[] args = {workTypeId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        boolean result = false;
        // A single matching row is enough to return true.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
            UnpublishWorkStore.close();
            result = true;
        }
        return result;
    }

    /**
     * Counts distinct work_type_id entries for PREPARATION type rows matching the given work set.
     */
    public static int countPreparationWorks(Context context, String workId) {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("work_type");
        whereClause.append(" = ?");
        whereClause.append(" and ");
        whereClause.append("work_id");
        whereClause.append(" = ?");
        // Drafts count once per type id, however many topics or questions they hold.
        int count = countDistinct(context, "work_type_id", whereClause.toString(),
                new String[]{typePreparation, String.valueOf(workId)});
        return count;
    }

    /**
     * Returns the total number of rows matching the given work type ID and work set ID
     * (counts all rows, not distinct).
     */
    public static int countWorkRows(Context context, String workTypeId, String workId) {
        String sql = "select * from unpublishWork where work_type_id =?"//work_type_id
                + " and work_id =?";
        String[] args = {workTypeId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        int count = 0;
        // getCount never returns a negative value, so this returns the number of matching rows, 0
        // when there are none.
        if (cursor.getCount() >= 0) {
            count = cursor.getCount();
        }
        return count;
    }

    /**
     * Deletes all rows belonging to the specified work set ID.
     */
    public static void deleteByWorkId(Context context, String workId) {
        // This removes every type, topic and question row of the work.
        UnpublishWorkStore.delete(context, "work_id =?", new String[]{workId});
    }

    /**
     * Deletes rows matching the given topic ID and work set ID.
     */
    public static void deleteByTopic(Context context, String topicId, String workId) {
        String whereClause = "topic_id =?" + " and work_id =?";
        UnpublishWorkStore.delete(context, whereClause, new String[]{topicId, workId});
    }

    /**
     * Loads all three level groups (LEVEL1, LEVEL2, LEVEL3) for the given work set.
     * Each level produces a separate TextBookVersionInfo group appended in order.
     *
     * @param context the context
     * @param workId  set identifier
     * @return list of up to 3 groups, one per level that has data
     */
    private static ArrayList<TextBookVersionInfo> loadLevelGroups(Context context, String workId) {
        // Levels are appended in the order 1, 2, 3, and a level with no rows is left out. The
        // index of a group in the list therefore does not identify its level.
        ArrayList<TextBookVersionInfo> detailsInfoList2 = new ArrayList<TextBookVersionInfo>();
        // Level 1
        String[] args = {workId, typeLevel1};
        ArrayList<UnpublishWorkDetailsInfo> list = queryWorksByType(context, args);
        if (list != null && list.size() > 0) {
            TextBookVersionInfo work = toWorkGroup(list);
            detailsInfoList2.add(work);
        }
        // Level 2
        String[] args2 = {workId, typeLevel2};
        ArrayList<UnpublishWorkDetailsInfo> list2 = queryWorksByType(context, args2);
        if (list2 != null && list2.size() > 0) {
            TextBookVersionInfo work2 = toWorkGroup(list2);
            detailsInfoList2.add(work2);
        }
        // Level 3
        String[] args3 = {workId, typeLevel3};
        ArrayList<UnpublishWorkDetailsInfo> list3 = queryWorksByType(context, args3);
        if (list3 != null && list3.size() > 0) {
            TextBookVersionInfo work3 = toWorkGroup(list3);
            detailsInfoList2.add(work3);
        }
        return detailsInfoList2;
    }

    /**
     * Deletes rows matching the given work type ID and work set ID.
     */
    public static void deleteByWorkType(Context context, String workTypeId, String workId) {
        String whereClause = "work_type_id =?" + " and work_id =?";
        UnpublishWorkStore.delete(context, whereClause, new String[]{workTypeId, workId});
    }

    /**
     * Counts distinct topic_id entries for the given work type and work set.
     */
    public static int countByTopic(Context context, String type, String workId) {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("work_type");
        whereClause.append("=?");
        whereClause.append(" and ");
        whereClause.append("work_id");
        whereClause.append(" = ?");
        // Rows of one topic count once, whatever number of question rows they have.
        int count1 = countDistinct(context, "topic_id", whereClause.toString(),
                new String[]{String.valueOf(type), String.valueOf(workId)});
        return count1;
    }

    /**
     * Loads published dialogue groups by type: ORAL_TALK groups are added first,
     * then ORAL_WORD groups, both via toWorkGroups() which splits by work_type_id.
     *
     * @param context the context
     * @param workId  set identifier
     * @return combined list of oral groups for talk and word types
     */
    private static ArrayList<TextBookVersionInfo> loadOralGroups(Context context, String workId) {
        ArrayList<TextBookVersionInfo> detailsInfoList2 = new ArrayList<TextBookVersionInfo>();
        // Add dialogue talk works as one group per work_type_id
        String[] args2 = {workId, typeOralTalk};
        ArrayList<UnpublishWorkDetailsInfo> list2 = queryWorksByType(context, args2);
        if (list2 != null && list2.size() > 0) {
            detailsInfoList2.addAll(toWorkGroups(list2));
        }
        // Add dialogue word works as one group per work_type_id
        String[] args = {workId, typeOralWord};
        ArrayList<UnpublishWorkDetailsInfo> list = queryWorksByType(context, args);
        if (list != null && list.size() > 0) {
            detailsInfoList2.addAll(toWorkGroups(list));
        }
        return detailsInfoList2;
    }

    /**
     * Counts the number of distinct values in the given column matching the where clause.
     */
    public static int countDistinct(Context context, String fieldName, String where) {
        return countDistinct(context, fieldName, where, null);
    }

    /**
     * Counts the number of distinct values in the given column matching the where clause,
     * binding the given arguments to its placeholders.
     */
    private static int countDistinct(Context context, String fieldName, String where, String[] whereArgs) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT");
        // Count distinct values of the given column
        sql.append(" COUNT(DISTINCT ");
        sql.append(fieldName);
        sql.append(")");

        sql.append(" FROM ");
        sql.append("unpublishWork");

        if (null != where) {
            sql.append(" WHERE ");
            sql.append(where);
        }
        Cursor cursor = UnpublishWorkStore.query(context, sql.toString(), whereArgs);
        // An aggregate without GROUP BY always returns exactly one row, so moving to the first row
        // always succeeds, even when nothing matches.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        UnpublishWorkStore.close();
        return count;
    }

    /**
     * Loads draft/preparation groups from the local DB and converts them to TextBookVersionInfo.
     * Each distinct work type ID becomes its own group.
     *
     * @param context the context
     * @param workId  set identifier
     * @return list of draft groups; empty list if none found
     */
    private static ArrayList<TextBookVersionInfo> loadPreparationGroups(Context context, String workId) {
        String[] args = {workId, typePreparation};
        ArrayList<UnpublishWorkDetailsInfo> list = queryWorksByType(context, args);

        // queryWorksByType never returns null, so this is only a guard.
        if (list == null) {
            list = new ArrayList<UnpublishWorkDetailsInfo>();
        }

        ArrayList<TextBookVersionInfo> detailsInfoList2 = new ArrayList<TextBookVersionInfo>();
        if (list != null && list.size() > 0) {
            ArrayList<UnpublishWorkDetailsInfo> list2 = new ArrayList<UnpublishWorkDetailsInfo>();
            list2.addAll(list);
            int i = 0;

            // The loop groups rows by work_type_id and then, within each group, merges rows of the
            // same topic into one unit whose lessons are in row order. For example, type X with
            // topics A, A, B gives one group with units A (two lessons) and B (one lesson).
            while (i < list2.size()) {
                UnpublishWorkDetailsInfo detalis1 = list2.get(i);
                TextBookVersionInfo detalisInfo = new TextBookVersionInfo();

                ArrayList<UnitInfo2> unitInfoList = new ArrayList<UnitInfo2>();
                ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
                AnswerInfo answerInfo = new AnswerInfo();

                // Map bean fields to group/volume/answer fields
                detalisInfo.setGradeId(detalis1.getWorkTypeId());
                detalisInfo.setPublisher(detalis1.getWorkName());
                detalisInfo.setSubjectId(detalis1.getWorkUrl());
                detalisInfo.setVersionId(detalis1.getWorkCover());
                UnitInfo2 detailsInfo = new UnitInfo2();
                String unitId = detalis1.getTopicId();
                detailsInfo.setUnitId(unitId);
                detailsInfo.setUnitCover(detalis1.getCreateTime());
                detailsInfo.setUnitName(detalis1.getWorkDesc());
                answerInfo.setName(detalis1.getAuthorName());
                answerInfo.setContent(detalis1.getStatus());
                answerList.add(answerInfo);
                detailsInfo.setLessonList(answerList);
                // Only add unit if topic ID exists
                if (unitId != null) {
                    unitInfoList.add(detailsInfo);
                }
                list2.remove(0);

                // Collect all rows with the same work_type_id into this group's volumes
                int j = 0;
                while (j < list2.size()) {
                    UnpublishWorkDetailsInfo detalis = list2.get(j);
                    if (FormatUtil.isEqual(detalis1.getWorkTypeId(), detalis.getWorkTypeId())) {
                        UnitInfo2 detailsInfo2 = new UnitInfo2();
                        ArrayList<AnswerInfo> answerList2 = new ArrayList<AnswerInfo>();
                        AnswerInfo answerInfo2 = new AnswerInfo();
                        detailsInfo2.setUnitCover(detalis.getCreateTime());
                        detailsInfo2.setUnitName(detalis.getWorkDesc());
                        detailsInfo2.setUnitId(detalis.getTopicId());
                        unitInfoList.add(detailsInfo2);
                        answerInfo2.setName(detalis.getAuthorName());
                        answerInfo2.setContent(detalis.getStatus());
                        answerList2.add(answerInfo2);
                        detailsInfo2.setLessonList(answerList2);
                        list2.remove(detalis);
                        continue;
                    }
                    j++;
                }

                // Second pass: merge units with the same unitId into one unit
                ArrayList<UnitInfo2> HashList = new ArrayList<UnitInfo2>();
                HashList.addAll(unitInfoList);
                ArrayList<UnitInfo2> answerList3 = new ArrayList<UnitInfo2>();
                while (0 < HashList.size()) {
                    UnitInfo2 unitInfo = HashList.get(0);
                    UnitInfo2 answerInfo3 = new UnitInfo2();
                    ArrayList<AnswerInfo> answerList4 = new ArrayList<AnswerInfo>();
                    String unitId2 = unitInfo.getUnitId();
                    answerInfo3.setUnitId(unitId2);
                    answerInfo3.setUnitName(unitInfo.getUnitName());
                    answerInfo3.setUnitCover(unitInfo.getUnitCover());
                    answerList4.addAll(unitInfo.getLessonList());
                    answerInfo3.setLessonList(answerList4);
                    answerList3.add(answerInfo3);
                    HashList.remove(0);

                    int l = 0;
                    while (l < HashList.size()) {
                        UnitInfo2 unitList2 = HashList.get(l);
                        String newversionId = unitList2.getUnitId();
                        if (FormatUtil.isEqual(unitId2, newversionId)) {
                            answerList4.addAll(unitList2.getLessonList());
                            // The matched unit is removed and l is not advanced, so the next
                            // element is checked in the same slot.
                            HashList.remove(unitList2);
                            continue;
                        }
                        l++;
                    }
                }
                detalisInfo.setVolumes(answerList3);
                detailsInfoList2.add(detalisInfo);
            }
        }
        return detailsInfoList2;
    }

    /**
     * Returns the maximum integer value in the given column matching the where clause.
     */
    public static int maxOf(Context context, String fieldName, String where) {
        return maxOf(context, fieldName, where, null);
    }

    /**
     * Returns the maximum integer value in the given column matching the where clause,
     * binding the given arguments to its placeholders.
     */
    private static int maxOf(Context context, String fieldName, String where, String[] whereArgs) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT");
        // Return the maximum value of the given column
        sql.append(" MAX(");
        sql.append(fieldName);
        sql.append(")");
        sql.append(" FROM ");
        sql.append("unpublishWork");

        if (null != where) {
            sql.append(" WHERE ");
            sql.append(where);
        }
        Cursor cursor = UnpublishWorkStore.query(context, sql.toString(), whereArgs);
        // MAX without GROUP BY always returns one row.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        UnpublishWorkStore.close();
        return count;
    }

    /**
     * Finds a single work row matching the given topic ID and work set ID and returns it
     * as an UnpublishWorkDetailsInfo, or null if not found.
     */
    public static UnpublishWorkDetailsInfo findWork(Context context, String topicId, String workId) {
        String sql = "select * from unpublishWork where topic_id =?"//topic_id
                + " and work_id =?"; //work_id
        String[] args = {topicId, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        UnpublishWorkDetailsInfo job = null;
        // Only the first matching row is returned. When a topic has several question rows, the
        // question fields come from whichever row SQLite returns first.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            job = new UnpublishWorkDetailsInfo();
            job.setWorkId(cursor.getString(cursor
                    .getColumnIndex("work_id")));//work_id
            job.setWorkType(cursor.getString(cursor
                    .getColumnIndex("work_type")));//work_type
            job.setWorkTypeId(cursor.getString(cursor
                    .getColumnIndex("work_type_id")));//work_type_id
            job.setWorkName(cursor.getString(cursor
                    .getColumnIndex("work_type_name")));//work_type_name
            job.setTopicId(cursor.getString(cursor
                    .getColumnIndex("topic_id")));//topic_id
            job.setWorkDesc(cursor.getString(cursor
                    .getColumnIndex("topic_title")));//topic_title
            job.setCreateTime(cursor.getString(cursor
                    .getColumnIndex("topic_content")));//topic_content
            job.setAuthorName(cursor.getString(cursor.
                    getColumnIndex("question_id")));//question_id
            job.setStatus(cursor.getString(cursor
                    .getColumnIndex("question_score")));//question_score
            job.setRemark(cursor.getString(cursor
                    .getColumnIndex("star_index")));//star_index
            job.setWorkCover(cursor.getString(cursor.
                    getColumnIndex("file_type")));//file_type
            job.setWorkUrl(cursor.getString(cursor
                    .getColumnIndex("file_path")));//file_path
            cursor.close();
            UnpublishWorkStore.close();
        }
        return job;
    }

    /**
     * Finds a topic and all its associated answers/lessons for the given topic ID and work set ID,
     * returning them as a UnitInfo2 model.
     */
    public static UnitInfo2 findTopic(Context context, String topicId, String workId) {
        String sql = "select * from unpublishWork where topic_id =?"
                + " and work_id =?";
        String[] args = {topicId, workId};
        UnitInfo2 detailsInfo = new UnitInfo2();
        ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        // When no row matches, an empty unit is returned rather than null.
        if (cursor.getCount() > 0) {
            // All rows of the topic become lessons. The cursor is then moved back to the first row
            // to read the topic fields, which every row of a topic shares.
            while (cursor.moveToNext()) {
                AnswerInfo answerInfo = new AnswerInfo();
                answerInfo.setName(cursor.getString(cursor.getColumnIndex("question_id")));
                answerInfo.setContent(cursor.getString(cursor.getColumnIndex("question_score")));
                answerList.add(answerInfo);
            }
            cursor.moveToFirst();

            detailsInfo.setUnitId(cursor.getString(cursor.getColumnIndex("topic_id")));
            detailsInfo.setUnitName(cursor.getString(cursor.getColumnIndex("topic_title")));
            detailsInfo.setUnitCover(cursor.getString(cursor.getColumnIndex("topic_content")));
            detailsInfo.setLessonList(answerList);

            cursor.close();
            UnpublishWorkStore.close();
        }
        return detailsInfo;
    }

    /**
     * Finds the topic ID associated with a given question ID and work set ID.
     * Returns null if not found.
     */
    public static String findTopicIdByQuestion(Context context, String questionAlpha, String workId) {
        // The parameter is matched against question_id, and the topic_id of the first matching row
        // is returned.
        String sql = "select * from unpublishWork where question_id =?"
                + " and work_id =?";
        String[] args = {questionAlpha, workId};
        Cursor cursor = UnpublishWorkStore.query(context, sql, args);
        String questionId = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            questionId = cursor.getString(cursor.getColumnIndex("topic_id"));
            cursor.close();
            UnpublishWorkStore.close();
        }
        return questionId;
    }
}
