/*
 * Drives a RecyclerView of mode groups, each row showing an icon, a title and a GridView of modes
 * bound through a new ModeChildAdapter. When a mode is tapped, ModeItemClickListener maps that
 * mode's total to a screen and starts it with bookId, unitId, the group's code and the mode's
 * score as extras. Type 13 instead goes through loadEnglishContent, which posts a request to the
 * server; VideoLinkCallback then opens the video screen if a play URL comes back, or shows a
 * toast. The activity field is shared by all of these for inflating rows, starting screens,
 * reading prefs and showing the loading dialog and toasts.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CourseInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.RecordInfo;
import com.js.teacher.platform.model.VideoPlayInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.base.activity.english.book.EnglishListenActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishPictureBookActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishReadActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishReadOnlyActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishSelectReadActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishVideoActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishWordChooseActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishWordSpeechActivity;
import com.js.teacher.platform.base.activity.english.book.PictureBookSpeechActivity;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模式选择：分组列表adapter
 */
public class ModeGroupAdapter extends RecyclerView.Adapter {

	/**
	 * Never null once setGroups has run, which the constructor does before anything else reads it.
	 */
	private ArrayList<CourseInfo> groups;
	private Activity activity;
	private String bookId;
	private String unitId;

	/**
	 * bookId and unitId are fixed for the adapter's lifetime and sent with every screen this
	 * adapter starts.
	 */
	public ModeGroupAdapter(Activity context, ArrayList<CourseInfo> groups, String bookId, String unitId) {
		this.activity = context;
		setGroups(groups);
		this.bookId = bookId;
		this.unitId = unitId;
	}
	
	@Override
	public int getItemCount() {
		return groups.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored; every row uses the same group layout.
		return inflateGroupHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates GroupViewHolder instances.
		bindGroup((GroupViewHolder)holder, position);
	}
	
	/**
	 * 绑定第一层
	 */
	public void bindGroup(GroupViewHolder holder, int position) {
		
		// 图标
		switch (groups.get(position).getSortOrder()) {
		// sortOrder values 1 to 4 each pick an icon; any other value leaves the icon's background
		// unchanged.
		case 1:
			holder.iconView.setBackgroundResource(R.drawable.english_mode_cd);
			break;
		case 2:
			holder.iconView.setBackgroundResource(R.drawable.english_mode_drum);
			break;
		case 3:
			holder.iconView.setBackgroundResource(R.drawable.english_mode_note);
			break;
		case 4:
			holder.iconView.setBackgroundResource(R.drawable.english_mode_picture);
			break;
		default:
			break;
		}

		// 模式名称
		holder.titleView.setText(groups.get(position).getName());

		// 模式列表
		ArrayList<RecordInfo> modes = groups.get(position).getChapters();
		// LearnId
		String learnId = groups.get(position).getCode();
		// A new child adapter is built on every bind; a null chapters list becomes an empty grid
		// inside ModeChildAdapter.
		ModeChildAdapter childAdapter = new ModeChildAdapter(activity, modes);
		holder.modeGrid.setAdapter(childAdapter);
		
		// The tap listener is attached only when both bookId and this group's code are non-blank.
		// Otherwise this bind clears any listener left on the holder.
		if (!FormatUtil.isBlankText(bookId) && !FormatUtil.isBlankText(learnId))
			holder.modeGrid.setOnItemClickListener(new ModeItemClickListener(modes, learnId));
		else
			holder.modeGrid.setOnItemClickListener(null);
	}
	
	/**
	 * A non-static inner class, so it reads the outer adapter's activity, bookId and unitId when a
	 * tap happens.
	 */
	class ModeItemClickListener implements AdapterView.OnItemClickListener{

		private ArrayList<RecordInfo> modes;	// 模式列表
		private String learnId;					// 模式ID
		
