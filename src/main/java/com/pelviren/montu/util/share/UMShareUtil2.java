/*
 * Builds the same four-platform share panel as UMShareUtil, but anew on each share() call from
 * that call's arguments, and opens it at once. One instance bound to an Activity can therefore
 * share different content each time. The host must still forward onActivityResult.
 */
package com.pelviren.montu.util.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMShareUtil2 {

    private Activity ctx;
    private ShareAction mShareAction;
    private UMenShareListener mShareListener;


    public UMShareUtil2(Activity activity) {
        this.ctx = activity;
    }

    public void share(String url, String title, String content, String targetUrl, UMenShareListener listener) {
        this.mShareListener = listener;
        // Null or empty image URLs fall back to a fixed launcher image before the UMImage is
        // created.
        if (TextUtils.isEmpty(url)) {
            url = "http://pic1.example/montu/ic_launcher.png";
        }

        mShareAction = new ShareAction(ctx).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withTitle(title)
                .withText(content)
                .withMedia(new UMImage(ctx, url))
                .withTargetUrl(targetUrl);
        if (listener != null) {
            mShareAction.setCallback(mShareListener);
        }
        // Each call replaces mShareAction, so only the latest panel and its callback are kept.
        mShareAction.open();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ctx != null) {
            UMShareAPI.get(ctx).onActivityResult(requestCode, resultCode, data);
        }
    }


}
