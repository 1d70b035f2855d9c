/*
 * Keeps a two-page ViewPager and a RadioGroup in step: swiping checks the matching button, and
 * checking a button moves the pager. The starting page comes from the "position" extra and
 * defaults to 0.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支记录：第 0 页消费记录，第 1 页充值记录，intent 的 "position" 选择打开的页
 */
public class RefillRecordActivity extends BaseActivity {
    @BindView(R.id.vp_fragments)
    ViewPager vpFragment;
    @BindView(R.id.rg)
    RadioGroup rg;

    /**
     * Indexed by page number, so its order must match the order of the fragments added below.
     */
    private final int[] buttonIds = {R.id.rb_buy, R.id.rb_refill};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refill_record);
        ButterKnife.bind(this);
        initToolBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("收支记录");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BuyRecordFragment.newInstance());
        fragments.add(RefillRecordFragment.newInstance());
        vpFragment.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vpFragment.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // check fires onCheckedChanged, which sets the pager to the page already shown;
                // setting the same item does not select a new page, so the two listeners do not
                // loop.
                rg.check(buttonIds[position]);
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_buy maps to page 1.
                vpFragment.setCurrentItem(checkedId == R.id.rb_buy ? 0 : 1);
            }
        });
        // The value must be 0 or 1; any other index falls outside buttonIds.
        int position = getIntent().getIntExtra("position", 0);
        rg.check(buttonIds[position]);
        vpFragment.setCurrentItem(position);
    }
}
