// Stand-in for DropDownMenu 1.0.x (not served by any registry): a row of tabs over a content view;
// tapping a tab drops its popup view down over the content behind a dimming mask.
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFE53935;
    private static final int UNSELECTED_COLOR = 0xFF333333;

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private final List<View> popupViews = new ArrayList<>();
    private View maskView;
    private FrameLayout popupMenuViews;
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads none of the menu's custom XML attributes, such as its
     * colors, text size and arrow icons. Tab colors are always the two constants above.
     */
    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        this.popupViews.clear();
        this.popupViews.addAll(popupViews);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts.get(i));
            tab.setTextColor(UNSELECTED_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == position) {
                        closeMenu();
                    } else {
                        openMenu(position);
                    }
                }
            });
            tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        containerView.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        for (View popup : popupViews) {
            if (popup.getParent() instanceof ViewGroup) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
            popup.setVisibility(GONE);
            popupMenuViews.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The popup and mask appear and vanish at once, with no drop-down animation, unlike the
     * library, which animates both.
     */
    private void openMenu(int position) {
        currentTab = position;
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            ((TextView) tabMenuView.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    /** Sets the title of the tab whose menu is open. */
    public void setTabText(String text) {
        if (currentTab != -1) {
            ((TextView) tabMenuView.getChildAt(currentTab)).setText(text);
        }
    }

    public void closeMenu() {
        if (currentTab == -1) {
            return;
        }
        ((TextView) tabMenuView.getChildAt(currentTab)).setTextColor(UNSELECTED_COLOR);
        currentTab = -1;
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }
}
