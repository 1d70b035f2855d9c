/*
 * Lets the user type a search term, shows suggested keywords from the album service as they type,
 * and passes the chosen term to the album cover list as a search intent. onCreate binds the views,
 * builds the service and then wires the listeners. Each text change calls loadKeywords, and its
 * response fills the list through initAdapter. The keyboard's search action and a tap on a
 * suggestion both end in goToSearch, which starts the result screen and closes this one.
 */
package com.pelviren.montu.home;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.SearchKeywordData;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.view.refresh.refresh.ListViewDecoration;
import com.pelviren.montu.view.searchbar.SearchBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.rv_keywords)
    RecyclerView rvKeywords;

    private AlbumService albumService;

    /**
     * Created on the first successful keyword response and reused after that; until then the
     * RecyclerView has no adapter and shows nothing.
     */
    private BaseQuickAdapter<SearchKeywordData.KeywordItem, BaseViewHolder> adapter;
    /**
     * The latest keyword request, kept so that the next text change can cancel it.
     */
    private Call<SearchKeywordData> keywordCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Binding must come after setContentView, because it looks up the annotated views in the
        // inflated layout; the methods below use those fields.
        ButterKnife.bind(this);

        initView();

        initData();

        // Listeners are added last because the text watcher calls loadKeywords, which needs the
        // albumService set in initData.
        setListener();
    }

    private void initView() {
        rvKeywords.setLayoutManager(new LinearLayoutManager(this));
        rvKeywords.addItemDecoration(new ListViewDecoration(getResources().getDrawable(R.drawable.divider_recycler)));
    }

    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
    }

    private void setListener() {
        searchBar.setOnButton(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        EditText editTextSearch = searchBar.getEditTextSearch();
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; for any other action this returns
                // false, so the view's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString();
                    goToSearch(query);
                    handled = true;
                }
                return handled;
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // An emptied field sends no request, so the previous suggestions stay on screen and
            // any pending call is left to finish.
            @Override
            public void afterTextChanged(Editable s) {
                //根据编辑框的内容加载联想词列表
                if (!TextUtils.isEmpty(s.toString())) {
                    loadKeywords(s.toString());
                }
            }
        });
        rvKeywords.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes the adapter's current data, which is the list from the last
                // accepted keyword response.
                SearchKeywordData.KeywordItem keywordItem = (SearchKeywordData.KeywordItem) baseQuickAdapter.getItem(position);
                goToSearch(keywordItem.getName());
            }
        });
    }

    private void loadKeywords(String keyword) {
        // Every text change enqueues its own request and cancels the one before, so an earlier
        // keyword's answer cannot replace a later one's.
        if (keywordCall != null) {
            keywordCall.cancel();
        }
        Call<SearchKeywordData> call = albumService.getSearchKeyword(keyword);
        keywordCall = call;
        call.enqueue(new Callback<SearchKeywordData>() {
            @Override
            public void onResponse(Call<SearchKeywordData> call, Response<SearchKeywordData> response) {
                // Cancelled calls are ignored here as well as in onFailure, so a superseded
                // request never changes the list or logs an error.
                if (call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    SearchKeywordData data = response.body();
                    List<SearchKeywordData.KeywordItem> keywordItems = data.getContent();
                    //加载数据后设置适配器
                    initAdapter(keywordItems);
                }
            }

            @Override
            public void onFailure(Call<SearchKeywordData> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                t.printStackTrace();
            }
        });
    }

    private void initAdapter(List<SearchKeywordData.KeywordItem> keywordItems) {
        // The first result creates the adapter with the list and attaches it; later results only
        // swap the data through setNewData, and the same adapter stays on the RecyclerView.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<SearchKeywordData.KeywordItem, BaseViewHolder>(R.layout.item_search_keyword, keywordItems) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, SearchKeywordData.KeywordItem keywordItem) {
                    baseViewHolder.setText(R.id.tv, keywordItem.getName());
                }
            };
            rvKeywords.setAdapter(adapter);
        } else {
            adapter.setNewData(keywordItems);
        }
    }

    private void goToSearch(String query) {
        Intent intent = new Intent(SearchActivity.this, AlbumCoverListActivity.class);
        // The query goes in the standard SearchManager.QUERY extra under ACTION_SEARCH, along with
        // a key_show_filter flag set to false.
        intent.setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra("key_show_filter", false);
        startActivity(intent);
        // Finishing here takes the search screen off the back stack, so leaving the results does
        // not return to it.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit animation is turned off only when the activity is finishing; a pause that keeps
        // the activity alive uses the normal transition.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }
}
