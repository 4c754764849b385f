/*
 * Shows a web page whose URL and title string resource come from the launching intent. After every
 * page load finishes, it calls the page's JavaScript function changeversion with the app name
 * followed by the installed version name. onCreate sets the layout before initViews looks up views
 * and starts the load. The nested client also reloads each navigated URL in the same view.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.util.ViewUtils;

public class SetAboutWebViewActivity extends BaseActivity {

    private WebView webView;

    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;

    /**
     * 获取版本信息
     *
     * @param context 上下文
     * @return 返回的版本号
     */
    private static String getAppVersion(Context context) {
        // Fallback that is returned unchanged when the package lookup below throws
        // NameNotFoundException.
        String version = "V3.0.0";
        try {
            // Queries a fixed package name rather than context.getPackageName(), so the result is
            // that package's versionName.
            version = context.getPackageManager().getPackageInfo(
                    "com.js.teacher.platform", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void initViews() {

        rootLayout = (LinearLayout) findViewById(R.id.act_about_webview_ll_root);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        webView = (WebView) findViewById(R.id.act_about_webview_wv);

        Intent intent = getIntent();
        String urlString = intent.getStringExtra("urlAbout");
        // The title extra is a string resource id, and -1 is the default when the extra is absent.
        int titleResId = intent.getIntExtra("titleAbout", -1);

        ViewUtils.adaptLayout(rootLayout);

        // The URL comes from the "urlAbout" extra and is loaded before the custom client is
        // attached on the last line.
        webView.loadUrl(urlString);
        titleView.setText(titleResId);

        backButton.setOnClickListener(this);
        webView.setWebViewClient(new AboutWebViewClient());
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_about_webview);
    }

    class AboutWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The name and version are joined with no separator; for example, app name "App" and
            // version "3.1" yield javascript:changeversion("App3.1"). This runs again on every
            // finished page, including pages reached by navigation.
            view.loadUrl("javascript:changeversion(\""
                    + getString(R.string.app_name)
                    + getAppVersion(SetAboutWebViewActivity.this)
                    + "\")");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the new URL in this same WebView and then returns the base class's answer for
            // it.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
