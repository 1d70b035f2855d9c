/*
 * Shows a bottom sheet where the user picks one divider style and any number of colors for an
 * album, then adds that choice to the cart over the network. newInstance packs the data and album
 * id into the arguments. onCreateView reads them back, flattens them into header and item rows for
 * GridFilterSectionAdapter, and sends taps to that adapter. The adapter holds the selection and
 * reports the color count and price to the two labels. On the add button the selection becomes
 * request parameters; a success raises the cached cart count, updates the host activity's badge
 * and closes the sheet.
 */
package com.pelviren.montu.home.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.GridAlbumColorAndBarData;
import com.pelviren.montu.entity.GridFilterTypeItem;
import com.pelviren.montu.entity.GridFilterTypeItemSection;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.StringUtils;
import com.pelviren.montu.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartBottomSheetFragment extends BottomSheetDialogFragment {
    @BindView(R.id.rv_bars_colors)
    RecyclerView rvBarsColors;
    @BindView(R.id.tv_color_num)
    TextView tvColorNum;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    /**
     * Holds the flat rows built by convert, each header followed by its items, and is passed to
     * sectionAdapter as its data.
     */
    private List<GridFilterTypeItemSection> itemSectionList;
    private GridFilterSectionAdapter sectionAdapter;

    private String albumId;

    private CartService cartService;

    /**
     * The data object must be Serializable to travel in the Bundle, and initData reads both values
     * back under these same keys.
     */
    public static CartBottomSheetFragment newInstance(GridAlbumColorAndBarData gridAlbumColorAndBarData, String albumId) {
        Bundle args = new Bundle();
        args.putSerializable("gridAlbumColorAndBarData", gridAlbumColorAndBarData);
        args.putString("albumId", albumId);
        CartBottomSheetFragment fragment = new CartBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_cart_bottom_sheet, container, false);
        ButterKnife.bind(this, contentView);
        // The order matters because initData creates sectionAdapter and setListener dereferences
        // it, so swapping those two calls would throw a NullPointerException.
        initView();
        initData();
        setListener();
        return contentView;
    }

    private void setListener() {
        // Header rows are skipped, and only item rows change the selection. The index i is the
        // adapter position, which the adapter also uses as its selection key.
        rvBarsColors.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GridFilterTypeItemSection sectionItem = (GridFilterTypeItemSection) baseQuickAdapter.getData().get(i);
                if (!sectionItem.isHeader) {
                    sectionAdapter.checkItem(i);
                }
            }
        });
        sectionAdapter.setListener(new GridFilterSectionAdapter.Listener() {
            @Override
            public void checkedColorCountChanged(int num, float price) {
                // Runs after every color toggle with the number of checked colors and the price
                // from calcPrice.
                tvColorNum.setText("已选" + num + "个颜色");
                tvPrice.setText(price + "门图币");
            }
        });
    }

    private void initView() {
        // Lays the options out in four columns that scroll vertically.
        rvBarsColors.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
    }

    private void initData() {
        // The arguments are set only by newInstance, so a fragment built any other way has none
        // and this line throws.
        GridAlbumColorAndBarData gridAlbumColorAndBarData = (GridAlbumColorAndBarData) getArguments().getSerializable("gridAlbumColorAndBarData");
        albumId = getArguments().getString("albumId");
        itemSectionList = convert(gridAlbumColorAndBarData);
        sectionAdapter = new GridFilterSectionAdapter(
                R.layout.item_grid_filter_content, R.layout.item_grid_filter_header, itemSectionList);
        rvBarsColors.setAdapter(sectionAdapter);
        tvColorNum.setText("已选择0个颜色");

        cartService = RetrofitUtil.getRetrofit().create(CartService.class);
    }

    /**
     * A null or empty grid or color list leaves out its section, header included. With 2 grids and
     * 3 colors the result is a header, 2 grid rows, a header and 3 color rows, for 7 rows in all.
     * Color prices are parsed from text here, while the price shown comes from the adapter's
     * count-based rule.
     */
    private List<GridFilterTypeItemSection> convert(GridAlbumColorAndBarData gridAlbumColorAndBarData) {
        List<GridFilterTypeItemSection> list = new ArrayList<>();
        if (gridAlbumColorAndBarData.getGrids() != null && gridAlbumColorAndBarData.getGrids().size() > 0) {
            GridFilterTypeItemSection barSectionHeader = new GridFilterTypeItemSection(true, "隔条样式(单选)");
            list.add(barSectionHeader);
            for (GridAlbumColorAndBarData.GridItem grid : gridAlbumColorAndBarData.getGrids()) {
                GridFilterTypeItem gridFilterTypeItem = new GridFilterTypeItem(grid.getGrid(), grid.getName(),
                        grid.getThumb_url(), "grid");
                GridFilterTypeItemSection gridFilterTypeItemSection = new GridFilterTypeItemSection(gridFilterTypeItem);
                list.add(gridFilterTypeItemSection);
            }
        }
        if (gridAlbumColorAndBarData.getColors() != null && gridAlbumColorAndBarData.getColors().size() > 0) {
            GridFilterTypeItemSection colorSectionHeader = new GridFilterTypeItemSection(true, "颜色(多选)");
            list.add(colorSectionHeader);
            for (GridAlbumColorAndBarData.ColorItem color : gridAlbumColorAndBarData.getColors()) {
                GridFilterTypeItem gridFilterTypeItem = new GridFilterTypeItem(color.getId(), color.getName(),
                        color.getThumb_url(), "color");
                gridFilterTypeItem.price = StringUtils.str2float(color.getPrice());
                GridFilterTypeItemSection gridFilterTypeItemSection = new GridFilterTypeItemSection(gridFilterTypeItem);
                list.add(gridFilterTypeItemSection);
            }
        }
        return list;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_add_grid_to_cart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_add_grid_to_cart:
                addGridToCart();
                break;
        }
    }

    private void addGridToCart() {
        // A null user means nobody is logged in, so only a prompt is shown and nothing is sent.
        User user = UserUtil.getUser(getActivity(), getFragmentManager());
        if(user == null) {
            Toast.makeText(getActivity(), R.string.to_login, Toast.LENGTH_SHORT).show();
        } else {
            // The parameters are read from the adapter at tap time and nothing has to be selected
            // first. An empty choice sends a null grid id and empty color strings.
            Call<BaseEntity> call = cartService.addGridAlbumToCart(getParams(user));
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    // The sheet was closed before the answer came: there is nothing to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    // Retrofit gives a null body when the HTTP status is not successful, so that
                    // case also takes the failure branch.
                    BaseEntity entity = response.body();
                    // A status above zero is success. Anything else shows the server's message (or,
                    // with no answer, the failure text) and keeps the sheet open.
                    if (entity == null) {
                        Toast.makeText(getActivity(), R.string.buy_failed, Toast.LENGTH_SHORT).show();
                    } else if (entity.status > 0) {
                        Toast.makeText(getActivity(), R.string.add_cart_success, Toast.LENGTH_SHORT).show();
                        // The cart count is cached on the device and raised by exactly one here,
                        // whatever the server now holds.
                        int cartNum = CacheUtil.getCartNum();
                        CacheUtil.setCartNum(cartNum + 1);

                        // The host must be SingleAlbumDetailActivity, because any other host makes
                        // this cast throw.
                        SingleAlbumDetailActivity activity = (SingleAlbumDetailActivity)getActivity();
                        AlbumBusiness.updateCartNum(activity.tvBuyNum);
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), entity.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // This is the same guard as in onResponse, since a detached sheet has no
                    // context for the toast.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), R.string.buy_failed, Toast.LENGTH_SHORT).show();
                    t.printStackTrace();
                }
            });
        }

    }

    /**
     * Builds the form fields of the add-to-cart request, and the key names are sent exactly as
     * written. With 3 colors checked the price field is "30.0", because calcPrice charges 10 per
     * color and float concatenation keeps the decimal.
     */
    private Map<String, String> getParams(User user) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("alumId", albumId);
        params.put("gridId", sectionAdapter.getCheckedGridId());
        // getCheckedColorEntity is called twice and builds the strings twice. Both calls see the
        // same selection because nothing changes between them.
        params.put("colorIds", sectionAdapter.getCheckedColorEntity().colorIds);
        params.put("colorName", sectionAdapter.getCheckedColorEntity().colorNames);
        float price = sectionAdapter.calcPrice();
        params.put("price", "" + price);
        return params;
    }
}
