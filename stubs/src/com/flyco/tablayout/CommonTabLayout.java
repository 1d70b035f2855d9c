// Stand-in for FlycoTabLayout 2.x (not served by any registry): a row of equal tabs built from
// CustomTabEntity items, with an indicator under the current tab and a count badge per tab. A tap
// selects the tab and tells the listener; setCurrentTab only moves the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    static final int SELECTED_COLOR = 0xFFE53935;
    static final int UNSELECTED_COLOR = 0xFF666666;

    private final LinearLayout tabsContainer;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library, which throws IllegalStateException for a null or empty list, this stub
     * takes an empty list and shows no tabs.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        buildTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    /** Shows the entities again, e.g. after their titles changed; badges stay. */
    public void notifyDataSetChanged() {
        // The library rebuilds every tab here, which clears the badges; this stub rebuilds only
        // when the tab count changed and otherwise keeps the badges.
        if (tabsContainer.getChildCount() != tabEntities.size()) {
            buildTabs();
        } else {
            updateTabStyles();
        }
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setGravity(Gravity.CENTER_VERTICAL);
            tab.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            TextView title = new TextView(getContext());
            title.setId(android.R.id.title);
            title.setGravity(Gravity.CENTER);
            content.addView(title);
            TextView badge = new TextView(getContext());
            badge.setId(android.R.id.text2);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            GradientDrawable round = new GradientDrawable();
            round.setColor(SELECTED_COLOR);
            round.setCornerRadius(dp(8));
            badge.setBackground(round);
            badge.setVisibility(GONE);
            content.addView(badge, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16)));
            View indicator = new View(getContext());
            indicator.setId(android.R.id.icon1);
            indicator.setBackgroundColor(SELECTED_COLOR);
            tab.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            TextView title = tab.findViewById(android.R.id.title);
            title.setText(entity.getTabTitle());
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            tab.findViewById(android.R.id.icon1).setVisibility(selected ? VISIBLE : INVISIBLE);
            tab.setSelected(selected);
        }
    }

    /** Shows num on the tab's badge; a num of 0 or less hides it. */
    public void showMsg(int position, int num) {
        TextView badge = getBadge(position);
        if (badge != null) {
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            // A num of 0 or less hides the badge here, while the library shows a small dot for it,
            // as its showDot does.
            badge.setVisibility(num > 0 ? VISIBLE : GONE);
        }
    }

    /** Places the tab's badge leftPadding pixels right of the title, raised by bottomPadding pixels. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        // The library reads both margins as dp and places the badge from the title's measured
        // width; this stub applies them as raw pixels.
        TextView badge = getBadge(position);
        if (badge != null) {
            ((LinearLayout.LayoutParams) badge.getLayoutParams()).leftMargin = (int) leftPadding;
            badge.setTranslationY(-bottomPadding);
            badge.requestLayout();
        }
    }

    private TextView getBadge(int position) {
        View tab = tabsContainer.getChildAt(position);
        return tab == null ? null : (TextView) tab.findViewById(android.R.id.text2);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
