/*
 * Shows a web page in a WebView, taking its address and heading from the launching Intent's "url"
 * and "title" extras, as RegisterActivity sets them for the protocol page.
 */
package com.milalio.driver.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milalio.driver.R;

public class ShowHtmlActivity extends BaseActivity {

    private WebView mWebView;
    private String url;
    private String adTitle;

    @Override
    protected void setConvertView(Bundle bundle) {
        view = inflater.inflate(R.layout.activity_show_html, null);
    }

    @Override
    protected void initView() {

        tv_title = getView(R.id.tv_title);
        mWebView = getView(R.id.webView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
        });
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        adTitle = getIntent().getStringExtra("title");

        // Without a url nothing loads, but the title is still set.
        if (url != null) {
            mWebView.loadUrl(url);
        }
        tv_title.setText(adTitle);
    }
}
