/*
 * Shows a titled page: the caller passes the title in the weburl_title extra and the address in
 * the url extra.
 */
package com.raltara.app.translation.trext.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltara.app.translation.trext.R;

/**
 * 显示标题 weburl_title，在 WebView 中打开 url
 */
public class MywebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywebview);
        TextView tvTitle = findViewById(R.id.tv_title);
        // A missing extra gives null, which setText shows as empty text.
        tvTitle.setText(getIntent().getStringExtra("weburl_title"));
        WebView webView = findViewById(R.id.webview);
        // With a plain WebViewClient set, link navigation stays inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
