/*
 * Shows a web page in a WebView, driven by the Intent extras url, name, hideToolBar and share_url.
 * The WebViewClient keeps link navigation inside this WebView. A share action is added to the
 * toolbar only when share_url is present.
 */
package com.pelviren.montu.home.brand;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 网页: extra url 地址, name 标题, hideToolBar 隐藏标题栏, share_url 有值时可分享
 */
public class Html5Activity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        setTitle(getIntent().getStringExtra("name"));
        // Hiding happens after initToolBar, so the toolbar is still set up as the action bar even
        // when it is not visible.
        if (getIntent().getBooleanExtra("hideToolBar", false)) {
            toolbar.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would leave this WebView and open in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getShareUrl() != null) {
            addShare(toolbar);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getShareUrl() {
        // A missing extra yields null, and onCreateOptionsMenu then adds no share action.
        return getIntent().getStringExtra("share_url");
    }
}