		/**
		 * Receives the same list the grid's ModeChildAdapter shows, so a grid position indexes the
		 * entry that was tapped.
		 */
		public ModeItemClickListener(ArrayList<RecordInfo> modes, String learnId){
			this.modes = modes;
			this.learnId = learnId;
			if (modes == null)
				this.modes = new ArrayList<RecordInfo>();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// total selects the target screen, and score is passed on as the star count.
			int learnType = modes.get(position).getTotal();
			int starCount = modes.get(position).getScore();
			// Each branch uses its own extra keys and value types: types 1 and 4 send learnType as
			// an int, while 3, 7, 10, 6 and 14 send it as a String, so the target screen must read
			// the same key and type. Codes 2, 5, 8, 9 and 15, and any unlisted code, do nothing on
			// tap, although ModeChildAdapter still draws icons for most of them.
			switch (learnType) {
			case 1:
				Intent intent1 = new Intent(activity, EnglishWordSpeechActivity.class);
				intent1.putExtra(ParamKeys.SPEECH_BOOK_ID, bookId);
				intent1.putExtra(ParamKeys.SPEECH_UNIT_ID, unitId);
				intent1.putExtra(ParamKeys.SPEECH_LEARN_TYPE, learnType);
				intent1.putExtra(ParamKeys.SPEECH_LEARN_ID, learnId);
				intent1.putExtra(ParamKeys.STAR_COUNT, starCount);
				// Started for a result with request code 0, so the host activity's
				// onActivityResult receives it when that screen finishes.
				activity.startActivityForResult(intent1, 0);
				break;
			case 3:
				Intent intent3 = new Intent(activity, EnglishSelectReadActivity.class);
				intent3.putExtra(ParamKeys.BOOK_ID_3, bookId);
				intent3.putExtra(ParamKeys.UNIT_ID_2, unitId);
				intent3.putExtra(ParamKeys.LEARN_TYPE, learnType+"");
				intent3.putExtra(ParamKeys.LEARN_ID, learnId);
				intent3.putExtra(ParamKeys.STAR_COUNT_2, starCount);
				activity.startActivityForResult(intent3, 0);
				break;
			case 4:
				Intent intent4 = new Intent(activity, EnglishWordChooseActivity.class);
				intent4.putExtra(ParamKeys.BOOK_ID_6, bookId);
				intent4.putExtra(ParamKeys.UNIT_ID_5, unitId);
				intent4.putExtra(ParamKeys.LEARN_TYPE_4, learnType);
				intent4.putExtra(ParamKeys.LEARN_ID_4, learnId);
				intent4.putExtra(ParamKeys.STAR_COUNT_5, starCount);
				activity.startActivityForResult(intent4, 0);
				break;
			case 6:
			case 14:
				Intent intent6 = new Intent(activity, PictureBookSpeechActivity.class);
				// This screen reads plain string keys rather than ParamKeys constants, and the
				// book name is sent empty.
				intent6.putExtra("book_name", "");
				intent6.putExtra("book_id", bookId);
				intent6.putExtra("unit_id", unitId);
				intent6.putExtra("learn_type", learnType+"");
				intent6.putExtra("learn_id", learnId);
				intent6.putExtra("star_count", starCount);
				activity.startActivityForResult(intent6, 0);
				break;
			case 7:
				Intent intent7 = new Intent(activity, EnglishReadActivity.class);
				intent7.putExtra(ParamKeys.BOOK_ID_4, bookId);
				intent7.putExtra(ParamKeys.UNIT_ID_3, unitId);
				intent7.putExtra(ParamKeys.LEARN_TYPE_2, learnType+"");
				intent7.putExtra(ParamKeys.LEARN_ID_2, learnId);
				intent7.putExtra(ParamKeys.STAR_COUNT_3, starCount);
				activity.startActivityForResult(intent7, 0);
				break;
			case 10:
				Intent intent10 = new Intent(activity, EnglishListenActivity.class);
				intent10.putExtra(ParamKeys.BOOK_ID_5, bookId);
				intent10.putExtra(ParamKeys.UNIT_ID_4, unitId);
				intent10.putExtra(ParamKeys.LEARN_TYPE_3, learnType+"");
				intent10.putExtra(ParamKeys.LEARN_ID_3, learnId);
				intent10.putExtra(ParamKeys.STAR_COUNT_4, starCount);
				activity.startActivityForResult(intent10, 0);
				break;
			case 11:
			case 12:
				Intent intent11 = new Intent(activity, EnglishPictureBookActivity.class);
				intent11.putExtra(ParamKeys.BOOK_ID, bookId);
				intent11.putExtra(ParamKeys.BOOK_NAME, "");
				intent11.putExtra(ParamKeys.UNIT_ID, unitId);
				intent11.putExtra(ParamKeys.LEARN_TYPE_3, learnType+"");
				intent11.putExtra(ParamKeys.LEARN_ID_3, learnId);
				// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
				// brought to the front, activities above it are cleared, and it receives this
				// intent through onNewIntent. The screen is started without a result.
				intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent11);
				break;
			// 在线观看视频
			case 13:
				// No screen opens yet; the server is asked for the video first, and the callback
				// decides what to open.
				loadEnglishContent(learnType, bookId, unitId, learnId);
				break;
			case 16:
				Intent intent16 = new Intent(activity, EnglishReadOnlyActivity.class);
				intent16.putExtra("book_id", bookId);
				// A fixed book name is sent instead of an empty one.
				intent16.putExtra("book_name", "Group Work");
				intent16.putExtra("unit_id", unitId);
				intent16.putExtra("learn_type", learnType+"");
				intent16.putExtra("learn_id", learnId);
				intent16.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent16);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 视听课堂在线观看
	 */
	private void loadEnglishContent(int learn_type, String book_id, String unit_id, String learn_id){

		// These five fields form the POST body; learn_type goes as its decimal text.
		Map<String, String> requestMap = new HashMap<String, String>();
		// ServerId
		AppPrefs appPrefs = AppPrefsImpl.getInstance(activity);
		// The server id and base URL come from stored app prefs, and the endpoint path is appended
		// straight to that base URL.
		String serverId = appPrefs.getServiceUid();
		String host = appPrefs.getServiceUrl();
		requestMap.put("server_uuid", serverId);
		requestMap.put("book_id", book_id);
		requestMap.put("unit_id", unit_id);
		requestMap.put("learn_type", learn_type+"");
		requestMap.put("learn_id", learn_id);
		String url = host + "/spr/mob/stu/english/getEnglishContent";
		// The dialog is shown before the request, and each callback path hides it again: onFailure
		// at once and onSuccess at its end.
		LoadingDialog.show(activity);
		// learn_type is converted to a String here, so the callback passes it on to the video
		// screen as a String extra.
		RequestHelper.sendPostRequest(url, requestMap, 94, activity, new VideoLinkCallback(learn_type+"", learn_id));
	}
	
