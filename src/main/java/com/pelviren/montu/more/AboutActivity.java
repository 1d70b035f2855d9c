/*
 * Shows the about screen: after binding views and setting up the toolbar, it reads this app's own
 * version name from the package manager and displays it after the prefix "版本 ".
 */
package com.pelviren.montu.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        getSupportActionBar().setTitle("关于");
        try {
            // Flag 0 requests no extra package details, since only versionName is read.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception and must be caught; when it occurs, the
            // version label is blanked instead of showing a partial string.
            tvVersion.setText("");
        }
    }
}
