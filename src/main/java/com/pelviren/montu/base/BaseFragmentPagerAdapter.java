/*
 * Fragment pager adapter created with no titles, so getPageTitle returns null until setTitleList
 * supplies a list that matches the fragments by index.
 */
package com.pelviren.montu.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

//标题可以之后再设置
public class BaseFragmentPagerAdapter extends CommonFragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }

    public void setTitleList(List<String> titleList) {
        this.titles = titleList;
    }
}
