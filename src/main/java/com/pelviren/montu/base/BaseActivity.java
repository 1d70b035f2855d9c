/*
 * Shared helpers for the app's activities: toolbar setup whose back arrow closes the screen,
 * event-bus registration that tolerates repeat calls, the shared loading dialog, an empty-state
 * view for lists, and toolbar actions for consulting and sharing. Subclasses call these from their
 * own setup. The share action takes its link from getShareUrl, which subclasses override.
 */
package com.pelviren.montu.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.share.UMShareUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    //toolbar 作为 actionbar, 返回键关闭页面
    public void initToolBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar can return null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The isRegistered check makes repeated calls harmless; EventBus throws if the same subscriber
     * registers twice.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Same guard on the way out, so calling this without an earlier register does nothing.
     */
    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this, getString(R.string.loading));
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }

    public View getEmptyView(String text, RecyclerView parent) {
        return createEmptyView(text, parent);
    }

    /**
     * Static so BaseFragment can reuse it. Inflated against parent with attachToRoot false, so the
     * caller decides where the view goes. The cast needs the layout's root to be a TextView.
     */
    static View createEmptyView(String text, RecyclerView parent) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty_view, parent, false);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    //QQ 咨询
    public void addConsultQQ(Toolbar toolbar) {
        // Each call adds another always-visible item; returning true marks the click as handled.
        toolbar.getMenu().add(R.string.consult).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AlbumBusiness.consultQQ(BaseActivity.this);
                        return true;
                    }
                });
    }

    //分享
    public void addShare(final Toolbar toolbar) {
        toolbar.getMenu().add(R.string.share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The toolbar title is read at click time, so a title set after this call
                        // is the one shared; the app name is the text and getShareUrl supplies the
                        // link.
                        new UMShareUtil(BaseActivity.this, null, String.valueOf(toolbar.getTitle()), getString(R.string.app_name), getShareUrl(), null).share();
                        return true;
                    }
                });
    }

    /**
     * The base version returns null, so the share carries no link unless a subclass overrides
     * this.
     */
    protected String getShareUrl() {
        return null;
    }
}
