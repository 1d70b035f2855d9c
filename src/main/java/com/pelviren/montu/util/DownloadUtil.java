/*
 * Downloads a URL on a new background thread with a blocking OkHttp call. It writes the body into
 * the public Downloads directory under the URL's last path segment, then posts the resulting
 * message to the main thread as a toast. download returns a message string instead of throwing, so
 * success and every failure reach the user the same way.
 */
package com.pelviren.montu.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把文件下载到系统下载目录, 完成后提示保存位置
 */
public class DownloadUtil {
    private final Activity activity;
    /**
     * Bound to the main looper so the result toast is shown from the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadUtil(Activity activity) {
        this.activity = activity;
    }

    public void downloadApk(final String url) {
        ToastUtils.showMiddleToast("开始下载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String msg = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMiddleToast(msg);
                    }
                });
            }
        }).start();
    }

    private String download(String url) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // An existing file with the same name is overwritten by the FileOutputStream below.
        File file = new File(dir, fileNameOf(url));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status returns "下载失败" before any file is created.
            if (!response.isSuccessful()) {
                return "下载失败";
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return "已下载到 " + file.getAbsolutePath();
        } catch (Exception e) {
            return "下载失败";
        }
    }

    private static String fileNameOf(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int queryStart = name.indexOf('?');
        // Strips the query, so "a/b/app.apk?v=2" gives "app.apk"; a '?' at index 0 is kept,
        // because only a positive index triggers the cut.
        return queryStart > 0 ? name.substring(0, queryStart) : name;
    }
}
