/*
 * Shows image URLs in a ViewPager that appears endless. The adapter reports the list size times
 * LOOP_COUNT pages and maps each page back to an image by remainder. setList rebuilds one
 * indicator dot per image, jumps to the middle of the page range so the user can swipe far in
 * either direction, and marks the matching dot. onPageSelected keeps the dots in step with the
 * page, but it only runs on swipes if the caller also registers this adapter as the ViewPager's
 * page-change listener; setList calls it directly for the first page.
 */
package com.pelviren.montu.view.loop.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 页数很多, 按图片数取余实现循环; 下方指示点跟随当前页
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Pages per image; with 5 images the pager has 5000 pages.
     */
    private static final int LOOP_COUNT = 1000;
    private final ViewPager viewPager;
    private final ViewGroup indicators;
    private List<String> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public LoopViewPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
        this.viewPager = viewPager;
        this.indicators = indicators;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<String> list) {
        // A null list is replaced by an empty one, so getCount and onPageSelected can rely on
        // isEmpty.
        this.list = list == null ? new ArrayList<String>() : list;
        indicators.removeAllViews();
        for (int i = 0; i < this.list.size(); i++) {
            ImageView dot = new ImageView(indicators.getContext());
            dot.setImageResource(R.drawable.indicator_dot);
            dot.setPadding(6, 0, 6, 0);
            indicators.addView(dot);
        }
        // Notified before setCurrentItem so the pager knows the new page count when it jumps.
        notifyDataSetChanged();
        if (!this.list.isEmpty()) {
            // Half of LOOP_COUNT times the size is a multiple of the size, so the start page maps
            // to image 0: with 5 images, 500 * 5 = 2500, and 2500 % 5 = 0.
            int start = LOOP_COUNT / 2 * this.list.size();
            viewPager.setCurrentItem(start, false);
            onPageSelected(start);
        }
    }

    @Override
    public int getCount() {
        // Reporting zero pages for an empty list keeps instantiateItem from taking a remainder by
        // zero.
        return list.isEmpty() ? 0 : list.size() * LOOP_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // realPosition is captured so clicks report the image index rather than the page index.
        final int realPosition = position % list.size();
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(container.getContext()).load(list.get(realPosition)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(realPosition);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (list.isEmpty()) {
            return;
        }
        // Dots are selected by image index, e.g. page 2503 with 5 images selects dot 3.
        int current = position % list.size();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setSelected(i == current);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
