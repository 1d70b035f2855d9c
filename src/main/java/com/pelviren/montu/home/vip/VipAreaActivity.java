/*
 * Hosts the VIP area screen, which switches between two fragments in one container. onCreate binds
 * the views, builds the fragment list, sets up the toolbar and title, then hides everything and
 * shows the first fragment. Each fragment is added to the container the first time it is shown,
 * tagged with its simple class name. Later switches hide all added fragments and show the chosen
 * one, so each fragment keeps its state. The privilege menu item opens the VIP promotion screen
 * only when a user is returned.
 */
package com.pelviren.montu.home.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.pelviren.montu.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * vip专区的首页界面
 */
public class VipAreaActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.rl_container)FrameLayout rlContainer;
    NavigationView navigationView;
    /**
     * Order matters: callers pass 0 for the new-products fragment and 1 for the trade-show
     * fragment, following the order used in initFragments.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_area);
        // Binding has to come before initView, which hands the bound toolbar to initToolBar.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vip_area_menu2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.vip_privilege) {
            // The click is consumed whether or not a user is returned, so the superclass never
            // receives it.
            if(UserUtil.getUser(this,getSupportFragmentManager())!=null){
                startActivity(new Intent(this, PromoteVIPActivity.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        // On first creation no fragment is found by tag yet, so this hides nothing and
        // showFragment(0) adds the first fragment.
        hideAllFragments();
        showFragment(0);
    }

    private void initView() {
        initFragments();
        initToolBar(toolbar);

        setTitle("新品专区");
    }

    private void initFragments( ) {
        fragments.add(NewAreaFragment.newInstance());
        fragments.add(TradeShowFragment.newInstance());
    }

    /**
     * 初始化DrawLayout
     */
    private void initDrawLayout() {
        setSupportActionBar(toolbar);
        setTitle("VIP专区");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        toggle.syncState();
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.setScrimColor(0);
        navigationView.setNavigationItemSelectedListener(this);
        MenuItem item = navigationView.getMenu().findItem(R.id.new_area);
        // Calling the listener directly applies the default item's check mark, title and fragment
        // as if it had been tapped.
        onNavigationItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        item.setChecked(true);
        setTitle(item.getTitle());
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.new_area:
                hideAllFragments();
                showFragment(0);
                break;
            case R.id.show_area:
                hideAllFragments();
                showFragment(1);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The simple class name is both the tag used when adding and the key hasFragment looks up, so
     * each list entry must be a distinct class. Otherwise a second fragment of the same class
     * would be treated as already added and shown without ever being added.
     */
    private void showFragment(int position) {
        BaseFragment fragment = fragments.get(position);
        if (!hasFragment(fragment)) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_container, fragment, fragment.getClass().getSimpleName()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    private void hideAllFragments() {
        // All hides go into one transaction with a single commit; fragments not yet found by tag
        // are left out.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragments) {
            if (hasFragment(fragment)) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    private boolean hasFragment(BaseFragment fragment) {
        String fragClassName = fragment.getClass().getSimpleName();
        return getSupportFragmentManager().findFragmentByTag(fragClassName) != null;
    }

}
