/*
 * Shows the help attachments of one homework, identified by the work_id extra, in a grid. Unless
 * has_publish is "1", it also lets the teacher add files from the system picker and mark existing
 * files for deletion. In published mode the list is read-only: it is fetched from the server and
 * passed on for caching, or read back from WorkCacheStore when offline. In edit mode items ends
 * with a blank WorkHelpFileInfo that serves as the add tile; new picks go into selectedFiles and
 * confirmed deletions of server files go into fileIdList. Commit runs one chain: upload the picked
 * files, bind every returned id to the work, delete the queued ids one by one, then either return
 * the uploaded ids as the result or just finish.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.WorkHelpGridAdapter;
import com.js.teacher.platform.base.callback.RefreshListener;
import com.js.teacher.platform.base.callback.StatusListener;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterK;
import com.js.teacher.platform.base.utils.FilePathUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.DeleteConfirmPopupWindow;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WorkHelpFileIdInfo;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.response.FileIdListResponse;
import com.js.teacher.platform.response.FileListResponse;
import com.js.teacher.platform.response.ReceiptResponse;
import com.js.teacher.platform.response.StatusResponse2;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 *@description 作业帮助
 *
 */
public class WorkHelpActivity extends BaseActivity implements RefreshListener,StatusListener{

	/**
	 * Local files picked in this session and not yet uploaded; their order sets the file[0],
	 * file[1] part names in uploadFiles.
	 */
	private ArrayList<File> selectedFiles;
    private RelativeLayout rootLayout,titleLayout;
    private TextView titleText, editButton;
    private ImageView backButton;
    private NoScrollGridView gridView;
    private LinearLayout noNetLayout;
    private Button commitButton;
    /**
     * position is the grid index of the entry awaiting delete confirmation. selectIndex is never
     * changed here, so it always addresses the head of fileIdList.
     */
    private int position,selectIndex=0;
    
    /**
     * Queue of server file ids confirmed for deletion; deleteWorkHelp drains it from the head
     * after commit.
     */
    private List<String> fileIdList;
    private WorkHelpGridAdapter adapter;
    private ArrayList<WorkHelpFileInfo> savedItems,items;
    /**
     * Ids that the upload reported with is_success "1"; returnResult hands them to the caller.
     */
    private ArrayList<String> uploadedIds;
    
