/*
 * Screen for editing a homework assignment that has not been published yet. onCreate reads the
 * server uuid and loadData fetches the work details, from the server when online or from
 * WorkCacheStore when offline, and bindWorkMsg fills the rows. Row clicks open edit dialogs, the
 * time picker, the help and publish-object screens, or the delete confirmation. Their results land
 * in shared fields: timeType routes a picked value, editTarget routes dialog text, and
 * publishResult and helpFileIds come back through onActivityResult. Save and publish post the JSON
 * from buildWorkJson. Every successful save, publish or delete clears local records, resets the
 * work count and returns to HomeActivity.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.activity.work.show.WorkHelpActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterD;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.ExerciseInfo3;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.response.RemoveResponse;
import com.js.teacher.platform.response.ResultOnlyResponse2;
import com.js.teacher.platform.response.WorkDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picker reports back through the static WorkMsgSelectTimeActivity.timeCallback field, which
 * startSelectTime points at this instance, so onTimeSelected and onOptionSelected always run on
 * the screen that opened the picker.
 */
public class UnpublishWorkMsgActivity extends BaseActivity implements WorkMsgSelectTimeActivity.OnTimeSelectedListener{

	/**
	 * 默认编辑类型
	 */
	private int editTarget=0;
	/**
	 * 编辑类型--作业名称
	 */
	private int nameTarget=1;
	/**
	 * 编辑类型--作业描述
	 */
	private int describeTarget=2;
	/**
	 * 默认选择时间类型
	 */
	private int timeType=0;
	/**
	 * 保存作业
	 */
	private int saveCode=0;
	/**
	 * 发布作业
	 */
	private int publishCode=1;
	/**
	 * 默认作业的类型
	 */
	private int workType=0;
	
	/**
	 * 服务器UUID
	 */
	private String serverUuid;
	/**
	 * 作业ID
	 */
	private String workId;
	/**
	 * 作业信息
	 */
	private WorkStatusListInfo workInfo;
	/**
	 * 发布时间
	 */
	private String createTime;
	/**
	 * 截止时间
	 */
	private String endTime;
	/**
	 * 标记是否选择发布对象
	 */
	private boolean publishResult=false;
	/**
	 * 作业帮助文件ID
	 */
	private ArrayList<String> helpFileIds=new ArrayList<String>();

	/**
	 * 返回键
	 */
	private ImageView backImage;
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * 右边更多--删除
	 */
	private TextView descText;
	/**
	 * 网络问题
	 */
	private LinearLayout netProblemLayout;

	/**
	 * 作业名称
	 */
	private TextView nameText;
	/**
	 * 作业描述
	 */
	private TextView describeText;
	/**
	 * 发布时间
	 */
	private TextView publishTimeText;
	/**
	 * 截止时间
	 */
	private TextView deadlineText;
	/**
	 * 设置提醒
	 */
	private TextView setWarnText;
	/**
	 * 答案公布
	 */
	private TextView answerText;
	/**
	 * 保存未发布
	 */
	private TextView saveUnpublishText;
	/**
	 * 发布
	 */
	private TextView publishText;
	/**
	 * 作业名称
	 */
	private RelativeLayout nameLayout;
	/**
	 * 作业描述
	 */
	private RelativeLayout describeLayout;
	/**
	 * 发布时间
	 */
	private RelativeLayout publishTimeLayout;
	/**
	 * 截止时间
	 */
	private RelativeLayout deadlineLayout;
	/**
	 * 设置提醒
	 */
	private RelativeLayout setWarnLayout;
	/**
	 * 答案公布
	 */
	private RelativeLayout answerLayout;
	/**
	 * 作业帮助
	 */
	private RelativeLayout helpLayout;
	/**
	 * 发布对象
	 */
	private RelativeLayout publishObjectLayout;
	/**
	 * 五星规则
	 */
	private RelativeLayout starRuleLayout;

	/**
	 * 自定义对话框
	 */
	private AlertDialog selfDefineDialog;
	/**
	 * 自定义编辑对话框
	 */
	private AlertDialog editDialog;
	/**
	 * 编辑框
	 */
	private EditText editText;
	/**
	 * 取消按钮
	 */
	private Button cancelButton;
	/**
	 * 确定按钮
	 */
	private Button confirmButton;
	
