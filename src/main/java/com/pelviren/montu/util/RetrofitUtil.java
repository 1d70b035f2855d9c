/*
 * Keeps the application context and reads the base and upload URLs from the private settings
 * preferences, falling back to a local default. init must run before any other method, since
 * getSettings dereferences the stored context. getRetrofit hands out one shared Retrofit instance
 * and rebuilds it whenever the stored base URL changes, so an edited setting takes effect on the
 * next call.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口地址来自设置 (SharedPreferences "settings": base_url, upload_url), 默认指向本机
 */
public class RetrofitUtil {
    public static final String PREFS = "settings";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_UPLOAD_URL = "upload_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static Context appContext;
    private static Retrofit retrofit;

    public static void init(Context context) {
        // The application context is stored so that the static field does not hold an activity.
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences getSettings() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        return getSettings().getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    public static String getUploadUrl() {
        // With no stored value, the upload address is the default base URL with upload/ appended.
        return getSettings().getString(KEY_UPLOAD_URL, DEFAULT_BASE_URL + "upload/");
    }

    /**
     * synchronized so that concurrent callers cannot build or replace the shared instance at the
     * same time.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        // The cached instance is rebuilt when the stored base URL no longer matches the one it was
        // built with.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Call 的回调在主线程
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
