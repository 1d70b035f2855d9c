/*
 * View pager adapter in which every page is a fresh inflate of one layout, filled in by the
 * subclass's initItemView, with an optional click listener. Pages are built in instantiateItem and
 * removed in destroyItem. The inflated view itself is the key object the pager tracks, which is
 * why isViewFromObject compares identity.
 */
package com.pelviren.montu.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页由同一个布局生成, 子类在 initItemView 里填充
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> data;
    private int layoutResId;
    private Listener listener;

    public interface Listener {
        void onItemClick(View view, int position);
    }

    public BasePagerAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected abstract void initItemView(View itemView, int position);

    @Override
    public int getCount() {
        // A null list counts as no pages instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and then added explicitly below, because the pager
        // expects the adapter to add the view to the container and return it.
        View itemView = LayoutInflater.from(context).inflate(layoutResId, container, false);
        initItemView(itemView, position);
        // Each page captures its own position. The listener is read at click time, so a listener
        // set after the pages exist still receives clicks.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem.
        container.removeView((View) object);
    }
}
