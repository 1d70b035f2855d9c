/*
 * Shows the comments on one demand, given through the fragment arguments, together with the
 * demand's image, a description line and an operate button. Callers pass comments through
 * setComments, which copies them into a list of its own and calls refresh. refresh also runs on
 * every resume and only acts once the views are bound. judgePower hides the text and button for
 * demand status 3 or 4, and otherwise sets them from the comment count. Pressing the button posts
 * a ShowCommentMsg, which DDDemandFragment.showActionSheet handles while it is started.
 */
package com.pelviren.montu.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.view.refresh.refresh.ListViewDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DemandCommentFragment extends Fragment {
    private DemandInfo demandInfo;

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_operate)
    Button btnOperate;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private static final String KEY_DEMAND = "demand";

    /**
     * The demand is kept in the arguments, so a fragment that the system recreates still gets it
     * back in onCreate.
     */
    public static DemandCommentFragment newInstance(DemandInfo demand) {
        Bundle args = new Bundle();
        DemandCommentFragment fragment = new DemandCommentFragment();
        args.putSerializable(KEY_DEMAND, demand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists, because refresh and judgePower both use demandInfo.
        demandInfo = (DemandInfo) getArguments().getSerializable(KEY_DEMAND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_demand_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers comments that setComments received before the view was bound, when refresh
        // skipped its work.
        refresh();
    }

    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListViewDecoration(getResources().getDrawable(R.drawable.divider_recycler)));
    }

    DemandCommentAdapter adapter;

    private List<DemandReplyEntity.ContentBean.CommentBean> comments = new ArrayList<>();

    /**
     * Copies the given comments into this fragment's own list, and a null argument leaves it
     * empty. The adapter holds that list, so clearing and refilling it in place is enough before
     * refresh redraws.
     */
    public void setComments(List<DemandReplyEntity.ContentBean.CommentBean> comments) {
        this.comments.clear();
        if (comments != null) {
            this.comments.addAll(comments);
        }
        refresh();
    }

    private void refresh() {
        if (recyclerView != null) {
            // The adapter is created on the first refresh that has a bound view and only notified
            // after that.
            if (recyclerView.getAdapter() == null) {
                adapter = new DemandCommentAdapter(comments);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Each refresh reloads the demand image and re-applies the visibility rules, because
            // the comment count may have changed.
            Glide.with(this).load(demandInfo.getFile_url()).into(iv);
            judgePower();
        }
    }


    public void judgePower() {
        // Status 3 or 4 hides both the description and the button, so no comment can be started.
        if (demandInfo.getStatus() == 3 || demandInfo.getStatus() == 4) {
            tvDesc.setVisibility(View.GONE);
            btnOperate.setVisibility(View.GONE);
        } else {
            // With at least one comment the description is hidden but still takes space. With
            // none, the prompt text appears and the button gets the label that operate checks for.
            if (comments != null && comments.size() >= 1) {
                tvDesc.setVisibility(View.INVISIBLE);
            } else {
                tvDesc.setText("还没有用户评价哦！！");
                btnOperate.setText("马上评价");
            }
        }
    }

    @OnClick(R.id.btn_operate)
    public void operate(Button button) {
        // Only a button label containing that word posts the event. Its text comes from
        // judgePower's no-comments branch, so that label is what makes the button post.
        if (button.getText().toString().contains("评价")) {
            EventBus.getDefault().post(new ShowCommentMsg(demandInfo));
        }
    }
}
