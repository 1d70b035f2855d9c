// Stand-in for SwipeToLoadLayout 1.0.x (not served by any registry): told when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
