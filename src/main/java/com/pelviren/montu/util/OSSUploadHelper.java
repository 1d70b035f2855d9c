/*
 * Uploads one file with an HTTP PUT to an address built from the upload_url setting, and reports
 * start, progress and outcome to a listener on the main thread. The constructor initialises
 * RetrofitUtil so that the setting can be read. setUploadListener must be called before
 * asyncPutObjectWithServer, because onStart is invoked directly. The request runs on a new
 * background thread, where ProgressBody streams the file and posts progress through the shared
 * main-thread handler. The trimmed response body text becomes the URL passed to onSuccess.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 把文件上传到对象存储 (地址来自设置 upload_url), 回调都在主线程
 */
public class OSSUploadHelper {
    private final File file;
    /**
     * Shared by the upload thread and ProgressBody, so every listener call is posted to the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnOSSUploadListener uploadListener;

    public interface OnOSSUploadListener {
        void onStart();

        void onUploading(float progress);

        void onSuccess(String url);

        void onFailure();
    }

    public OSSUploadHelper(Context context, File file) {
        RetrofitUtil.init(context);
        this.file = file;
    }

    public void setUploadListener(OnOSSUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void asyncPutObjectWithServer() {
        // Runs on the caller's thread before the worker starts, so onStart always comes before any
        // progress or result callback.
        uploadListener.onStart();
        // Prefixing the current milliseconds keeps two uploads of the same file name at different
        // addresses, e.g. upload_url followed by 123_a.jpg.
        final String objectUrl = RetrofitUtil.getUploadUrl() + System.currentTimeMillis() + "_" + file.getName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // try-with-resources closes the Response; a non-2xx status leaves url null, and so
                // does an IOException caught below.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(objectUrl).put(new ProgressBody()).build()).execute()) {
                    if (response.isSuccessful()) {
                        url = response.body().string().trim();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can read it; null is reported
                // as failure.
                final String result = url;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            uploadListener.onSuccess(result);
                        } else {
                            uploadListener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    //边写边报告进度 (0..100)
    private class ProgressBody extends RequestBody {
        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // Declaring the exact length lets OkHttp send a Content-Length header instead of
            // chunked encoding.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    done += n;
                    // Math.max keeps the divisor above zero. For example, after two 8192-byte
                    // reads of a 65536-byte file, 16384 * 100 / 65536 gives 25.0, and one callback
                    // is posted per read.
                    final float progress = done * 100f / Math.max(1, file.length());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onUploading(progress);
                        }
                    });
                }
            }
        }
    }
}
