/*
 * Shows the home tab by loading index data for the current custom version from AlbumService on a
 * background thread and keeping the transformed HomeDataWrap in a field. When the load completes,
 * it builds a sectioned three-column staggered grid of album covers with a header holding an ad
 * pager, a function grid, a demand marquee and a news list. initData runs each time a view is
 * created: it builds the service, caches the default library and starts the first load, and
 * update() switches the library and loads again. homeDataWrap is shared state read by every header
 * builder and by the detail lookup, so all of them must run after a load has emitted. Clicks open
 * detail, list, material or web activities, and detail clicks first search the loaded data for the
 * AlbumCoverData to pass on.
 */
package com.pelviren.montu.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumCoverSection;
import com.pelviren.montu.entity.AlbumLibType;
import com.pelviren.montu.entity.CustomVersionBean;
import com.pelviren.montu.entity.HomeData;
import com.pelviren.montu.entity.HomeDataWrap;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.func.HomeDataTransFunc2;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.home.album.PackageAlbumDetailActivity;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.home.brand.Html5Activity;
import com.pelviren.montu.home.material.MaterialDetailActivity;
import com.pelviren.montu.home.material.MaterialListActivity2;
import com.pelviren.montu.home.vip.VipAreaActivity;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.pelviren.montu.msg.SwitchTabMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.CustomVersionUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.loop.viewpager.LoopViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {
    /**
     * Column count for the staggered grid set in initView.
     */
    private static final int RECYCLER_COLUMN = 3;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Starts as "all" and is replaced by update(); goToDetail copies the current value onto the
     * data it passes to the detail screen.
     */
    private String cid = "all";

    private AlbumCoverSectionAdapter albumCoverSectionAdapter;

    private AlbumService albumService;

    /**
     * Caps the cover rows per section in getSectionList, so a section with 12 covers yields its
     * header plus 9 rows.
     */
    private static final int TYPE_MAX_COUNT = 9;
    private String libTitle;
    /**
     * Null until the first load emits; onNext replaces it on each load, and initAdapter, the
     * header builders and goToDetail read it.
     */
    private HomeDataWrap homeDataWrap;
    /**
     * Holds the most recent load so onDestroyView can cancel it.
     */
    private Subscription subscription;

    /**
     * Sets BaseFragment's title field directly on the new instance instead of passing it through
     * an arguments bundle.
     */
    public static BaseFragment getInstance(String title) {
        HomeFragment sf = new HomeFragment();
        sf.title = title;
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_home, container, false);
        // Binding must come before initView, because initView uses rvList.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so a recreated view rebuilds the service and loads the data
        // again.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with its dialog; the next view loads again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            dismissProgressDialog();
        }
    }

    /**
     * Records the library title and cid, scrolls to the top, reloads and caches the choice. The
     * request itself sends only the custom version name, so the new cid reaches other screens
     * through the cache and through goToDetail.
     */
    public void update(AlbumLibType albumLibType) {
        libTitle = albumLibType.title;
        rvList.smoothScrollToPosition(0);
        cid = albumLibType.cid;
        loadData();
        storeSearchData(cid, libTitle);
    }

    private void loadData() {
        // name stays null when no custom version bean is available, and that null is what
        // getIndexInfo receives.
        CustomVersionBean customVersionBean = CustomVersionUtil.getCustomVersionBean(getContext());
        String name = null;
        if (customVersionBean != null) {
            name = customVersionBean.name;
        }
        // The request and HomeDataTransFunc2 both run on the io scheduler because map sits before
        // observeOn, and only the subscriber callbacks run on the main thread.
        subscription = albumService.getIndexInfo(name)
                // 先处理一下
                .map(new HomeDataTransFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDataWrap>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the calling thread before the request starts, which is
                        // the main thread for every caller in this class.
                        showProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        // The adapter is built only on completion, after onNext has stored the
                        // data; on error it is left untouched and the list keeps whatever it
                        // showed before.
                        initAdapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(HomeDataWrap homeDataWrap) {
                        // Writes to the fragment's field, not the parameter of the same name, so
                        // that initAdapter can read the result afterwards.
                        HomeFragment.this.homeDataWrap = homeDataWrap;
                    }
                });
    }

    /**
     * Caches an AlbumCoverData holding only cid and libTitle, which records the library last
     * chosen.
     */
    private void storeSearchData(String cid, String libTitle) {
        AlbumCoverData data = new AlbumCoverData();
        data.cid = cid;
        data.libTitle = libTitle;
        CacheUtil.saveAlbumCoverData(getContext(), data);
    }

    private void initView() {
        rvList.setLayoutManager(new StaggeredGridLayoutManager(RECYCLER_COLUMN, StaggeredGridLayoutManager.VERTICAL));
    }

    /**
     * The service has to exist before loadData, and the default library is cached before the first
     * load starts.
     */
    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        AlbumLibType albumLibType = StaticDataServer.getDefaultAlbumLibType();
        storeSearchData(albumLibType.cid, albumLibType.title);
        loadData();
    }

    /**
     * Only the first successful load on a view creates the adapter, registers the click listener
     * and builds the header. Later loads only replace the section rows, so the banner, functions,
     * marquee and news keep the data from the first load, and so do the header's click handlers.
     */
    private void initAdapter() {
        List<AlbumCoverSection> sectionList = getSectionList();
        // The second check covers a recreated view, where the field still holds the old adapter
        // but the new RecyclerView has none, so the header and listener are built again.
        if (albumCoverSectionAdapter == null || rvList.getAdapter() == null) {
            albumCoverSectionAdapter = new AlbumCoverSectionAdapter(R.layout.item_section_content, R.layout.item_section_head, sectionList);
            rvList.setAdapter(albumCoverSectionAdapter);
            rvList.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    AlbumCoverSection albumCoverSection = (AlbumCoverSection) baseQuickAdapter.getItem(position);
                    // 非 section header
                    if (!albumCoverSection.isHeader) {
                        goToDetail(albumCoverSection);
                    }
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    AlbumCoverSection albumCoverSection = (AlbumCoverSection) adapter.getItem(position);

                    // For child clicks, a material section opens the material list with no extras,
                    // and any other section opens the cover list with its cid, header title, type
                    // and the current libTitle.
                    if (StaticDataServer.isMaterial(albumCoverSection.getType())) {
                        // 素材
                        Intent intent = new Intent(getActivity(), MaterialListActivity2.class);
                        startActivity(intent);
                    } else {
                        // 相册更多
                        Intent intent = new Intent(getActivity(), AlbumCoverListActivity.class);
                        AlbumCoverData albumCoverData = new AlbumCoverData();
                        albumCoverData.cid = albumCoverSection.getCid();
                        albumCoverData.title = albumCoverSection.header;
                        albumCoverData.type = albumCoverSection.getType();
                        albumCoverData.libTitle = libTitle;

                        intent.putExtra("albumCoverData", albumCoverData);
                        startActivity(intent);
                    }
                }
            });
            initHeaderView();
        } else {
            albumCoverSectionAdapter.setNewData(sectionList);
        }

    }

    private void initHeaderView() {
        // Inflated without a parent, and then handed to the adapter as its header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.part_home_header_view, null);
        initRollPager(headerView);
        initFunctionLayout(headerView);
        initMarqueeView(headerView);
        initNewsLayout(headerView);
        albumCoverSectionAdapter.addHeaderView(headerView);
    }

    private void initNewsLayout(View headerView) {
        RecyclerView rvNews = headerView.findViewById(R.id.rv_news);
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list rows show only the title of each item in newList.
        BaseQuickAdapter<HomeData.Content.New, BaseViewHolder> adapter = new BaseQuickAdapter<HomeData.Content.New, BaseViewHolder>(R.layout.item_new, homeDataWrap.newList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomeData.Content.New newInfo) {
                baseViewHolder.setText(R.id.tv_title, newInfo.getTitle());
            }
        };
        rvNews.setAdapter(adapter);
        // 大图片
        ImageView ivBig = headerView.findViewById(R.id.iv_big);
        // With no news the big image shows the placeholder and gets no click listener.
        if (EmptyUtils.isEmpty(homeDataWrap.newList)) {
            ivBig.setImageResource(R.mipmap.grid_thumb);
        } else {
            // Glide loads the first item's image, and error falls back to the same placeholder
            // used when the list is empty.
            Glide.with(getActivity())
                    .load(homeDataWrap.newList.get(0).getImg_url())
                    .error(R.mipmap.grid_thumb)
                    .into(ivBig);
            // The first item is captured when the header is built, so this click keeps opening it
            // even after later loads.
            final HomeData.Content.New bigNews = homeDataWrap.newList.get(0);
            ivBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNewsDetail(bigNews);
                }
            });
        }

        rvNews.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                HomeData.Content.New item = (HomeData.Content.New) baseQuickAdapter.getItem(i);
                goToNewsDetail(item);
            }
        });

        headerView.findViewById(R.id.tv_news_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("hideToolBar", true);
                // When a cached user exists, the uid is added as an extra query parameter after
                // the existing one.
                User user = CacheUtil.getUser(getActivity());
                String href = "http://www.portal.example/mobileNews/1?from=app";
                if (user != null) {
                    href += "&uid=" + user.uid;
                }
                intent.putExtra("url", href);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the web screen with the item's title as its name and its href, adding the cached
     * user's uid when there is one.
     */
    private void goToNewsDetail(HomeData.Content.New item) {
        Intent intent = new Intent(getActivity(), Html5Activity.class);
        intent.putExtra("name", item.getTitle());
        intent.putExtra("hideToolBar", true);
        String href = item.getHref();
        User user = CacheUtil.getUser(getActivity());
        if (user != null) {
            href += "?uid=" + user.uid;
        }
        intent.putExtra("url", href);
        startActivity(intent);
    }


    private void initMarqueeView(View headerView) {
        MarqueeView marqueeView = headerView.findViewById(R.id.marqueeView);
        List<String> info = new ArrayList<>();
        // Each marquee entry joins two consecutive demands into two lines. With 5 demands, size/2
        // is 2, so the entries use indices 0–1 and 2–3 and index 4 is not shown.
        for (int i = 0; i < homeDataWrap.demandList.size() / 2; i++) {
            HomeData.Content.Demand firstDemand = homeDataWrap.demandList.get(i * 2);
            HomeData.Content.Demand secondDemand = homeDataWrap.demandList.get(i * 2 + 1);
            String firstPicName = firstDemand.getName();
            String firstPrice = firstDemand.getPrice();
            String firstFactoryName = firstDemand.getUsername();

            String secondPicName = secondDemand.getName();
            String secondPrice = secondDemand.getPrice();
            String secondFactoryName = secondDemand.getUsername();

            info.add(firstPicName + "     " + firstFactoryName + "     ￥" + firstPrice + "\n" + secondPicName + "     " + secondFactoryName + "     ￥" + secondPrice);
        }
        marqueeView.startWithList(info);

        headerView.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a tab-switch message on the default EventBus, and whichever subscriber
                // handles SwitchTabMsg changes to tab 1.
                EventBus.getDefault().post(new SwitchTabMsg(1));
            }
        });
    }

    private void initFunctionLayout(View headerView) {
        RecyclerView rvHomeFunctions = headerView.findViewById(R.id.rv_home_functions);
        // Four function tiles per row.
        rvHomeFunctions.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        BaseQuickAdapter<HomeFunction, BaseViewHolder> adapter = new BaseQuickAdapter<HomeFunction, BaseViewHolder>(R.layout.item_function, StaticDataServer.getHomeFunctions())
        {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomeFunction homeFunction) {
                baseViewHolder.setText(R.id.tv_title, homeFunction.title);
                baseViewHolder.setImageResource(R.id.iv_icon, homeFunction.iconResId);
                // A zero resource id means no custom color, so the card keeps its layout
                // background.
                if (homeFunction.iconBgColorResId != 0) {
                    CardView cardView = baseViewHolder.getView(R.id.card_view);
                    cardView.setCardBackgroundColor(getResources().getColor(homeFunction.iconBgColorResId));
                }
            }
        };

        rvHomeFunctions.setAdapter(adapter);
        rvHomeFunctions.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                HomeFunction homeFunction = (HomeFunction) baseQuickAdapter.getData().get(i);
                Class targetClass = homeFunction.targetClass;
                if (targetClass != null) {
                    // if VIP, need notice vip
                    if (canNotGoTo(homeFunction)) return;

                    Intent intent = new Intent(getActivity(), homeFunction.targetClass);
                    // 网页的特殊处理
                    if (homeFunction.targetClass == Html5Activity.class) {
                        intent.putExtra("hideToolBar", true);
                        if (homeFunction.title.equals("生意圈")) {
                            intent.putExtra("url", "http://www.portal.example/businessList?from=app");
                        } else if (homeFunction.title.equals("99原创")) {
                            intent.putExtra("url", "http://www.portal.example/originalList/2/0/0?from=app");
                        } else {
                            intent.putExtra("url", "http://www.portal.example/designCase/vi/1?from=app");
                        }
                    }
                    startActivity(intent);
                }
            }
        });
    }

    // need notice vip, return true
    private boolean canNotGoTo(HomeFunction homeFunction) {
        // Stays false for every target other than VipAreaActivity, so those open without checks.
        boolean result = false;
        if (homeFunction.targetClass == VipAreaActivity.class) {
            // if vip
            User user = UserUtil.getUser(getActivity(), getFragmentManager());
            // With no user from UserUtil, a login toast is shown and navigation is blocked.
            if (user == null) {
                ToastUtils.showShortSafe(R.string.to_login);
                result = true;
            } else {
                // Only vip values 1 and 3 may enter; any other value shows the upgrade notice and
                // blocks navigation.
                if (user.vip == 1 || user.vip == 3) {
                    result = false;
                } else {
                    showNoticeDialog();
                    result = true;
                }
            }
        }
        return result;
    }

    private void showNoticeDialog() {
        // Confirm dismisses the dialog and opens PromoteVIPActivity, while cancel only dismisses
        // it.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notice)
                .setMessage(R.string.vip_notice_info)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), PromoteVIPActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void initRollPager(View headerView) {
        ViewPager viewPager = headerView.findViewById(R.id.viewPager);
        ViewGroup indicators = headerView.findViewById(R.id.indicators);
        LoopViewPagerAdapter adapter = new LoopViewPagerAdapter(viewPager, indicators);
        viewPager.setAdapter(adapter);
        // The adapter is also the page-change listener, so it sees each page switch.
        viewPager.addOnPageChangeListener(adapter);
        adapter.setList(homeDataWrap.adUrls);
        // Captured at build time; a click indexes this list by pager position, so it must be in
        // the same order as adUrls.
        final List<String> adWebUrls = homeDataWrap.adWebUrls;
        adapter.setOnItemClickListener(new LoopViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!EmptyUtils.isEmpty(adWebUrls)) {
                    String url = adWebUrls.get(position);
                    Intent intent = new Intent(getActivity(), Html5Activity.class);
                    intent.putExtra("hideToolBar", true);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    private void goToDetail(AlbumCoverSection albumCoverSection) {
        // The type's index chooses the target screen, except that material sections are forced to
        // 5.
        int typeIndex = StaticDataServer.getAlbumTypeIndex(albumCoverSection.getType());
        // Found by searching the loaded data for the section of the same type that holds this
        // cover.
        AlbumCoverData typeData = getAlbumCoverDataByType(albumCoverSection.getType(), albumCoverSection.t);
        int position = getAlbumCoverPosition(albumCoverSection.t, typeData);
        if (StaticDataServer.isMaterial(albumCoverSection.getType())) {
            // 素材特殊处理
            typeIndex = 5;
        }
        Intent intent = new Intent();
        // Indices 0 and 2 open the single detail, and 1, 3 and 4 open the package detail, all with
        // typeData and position. Index 5 passes only the material id and 6 passes a name and URL.
        // Any other index opens nothing.
        switch (typeIndex) {
            case 0:
                intent.setClass(getActivity(), SingleAlbumDetailActivity.class);
                break;
            case 1:
                intent.setClass(getActivity(), PackageAlbumDetailActivity.class);
                break;
            case 2:
                intent.setClass(getActivity(), SingleAlbumDetailActivity.class);
                break;
            case 3:
                intent.setClass(getActivity(), PackageAlbumDetailActivity.class);
                break;
            case 4:
                intent.setClass(getActivity(), PackageAlbumDetailActivity.class);
                break;
            case 5:
                intent.setClass(getActivity(), MaterialDetailActivity.class);
                intent.putExtra("key_material_info_id", albumCoverSection.t.albumCoverBean.id);
                startActivity(intent);
                return;
            case 6:
                intent.setClass(getActivity(), Html5Activity.class);
                intent.putExtra("name", albumCoverSection.t.albumCoverBean.name);
                intent.putExtra("url", albumCoverSection.t.albumCoverBean.url);
                startActivity(intent);
                return;
            default:
                return;
        }

        intent.putExtra("albumCoverData", typeData);
        intent.putExtra("albumCoverDataPosition", position);
        startActivity(intent);
    }

    private int getAlbumCoverPosition(AlbumCover albumCover, AlbumCoverData typeData) {
        // Uses AlbumCover's equals and gives -1 when the cover is not in the list.
        return typeData.albumCoverList.indexOf(albumCover);
    }

    private AlbumCoverData getAlbumCoverDataByType(String type, AlbumCover albumCover) {
        // The first data item with the same type that contains the cover wins. Its cid is
        // overwritten in the shared loaded data, so later lookups see the current cid as well.
        for (AlbumCoverData data: homeDataWrap.dataList) {
            if (type.equals(data.type) && data.albumCoverList.contains(albumCover)) {
                // 修正 albumCoverData cid
                data.cid = cid;
                return data;
            }
        }
        return null;
    }

    /**
     * Flattens the loaded data into one list for the adapter: each data item adds a header row and
     * then at most TYPE_MAX_COUNT cover rows. For example, sections with 2 and 12 covers give
     * 1+2+1+9 = 14 rows.
     */
    private List<AlbumCoverSection> getSectionList() {
        List<AlbumCoverSection> result = new ArrayList<>();
        AlbumCoverSection section = null;
        for (AlbumCoverData data : homeDataWrap.dataList) {
            // Header rows carry cid, type and subtitle so that child clicks can build the list
            // request from the header alone.
            section = new AlbumCoverSection(true, data.title, true);
            section.setCid(data.cid);
            section.setType(data.type);
            section.setSubTitle(data.subTitle);
            result.add(section);
            List<AlbumCover> albumCoverList = data.albumCoverList;
            for (int i=0; i<albumCoverList.size() && i < TYPE_MAX_COUNT; i++) {
                AlbumCover albumCover = albumCoverList.get(i);
                AlbumCoverSection coverSection = new AlbumCoverSection(albumCover);
                // Cover rows also carry their section's type and cid, which goToDetail and the
                // material check read.
                coverSection.setType(data.type);
                coverSection.setCid(data.cid);
                result.add(coverSection);
            }
        }
        return result;
    }
}
