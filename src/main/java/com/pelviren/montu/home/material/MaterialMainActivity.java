/*
 * Shows a screen whose three pages are fragments in a ViewPager, with a TabLayout linked to that
 * pager. The fragment list and the title list are built in the same order, so each title belongs
 * to the page at the same index.
 */
package com.pelviren.montu.home.material;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialMainActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tl_titles)
    TabLayout tlTitles;

    @BindView(R.id.vp_fragments)
    ViewPager vpFragments;

    private BaseFragmentPagerAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_main);
        // Binding has to come before initView, because the bound view fields stay null until then.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("原材料商");
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        fragmentList.add(new MaterialShareListFragment());
        fragmentList.add(new AlbumCoverListFragment());
        fragmentList.add(new MaterialListFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add("配件");
        titleList.add("型材");
        titleList.add("材料商家");
        fragmentAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Index i of titleList labels index i of fragmentList, so the two lists must be kept in
        // the same order.
        fragmentAdapter.setTitleList(titleList);

        vpFragments.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so pages are
        // not rebuilt on swipes.
        vpFragments.setOffscreenPageLimit(2);

        // The tabs are built from the pager's adapter, so their labels come from its page titles.
        tlTitles.setupWithViewPager(vpFragments);
    }
}
