/*
 * Holds at most one spinner-style progress dialog and one number-progress dialog in static fields,
 * and each show call first dismisses the previous dialog of its kind. Both are non-cancelable, so
 * callers must call the matching dismiss on every outcome. The number-progress show returns its
 * bar so the caller can update the progress.
 */
package com.pelviren.montu.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelviren.montu.R;

/**
 * 全局只保留一个进度框和一个上传进度框
 */
public class DialogUtil {
    private static ProgressDialog progressDialog;
    private static Dialog numberProgressDialog;

    public static void showProgressDialog(Context context, String msg) {
        // Dismissing first means a second show replaces the earlier dialog instead of stacking
        // two.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                    // 所在页面已关闭
                }
            }
            // Cleared even when the dialog was not showing, so the static field stops holding the
            // dialog and its Context.
            progressDialog = null;
        }
    }

    public static NumberProgressBar showNumberProgressDialog(Context context, String msg) {
        // Same replace-then-show rule as the spinner dialog.
        dismissNumberProgressDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_number_progress, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(msg);
        numberProgressDialog = new Dialog(context);
        numberProgressDialog.setContentView(view);
        numberProgressDialog.setCancelable(false);
        numberProgressDialog.show();
        return view.findViewById(R.id.number_progress_bar);
    }

    public static void dismissNumberProgressDialog() {
        if (numberProgressDialog != null) {
            if (numberProgressDialog.isShowing()) {
                try {
                    numberProgressDialog.dismiss();
                } catch (Exception ignored) {
                    // 所在页面已关闭
                }
            }
            // Cleared on every dismiss for the same reason as the spinner dialog.
            numberProgressDialog = null;
        }
    }
}
