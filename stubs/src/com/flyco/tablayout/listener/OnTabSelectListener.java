// Stand-in for FlycoTabLayout 2.x (not served by any registry): told when the user taps a tab.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
