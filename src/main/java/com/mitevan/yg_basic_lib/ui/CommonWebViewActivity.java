/*
 * Shows one URL in a WebView built in code. start() puts the URL into the Intent under "url",
 * initialize() builds the WebView inside a FrameLayout and sets it as the content, and initViews()
 * loads the URL.
 */
package com.mitevan.yg_basic_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mitevan.yg_basic_lib.base.BaseActivity;

/**
 * 通用网页
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        webView = new WebView(this);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // 内容放在ActionBar之下
        FrameLayout root = new FrameLayout(this);
        root.setFitsSystemWindows(true);
        root.addView(webView);
        setContentView(root);
    }

    @Override
    public void initViews() {
        // Needs initialize() to have run first, because webView is created there.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onClicks(View view) {
    }
}
