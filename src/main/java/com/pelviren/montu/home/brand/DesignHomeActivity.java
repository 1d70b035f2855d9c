/*
 * Hosts two tabs, the case list and the charging standards, in a ViewPager driven by a
 * SlidingTabLayout. The title from the "title" extra is shown in the toolbar and is passed to both
 * fragments as their "activityTitle" argument, which they use to query their lists.
 */
package com.pelviren.montu.home.brand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;

import java.util.ArrayList;

public class DesignHomeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tl_album_types)
    SlidingTabLayout tlAlbumTypes;
    @BindView(R.id.vp_fragments)
    ViewPager vpFragments;

    /**
     * Order must match fragmentTitles: index 0 is the case list and index 1 is the charging
     * standards.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private String[] fragmentTitles = {"案例展示", "收费标准"};
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_home);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initToolBar(toolbar);
        // Read before initTabLayout so the bundle can carry it; null if the extra is missing.
        title = getIntent().getStringExtra("title");
        setTitle(title);
        initTabLayout();
    }

    private void initTabLayout() {
        // One Bundle instance becomes the arguments of both fragments; each one only reads
        // "activityTitle" from it.
        Bundle bundle = new Bundle();
        bundle.putString("activityTitle", title);
        CaseShowFragment caseShowFragment = CaseShowFragment.getInstance(fragmentTitles[0]);
        caseShowFragment.setArguments(bundle);
        fragmentList.add(caseShowFragment);
        ChargingStandardFragment  chargingStandardFragment = ChargingStandardFragment.getInstance(fragmentTitles[1]);
        chargingStandardFragment.setArguments(bundle);
        fragmentList.add(chargingStandardFragment);
        // This overload builds the pager's fragment adapter from fragmentList and labels the tabs
        // with fragmentTitles, so the two must line up by index.
        tlAlbumTypes.setViewPager(vpFragments, fragmentTitles, this, fragmentList);
        tlAlbumTypes.setCurrentTab(0);
    }
}
