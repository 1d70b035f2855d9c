/*
 * Hosts three bottom-tab pages in one container and switches between them by showing and hiding
 * rather than replacing. onCreate builds the page list and the tab bar from the same titles array,
 * so a title, its page and its tab share one index. showTab is the one path that changes the
 * visible page; it is reached from a tab tap, from startup, and from a SwitchTabMsg posted on the
 * event bus. The activity registers for events at the end of onCreate and unregisters in
 * onDestroy.
 */
package com.pelviren.montu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.function.DDDemandFragment;
import com.pelviren.montu.home.HomeFragment;
import com.pelviren.montu.more.MeFragment;
import com.pelviren.montu.msg.SwitchTabMsg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 主页面: 底部三个标签 首页 / 需求大厅 / 我的
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tl_main)
    CommonTabLayout tlMain;

    /**
     * Order matters: index i here, in fragments and in the tab list all refer to the same page.
     */
    private final String[] titles = {"首页", "需求大厅", "我的"};
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragments.add(HomeFragment.getInstance(titles[0]));
        fragments.add(DDDemandFragment.getInstance(titles[1]));
        fragments.add(MeFragment.getInstance(titles[2]));

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : titles) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        tlMain.setTabData(tabs);
        tlMain.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Shows the first page on launch; without it the container stays empty until the user taps
        // a tab.
        showTab(0);
        registerEventBus();
    }

    //首次显示时才添加页面, 之后只切换显示
    private void showTab(int position) {
        // One transaction adds the chosen page if needed and hides every other added page, so
        // pages keep their state between switches. Example: going from 0 to 1 adds and shows page
        // 1, hides page 0, and leaves page 2 alone until first shown. A position outside 0..2
        // shows nothing and hides all added pages.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fl_content, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // as can happen when an event arrives while the activity is in the background.
        transaction.commitAllowingStateLoss();
        // Keeps the tab bar highlight in step when the switch came from an event rather than a
        // tap.
        tlMain.setCurrentTab(position);
    }

    /**
     * Other screens switch tabs by posting SwitchTabMsg; MAIN mode delivers on the UI thread,
     * where fragment transactions must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(SwitchTabMsg msg) {
        showTab(msg.position);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event is delivered to an activity being torn down.
        unRegisterEventBus();
        super.onDestroy();
    }
}
