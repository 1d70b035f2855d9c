/*
 * A compound search field inflated from view_search_bar, with its views bound by ButterKnife. The
 * clear icon stays hidden until the input has text, and tapping it empties the input, which hides
 * the icon again through the same text watcher. Tapping the cancel switcher runs the Runnable set
 * with setOnButton, if one is set. Callers read or watch the query through getEditTextSearch.
 */
package com.pelviren.montu.view.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelviren.montu.R;

/**
 * 搜索栏：搜索图标、输入框、清除按钮和取消按钮。
 */
public class SearchBar extends LinearLayout {
    @BindView(R.id.internal_iv_search_icon)
    LinearLayout mInternalIvSearchIcon;
    @BindView(R.id.internal_rv_holder)
    RelativeLayout mInternalRvHolder;
    @BindView(R.id.internal_vs_cancel)
    ViewSwitcher mInternalVsCancel;
    @BindView(R.id.internal_iv_clear)
    ImageView mInternalIvClear;
    @BindView(R.id.internal_et_search)
    EditText mInternalEtSearch;

    /**
     * Held until a cancel tap; while it is null, the tap does nothing.
     */
    private Runnable onButton;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar
        // before binding.
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this, true);
        // Binding must follow inflation because the fields are looked up among the inflated
        // children; the clear icon is then hidden to match the empty input.
        ButterKnife.bind(this, this);
        mInternalIvClear.setVisibility(GONE);
        mInternalEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //有内容时显示清除按钮
                mInternalIvClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        });
        mInternalVsCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButton != null) {
                    onButton.run();
                }
            }
        });
    }

    @OnClick(R.id.internal_iv_clear)
    void clearText() {
        mInternalEtSearch.setText("");
    }

    public void setOnButton(Runnable onButton) {
        this.onButton = onButton;
    }

    public EditText getEditTextSearch() {
        return mInternalEtSearch;
    }
}
