/*
 * Lists pushed messages read from CacheUtil.getMessageList, each row showing title, alert text,
 * formatted time and an unread dot. Tapping a row marks it read in memory and in the cache and
 * redraws that row. When the message carries a demand_id, the tap also fetches that demand from
 * FunctionService and opens DemandDetailActivity with it. A failed or empty lookup shows a toast
 * and leaves the user on the list.
 */
package com.pelviren.montu.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.MessageItem;
import com.pelviren.montu.entity.SingleDemandEntity;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推送消息列表。点击标为已读，带 demand_id 的消息打开该需求的详情
 */
public class MessageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        getSupportActionBar().setTitle("消息");

        List<MessageItem> messageItems = CacheUtil.getMessageList(this);
        // A missing cache becomes an empty list, so the adapter still starts and the empty view
        // can show.
        if (messageItems == null) {
            messageItems = new ArrayList<>();
        }
        BaseQuickAdapter<MessageItem, BaseViewHolder> adapter = new BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_message, messageItems) {
            @Override
            protected void convert(BaseViewHolder helper, MessageItem item) {
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_alert, item.alert)
                        .setText(R.id.tv_date, DateFormat.format("yyyy-MM-dd HH:mm", item.date));
                // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows stay
                // aligned.
                helper.getView(R.id.v_unread).setVisibility(item.hasRead ? View.INVISIBLE : View.VISIBLE);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // Shown in place of rows whenever the message list is empty.
        adapter.setEmptyView(getEmptyView("暂无消息", recycler));
        recycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MessageItem item = (MessageItem) baseQuickAdapter.getData().get(i);
                // The in-memory flag drives the redraw of this row, and updateMsgRead keeps the
                // read state for the next time the list is loaded from the cache.
                item.hasRead = true;
                CacheUtil.updateMsgRead(MessageActivity.this, item.id, true);
                baseQuickAdapter.notifyItemChanged(i);
                if (!TextUtils.isEmpty(item.demand_id)) {
                    // demand_id is stored as text by PushReceiver and must be an integer string
                    // for parseInt to accept it.
                    openDemand(Integer.parseInt(item.demand_id));
                }
            }
        });
    }

    private void openDemand(int demandId) {
        Call<SingleDemandEntity> call = RetrofitUtil.getRetrofit().create(FunctionService.class).mobileDemand(demandId);
        call.enqueue(new Callback<SingleDemandEntity>() {
            @Override
            public void onResponse(Call<SingleDemandEntity> call, Response<SingleDemandEntity> response) {
                SingleDemandEntity body = response.body();
                // A missing body, a status other than 1 or null content all mean there is no
                // demand to show.
                if (body == null || body.status != 1 || body.content == null) {
                    ToastUtils.showMiddleToast("需求不存在");
                    return;
                }
                Intent intent = new Intent(MessageActivity.this, DemandDetailActivity.class);
                // The fetched demand object travels in the intent under the "demand" key.
                intent.putExtra("demand", body.content);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<SingleDemandEntity> call, Throwable t) {
                ToastUtils.showMiddleToast("服务器异常");
            }
        });
    }
}
