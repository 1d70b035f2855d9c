/*
 * Shows a list of album images full screen in a swipeable pager, reading the list and a start
 * index from the launching intent. The index kept in currPosition is the shared state: page swipes
 * write it, the toolbar title reads it as a counter, and the thumbnail bottom sheet is created
 * from it. The sheet reports taps back through setCurrPosition, which moves the pager, so the page
 * listener then updates the index and the title. Setup runs in a fixed order: view binding,
 * toolbar, data and first page, then the page listener.
 */
package com.pelviren.montu.home.scale;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.AlbumItem;

import java.util.ArrayList;

public class AlbumScaleActivity extends BaseActivity {

    @BindView(R.id.vp_album_items)
    ViewPager vpAlbumItems;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ArrayList<AlbumItem> albumItems;
    private int currPosition;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_scale);
        ButterKnife.bind(this);
        initView();
        initData();
        // The listener is added only after initData, so the first setCurrentItem does not reach
        // it, and initData sets the first title itself.
        setListener();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The thumbnail menu entry is inflated only for two or more items; with one item the title
        // shows the item's own title instead of a counter.
        if (albumItems != null && albumItems.size() > 1) {
            getMenuInflater().inflate(R.menu.album_scale_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.thumb) {
            showBottomSheetFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showBottomSheetFragment() {
        AlbumThumbBottomSheetFragment frag =
                AlbumThumbBottomSheetFragment.newInstance(albumItems, currPosition);
        frag.show(getSupportFragmentManager(), frag.getClass().getSimpleName());
    }

    private void setListener() {
        vpAlbumItems.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override public void onPageSelected(int position) {
                currPosition = position;
                // The counter is one-based: page index 2 of 5 items reads "3/5".
                setTitle(((position + 1) + "/" + albumItems.size()));
            }
        });
    }

    private void initView() {
        initToolBar(toolbar);
    }

    @SuppressWarnings("unchecked") private void initData() {
        albumItems = (ArrayList<AlbumItem>) getIntent().getSerializableExtra("albumItems");
        // The start index defaults to 0 when the extra is absent, and it must be inside the list,
        // since get on the next line throws otherwise.
        currPosition = getIntent().getIntExtra("albumCoverDataPosition", 0);
        AlbumItem albumItem = albumItems.get(currPosition);
        PagerAdapter pagerAdapter =
                new AlbumScalePagerAdapter(this, R.layout.item_vp_album_scale, albumItems);
        vpAlbumItems.setAdapter(pagerAdapter);
        // the pager ignores the current item until it has an adapter
        vpAlbumItems.setCurrentItem(currPosition);
        if (albumItems.size() == 1) {
            setTitle(albumItem.title);
        } else {
            setTitle(((currPosition + 1) + "/" + albumItems.size()));
        }
        // The thumbnail sheet opens on entry for any list size, even when the menu that reopens it
        // is hidden. After a rotation the fragment manager has already restored the open sheet.
        if (getSupportFragmentManager().findFragmentByTag(AlbumThumbBottomSheetFragment.class.getSimpleName()) == null) {
            showBottomSheetFragment();
        }
    }

    /**
     * This only moves the pager; currPosition and the title change through onPageSelected, which
     * fires only when the page actually changes.
     */
    public void setCurrPosition(int position) {
        vpAlbumItems.setCurrentItem(position);
    }
}
