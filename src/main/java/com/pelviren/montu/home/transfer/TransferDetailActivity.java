/*
 * Shows one transfer item as two tabs, details and comments. The item comes from the intent extra
 * "KEY_TRANSFER_ITEM". The whole item goes to the detail fragment, while the comment fragment gets
 * only its id. The comment fragment calls back into updateCommentCount to show the count in the
 * second tab's title.
 */
package com.pelviren.montu.home.transfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.base.CommonFragmentPagerAdapter;
import com.pelviren.montu.entity.TransferListData;

import java.util.ArrayList;

public class TransferDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_fragments)
    ViewPager vpFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // The caller must put the item under this key; its id is read right away for the comment
        // tab.
        TransferListData.TransferItem item = (TransferListData.TransferItem) getIntent().getSerializableExtra("KEY_TRANSFER_ITEM");

        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        ArrayList<String> fragmentTitleList = new ArrayList<>();
        fragmentTitleList.add("详情");
        fragmentTitleList.add("留言");

        Bundle detailArgs = new Bundle();
        detailArgs.putSerializable("KEY_TRANSFER_ITEM", item);
        fragmentList.add(TransferDetailFragment.getInstance(fragmentTitleList.get(0), detailArgs));

        Bundle commentArgs = new Bundle();
        commentArgs.putString("KEY_TRANSFER_ITEM_ID", item.getId());
        fragmentList.add(TransferCommentFragment.getInstance(fragmentTitleList.get(1), commentArgs));

        // The titles list is passed along with the fragments, in the same order, so page 0 is "详情"
        // and page 1 is "留言".
        vpFragments.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, fragmentTitleList));
        // Linking the tabs to the pager creates them from the adapter's pages, so tab index 1
        // exists once this has run.
        tabLayout.setupWithViewPager(vpFragments);
    }

    private void initView() {
        initToolBar(toolbar);
    }

    /**
     * Rewrites the second tab's title with the count, so "3" gives "留言(3)"; this is called each
     * time the comment list loads.
     */
    public void updateCommentCount(String comment_count) {
        tabLayout.getTabAt(1).setText("留言(" + comment_count + ")");
    }
}
