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
    DemandInfo demandInfo;


    /**
     * demandInfo is kept only in this field and the arguments bundle stays empty. sign() needs it
     * to be non-null.
     */
    public static SignUpDlgFargment newInstance(DemandInfo demandInfo) {
        Bundle args = new Bundle();
        SignUpDlgFargment fragment = new SignUpDlgFargment();
        fragment.demandInfo = demandInfo;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_signup;
    }

    @Override
    protected int getDlgWidth() {
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        float margin = DensityUtil.dpToPixel(getActivity(),getResources().getDimension(R.dimen.dialog_horizontal_margin));
        // The dialog width is the screen width minus the margin on both sides. For example, a 1080
        // px screen with a 60 px margin gives 960.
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


    public void sign() {
        // This progress dialog stays up until one of the two callbacks below dismisses it.
        DialogUtil.showProgressDialog(getContext(), "正在报名");
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        // A cached user is required here. AlbumBusiness treats getUser as possibly null, but here
        // a null user would throw.
        User user = CacheUtil.getUser(getContext());
        // Only the user's uid and the demand id are sent with the request.
        Call<BaseEntity> call = functionService.mobileSaveReply(user.uid, demandInfo.getId());
        // The request runs asynchronously. Success and failure end the same way: both dialogs
        // close, and the response body is not read.
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                dismiss();
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                dismiss();

            }
        });
    }

}
