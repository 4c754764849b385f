/*
 * Downloads one help attachment from the file_path extra into a teacherPlatform folder on external
 * storage. While it runs, the screen shows the file's name, a type icon and the progress;
 * afterwards it offers to open the file or download it again. onCreate chooses between the
 * finished state and a new download using a completion flag that FileStateUtils keeps per URL, and
 * onComplete sets that flag when a download ends. The tag on progressbar_start holds true while a
 * transfer runs and false otherwise. Starting, stopping, finishing and failing each update it, and
 * the click handler reads it to toggle between start and stop.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.httpclient.core.HttpClient;
import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadHandle;
import com.httpclient.core.response.DownloadResult;
import com.httpclient.core.response.callback.DownloadCallback;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.FileOpener;
import com.js.teacher.platform.base.utils.FileStateUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.io.IOException;

public class WorkHelpDownloadActivity extends BaseActivity {
    

    private RelativeLayout rootView,titleLayout;
    private TextView titleText;
    private ImageView backBtn,downloadImg;

    private TextView nameText,progressText,openButton,seeOnlineButton;
    private RelativeLayout progressbg,doneLayout;
    private ProgressBar progressbar;
    
    /**
     * localFile is the download target on disk, and downloadDir is its parent folder.
     */
    private File  localFile,downloadDir;
    private int fileSize;
    private ImageView progressbar_start;
    private String fileUrl,fileName,fileSizeText;
    
    /**
     * Handle of the running transfer. It stays null until startDownload first runs with storage
     * mounted, which is what stopDownload checks for.
     */
    private  DownloadHandle<File> downloadHandle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_help_download);
        
        Intent intent=this.getIntent();
        fileName = intent.getStringExtra("file_name");
        // Type codes 1 to 7 pick an icon below. A missing extra gives 0, which, like any other
        // unknown code, gets the generic icon.
        int type = intent.getIntExtra("file_type",0);  
        fileSizeText = intent.getStringExtra("file_size");
        fileUrl = intent.getStringExtra("file_path");

        LogUtil.logTagged("strFilePath", fileUrl);

        if (!TextUtils.isEmpty(fileName)) {
			titleText.setText(fileName);
			nameText.setText(fileName);
		} else {
			titleText.setText("作业帮助");
			nameText.setText("作业帮助");
		}
        
        switch (type) {
		case 1://word
			downloadImg.setBackgroundResource(R.drawable.word_large);
			break;
		case 2://ppt
			downloadImg.setBackgroundResource(R.drawable.ppt_large);
			break;
		case 3://excel
			downloadImg.setBackgroundResource(R.drawable.exl_large);
			break;
		case 4://pdf
			downloadImg.setBackgroundResource(R.drawable.pdf_large);
			break;
		case 5://mp4
			downloadImg.setBackgroundResource(R.drawable.vid_large);
			break;
		case 6://图片
			downloadImg.setBackgroundResource(R.drawable.pic_large);
			break;
		case 7://其他格式
			downloadImg.setBackgroundResource(R.drawable.oth_large);
			break;
		default:
			downloadImg.setBackgroundResource(R.drawable.oth_large);
			break;
		}
        
        if (!TextUtils.isEmpty(fileSizeText)) {
        	// file_size must be a decimal integer string here, or Integer.parseInt throws a
        	// NumberFormatException.
        	progressText.setText(FormatUtil.formatFileSize(Integer.parseInt(fileSizeText)));	
        	progressText.setVisibility(View.VISIBLE);
		}else {
			progressText.setVisibility(View.GONE);
		}
        progressbar.setMax(fileSize);
        

        downloadDir =new File(Environment.getExternalStorageDirectory()+ File.separator + "teacherPlatform");
        // The folder is created on first use; the result of mkdirs is only logged.
        if (!downloadDir.exists()) {
        	Boolean makeOver = downloadDir.mkdirs();
        	LogUtil.logTagged("makeOver", "makeOver:"+makeOver);
		}
        // Only the last path segment of the extra is used, so the file always lands directly in
        // downloadDir. A missing file_name falls back to the default title.
        localFile=new File(downloadDir.getAbsoluteFile(),new File(TextUtils.isEmpty(fileName) ? "作业帮助" : fileName).getName());
        // An empty file is created up front, so the length check below reads 0 until a download
        // writes data. An IOException is only printed and leaves makeOver null.
        if (!localFile.exists()) {
        	Boolean makeOver=null;
        	try {
        		makeOver = localFile.createNewFile();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	LogUtil.logTagged("makeOver", "makeOver:"+makeOver);
        }
        
       // Completion is remembered per URL, not per local file. A stored true skips the download
       // only while the local copy has content.
       if (FileStateUtils.getFileStateBoolean(this, fileUrl) && localFile.length() > 0) {
    	   progressText.setText(FormatUtil.formatFileSize(fileSize));	
		onComplete();
       }else {
			progressText.setText("0k/"+FormatUtil.formatFileSize(fileSize));	
		  LogUtil.logTagged("download", "*****autoStart");
		  startDownload();
       }
       
        
    }

    /**
     * Swaps the progress group for the done layout and puts the toggle back to its start state. It
     * also records completion for fileUrl, which lets the next onCreate skip the download.
     */
    private void onComplete() {
    	progressbg.setVisibility(View.GONE);
    	doneLayout.setVisibility(View.VISIBLE);
    	progressbar_start.setTag(false);
    	progressbar_start.setBackgroundResource(R.drawable.download_start_btn);
    	progressText.setText(FormatUtil.formatFileSize(fileSize));	
    	FileStateUtils.putFileStateBoolean(this, fileUrl, true);
	}

	/**
	 * Called on a download error. It only resets the toggle, so the next tap starts a new
	 * download.
	 */
	private void onRefresh() {
    	Toast.makeText(getApplicationContext(), "下载失败,请重试！", Toast.LENGTH_SHORT).show();
    	progressbar_start.setTag(false);
    	progressbar_start.setBackgroundResource(R.drawable.download_start_btn);
    }

    private void startDownload(){
        //判断是否有外部存储设备sdcard
    	if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		// A new client is created on every start, including restarts after a stop.
    		final HttpClient downloader = new HttpClient();
    		downloader.setMaxDownloads(5);
    		downloadHandle = downloader.startDownload(fileUrl, 
	                localFile.toString(),
	                true,
	                false,
	                new DownloadCallback<File>() {
	                    @Override
	                    public void onStart() {
	                        super.onStart();
	                    }

	                    @Override
	                    public void onProgress(long total, long current, boolean isUploading) {
	                        super.onProgress(total, current, isUploading);
	                        // Both values are narrowed to int, so a size above 2,147,483,647 bytes
	                        // wraps on the cast.
	                        int current1 = (int)current;
	                        // The maximum is reset from each callback's total, so the bar follows
	                        // the size reported during the transfer.
	                        progressbar.setMax((int) total);
	                        progressbar.setProgress(current1);
	                        LogUtil.logTagged("onLoading", "current:"+FormatUtil.formatFileSize(current1)+" total:"+FormatUtil.formatFileSize(fileSize));	
	                        progressText.setText(FormatUtil.formatFileSize(current1)+"/"+FormatUtil.formatFileSize(fileSize));
	            
	                    }

	                    @Override
	                    public void onError(HttpError error, String msg) {
	                       	LogUtil.logTagged("HttpException", "HttpException:"+error);
	                    	onRefresh();
	                    }

	                    @Override
	                    public void onDownloaded(DownloadResult<File> result) {	                    	
	                    	onComplete();
	                    }

	                });
    		// Marks the transfer as running, so the next click stops it.
    		progressbar_start.setTag(true);
			progressbar_start.setBackgroundResource(R.drawable.download_stop_btn);
        } else{
        	Toast.makeText(getApplicationContext(), "SD卡不存在,无法下载", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void stopDownload(){
		// The handle is null when no download was ever started, for example with storage
		// unmounted. The toggle is reset anyway.
		if (downloadHandle!=null) {
			downloadHandle.stop();
		}
		progressbar_start.setTag(false);
		progressbar_start.setBackgroundResource(R.drawable.download_start_btn);
    }
    
    @Override
    protected void initViews() {
        rootView= (RelativeLayout) findViewById(R.id.work_help_download_ll_root);
        ViewUtils.adaptLayout(rootView);
        titleLayout = (RelativeLayout) findViewById(R.id.work_help_download_title);
        backBtn = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        backBtn.setOnClickListener(this);
        
        downloadImg=(ImageView) findViewById(R.id.work_help_download_img);
        nameText=(TextView) findViewById(R.id.work_help_download_name);
        progressText=(TextView) findViewById(R.id.work_help_download_progress_download);
        progressbg=(RelativeLayout) findViewById(R.id.work_help_download_progress_group);
        progressbar=(ProgressBar) findViewById(R.id.work_help_download_progressbar);
        progressbar_start=(ImageView) findViewById(R.id.progressbar_start);
        progressbar_start.setOnClickListener(this);
        progressbar_start.setTag(true);
        
        doneLayout=(RelativeLayout) findViewById(R.id.rl_loadover);
        openButton=(TextView) findViewById(R.id.work_help_download_open);
        seeOnlineButton=(TextView) findViewById(R.id.work_help_download_see_online);
        openButton.setOnClickListener(this);
        seeOnlineButton.setOnClickListener(this);
    }

    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.include_title_back:
    		finish();
    		break;
    	case R.id.progressbar_start:
    		// The tag must hold a Boolean here. initViews sets true before any click, and every
    		// other setTag in this class stores a Boolean.
    		if (!(boolean)progressbar_start.getTag()) {
    			// 开始
    			startDownload();
    		}else {
    			// 暂停
    			stopDownload();
    		}
    		break;
    	case R.id.work_help_download_open:
    		try {
    			// Any exception thrown while opening is caught and shown as a toast.
    			FileOpener.open(this, localFile.toString());
    		} catch (Exception e) {
    			ToastUtils.showToast(this, "没有可以打开的软件,或文件已损坏");
    			e.printStackTrace();
    		} 
    		break;
    	case R.id.work_help_download_see_online:
    		if (localFile.exists()) {
    			// Deletes the local copy and downloads again. The stored completion flag is
    			// cleared until the next onComplete.
    			localFile.delete();
    		}
    		// The flag is cleared even when no local copy existed.
    		FileStateUtils.putFileStateBoolean(this, fileUrl, false);
    		progressText.setText("0k/"+FormatUtil.formatFileSize(fileSize));	
    		progressbg.setVisibility(View.VISIBLE);
    		doneLayout.setVisibility(View.GONE);
    		startDownload();
    		break;
    	default:
    		break;
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running transfer so it does not outlive the activity; with nothing running, it
        // only resets the toggle.
        stopDownload();
    }

}
