/*
 * RxJava subscriber base that shows the shared loading dialog when the subscription starts, closes
 * it on completion or error, and shows a toast on error; subclasses supply only onNext.
 */
package com.pelviren.montu.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelviren.montu.R;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.ToastUtils;

import rx.Subscriber;

/**
 * 请求开始时显示进度框, 结束或出错时关闭
 */
public abstract class ProgressDialogSubscriber<T> extends Subscriber<T> {
    private Context context;

    public ProgressDialogSubscriber(Context context) {
        this.context = context;
    }

    public ProgressDialogSubscriber(Fragment fragment) {
        // Reads the fragment's activity at construction, so the fragment must be attached at that
        // point.
        this(fragment.getActivity());
    }

    @Override
    public void onStart() {
        // onStart runs when subscribe is called, on the caller's thread, so subscriptions must be
        // made from the UI thread.
        DialogUtil.showProgressDialog(context, context.getString(R.string.loading));
    }

    @Override
    public void onCompleted() {
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        DialogUtil.dismissProgressDialog();
        // Every error, whatever its cause, is shown as a network error.
        ToastUtils.showMiddleToast(context.getString(R.string.network_error));
    }
}