	/**
	 * 视听课堂在线观看：回调
	 */
	class VideoLinkCallback implements RequestHelper.RequestCallback{

		/**
		 * Kept on the callback because the response arrives later and the video intent still needs
		 * these values.
		 */
		private String learn_type;
		private String learn_id;
		
		public VideoLinkCallback(String learn_type, String learn_id){
			this.learn_type = learn_type;
			this.learn_id = learn_id;
		}
		
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(activity);
		}

		@Override
		public void onSuccess(Object responseObj, HeadersResponse headers) {

			// instanceof is already false for null; any other response type ends in the generic
			// error toast.
			if (responseObj != null && responseObj instanceof ResourceDetailResponse) {
				ResourceDetailResponse response = (ResourceDetailResponse) responseObj;
				// The time difference is computed from the response header's server time before
				// the code is checked, and is sent as the sub_time extra.
				long subTime = DateUtils.getMillisUntil(headers.getServerTime());

				// Only code 1001 goes on to read the detail; any other code shows the server's own
				// message.
				if (response.getCode() == 1001) {
					VideoPlayInfo videoInfo = response.getDetail();
					if (videoInfo != null) {
						String video_url = videoInfo.getVideoPlayUrl();
						// 视频地址
						if (FormatUtil.isBlankText(video_url)) {
							ToastUtils.showToast(activity, "\u6682\u65e0\u6b64\u89c6\u9891\uff0c\u53bb\u5176\u5b83\u89c6\u9891\u770b\u770b\u5427\uff01");
						} else {
							Intent intent = new Intent(activity, EnglishVideoActivity.class);
							intent.putExtra("video_url", video_url);
							intent.putExtra("book_id", bookId);
							intent.putExtra("learn_type", learn_type);
							intent.putExtra("learn_id", learn_id);
							intent.putExtra("sub_time", subTime);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							activity.startActivity(intent);
						}
					} else {
						ToastUtils.showToast(activity, "\u6682\u65e0\u6b64\u89c6\u9891\uff0c\u53bb\u5176\u5b83\u89c6\u9891\u770b\u770b\u5427\uff01");
					}
				} else {
					ToastUtils.showToast(activity, response.getMessage());
				}
			} else {

				ToastUtils.showErrorToast(activity);
			}

			// Runs after every branch above, so the loading dialog closes however onSuccess ends.
			LoadingDialog.hide();
		}
	}
	
	/**
	 * 设置第一层数据
	 */
	public void setGroups(ArrayList<CourseInfo> groups) {
		// A null list becomes an empty one, so getItemCount is 0 instead of throwing. This method
		// does not notify the RecyclerView, so the caller must do that when it replaces groups
		// later.
		this.groups = groups;
		if (groups == null)
			this.groups = new ArrayList<CourseInfo>();
	}

	public GroupViewHolder inflateGroupHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false applies the RecyclerView's layout
		// params without adding the row; RecyclerView adds the row itself.
		return new GroupViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_english_select_mode_group_rv, parent, false));
	}

	/**
	 * viewHolder
	 */
	public class GroupViewHolder extends RecyclerView.ViewHolder {
		
		LinearLayout rootLayout;				
		ImageView iconView;				//模式图标
		TypeFaceTextView titleView;				//模式名称
		GridView modeGrid;				//模式列表

		public GroupViewHolder(View convertView) {
			super(convertView);
			
			// 根布局
			rootLayout = (LinearLayout) convertView.findViewById(R.id.item_select_mode_group_ll_root);
			ViewUtils.adaptLayout(rootLayout);
			iconView = (ImageView) convertView.findViewById(R.id.item_select_mode_group_iv_icon);
			titleView = (TypeFaceTextView) convertView.findViewById(R.id.item_select_mode_group_tv_title);
			modeGrid = (GridView) convertView.findViewById(R.id.item_select_mode_group_gv_mode);
			// Asks the ancestor views to stop intercepting touch events, so the grid inside a
			// scrolling row receives them.
			modeGrid.requestDisallowInterceptTouchEvent(true);
		}

	}
}
