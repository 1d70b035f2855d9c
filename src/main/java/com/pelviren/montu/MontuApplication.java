/*
 * Runs once per process before any activity and hands the application Context to the static
 * helpers for utilities, sharing, toasts and networking, so they can be used later without a
 * Context.
 */
package com.pelviren.montu;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.umeng.socialize.utils.ContextUtil;

public class MontuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 静态工具类需要的 Context
        Utils.init(this);
        ContextUtil.setContext(this);
        ToastUtils.init(this);
        RetrofitUtil.init(this);
    }
}