	/**
	 * Only hides the offline banner that loadData shows when no network is found; it does not
	 * reload the work details itself.
	 */
	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		netProblemLayout.setVisibility(View.GONE);
	}
	
	/**
	 * @Title:       onComplete 
	 * @Description:     TODO(获取上一页传递的数据) 
	 */
	private void onComplete() {
		// Fills workId and workInfo from the launching intent. hasStarRule and buildWorkJson both
		// read them, so this has to run before either one.
		Intent intent=getIntent();
		workId=intent.getStringExtra("workId");
		workInfo=(WorkStatusListInfo) intent.getSerializableExtra("workInfo");
	}
	
	/**
	 * @Title:       onRefresh 
	 * @Description:     TODO(显示删除确认对话框) 
	 */
	private void onRefresh(){
		// Builds a new confirmation dialog on each call and replaces the selfDefineDialog
		// reference. Both buttons use this activity as listener, so the answer is handled in
		// onClick under dialog_self_yes and dialog_self_cancel.
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		View view=View.inflate(this, R.layout.dialog_self_define, null);
		selfDefineDialog=builder.create();
		FrameLayout rootLayout=(FrameLayout) view.findViewById(R.id.dialog_self_fr_root);
		ViewUtils.adaptLayout(rootLayout);
		selfDefineDialog.setView(view, 0, 0, 0, 0);
		TextView titleText=(TextView) view.findViewById(R.id.dialog_self_title);
		TextView msgText=(TextView) view.findViewById(R.id.dialog_self_msg);
		titleText.setText("提示");
		msgText.setText("是否确认删除?");
		Button yesButton=(Button) view.findViewById(R.id.dialog_self_yes);
		Button cancelButton=(Button) view.findViewById(R.id.dialog_self_cancel);
		yesButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		selfDefineDialog.show();
	}
	
	/**
	 * @Title:       loadData 
	 * @Description:     TODO(加载数据) 
	 */
	private void loadData(){
		// The same server_uuid and work_id map is the request body online and the cache key
		// offline. Online, the banner is hidden and the server is asked; offline, the banner is
		// shown and the last cached detail is bound instead.
		Map<String, String> params=new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		if(NetworkUtil.isNetworkAvailable(this)){
			netProblemLayout.setVisibility(View.GONE);
			loadWorkMsg(params);
		}else{
			netProblemLayout.setVisibility(View.VISIBLE);
			loadCachedWorkMsg(params);
		}
	}
	
	/**
	 * @Title:       showEditDialog 
	 * @Description:     TODO(显示编辑dialog) 
	 * @param textView
	 * @param title
	 */
	private void showEditDialog(TextView textView,String title) {
		// The editText, cancelButton and confirmButton fields are overwritten on every call, so
		// the dialog_edit_yes branch of onClick always reads the dialog opened last. The caller
		// must set editTarget first. The box is prefilled with the row's current text, and the
		// title reads "请输入" plus the given label, e.g. "请输入作业名称".
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		View view=View.inflate(this, R.layout.dialog_edit_define, null);
		editDialog=builder.create();
		FrameLayout root=(FrameLayout) view.findViewById(R.id.dialog_edit_define_fr_root);
		ViewUtils.adaptLayout(root);
		editDialog.setView(view, 0, 0, 0, 0);
		TextView titleText=(TextView) view.findViewById(R.id.dialog_title);
		editText=(EditText) view.findViewById(R.id.dialog_edit_edit);
		titleText.setText(new StringBuffer().append("请输入").append(title).toString());
		editText.setText(textView.getText().toString());
		cancelButton=(Button) view.findViewById(R.id.dialog_edit_cancle);
		confirmButton=(Button) view.findViewById(R.id.dialog_edit_yes);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		editDialog.show();
	}
	
	/**
	 * @Title:       deleteWork 
	 * @Description:     TODO(删除作业) 
	 */
	private void deleteWork(){
		// Posts the delete request with request id 16. The callback keeps the same params map so
		// that, on success, it can remove the cache entry stored under those keys.
		LoadingDialog.show(this);
		Map<String, String> params=new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		String url=apiClient.getServiceUrl()+"/spr/mob/tec/work/workDelete";
		LoadingDialog.show(this);
	    RequestHelper.sendPostRequest(url, params, 16, this, new DeleteWorkCallback(params));
	}
	
	/**
	 * @Title:       startSelectTime 
	 * @Description:     TODO(启动到选择时间页面) 
	 */
	private void startSelectTime(int timeType) {
		// The static callback must be registered before the picker starts, or the chosen value
		// would reach no screen. The picker gets timeType as an extra, but setSelectedTime later
		// reads the timeType field that onClick set, so both agree.
		WorkMsgSelectTimeActivity.timeCallback=this;
		Intent intent=new Intent(this, WorkMsgSelectTimeActivity.class);
		intent.putExtra("timeType", timeType);
		startClearTask(intent);
	}
	
	/**
	 * @Title:       gotoHome 
	 * @Description:     TODO(到达首页) 
	 */
	private void gotoHome(){
		// Returns to the home screen with tag 200. All three success paths (save, publish, delete)
		// leave this screen through here.
		Intent intent=new Intent(this, HomeActivity.class);
		intent.putExtra("tag", 200);
		startClearTask(intent);
	}
	
	/**
	 * @Title:       loadWorkMsg 
	 * @Description:     TODO(加载作业信息) 
	 * @param params
	 */
	private void loadWorkMsg(Map<String, String> params){
		// Uses request id 23 less one, namely 22. LoadWorkMsgCallback keeps params so it can
		// forward them, with the raw response JSON, to ConditionalRouterD.dispatch.
		LoadingDialog.show(this);
		String url=apiClient.getServiceUrl()+"/spr/mob/tec/work/getWorkMsg";
		LogUtil.log(new StringBuffer().append(url)
				.append("?server_uuid=")
				.append(serverUuid)
				.append("&work_id=")
				.append(workId).toString());
		RequestHelper.sendPostRequest(url, params, 22, this, new LoadWorkMsgCallback(params));
	}
	
	/**
	 * @Title:       loadCachedWorkMsg 
	 * @Description:     TODO(加载本地缓存的作业信息) 
	 * @param params
	 */
	private void loadCachedWorkMsg(Map<String, String> params){
		// The lookup uses the same params as the online request. If nothing is cached, the result
		// can be null, bindWorkMsg then does nothing, and every row stays empty.
		WorkDetailResponse workDetailResponse=WorkCacheStore.getWorkMsgRecord(this, params);
		bindWorkMsg(workDetailResponse);
	}

	/**
	 * @Title:       bindWorkMsg 
	 * @Description:     TODO(绑定数据) 
	 * @param detailResponse
	 */
	private void bindWorkMsg(WorkDetailResponse detailResponse) {
		// A null response leaves all rows untouched. Each blank field becomes an empty row.
		// createTime and endTime keep the raw server strings while the rows show
		// DateUtils.toShortDateTime of them; the raw values are what publish validation checks and
		// what buildWorkJson sends.
		if(detailResponse!=null){
			String name=detailResponse.getTitle();
			if(FormatUtil.isBlankText(name)){
				nameText.setText("");
			}else{
				nameText.setText(name);
			}
			String desc=detailResponse.getContent();
			if(FormatUtil.isBlankText(desc)){
				describeText.setText("");
			}else{
				describeText.setText(desc);
			}
			String publishTime=detailResponse.getCreateTime();
			if(FormatUtil.isBlankText(publishTime)){
				publishTimeText.setText("");
				createTime="";
			}else{
				createTime=publishTime;
				publishTimeText.setText(DateUtils.toShortDateTime(publishTime));
			}
			String deadline=detailResponse.getEndTime();
			if(FormatUtil.isBlankText(deadline)){
				deadlineText.setText("");
				endTime="";
			}else{
				endTime=deadline;
				deadlineText.setText(DateUtils.toShortDateTime(deadline));
			}
			String alarmTime=detailResponse.getRemindTime();
			StringBuffer buffer=new StringBuffer();
			if(FormatUtil.isBlankText(alarmTime)){
				setWarnText.setText("");
			}else{
				// The reminder is shown with a minute suffix, e.g. "30" becomes "30分钟".
				// buildWorkJson later runs this text through FormatUtil.extractFirstNumber rather
				// than sending it as shown.
				setWarnText.setText(buffer.append(alarmTime).append("分钟").toString());
			}
			String checkAnswerTime=detailResponse.getAnswerType();
			if(FormatUtil.isBlankText(checkAnswerTime)){
				answerText.setText("");
			}else{
				answerText.setText(checkAnswerTime);
			}
			//----------------------作业类别-------------------------
		    workType=detailResponse.getHasHelp();
		}
	}
	
	/**
	 * @Title:       setSelectedTime 
	 * @Description:     TODO(设置选择时间改变) 
	 * @param time
	 */
	private void setSelectedTime(String time) {
		// timeType 1 sets the publish time and 2 the deadline; both update a backing field plus
		// the row. Types 3 and 4 only change the reminder and answer rows, which buildWorkJson
		// reads back from the views. Type 0, before any row click, changes nothing.
		if(timeType==1){
			createTime=time;
			publishTimeText.setText(DateUtils.toShortDateTime(time));
		}else if(timeType==2){
			endTime=time;
			deadlineText.setText(DateUtils.toShortDateTime(time));
		}else if(timeType==3){
			setWarnText.setText(time);
		}else if(timeType==4){
			answerText.setText(time);
		}
	}

	@Override
	public void onTimeSelected(Calendar time) {
		// If formatting the picked Calendar yields blank text, the current moment is formatted and
		// used instead, so a time row is never set to an empty value through this path.
		String date=FormatUtil.formatDateTime(time);
		if(FormatUtil.isBlankText(date)){
			setSelectedTime(FormatUtil.formatDateTime(Calendar.getInstance()));
		}else{
			setSelectedTime(date);
		}
	}
	
	@Override
	public void onOptionSelected(String item) {
		// A blank option clears the target. For timeType 1 or 2 this also empties createTime or
		// endTime, which then makes the publish button stop at its validation.
		if(FormatUtil.isBlankText(item)){
			setSelectedTime("");
		}else{
			setSelectedTime(item);
		}
	}
	
	/**
	 * @Title:       saveOrPublishWork 
	 * @Description:     TODO(保存或者发布作业) 
	 * @param code 保存未发布:0; 发布:1
	 */
	private void saveOrPublishWork(int code) {
		// code goes out as is_release, "0" for save and "1" for publish, next to the JSON from
		// buildWorkJson. The callback keeps the code so it can pick its success branch; request id
		// 23 is passed along.
		LoadingDialog.show(this);
		String workData=buildWorkJson();
		Map<String, String> params=new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("is_release", code+"");
		params.put("work_data", workData);
		String url=apiClient.getServiceUrl()+"/spr/mob/tec/work/saveReleaseWork";
		// This log line is a readable query-string form for debugging only. The request itself
		// posts params, and buildWorkJson is called a second time here just to build the text.
		LogUtil.logTagged("getNetData", new StringBuffer().append(url)
				.append("?server_uuid=")
				.append(apiClient.getServiceUid())
				.append("&work_id=")
				.append(workId)
				.append("&is_release=")
				.append(code)
				.append("&work_data=")
				.append(buildWorkJson()).toString());
		LoadingDialog.show(this);
	    RequestHelper.sendPostRequest(url, params, 23, this, new SaveWorkCallback(code));
	}
	
	
	/**
	 * @Title:       buildWorkJson 
	 * @Description:     TODO(组装参数) 
	 * @return
	 */
	private String buildWorkJson() {
		//-----------------------设置提醒时间---------------------------
		String remindTime="";
		// A blank reminder row sends an empty remind_time; otherwise the text, e.g. "30分钟", goes
		// through extractFirstNumber.
		if(FormatUtil.isBlankText(setWarnText.getText().toString())){
			remindTime="";
		}else{
			remindTime=FormatUtil.extractFirstNumber(setWarnText.getText().toString());
		}
		//----------------------作业名称--------------------------------
		String workTitle=nameText.getText().toString();
		//----------------------作业描述--------------------------------
		String workDescribe=describeText.getText().toString();
		//----------------------科目ID--------------------------------
		String subjectId=apiClient.getSignSubjectId();
		//--------------------------答案公布-----------------------------
		String answerType=answerText.getText().toString();
		//--------------------------所有习题作业-----------------------------
		ArrayList<ExerciseInfo3> data=new ArrayList<>();
		//-------------------------未选择的的课程作业列表------------------------
		ArrayList<TextBookVersionInfo> unpublishedList=workInfo.getUnpublishedList();
		// A null list is replaced by an empty one, so its loop runs zero times and adds no
		// entries.
		if(unpublishedList==null){
			unpublishedList=new ArrayList<>();
		}
		// Each volume of each textbook becomes one entry, e.g. 2 textbooks with 3 volumes each
		// give 6 entries. id takes the textbook's getGradeId value, title takes the publisher,
		// type takes the unit id, and the lesson list becomes the answer list.
		for(int i=0;i<unpublishedList.size();i++){
			TextBookVersionInfo textBookInfo=unpublishedList.get(i);
			ArrayList<UnitInfo2> unitList=textBookInfo.getVolumes();
			String versionId=textBookInfo.getGradeId();
			//课本出版社
			String publisher=textBookInfo.getPublisher();
			for(int k=0;k<unitList.size();k++){
				UnitInfo2 unitInfo=unitList.get(k);
				ExerciseInfo3 info=new ExerciseInfo3();
				//课程单元里面的每节课程的作业信息
				ArrayList<AnswerInfo> infoList=unitInfo.getLessonList();
				info.setAnswerList(infoList);
				//课程的单元Id
				String unitId=unitInfo.getUnitId();
				info.setType(unitId);
				//版本的出版社
				info.setTitle(publisher);
				//版本的ID
				info.setId(versionId);
				data.add(info);
			}
		}
		//-------------------------已选择的的课程作业列表------------------------
		ArrayList<TextBookVersionInfo> publishedList=workInfo.getPublishedList();
		// Entries from this list get no answer list. id takes getVersionName and time carries
		// getGradeId, which buildWorkJson emits as spoken_id.
		if(publishedList==null){
			publishedList=new ArrayList<>();
		}
		for(int i=0;i<publishedList.size();i++){
			TextBookVersionInfo publishedInfo=publishedList.get(i);
			ArrayList<UnitInfo2> unitList=publishedInfo.getVolumes();
			String versionId=publishedInfo.getVersionName();
			//课本出版社
			String publisher=publishedInfo.getPublisher();
			// Only entries from this loop call setTime, so later only they can carry a spoken_id
			// key.
			String courseId=publishedInfo.getGradeId();
			for(int k=0;k<unitList.size();k++){
				UnitInfo2 unitInfo=unitList.get(k);
				ExerciseInfo3 info=new ExerciseInfo3();
				//课程的单元Id
				String unitId=unitInfo.getUnitId();
				info.setType(unitId);
				info.setId(versionId);
				info.setTitle(publisher);
				//这里把courseId填充到time字段
				info.setTime(courseId);
				data.add(info);
			}
		}
		//-------------------------自备作业列表------------------------
		ArrayList<TextBookVersionInfo> draftList=workInfo.getDraftList();
		// Each draft textbook yields exactly one entry, with id fixed to "PREPARATION", type taken
		// from getGradeId, and the lessons of all its volumes merged.
		if(draftList==null){
			draftList=new ArrayList<>();
		}
		for(int i=0;i<draftList.size();i++){
			TextBookVersionInfo draftInfo=draftList.get(i);
			//获取自备作业里面的所有版本的课程表
			ArrayList<UnitInfo2> unitList=draftInfo.getVolumes();
			ExerciseInfo3 info=new ExerciseInfo3();
			//新建一个自备作业的课程Id列表,存放自备作业的所有课程信息
			ArrayList<AnswerInfo> infoList=new ArrayList<>();
			// The lessons of every volume are appended into one list, e.g. volumes with 2 and 3
			// lessons give one answer list of 5.
			for(int k=0;k<unitList.size();k++){
				UnitInfo2 unitInfo=unitList.get(k);
				//课程单元里面的每节课程的作业信息
				ArrayList<AnswerInfo> lessonList=unitInfo.getLessonList();
				//不断添加
				infoList.addAll(lessonList);
			}
			//添加自备作业的所有课程信息
			info.setAnswerList(infoList);
			//自备作业的类型
			info.setType(draftInfo.getGradeId());
			//自备作业的类型
			info.setId("PREPARATION");
			//填充版本出版社
			info.setTitle(draftInfo.getPublisher());
			data.add(info);
		}
		// Top-level keys of work_data. createTime and endTime are the raw strings kept by
		// bindWorkMsg or setSelectedTime, not the shortened text shown in the rows.
		JSONObject obj=new JSONObject();
		try {
			obj.put("remind_time", remindTime);
			obj.put("creat_time", createTime);
			obj.put("end_time", endTime);
			obj.put("work_title", workTitle);
			obj.put("work_content", workDescribe);
			obj.put("subject_id", subjectId);
			obj.put("answer_type", answerType);
			//------------------存放作业帮助文件的id列表--------------------
			JSONArray helpArray=new JSONArray();
			// IDs keep the order returned by WorkHelpActivity. If the help screen never returned,
			// the list is empty and help_file_id is [].
			for(int i=0;i<helpFileIds.size();i++){
				helpArray.put(helpFileIds.get(i));
			}
			obj.put("help_file_id", helpArray);
			//------------------所有习题作业--------------------
			JSONArray array=new JSONArray();
			// One JSON object per entry, in the order unpublished, published, then drafts, with
			// work_type from id, type_name from title and topic_id from type.
			for(int k=0;k<data.size();k++){
				JSONObject wObj=new JSONObject();
				ExerciseInfo3 info=data.get(k);
				wObj.put("work_type", info.getId());
				wObj.put("type_name", info.getTitle());
				//习题类型
				wObj.put("topic_id", info.getType());
				//习题courseId
				String courseId=info.getTime();
				// spoken_id is added only when time is non-blank, which is only for entries built
				// from publishedList.
				if(!FormatUtil.isBlankText(courseId)){
				    wObj.put("spoken_id",courseId);
				}
				//问题列表
				JSONArray questionArray=new JSONArray();
				ArrayList<AnswerInfo> answerList=info.getAnswerList();
				// A null answer list is treated as empty so the loop below runs zero times.
				if(answerList==null){
					answerList=new ArrayList<>();
				}
				for(int i=0;i<answerList.size();i++){
					AnswerInfo answerInfo=answerList.get(i);
					JSONObject questionObj=new JSONObject();
					// Each question is sent as question_id from getName and question_score from
					// getContent.
					questionObj.put("question_id", answerInfo.getName());
					questionObj.put("question_score", answerInfo.getContent());
					questionArray.put(questionObj);
				}
				// When the list is empty, the question_list key is left out entirely rather than
				// sent as an empty array.
				if(questionArray.length()>0){
					wObj.put("question_list", questionArray);
				}
				array.put(wObj);
			}
			obj.put("question_data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * 是否有五星规则
	 * @return
	 */
	private boolean hasStarRule(){
		// A blank workId gives false without touching the database. Otherwise the work types
		// LEVEL1, LEVEL2 and LEVEL3 are checked in that order, stopping at the first one found.
		boolean flag=false;
		if(!FormatUtil.isBlankText(workId)){
			if(UnpublishedWorkDao.existsWorkType(this, "LEVEL1", workId)){
				flag=true;
			}else if(UnpublishedWorkDao.existsWorkType(this, "LEVEL2", workId)){
				flag=true;
			}else if(UnpublishedWorkDao.existsWorkType(this, "LEVEL3", workId)){
				flag=true;
			}
		}
		return flag;
	}
	
	/**
	 * 保存与发布作业的回调
	 */
	class SaveWorkCallback implements RequestHelper.RequestCallback{
		/**
		 * 记录请求的种类
		 * 保存未发布为0,发布为1
		 */
		private int requestType;
		
		/**
		 * requestType holds the code given to saveOrPublishWork and decides which success branch
		 * runs.
		 */
		public SaveWorkCallback(int requestType) {
			this.requestType=requestType;
		}
		
		@Override
		public void onFailure() {
			// Both failure paths hide the loading dialog and show the generic error toast, leaving
			// the screen and its fields as they were.
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headersResponse) {
			LoadingDialog.hide();
			// Only a ResultOnlyResponse2 with code 1001 counts as success. Any other code shows
			// the server's message, and any other result type shows the generic error.
			if(result!=null&&result instanceof ResultOnlyResponse2){
				ResultOnlyResponse2 response=(ResultOnlyResponse2) result;
				if(response.getCode()==1001){
					// Only the save code 0 takes this branch; any other code is handled as a
					// publish, which also removes the cached work detail through WorkCacheStore.
					if(requestType==saveCode){
						ToastUtils.showToast(UnpublishWorkMsgActivity.this, "作业保存成功");
						//删除未发布的作业
						UnpublishedWorkDao.deleteByWorkId(UnpublishWorkMsgActivity.this, workId);
						//刷新未发布的作业
						apiClient.setWorkTotalCount(0);
						// After a save, the unpublished record for workId is removed and the work
						// count is reset to 0 before going home.
						gotoHome();
					}else{
						ToastUtils.showToast(UnpublishWorkMsgActivity.this, "作业发布成功");
						//成功删除本地的数据之后，退到首页，刷新数据库数据
						Map<String, String> params=new HashMap<>();
						params.put("server_uuid", serverUuid);
						params.put("work_id", workId);
						//删除作业数据
						WorkCacheStore.deleteWorkMsg(UnpublishWorkMsgActivity.this, params);
						//删除未发布的作业
						UnpublishedWorkDao.deleteByWorkId(UnpublishWorkMsgActivity.this, workId);
						//刷新未发布的作业
						apiClient.setWorkTotalCount(0);
						// A publish clears both the cached detail keyed by server_uuid and work_id
						// and the unpublished record, so neither store keeps the published work.
						gotoHome();
					}
				}else{
					ToastUtils.showToast(UnpublishWorkMsgActivity.this, response.getMessage());
				}
			}else{
				ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
			}
			LoadingDialog.hide();
		}
	}
	
	/**
	 * 删除作业的回调
	 * @Title:       DeleteWorkCallback 
	 * @Description:     TODO(删除作业的方法) 
	 */
	class DeleteWorkCallback implements RequestHelper.RequestCallback{
		private Map<String, String> params;
		
		public DeleteWorkCallback(Map<String, String> params) {
			// These are the same params the delete request was sent with; they are reused as the
			// cache key.
			this.params=params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headersResponse) {
			LoadingDialog.hide();
			// Success needs a RemoveResponse with code 1001. Only then are the cache entry and
			// unpublished record removed, the count reset and home opened. Any other code just
			// shows the server message and stays on this screen.
			if(result!=null&&result instanceof RemoveResponse){
				RemoveResponse response=(RemoveResponse) result;
				if(response.getCode()==1001){
					//成功删除本地的数据之后，退到首页，刷新数据库数据
					WorkCacheStore.deleteWorkMsg(UnpublishWorkMsgActivity.this, params);
					//删除未发布的作业
					UnpublishedWorkDao.deleteByWorkId(UnpublishWorkMsgActivity.this, workId);
					//刷新未发布的作业
					apiClient.setWorkTotalCount(0);
					ToastUtils.showToast(UnpublishWorkMsgActivity.this, "作业删除成功！");
					gotoHome();
				}else{
					ToastUtils.showToast(UnpublishWorkMsgActivity.this, response.getMessage());
				}
			}else{
				ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
			}
			LoadingDialog.hide();
		}
		
	}
	
	/**
	 * 加载作业信息的回调
	 * @Title:       LoadWorkMsgCallback 
	 * @Description:     TODO(加载作业信息的回调方法) 
	 */
	class LoadWorkMsgCallback implements RequestHelper.RequestCallback{
		
		private Map<String, String> params;
		
		public LoadWorkMsgCallback(Map<String, String> params) {
			// These params are passed on unchanged to ConditionalRouterD.dispatch together with
			// the response JSON.
			this.params=params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headersResponse) {
			// On code 1001 the rows are bound first, then the raw JSON is dispatched. Unlike the
			// other callbacks, the loading dialog is hidden only at the end.
			if(result!=null&&result instanceof WorkDetailResponse){
				WorkDetailResponse response=(WorkDetailResponse) result;
				if(response.getCode()==1001){
					bindWorkMsg(response);
					String json=response.getJson();
					ConditionalRouterD.dispatch(UnpublishWorkMsgActivity.this, params, json);
				}else{
					ToastUtils.showToast(UnpublishWorkMsgActivity.this, response.getMessage());
				}
			}else{
				ToastUtils.showErrorToast(UnpublishWorkMsgActivity.this);
			}
			LoadingDialog.hide();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpublish_work_msg);
		// serverUuid must be set before loadData, because loadData puts it into the request and
		// cache params. loadData also touches netProblemLayout and the row views, so those must
		// already be bound by initViews.
		serverUuid=apiClient.getServiceUid();
		loadData();
	}

	@Override
	protected void initViews() {
		// Finds every row and text view that the other methods write to. adaptLayout is applied to
		// the root so its children are laid out through ViewUtils.
		RelativeLayout rootLayout=(RelativeLayout) findViewById(R.id.act_unpublish_work_msg_rl_root);
		ViewUtils.adaptLayout(rootLayout);
		backImage=(ImageView) findViewById(R.id.include_title_back);
		titleText=(TextView) findViewById(R.id.include_title_title);
		titleText.setText(R.string.unpublish_work_msg_title);
		descText=(TextView) findViewById(R.id.include_title_des);
		descText.setText("删除");
		netProblemLayout=(LinearLayout) findViewById(R.id.act_unpublish_work_msg_net_problem);

		nameText=(TextView) findViewById(R.id.act_work_msg_tv_work_name);
		describeText=(TextView) findViewById(R.id.act_work_msg_tv_work_describe);
		publishTimeText=(TextView) findViewById(R.id.act_work_msg_tv_publish_time);
		deadlineText=(TextView) findViewById(R.id.act_work_msg_tv_deadline);
		setWarnText=(TextView) findViewById(R.id.act_work_msg_tv_set_warn);
		answerText=(TextView) findViewById(R.id.act_work_msg_tv_work_answer);
		saveUnpublishText=(TextView) findViewById(R.id.act_work_msg_tv_save_unpublish);
		publishText=(TextView) findViewById(R.id.act_work_msg_tv_publish);
		
		nameLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_work_name);
		describeLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_work_describe);
		publishTimeLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_publish_time);
		deadlineLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_deadline);
		setWarnLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_set_warn);
		answerLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_work_answer);
		helpLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_work_help);
		publishObjectLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_publish_object);
		starRuleLayout=(RelativeLayout) findViewById(R.id.act_work_msg_rl_star_rule);

		//----------------获取上层页面传过来的作业ID数据-------------------
		onComplete();
		// The star-rule row appears only when hasStarRule finds a LEVEL1 to LEVEL3 type for this
		// work. This relies on onComplete having just filled workId.
		if(!hasStarRule()){
			starRuleLayout.setVisibility(View.GONE);
		}else{
			starRuleLayout.setVisibility(View.VISIBLE);
		}
		// Every clickable row, plus the two bottom buttons, shares onClick, which tells them apart
		// by view id.
		descText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		publishTimeLayout.setOnClickListener(this);
		deadlineLayout.setOnClickListener(this);
		setWarnLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		publishObjectLayout.setOnClickListener(this);
		starRuleLayout.setOnClickListener(this);
		saveUnpublishText.setOnClickListener(this);
		publishText.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the publish-object screen, and its flag is what the publish validation
		// checks. Request 2 is the help screen, whose list replaces helpFileIds completely. A
		// missing extra or null data keeps the previous value.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(data!=null){
				if(data.hasExtra("publishResult")){
					publishResult=data.getBooleanExtra("publishResult", false);
				}
			}
			break;
		case 2:
			if(data!=null){
				if(data.hasExtra("workHelpResult")){
					helpFileIds=(ArrayList<String>) data.getSerializableExtra("workHelpResult");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for the rows, the title bar, both bottom buttons and the buttons of
		// both dialogs, which also use this activity as listener.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_des:
			onRefresh();
			break;
		case R.id.act_work_msg_rl_work_name:
			// editTarget is set before the dialog opens so that the confirm branch knows which row
			// to write back to.
			editTarget=nameTarget;
			showEditDialog(nameText,"作业名称");
			break;
		case R.id.act_work_msg_rl_work_describe:
			editTarget=describeTarget;
			showEditDialog(describeText,"作业描述");
			break;
		case R.id.act_work_msg_rl_publish_time:
			// The timeType field is set before the picker starts; setSelectedTime reads it when
			// the value comes back.
			timeType=1;
			startSelectTime(timeType);
			break;
		case R.id.act_work_msg_rl_deadline:
			timeType=2;
			startSelectTime(timeType);
			break;
		case R.id.act_work_msg_rl_set_warn:
			timeType=3;
			startSelectTime(timeType);
			break;
		case R.id.act_work_msg_rl_work_answer:
			timeType=4;
			startSelectTime(timeType);
			break;
		case R.id.act_work_msg_rl_work_help:
			Intent helpIntent=new Intent(this, WorkHelpActivity.class);
			helpIntent.putExtra("work_id", workId);
			// has_publish "0" is passed because this work has not been published yet; the result
			// returns under request code 2.
			helpIntent.putExtra("has_publish", "0");
			startClearTaskForResult(helpIntent, 2);
			break;
		case R.id.act_work_msg_rl_publish_object:
			Intent objectIntent=new Intent(this, PublishAndForwardActivity.class);
			objectIntent.putExtra("work_id", workId);
			objectIntent.putExtra("type", "2");
			startClearTaskForResult(objectIntent, 1);
			break;
		case R.id.act_work_msg_rl_star_rule:
			Intent starRuleIntent=new Intent(this, StarRuleActivity.class);
			starRuleIntent.putExtra("workId", workId);
			startClearTask(starRuleIntent);
			break;
		case R.id.act_work_msg_tv_save_unpublish:
			// Saving needs only a network connection, with no field checks, so an incomplete work
			// can still be stored.
			if(NetworkUtil.isNetworkAvailable(this)){
				saveOrPublishWork(saveCode);
			}else{
				ToastUtils.showErrorToast(this);
			}
			break;
		case R.id.act_work_msg_tv_publish:
			// Checks run in order and the first failure shows its toast and returns. For example,
			// with a name filled but createTime empty, the user sees "请选择发布时间" and nothing is
			// sent.
			if(NetworkUtil.isNetworkAvailable(this)){
				//-作业名称不能为空
				if(FormatUtil.isBlankText(nameText.getText().toString())){
					ToastUtils.showToast(this, "请填写作业名称");
					return;
				}
				//-发布时间不能为空
				if(FormatUtil.isBlankText(createTime)){
					ToastUtils.showToast(this, "请选择发布时间");
					return;
				}
				//-截止时间不能为空
				if(FormatUtil.isBlankText(endTime)){
					ToastUtils.showToast(this, "请选择截止时间");
					return;
				}
				//-答案公布必填
				if(FormatUtil.isBlankText(answerText.getText().toString())){
					ToastUtils.showToast(this, "请选择答案公布方式");
					return;
				}
				//-发布对象必填
				if(!publishResult){
					ToastUtils.showToast(this, "请选择发布对象");
					return;
				}
				saveOrPublishWork(publishCode);
			}else{
				ToastUtils.showErrorToast(this);
			}
			break;
			
			//自定义确定对话框
        case R.id.dialog_edit_yes:
        	// The local variable shadows the field, so the row is reached through this.nameText.
        	// Blank input shows a toast, restores the box to the row's current text and keeps the
        	// dialog open. Non-blank input replaces the row text and closes the dialog.
        	if(editTarget==nameTarget){
        		String nameText=editText.getText().toString();
        		if(FormatUtil.isBlankText(nameText)){
        			ToastUtils.showToast(this, "作业名称不可以为空哦！");
        			String oldText=this.nameText.getText().toString();
        			if(FormatUtil.isBlankText(oldText)){
        				editText.setText("");
        			}else{
        				editText.setText(oldText);
        			}
        		}else{
        			this.nameText.setText(nameText);
        			editDialog.dismiss();
        		}
        	}else if(editTarget==describeTarget){
        		// Same rule for the description: a blank entry is refused and reset to the current
        		// text, and only a non-blank entry is written and closes the dialog.
        		String describeText=editText.getText().toString();
        		if(FormatUtil.isBlankText(describeText)){
        			ToastUtils.showToast(this, "作业描述不可以为空哦！");
        			String oldText=this.describeText.getText().toString();
        			if(FormatUtil.isBlankText(oldText)){
        				editText.setText("");
        			}else{
        				editText.setText(oldText);
        			}
        		}else{
        			this.describeText.setText(describeText);
        			editDialog.dismiss();
        		}
        	}else{
        		// With editTarget still 0 there is no row to update, so the dialog simply closes.
        		editDialog.dismiss();
        	}
        	break;
        	//自定义取消编辑对话框
        case R.id.dialog_edit_cancle:
        	editDialog.dismiss();
        	break;
        case R.id.dialog_self_yes:
        	// The dialog closes before the network check, so when offline the user only sees the
        	// error toast and must open the confirmation again.
        	selfDefineDialog.dismiss();
        	if(NetworkUtil.isNetworkAvailable(this)){
        		deleteWork();
			}else{
				ToastUtils.showErrorToast(this);
			}
        	break;
        case R.id.dialog_self_cancel:
        	selfDefineDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
