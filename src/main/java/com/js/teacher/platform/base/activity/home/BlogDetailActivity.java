/*
 * Shows one blog post. It reads the blog id, read flag and list position from the launching intent
 * and posts them to the getBlogDetail endpoint. From the response it fills the header, an optional
 * video, an HTML body and an attachment list. Video playback is split between async MediaPlayer
 * preparation and taps on the video group, which coordinate through the isPlaying and prepared
 * flags so a tap made before preparation ends is honoured later. Attachment taps open
 * WorkHelpDownloadActivity. Leaving through back or the title arrow returns RESULT_OK with the
 * position once a detail response has arrived, so the caller can update that entry.
 */
package com.js.teacher.platform.base.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.BlogAttachmentAdapter;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.CodeNamePair;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.GroupInfo;
import com.js.teacher.platform.response.BlogDetailResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogDetailActivity extends BaseActivity {
    private ImageView backButton, videoPlayButton;
    private TextView titleView, authorView, classView, blogTitleView, timeView;
    private CircleImageView avatarView;
    private NoScrollListView attachmentList;
    private RelativeLayout videoGroup;
    private SurfaceView videoView;
    private WebView contentView;

    private String blogId;
    private String isRead;
    private String videoUrl;
    /**
     * Index of this blog in the caller's list, 0 when absent, sent back unchanged in the result.
     */
    private int position;
    /**
     * Set on any parsed detail response, whatever its code, and checked on exit to decide whether
     * a result is returned.
     */
    private boolean readChanged = false;
    /**
     * Starts empty and is replaced by the response's items; each entry's code goes out as the file
     * name and its name as the file path.
     */
    private ArrayList<CodeNamePair> attachments;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created once in initViews, reset for a new source in onRefresh and released in onDestroy.
     */
    private MediaPlayer player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        blogId = intent.getStringExtra("blog_id");
        isRead = intent.getStringExtra("is_read");
        position = intent.getIntExtra("position", 0);
        attachments = new ArrayList<CodeNamePair>();
        // The player has to exist before the response arrives, because the callback may call
        // onRefresh right away.
        player = new MediaPlayer();
        ViewUtils.adaptLayout((LinearLayout) findViewById(R.id.activity_blog_detail_ll_root));

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        avatarView = (CircleImageView) findViewById(R.id.act_blog_detail_civ_head_img);
        authorView = (TextView) findViewById(R.id.act_blog_detail_tv_name);
        classView = (TextView) findViewById(R.id.act_blog_detail_tv_class);
        blogTitleView = (TextView) findViewById(R.id.act_blog_detail_blog_title);
        timeView = (TextView) findViewById(R.id.act_blog_detail_blog_time);
        videoGroup = (RelativeLayout) findViewById(R.id.act_blog_detail_video_group);
        videoView = (SurfaceView) findViewById(R.id.act_blog_detail_video);
        videoPlayButton = (ImageView) findViewById(R.id.act_blog_detail_video_img);
        contentView = (WebView) findViewById(R.id.act_blog_detail_wv_content);
        attachmentList = (NoScrollListView) findViewById(R.id.act_blog_detail_lv_file_list);

        backButton.setOnClickListener(this);
        videoGroup.setOnClickListener(this);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's position parameter shadows the field of the same name, so this
                // indexes the attachment list, not the blog's list position.
                String attachmentFilename = attachments.get(position).getCode();
                String attachmentUrl = attachments.get(position).getName();

                Intent intent = new Intent(BlogDetailActivity.this, WorkHelpDownloadActivity.class);
                intent.putExtra("file_name", attachmentFilename);
                // File type is always 0 for blog attachments.
                intent.putExtra("file_type", 0);
                intent.putExtra("file_path", attachmentUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        });

        // Keeps the screen on while the video surface is shown.
        videoView.getHolder().setKeepScreenOn(true);
        titleView.setText("博客详情");
        // The detail request goes out as soon as the views are bound; the callback fills them in.
        onComplete();
    }

    /**
     * Sends the detail request built from the intent values. The loading dialog shown here is
     * hidden in both callback paths.
     */
    private void onComplete() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("server_uuid", apiClient.getServiceUid());
        param.put("blog_id", blogId);
        param.put("is_read", isRead);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/personal/getBlogDetail";
        LoadingDialog.show(BlogDetailActivity.this);
        RequestHelper.sendPostRequest(url, param, 61,
                this, new BlogDetailCallback());
    }

    /**
     * Prepares the player for videoUrl without starting it. It resets first so it can take a new
     * source. Start is left to the prepared listener or a tap. Failures from setDataSource or a
     * wrong player state are only logged, which leaves prepared false, so later taps only toggle
     * the button.
     */
    private void onRefresh() {
        try {
            player.reset();
            player.setDisplay(videoView.getHolder());
            player.setDataSource(videoUrl);
            // a tap on play while the video still loads starts it once it is ready
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (isPlaying) {
                        mp.start();
                    }
                }
            });
            // Preparation runs asynchronously, so onClick must check prepared before calling start
            // or pause.
            player.prepareAsync();
            // show the play button again when playback ends
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoPlayButton.setImageResource(R.drawable.icon_blog_detail_play);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class BlogDetailCallback implements RequestHelper.RequestCallback {

        @Override
        public void onSuccess(Object result, HeadersResponse headersResponse) {
            // Only a BlogDetailResponse is handled; null or any other result shows the error
            // toast, and the dialog is hidden in every case.
            if (result != null && result instanceof BlogDetailResponse) {
                BlogDetailResponse response = (BlogDetailResponse) result;
                int code = response.getCode();
                readChanged = true;
                // Code 1001 is the only one that fills the page; any other code shows the error
                // toast but readChanged is already set above.
                if (code == 1001) {
                    GroupInfo blog = response.getBlog();
                    // The GroupInfo fields carry the blog values as used here: getId is the time,
                    // getName the title, getTitle the author, getImageUrl the class,
                    // getDescription the avatar, getType the video URL, getStatus the HTML body
                    // and getItems the attachments.
                    String time = blog.getId();
                    if (FormatUtil.isBlankText(time)) {
                        timeView.setVisibility(View.GONE);
                    } else {
                        timeView.setVisibility(View.VISIBLE);
                        // A blank time hides the field; otherwise DateUtils shortens the value
                        // before it is shown.
                        time = DateUtils.toShortDateTime(time);
                        timeView.setText(time);
                    }
                    String blogTitle = blog.getName();
                    // A blank title or author falls back to fixed placeholder text instead of
                    // hiding the view.
                    if (FormatUtil.isBlankText(blogTitle)) {
                        blogTitle = "博客详情";
                    }
                    blogTitleView.setText(blogTitle);
                    String authorName = blog.getTitle();
                    if (FormatUtil.isBlankText(authorName)) {
                        authorName = "博文作者";
                    }
                    authorView.setText(authorName);
                    String className = blog.getImageUrl();
                    if (FormatUtil.isBlankText(className)) {
                        classView.setVisibility(View.GONE);
                    } else {
                        classView.setVisibility(View.VISIBLE);
                        // A non-blank class name is wrapped in parentheses, e.g. a value of 3
                        // shows as "(3)".
                        className = "(" + className + ")";
                        classView.setText(className);
                    }
                    String avatarUrl = blog.getDescription();
                    FormatUtil.displayImage(avatarUrl, avatarView, imageLoader, R.drawable.avatar_small);
                    videoUrl = blog.getType();
                    if (FormatUtil.isBlankText(videoUrl)) {
                        videoGroup.setVisibility(View.GONE);
                    } else {
                        videoGroup.setVisibility(View.VISIBLE);
                        // The player is only prepared when a video URL exists, so prepared stays
                        // false while the video group is hidden.
                        onRefresh();
                    }
                    String content = blog.getStatus();
                    if (FormatUtil.isBlankText(content)) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        // Scripts are enabled because the wrapper page loads jquery and stuque.js.
                        contentView.getSettings().setJavaScriptEnabled(true);
                        content = "<html lang=\"zh-cn\">\n" +
                                "<head>\n" +
                                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                                "    <title></title>\n" +
                                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                                "    <script src=\"js/jquery.min.js\"></script>\n" +
                                "    <script src=\"js/stuque.js\"></script>\n" +
                                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                                "</head>\n" +
                                "<body>" + content + "</body>\n" +
                                "</html>";
                        // The asset base URL makes the relative css and js paths in the wrapper
                        // resolve to files under the app's english asset folder.
                        contentView.loadDataWithBaseURL("file:///android_asset/english/", content, "text/html", "utf-8", null);
                    }
                    // The field is replaced here so the item click handler reads the same list the
                    // adapter shows.
                    attachments = blog.getItems();
                    BlogAttachmentAdapter adapter = new BlogAttachmentAdapter(BlogDetailActivity.this, attachments);
                    attachmentList.setAdapter(adapter);
                } else {
                    ToastUtils.showErrorToast(BlogDetailActivity.this);
                }
            } else {
                ToastUtils.showErrorToast(BlogDetailActivity.this);
            }

            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_blog_detail_video_group:
                // A tap toggles the wanted state. The player is only touched once prepared; before
                // that, isPlaying alone decides whether onPrepared starts playback.
                if (isPlaying) {
                    isPlaying = false;
                    if (prepared) {
                        player.pause();
                    }

                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoPlayButton.setBackgroundResource(R.drawable.icon_blog_detail_play);
                } else {
                    isPlaying = true;
                    if (prepared) {
                        player.start();
                    }

                    videoPlayButton.setVisibility(View.GONE);
                }
                break;
            case R.id.include_title_back:
                // Both exits go through finishWithResult so the list gets the read update either
                // way.
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        finishWithResult();
    }

    private void finishWithResult() {
        // No result is set when no detail response arrived, so the caller leaves its list
        // unchanged.
        if (readChanged) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Shared with the prepared listener: isPlaying records what the user last asked for, prepared
     * whether the player is ready for start and pause.
     */
    private boolean isPlaying = false;
    private boolean prepared = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player when the activity is destroyed, then drops the reference.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the player is paused; isPlaying keeps its value, so the next tap on the video group
        // takes the pause branch.
        if (player != null && prepared) {
            player.pause();
        }
    }
}
