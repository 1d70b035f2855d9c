/*
 * Base for dialog fragments. The subclass supplies the layout, the title bar is dropped, and the
 * window is sized to getDlgWidth wide and as tall as its content.
 */
package com.pelviren.montu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDlg extends DialogFragment {

    protected abstract int getLayoutResId();

    //对话框宽度, 默认充满
    protected int getDlgWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Requesting a window feature only works before content is set on the dialog, which is
            // why it is done here and not later.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because by then the dialog window exists; getDlgWidth can be overridden
        // for a narrower dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDlgWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
