package com.pelviren.montu.home.vip;

import com.pelviren.montu.base.BaseFragment;

/**
 * 展会专区: the drawer's second entry in VipAreaActivity. The drawer is not wired up, so nothing
 * shows it yet; it holds no content of its own.
 */
public class TradeShowFragment extends BaseFragment {

    public static TradeShowFragment newInstance() {
        return new TradeShowFragment();
    }
}
