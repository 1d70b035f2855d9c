/*
 * Fragment counterpart of BaseActivity's helpers: event-bus registration guarded against double
 * calls, the shared loading dialog and the list empty view. It also keeps the host activity from
 * onAttach and a title set by the subclasses' factory methods.
 */
package com.pelviren.montu.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelviren.montu.R;
import com.pelviren.montu.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment {
    /**
     * Filled in by the subclasses' getInstance factories right after construction.
     */
    public String title;
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires every host to be a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showProgressDialog() {
        // Uses getActivity(), which returns null when the fragment is not attached.
        DialogUtil.showProgressDialog(getActivity(), getString(R.string.loading));
    }

    public void dismissProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }

    public View getEmptyView(String text, RecyclerView parent) {
        return BaseActivity.createEmptyView(text, parent);
    }
}