    /**
     * pendingFileId is null for an entry that was picked locally and not yet uploaded; onRefresh
     * relies on that to decide how to delete it.
     */
    private String workId,pendingFileId,pendingFileName,hasPublish;
    private DeleteConfirmPopupWindow attachmentPopup;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_help);
    }  
    
	@Override
	protected void initViews() {
		rootLayout= (RelativeLayout) findViewById(R.id.work_help_ll_root);
		ViewUtils.adaptLayout(rootLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.work_help_title);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        titleText.setText(R.string.work_help);
        
        gridView = (NoScrollGridView) findViewById(R.id.work_help_gridview);
        noNetLayout = (LinearLayout) findViewById(R.id.work_help_net_unconnect);
        commitButton=(Button) findViewById(R.id.work_help_commit);
        editButton=(TextView) findViewById(R.id.include_title_des);
        editButton.setText("删除");
       
        // initData must run first, because updateViewState reads hasPublish and the load callbacks
        // fill the lists that initData creates.
        initData();
        updateViewState();	
		bindListeners();
	}

	/**
	 * Commit stays hidden in both modes until a file is picked or delete mode is left. Online, the
	 * list always comes from the server. Offline, only published mode falls back to the cache, so
	 * an unpublished work shows just the no-network layout.
	 */
	private void updateViewState() {
		if (hasPublish.equals("1")) {
			editButton.setVisibility(View.GONE);
			commitButton.setVisibility(View.GONE);
		}else {
			editButton.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.GONE);
		}
        if (!NetworkUtil.isNetworkAvailable(this) ) {
        	noNetLayout.setVisibility(View.VISIBLE);
            if (hasPublish.equals("1")) {
            	loadCachedWorkHelp();			
			}
		} else {
			noNetLayout.setVisibility(View.GONE);
			loadWorkHelp();
		}
	}
	
	private void initData() {
		savedItems=new ArrayList<>();
		items=new ArrayList<>();
		fileIdList=new ArrayList<>();
		selectedFiles=new ArrayList<>();
		uploadedIds=new ArrayList<>();

		//获取传入参数
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		hasPublish = intent.getStringExtra("has_publish");
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			}

		});
	}
	
	/**
	 * 加载作业帮助列表
	 */
	private void loadWorkHelp() {
		// The params map is built the same way as in loadCachedWorkHelp and is also passed to the
		// cache dispatch below.
		Map<String, String> params = new HashMap<String,String>();
		params.put("work_id",workId);
		LoadingDialog.show(this);	
		String wordhelpUrl = apiClient.getServiceUrl()+ "/spr/mob/tec/work/workHelp";  
		LogUtil.logTagged("url", wordhelpUrl+"?"+"work_id="+workId);
		RequestHelper.sendPostRequest(wordhelpUrl, params,17, this,new RequestCallback() {
			
			@Override
			public void onSuccess(Object response, HeadersResponse headers) {
				if (response != null && response instanceof FileListResponse) {
					FileListResponse fileListResponse = (FileListResponse) response;
					// Only code 1001 counts as success; any other code shows the server's message.
					if (fileListResponse.getCode() == 1001) {
						// items is replaced by the server list, so every later add or remove works
						// on that list.
						items = fileListResponse.getFileList();
						if (hasPublish.equals("1")) {
							//缓存作业帮助数据
							ConditionalRouterK.dispatch(WorkHelpActivity.this, params, fileListResponse.getJson());
							adapter=new WorkHelpGridAdapter(WorkHelpActivity.this,WorkHelpActivity.this, items,hasPublish,false);
							gridView.setAdapter(adapter);
						}else{//编辑状态
							// savedItems copies the server entries before the add tile is
							// appended, so it never holds the blank entry.
							savedItems.addAll(items);
							// The blank entry goes last. onActivityResult inserts before it, and
							// the limit in onComplete counts it.
							WorkHelpFileInfo addInfo=new WorkHelpFileInfo();
							items.add(addInfo);
							adapter=new WorkHelpGridAdapter(WorkHelpActivity.this,WorkHelpActivity.this, items,hasPublish,true);
							gridView.setAdapter(adapter);
						}	
					}else {
						ToastUtils.showToast(WorkHelpActivity.this, fileListResponse.getMessage());
					}

				}  else {
					ToastUtils.showErrorToast(WorkHelpActivity.this);
				}
				LoadingDialog.hide();

			}
			
			@Override
			public void onFailure() {
				ToastUtils.showErrorToast(WorkHelpActivity.this);
				LoadingDialog.hide();
			}
		});
	}

	private void loadCachedWorkHelp() {
		Map<String, String> params=new HashMap<>();
		params.put("work_id", workId);
		// When nothing comes back, the grid is left without a new adapter.
		FileListResponse listResponse=WorkCacheStore.getWorkHelp(this, params);
		if (listResponse!=null) {
			items = listResponse.getFileList();
			adapter=new WorkHelpGridAdapter(WorkHelpActivity.this,WorkHelpActivity.this, items,hasPublish,false);
			gridView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onStatusChanged(int position, String id, String name) {
		this.position = position;
		pendingFileId = id;
		pendingFileName = name;
		attachmentPopup = new DeleteConfirmPopupWindow(this, this);
		attachmentPopup.showAtLocation((View) findViewById(R.id.work_help_ll_root),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onComplete() {
		LogUtil.logTagged("itemCount", "*****>"+items.size());
		// The count includes the add tile. Five real files plus the tile make 6 and are refused,
		// while four plus the tile make 5 and open the picker, so at most 5 files can exist.
		if (items.size()<6) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
			intent.setType("*/*");//设置类型，可以支持各种格式文件的选择  
			intent.addCategory(Intent.CATEGORY_OPENABLE);  
			// Request code 100 is the code that onActivityResult checks for.
			startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 100);//开启一个带结果的activity来获取选中的文件
		}else {
			ToastUtils.showToast(this, "最多可添加5个作业帮助！");
		}
		
	}

	@Override
	public void onRefresh() {//删除
		// A null id marks a locally picked file, which is dropped from the upload list by name. A
		// server file is only queued here and is deleted on commit.
		if (pendingFileId==null) {
			removeFileByName();
		}else {
			fileIdList.add(pendingFileId);
		}
		// The grid stays in delete mode after a removal.
		items.remove(position);
		adapter.setEditable(false);
		adapter.selectAll();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		noNetLayout.setVisibility(View.GONE);
	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        
        WorkHelpFileInfo fileInfo;

        // A cancelled picker, where resultCode is not RESULT_OK, changes nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {  
        	
            commitButton.setVisibility(View.VISIBLE);
			
            Uri uri = data.getData();//得到uri，后面就是将uri转化成file的过程。  
            // The content Uri is turned into a file system path, and both the name and the type
            // are derived from that path.
            String filePath = FilePathUtils.getPath(WorkHelpActivity.this, uri);  
            int type = 0;
            
            //分离出文件名
            String fileName =FilePathUtils.getFileName(filePath);
            //分离出文件类型
            type=FilePathUtils.getFileType(fileName);

  			//创建列表项存放文件信息	
            fileInfo =new WorkHelpFileInfo();
            fileInfo.setFileName(fileName);
            fileInfo.setFileType(type);

            //更新列表内容
            items.add(items.size()-1, fileInfo);
            // A fresh edit-mode adapter is built instead of notifying the old one.
            adapter=new WorkHelpGridAdapter(WorkHelpActivity.this,WorkHelpActivity.this, items,hasPublish,true);
			gridView.setAdapter(adapter);
			
			//添加待上传文件信息列表
            File file = new File(filePath);  
            // The file is kept in step with its grid entry; if that entry is deleted before
            // commit, removeFileByName matches it back by name.
            selectedFiles.add( file);              

        }     
    }   
    
	/**
	 * 上传作业帮助文件
	*/
	private void uploadFiles(){
		LoadingDialog.show(this);
		Map<String, File> params = new HashMap<String, File>();	
		// Part names follow list order, so two picks send file[0] and file[1].
		for (int j = 0; j < selectedFiles.size(); j++) {
			params.put("file["+j+"]", selectedFiles.get(j));
		}		
		LogUtil.logTagged("filePaths", params.toString());
		//获取服务器文件上传后的ID
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/commitWorkHelp";
		RequestHelper.sendMultipartRequest(url, null, params, 18, this,new RequestCallback() {
			
			@Override
			public void onSuccess(Object response, HeadersResponse headers) {
				LogUtil.logTagged("onResponse", "onResponse");
				if (response != null && response instanceof FileIdListResponse) {

					FileIdListResponse fileIdResponse = (FileIdListResponse) response;
		
					if (fileIdResponse.getCode() == 1001) {
						ArrayList<WorkHelpFileIdInfo> helpIdList=fileIdResponse.getFileIds();
						// An empty id list is treated as a server error.
						if (helpIdList.size() != 0) {
							
							// The upload counts as failed if any entry reports is_success "0".
							// Entries with any other value are neither failures nor collected.
							Boolean f=true;
							uploadedIds.clear();
							for (int j = 0; j < helpIdList.size(); j++) {
								WorkHelpFileIdInfo fileIdInfo = helpIdList.get(j);
								if (fileIdInfo.getIsSuccess().equals("0")) {
									f=false;
								} else if (fileIdInfo.getIsSuccess().equals("1")) {
									uploadedIds.add(fileIdInfo.getFileId());
								}
							}
							// selectedFiles is cleared only on full success, so a failed upload
							// can be committed again with the same picks.
							if (f) {
								selectedFiles.clear();
								// New uploads are bound first; queued deletions run after binding.
								bindFiles(helpIdList);
							} else {
								ToastUtils.showToast(WorkHelpActivity.this, "上传失败，请重试");
							}

						} else {
							ToastUtils.showToast(WorkHelpActivity.this, "上传失败，服务器异常");
						}
					} else {
						ToastUtils.showToast(WorkHelpActivity.this, fileIdResponse.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(WorkHelpActivity.this);
				}
				LoadingDialog.hide();
			}

			@Override
			public void onFailure() {
				LogUtil.logTagged("uploadFile", "文件上传失败");
				LoadingDialog.hide();
			}
		});
	}	
	
	private void deleteNextFile() {
		// Starts the delete chain. Each success in deleteWorkHelp removes the head of the queue
		// and requests the next id.
		if (fileIdList.size()>0) {
			deleteWorkHelp(fileIdList.get(selectIndex));
		}
		
	}

	/**
	 *与服务器交互 // bindingWorkHelp
	 */
	private void bindFiles(ArrayList<WorkHelpFileIdInfo> fileIdInfos){
		if (fileIdInfos==null) {
			fileIdInfos=new ArrayList<>();
		}
		JSONArray jsonArray = new JSONArray();
		// Each returned id is appended in order to a JSON array, and the array's string form is
		// sent as file_id.
		for (int i = 0; i < fileIdInfos.size(); i++) {
			jsonArray.put(fileIdInfos.get(i).getFileId());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("file_id", jsonArray.toString());
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/bindingWorkHelp";
		// SaveCallback continues the chain once binding succeeds.
		RequestHelper.sendPostRequest(url, params, 84, this,new SaveCallback());
	}
	
	/**
	 * 删除
	 * @param file_id  
	 * 
	 * **/
	private void deleteWorkHelp(String file_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("file_id",file_id);
		LoadingDialog.show(this);	
		String delworkUrl = apiClient.getServiceUrl()+ "/spr/mob/tec/work/delWorkHelp";  
		RequestHelper.sendPostRequest(delworkUrl, params,55, this,new RequestCallback() {
			
			@Override
			public void onSuccess(Object response, HeadersResponse headers) {
				if (response != null && response instanceof StatusResponse2) {
					StatusResponse2 statusResponse=(StatusResponse2)response;
					if (statusResponse.getCode()==1001) {
						// Drops the id just deleted. Since selectIndex is 0, this pops the head:
						// [7, 9] becomes [9], and 9 is requested next.
						fileIdList.remove(selectIndex);
						if (fileIdList.size()==0) {
							// After the last deletion, the activity returns the uploaded ids if
							// this commit uploaded any; otherwise it finishes without setting a
							// result.
							if (uploadedIds.size()!=0) {
								returnResult();
							} else {
								WorkHelpActivity.this.finish();
							}
							ToastUtils.showToast(WorkHelpActivity.this, "保存成功！");
						}
						if (fileIdList.size()>0) {
							// This hide pairs with the show inside the deleteWorkHelp call that
							// follows.
							LoadingDialog.hide();
							deleteWorkHelp(fileIdList.get(selectIndex));
						}
					}else {
						ToastUtils.showToast(WorkHelpActivity.this, statusResponse.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(WorkHelpActivity.this);
				}
				LoadingDialog.hide();

			}
			
			@Override
			public void onFailure() {
				ToastUtils.showErrorToast(WorkHelpActivity.this);
				LoadingDialog.hide();
			}
		});
	}
	
	private void removeFileByName() {
		// A path matches when the name occurs anywhere in it. If several paths match, the last one
		// is removed, and no match leaves the list unchanged.
		int index=-1;
		for (int j = 0; j < selectedFiles.size(); j++) {
			String path = selectedFiles.get(j).getPath();
			if (path.lastIndexOf(pendingFileName)!=-1) {
				index=j;
			}
		}
		if (index!=-1) {
			selectedFiles.remove(index);
		}
	}	
	
	//返回结果
	private void returnResult() {
		Intent data1=new Intent();
		data1.putExtra("workHelpResult", uploadedIds);	
		LogUtil.logTagged("helpIdList", uploadedIds.toString());
		// The caller receives result code 4, with the id list under workHelpResult.
		this.setResult(4, data1);
		this.finish();	
	}
	    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_des://删除帮助
			// The button label doubles as the mode flag: "删除" means add mode and "保存" means delete
			// mode.
			if (editButton.getText().toString().equals("删除")) {
				editButton.setText("保存");
                commitButton.setVisibility(View.GONE);
				// Entering delete mode drops the trailing add tile and hides commit. Leaving it
				// appends a new blank tile, so the tile stays last.
				items.remove(items.size()-1);
				adapter.setEditable(false);
				adapter.selectAll();
				adapter.notifyDataSetChanged();	
			}else if (editButton.getText().toString().equals("保存")) {
				editButton.setText("删除");
				commitButton.setVisibility(View.VISIBLE);
				items.add(new WorkHelpFileInfo());
				adapter.setEditable(true);
				adapter.deselectAll();
				adapter.notifyDataSetChanged();
			}
			break;	
		case R.id.work_help_commit:
			// With no new picks but queued deletions, upload and bind are skipped and the delete
			// chain runs directly; otherwise the chain starts with the upload.
			if (selectedFiles.size()==0 && fileIdList.size()!=0) {
				deleteNextFile();
			} else {
				uploadFiles();
			}
			break;
		default:
			break;
		}
	}
    
    /**
     * Handles the bind response. On code 1001 it runs the queued deletions, or, if there are none,
     * reports success and returns the uploaded ids.
     */
    class SaveCallback implements RequestCallback {

		@Override
		public void onSuccess(Object response, HeadersResponse headers) {
			if (response != null && response instanceof ReceiptResponse) {
				ReceiptResponse registRes = (ReceiptResponse) response;
				if (registRes.getCode() == 1001) {
				    if (fileIdList.size()!=0) {
				        deleteNextFile();
				    } else {
				        ToastUtils.showToast(WorkHelpActivity.this, "保存成功！");
				        returnResult();
				    }
				}else {
					ToastUtils.showToast(WorkHelpActivity.this, "上传失败，请重试");
				}
				
			}
			
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			ToastUtils.showToast(WorkHelpActivity.this, "上传失败，服务器异常");
			LoadingDialog.hide();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r=false;
	    // The first back press finishes without calling setResult, so the caller gets the default
	    // cancelled result.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    	finish();
	    	r=true;
	    } else {
	    	r=super.onKeyDown(keyCode, event);
	    }
	    return r;
	}

}
