/*
 * Parses the homework setup data. With code 1001 it reads work_id, then parsePeriods builds a
 * four-level tree of periods, textbooks, versions and grades from period_list, and finally
 * default_textbook is copied into a DefaultTextBookInfo. The steps run in that order, so a failure
 * in period_list leaves defaultTextbook null, and periods then holds only the periods completed
 * before the failure.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.DefaultTextBookInfo;
import com.js.teacher.platform.model.GradeListInfo;
import com.js.teacher.platform.model.PeriodListInfo;
import com.js.teacher.platform.model.TextBookListInfo;
import com.js.teacher.platform.model.TextBookVersionListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业信息统计的response
 */
public class WorkInfoResponse extends BaseResponse {

    /** 作业id */
    private String workId;

    /** 学段列表信息 */
    private ArrayList<PeriodListInfo> periods;

    /** 默认教材信息 */
    private DefaultTextBookInfo defaultTextbook;

    /**
     * Creates a new instance of WorkInfoResponse.
     *
     * @param response 响应内容
     * @throws JSONException json格式异常
     */
    public WorkInfoResponse(String response, Context context) throws JSONException {
        super(response, context);

        if (code == 1001) {
            // These two reads sit outside the try below, so a missing result_data throws
            // JSONException from the constructor instead of being swallowed.
            JSONObject json = parseJson(response);

            JSONObject dataJson = json.getJSONObject("result_data");
            try {

                // 作业id
                String workid = dataJson.getString("work_id");
                // workId is set before the lists are read, so it survives a later failure in
                // period_list or default_textbook.
                workId = workid;

                JSONArray periodListArray = dataJson.getJSONArray("period_list");
                parsePeriods(periodListArray);

                JSONObject defaultTextBookJson = dataJson.getJSONObject("default_textbook");
                parseDefaultTextbook(defaultTextBookJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the tree in the order period, textbook, version, grade. Every level is required, so
     * an entry missing textbook_list, textbook_version_list or grade_list throws and stops the
     * walk.
     */
    private void parsePeriods(JSONArray periodListArray) throws JSONException {
        periods = new ArrayList<PeriodListInfo>();
        for (int index = 0; index < periodListArray.length(); index++) {
            PeriodListInfo temp = new PeriodListInfo();

            JSONObject periodListJson = periodListArray.getJSONObject(index);

            String periodId = periodListJson.getString("period_id");
            temp.setPeriodId(periodId);

            String periodName = periodListJson.getString("period_name");
            temp.setPeriodName(periodName);

            ArrayList<TextBookListInfo> textBookListInfos = new ArrayList<TextBookListInfo>();

            JSONArray textBookListArray = periodListJson.getJSONArray("textbook_list");

            for (int i = 0; i < textBookListArray.length(); i++) {
                TextBookListInfo textBooktemp = new TextBookListInfo();

                JSONObject textBookListJson = textBookListArray.getJSONObject(i);

                String subjectId = textBookListJson.getString("subject_id");
                textBooktemp.setSubjectId(subjectId);

                String subjectName = textBookListJson.getString("subject_name");
                textBooktemp.setSubjectName(subjectName);

                ArrayList<TextBookVersionListInfo> versionListInfos = new ArrayList<TextBookVersionListInfo>();

                // The textbook is added before its versions are read, which works because
                // setVersionListInfos later fills the same object. If a version throws, the
                // exception escapes before the period is added, so no half-built textbook reaches
                // periods.
                textBookListInfos.add(textBooktemp);
                JSONArray textBookVersionListArray = textBookListJson.getJSONArray("textbook_version_list");
                for (int j = 0; j < textBookVersionListArray.length(); j++) {
                    TextBookVersionListInfo versionListInfotemp = new TextBookVersionListInfo();

                    JSONObject textBookVersionListJson = textBookVersionListArray.getJSONObject(j);

                    String versionId = textBookVersionListJson.getString("version_id");
                    versionListInfotemp.setVersionId(versionId);

                    String versionName = textBookVersionListJson.getString("version_name");
                    versionListInfotemp.setVersionName(versionName);

                    ArrayList<GradeListInfo> gradeListInfos = new ArrayList<GradeListInfo>();

                    // Uses the same early-add pattern as textbooks: the version is filled with its
                    // grades afterwards through the shared reference.
                    versionListInfos.add(versionListInfotemp);
                    JSONArray gradeListArray = textBookVersionListJson.getJSONArray("grade_list");

                    // For example, one period with one textbook of two versions, each listing
                    // three grades, yields one PeriodListInfo whose textbook holds two
                    // TextBookVersionListInfo with three GradeListInfo apiece.
                    for (int m = 0; m < gradeListArray.length(); m++) {
                        GradeListInfo gradeListInfotemp = new GradeListInfo();

                        JSONObject gradeListJson = gradeListArray.getJSONObject(m);

                        String gradeId = gradeListJson.getString("grade_id");
                        gradeListInfotemp.setGradeId(gradeId);

                        String gradeName = gradeListJson.getString("grade_name");
                        gradeListInfotemp.setGradeName(gradeName);

                        gradeListInfos.add(gradeListInfotemp);
                    }
                    versionListInfotemp.setGradeListInfos(gradeListInfos);
                }
                textBooktemp.setVersionListInfos(versionListInfos);
            }
            temp.setTextBookListInfos(textBookListInfos);

            // A period is appended only after its whole subtree is built.
            periods.add(temp);
        }
    }

    /**
     * All eight keys are required. The first missing one throws and leaves defaultTextbook
     * assigned but only partly filled.
     */
    private void parseDefaultTextbook(JSONObject defaultTextBookJson) throws JSONException {
        defaultTextbook = new DefaultTextBookInfo();

        // 学段id
        String periodId = defaultTextBookJson.getString("period_id");
        defaultTextbook.setPeriodId(periodId);
        // 学段名称
        String periodName = defaultTextBookJson.getString("period_name");
        defaultTextbook.setPeriodName(periodName);
        // 科目id
        String subjectId = defaultTextBookJson.getString("subject_id");
        defaultTextbook.setSubjectId(subjectId);
        // 科目名称
        String subjectName = defaultTextBookJson.getString("subject_name");
        defaultTextbook.setSubjectName(subjectName);
        // 出版版本id
        String versionId = defaultTextBookJson.getString("version_id");
        defaultTextbook.setVersionId(versionId);
        // 出版版本名称
        String versionName = defaultTextBookJson.getString("version_name");
        defaultTextbook.setVersionName(versionName);
        // 年级id
        String gradeId = defaultTextBookJson.getString("grade_id");
        defaultTextbook.setGradeId(gradeId);
        // 年级名字
        String gradeName = defaultTextBookJson.getString("grade_name");
        defaultTextbook.setGradeName(gradeName);
    }

    /**
     * Gets the 作业id.
     *
     * @return 作业id
     */
    public String getWorkId() {
        return workId;
    }

    /**
     * Gets the 学段列表信息.
     *
     * @return 学段列表信息
     */
    public ArrayList<PeriodListInfo> getPeriods() {
        return periods;
    }

    /**
     * Gets the 默认教材信息.
     *
     * @return 默认教材信息
     */
    public DefaultTextBookInfo getDefaultTextbook() {
        return defaultTextbook;
    }

}
