/*
 * Adapter over the share library's listener that turns cancel into a no-op, so subclasses
 * implement only the result and error callbacks.
 */
package com.pelviren.montu.util.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMenShareListener implements UMShareListener {

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    @Override
    public abstract void onResult(SHARE_MEDIA platform);

    @Override
    public abstract void onError(SHARE_MEDIA platform, Throwable t);

}
