/*
 * Shows a paged, single-column list of demands under three tabs, where the selected tab picks the
 * status filter sent with each list request. Pull-to-refresh and load-more both go through
 * mobileDemandList, which cancels any earlier request so only one is running. Each answer fills
 * demandInfos, which the adapter and the click listener hold by reference, and puts counts into
 * the tab titles. Switching tabs and resuming both restart loading by turning the refresh
 * indicator on. List taps and ShowCommentMsg events both reach showActionSheet, which either opens
 * a login dialog or lets the user send a preset comment or take the order.
 */
package com.pelviren.montu.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baoyz.actionsheet.ActionSheet;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.DemandEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.view.LoginRegisterDlgFragment;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DDDemandFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;
    private PicMissionListAdapter adapter;
    /**
     * Server-side filter sent with every list request and pushed to the adapter: "list" for tab 0,
     * "myDemands" for tab 1 and "myReplays" for tab 2.
     */
    String status = "list";
    /**
     * The adapter and the click listener keep this same list object, so it is only cleared and
     * refilled in place and never reassigned.
     */
    private List<DemandInfo> demandInfos = new ArrayList<DemandInfo>();
    /**
     * Next page to ask for. A refresh sets it to 1 and each answer that has content moves it on: a
     * refresh fetches page 1 and leaves 2, so the next load-more fetches page 2 and leaves 3.
     */
    private int page = 1;
    /**
     * Holds exactly three entries, which the list callback casts back to TabEntity by position 0
     * to 2 to retitle them.
     */
    ArrayList<CustomTabEntity> tabEntityList = new ArrayList<>();
    /** The list request running now; a newer one cancels it. */
    private Call<DemandEntity> currentCall;

    /**
     * Sets the title field inherited from BaseFragment; the view is built later in onViewCreated.
     */
    public static BaseFragment getInstance(String title) {
        DDDemandFragment fragment = new DDDemandFragment();
        fragment.title = title;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_dd_demand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
        setupRecyclerView();
    }

    public void initView() {
        // a view made again gets the three tabs anew
        tabEntityList.clear();
        tabEntityList.add(new TabEntity("全部", 0, 0));
        tabEntityList.add(new TabEntity("我的发布", 0, 0));
        tabEntityList.add(new TabEntity("我的投稿", 0, 0));

        tlAlbumTypes.setTabData(tabEntityList);
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any position other than 0 or 1 falls to the last branch, so only the three tabs
                // set up above are expected.
                if (position == 0) {
                    status = "list";
                } else if (position == 1) {
                    status = "myDemands";

                } else {
                    status = "myReplays";
                }
                // a request still running for the previous tab gives way
                restoreRefresh();
                // Turning the indicator on starts a reload, and onRefresh sets page back to 1, so
                // the new tab's list begins from its first page.
                swipeToLoadLayout.setRefreshing(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void setupRecyclerView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // A staggered grid with a single vertical span lays the items out as a plain vertical
        // list.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        swipeTarget.addItemDecoration(new DividerGridItemDecoration());
        swipeTarget.setLayoutManager(layout);
    }

    @Override
    public void onRefresh() {
        // Only a refresh rewinds the page; the callback also clears the list while the indicator
        // is still showing.
        page = 1;
        mobileDemandList();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page the previous answer already advanced to, so the new items are appended
        // after the current ones.
        mobileDemandList();
    }

    /**
     * Builds the list request for the current page and status, adding the cached user's uid when
     * someone is logged in. It registers the request as currentCall after cancelling the one
     * before it, then updates the list, tab titles and adapter from the answer.
     */
    private void mobileDemandList() {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        // The call without a uid serves anonymous users; for a logged-in user it is replaced below
        // and never enqueued.
        Call<DemandEntity> demandEntityCall = functionService.mobileDemandList(page, status);
        User user = CacheUtil.getUser(getActivity());
        if (user != null) {
            demandEntityCall = functionService.mobileDemandList(page, status, user.uid);
        }
        // Cancelling makes the older call end in onFailure with isCanceled() true, so its late
        // answer cannot mix old rows into the new list.
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = demandEntityCall;

        demandEntityCall.enqueue(new Callback<DemandEntity>() {
            @Override
            public void onResponse(Call<DemandEntity> call, Response<DemandEntity> response) {
                // An error answer keeps the list shown, as a failure does.
                if (response.body() == null) {
                    restoreRefresh();
                    return;
                }
                // Tells replacing from appending: while the refresh indicator is on, the first
                // page replaces the list; during load-more the rows are added after the existing
                // ones.
                if (swipeToLoadLayout.isRefreshing()) {
                    page = 1;
                    demandInfos.clear();
                }
                DemandEntity body = response.body();
                if (body != null) {
                    if (body.content != null) {
                        // The page only advances when content arrives; with null content the same
                        // page is asked for again on the next load-more.
                        page++;
                        demandInfos.addAll(body.content);
                        // Each tab label gets its count in parentheses, so a list_count of 12
                        // turns the first label into its text followed by "(12)".
                        TabEntity allTab = (TabEntity) tabEntityList.get(0);
                        allTab.title = "全部(" + body.list_count + ")";
                        TabEntity myDemandsTab = (TabEntity) tabEntityList.get(1);
                        myDemandsTab.title = "我的发布(" + body.my_demands_count + ")";
                        TabEntity myRepliesTab = (TabEntity) tabEntityList.get(2);
                        myRepliesTab.title = "我的投稿(" + body.my_reply_count + ")";
                        // The tab layout copies the titles when drawing, so it has to be told they
                        // changed.
                        tlAlbumTypes.notifyDataSetChanged();
                    }

                }
                // Runs even when the content is null, so a cleared list is still redrawn.
                initAdapter();
                restoreRefresh();
            }

            @Override
            public void onFailure(Call<DemandEntity> call, Throwable t) {
                if (call.isCanceled()) {
                    // replaced by a newer request: only the load-more bar it may have left on stops
                    swipeToLoadLayout.setLoadingMore(false);
                    return;
                }
                restoreRefresh();
            }
        });
    }

    /**
     * Turns off whichever indicator is on. The null check covers calls made when the views are not
     * bound.
     */
    public void restoreRefresh() {
        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * The adapter holds demandInfos by reference. A new list view gets an adapter and listener;
     * later calls only push the current status and notify.
     */
    public void initAdapter() {
        // The first answer for a new list view creates the adapter and click listener, and any
        // later answer reuses them.
        if (swipeTarget.getAdapter() == null) {
            adapter = new PicMissionListAdapter(demandInfos);
            // The listener reads rows from the same demandInfos list, so a tapped position matches
            // what the adapter is showing.
            swipeTarget.addOnItemTouchListener(new PicMissionListAdapter.DemandClickListener(demandInfos) {
                @Override
                void showActionSheet(ShowCommentMsg commentMsg) {
                    DDDemandFragment.this.showActionSheet(commentMsg);
                }
            });
            // The adapter gets the status before it is attached, so the first layout already uses
            // the current tab.
            adapter.setStatus(status);
            swipeTarget.setAdapter(adapter);
        } else {
            adapter.setStatus(status);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means ShowCommentMsg events, such as the one
        // DemandCommentFragment posts, reach this fragment only while it is started.
        registerEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterEventBus();
    }


    /**
     * Reached both through the EventBus and directly from list taps, and runs on the main thread
     * because it opens dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showActionSheet(final ShowCommentMsg commentMsg) {
        final User user = CacheUtil.getUser(getContext());//未登录弹出登录框
        // Without a cached user it shows the login dialog and stops, so the later steps always
        // have a user.
        if (user == null) {
            LoginRegisterDlgFragment loginRegisterDlgFragment = LoginRegisterDlgFragment.newInstance(null);
            loginRegisterDlgFragment.show(getChildFragmentManager(), "000");
            return;
        }
        // State 0 offers the preset comment strings, and the index of the chosen button selects
        // the text that mobileAddComment sends. Any other state asks the user to confirm taking
        // the order.
        if (commentMsg.state == 0) {//呈现动作菜单
            final String[] commentsArray = getContext().getResources().getStringArray(R.array.comments);
            ActionSheet.createBuilder(getContext(), getChildFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(commentsArray)
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int idx) {
                            mobileAddComment(commentMsg.demandInfo, commentsArray[idx]);
                        }
                    }).show();

        } else {//接单
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.notice)
                    .setMessage("接单后需要在" + commentMsg.demandInfo.getOver_time() + "前完成，否则扣除5信用分，同时扣除50门图币，是否确认接单？")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            showSign(commentMsg.demandInfo);

                        }

                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }

    }

    /**
     * Sends a reply for the demand under the cached user's uid behind a progress dialog. On
     * success or failure it closes the dialog, shows a toast and turns the refresh indicator on,
     * so the list reloads from page 1.
     */
    private void showSign(DemandInfo demandInfo) {
        DialogUtil.showProgressDialog(getContext(), "正在报名");
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        final User user = CacheUtil.getUser(getContext());
        Call<BaseEntity> call = functionService.mobileSaveReply(user.uid, demandInfo.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                BaseEntity body = response.body();
                if (body != null) {
                    ToastUtils.showBottomToast(body.message);
                }
                //刷新列表
                swipeToLoadLayout.setRefreshing(true);
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                ToastUtils.showMiddleToast(getString(R.string.network_error));
                //刷新列表
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Posts the chosen comment with the user's uid and login name. Only an HTTP 200 answer with a
     * body shows its message, and nothing is shown on failure.
     */
    private void mobileAddComment(DemandInfo demandInfo, String comment) {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);

        final User user = CacheUtil.getUser(getContext());

        Call<BaseEntity> call = functionService.mobileAddComment(user.uid, demandInfo.getId(), user.loginName, comment);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.code() == 200) {
                    BaseEntity body = response.body();
                    if (body != null) {
                        ToastUtils.showMiddleToast(body.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any indicator left from before the fragment was paused and then starts a fresh
        // reload, so each return to the screen fetches page 1 again for the current status.
        restoreRefresh();
        swipeToLoadLayout.setRefreshing(true);
    }
}
