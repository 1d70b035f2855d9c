// Stand-in for SwipeToLoadLayout 1.0.x (not served by any registry): told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
