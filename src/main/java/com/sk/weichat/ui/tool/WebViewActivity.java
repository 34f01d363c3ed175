/*
 * Loads the url from the "url" extra into a WebView with JavaScript enabled and shows the page
 * title in the header. start() builds the intent, and onCreate turns a relative path into a server
 * url. Links stay inside this view, and Back walks the page history before it closes the screen.
 */
package com.sk.weichat.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * In-app browser. A url without a scheme is a path on the app's server.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * The article page of the floating ball, on the app's server.
     */
    public static final String ARTICLE_URL = "article";

    /**
     * Kept as a field so onBackPressed can reach its history; it stays null if onCreate returned
     * at the finishing check.
     */
    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        final TextView titleText = findViewById(R.id.tv_title_center);
        String url = getIntent().getStringExtra("url");
        // No separator is added: ARTICLE_URL becomes exactly getServerUrl() + "article". A null
        // url stays null.
        if (url != null && !url.contains("://")) {
            url = AppConfig.getInstance(this).getServerUrl() + url;
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called each time the loaded page reports a title, so the header follows
                // navigation.
                titleText.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
