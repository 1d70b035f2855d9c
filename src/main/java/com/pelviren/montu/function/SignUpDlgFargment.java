/*
 * Shows a sign-up dialog for one demand. It is built through newInstance, sized to the screen
 * width minus a margin on each side, and its button calls sign(). sign() sends the cached user's
 * uid and the demand id to the server through Retrofit. A progress dialog covers the request, and
 * the callback removes it, shows a toast and closes this dialog.
 */
package com.pelviren.montu.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseDlg;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DensityUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpDlgFargment extends BaseDlg {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_duration)
    EditText etDuration;
    @BindView(R.id.sp)
    Spinner sp;
    @BindView(R.id.btn_sign)
    Button btnSign;
    /**
     * Set by newInstance and then set again in onCreate from the arguments; sign() reads its id,
     * so it must be non-null by the time the button is pressed.
     */
    DemandInfo demandInfo;


    /**
     * demandInfo also goes into the arguments, so a dialog made again (after a rotation) still has
     * it for sign().
     */
    public static SignUpDlgFargment newInstance(DemandInfo demandInfo) {
        Bundle args = new Bundle();
        args.putSerializable("demand", demandInfo);
        SignUpDlgFargment fragment = new SignUpDlgFargment();
        fragment.demandInfo = demandInfo;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance; a fragment made with the bare constructor
        // has none, and getArguments() returns null here.
        demandInfo = (DemandInfo) getArguments().getSerializable("demand");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_signup;
    }

    @Override
    protected int getDlgWidth() {
        // The screen width less the horizontal margin on both sides: a 1080 px screen with a 48 px
        // margin gives 1080 - 96 = 984 px.
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        float margin = getResources().getDimension(R.dimen.dialog_horizontal_margin); // getDimension 已是像素
        return (int) (screenWidth -2*margin);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setListener();

    }

    public void setListener() {
        etDuration.clearFocus();

        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * Builds the request from the cached user and demandInfo; both must be non-null, since
     * user.uid and demandInfo.getId() are read before the call is queued.
     */
    public void sign() {
        DialogUtil.showProgressDialog(getContext(), "正在报名");
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(getContext());
        Call<BaseEntity> call = functionService.mobileSaveReply(user.uid, demandInfo.getId());
        // The request runs asynchronously. Both dialogs close either way; the server's answer or
        // a network failure is shown.
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                // Retrofit gives a null body for a non-2xx response; then no toast appears, but
                // the dialog still closes.
                BaseEntity body = response.body();
                if (body != null) {
                    ToastUtils.showBottomToast(body.message);
                }
                dismiss();
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                // Called when no usable response arrived, for example with no connection or on a
                // timeout; the Throwable is dropped and a fixed network-error string is shown.
                ToastUtils.showMiddleToast(getString(R.string.network_error));
                dismiss();

            }
        });
    }

}
