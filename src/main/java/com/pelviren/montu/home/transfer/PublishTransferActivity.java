/*
 * Lets the user publish a transfer listing. Tapping the image opens a one-picture selector, and
 * the chosen file is sent to a cropper. The cropped file is uploaded through OSSUploadHelper
 * behind a progress dialog. Pressing publish sends the form fields, the user's uid, the spinner
 * type and the uploaded image path through transferService. serverPic is the only state shared
 * between the upload callbacks and publishing: it stays null until an upload succeeds and is
 * cleared again when one fails.
 */
package com.pelviren.montu.home.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelviren.montu.R;
import com.pelviren.montu.api.TransferService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.OSSUploadHelper;
import com.pelviren.montu.util.PhotoUtil;
import com.pelviren.montu.util.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我要发布
 */
public class PublishTransferActivity extends BaseActivity {

    /**
     * Request code for the image selector; it must differ from CropImage's request code so that
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_IMAGE = 100;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_title)
    EditText tvTitle;
    @BindView(R.id.tv_price)
    EditText tvPrice;
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.tv_note)
    EditText tvNote;
    @BindView(R.id.sp_type)
    Spinner spType;

    /**
     * Created in initData; publishTransferInfo relies on it being set before the publish button
     * can be pressed.
     */
    private TransferService transferService;
    /**
     * Server path returned by a successful upload and sent as file_url; it is null before any
     * upload and after a failed one.
     */
    private String serverPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_transfor);
        // Binding must follow setContentView so the annotated views exist; initView then needs the
        // bound toolbar.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initData() {
        transferService = RetrofitUtil.getRetrofit().create(TransferService.class);
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("我要发布");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so backing out of the selector or cropper keeps the
        // previous preview and serverPic.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    //结果集
                    ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_result");
                    if ((selectedPaths != null) && (selectedPaths.size() >= 1) && (selectedPaths.size() > 0)) {
                        String path = "file://" + selectedPaths.get(0);
                        // The crop result returns to this activity under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is handled in the next case.
                        CropImage.activity(Uri.parse(path)).setGuidelines(CropImageView.Guidelines.ON)
                                .setAutoZoomEnabled(false).setMinCropWindowSize(500, 500)
                                .setActivityTitle("裁剪").start(this);
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Hides the placeholder label as soon as a cropped image arrives; onFailure
                    // shows it again.
                    tvLabel.setVisibility(View.GONE);
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    ivImage.setImageURI(result.getUri());
                    // The uploader takes a File, so the cropped image's URI is resolved to a real
                    // file path first.
                    File file = new File(PhotoUtil.getRealFilePath(PublishTransferActivity.this, result.getUri()));
                    uploadFile2OSS(file);
                    break;
            }
        }
    }

    private void uploadFile2OSS(File file) {
        // The dialog is dismissed through DialogUtil in both onSuccess and onFailure, so every
        // upload ends by closing it.
        final NumberProgressBar numberProgressBar = DialogUtil.showNumberProgressDialog(PublishTransferActivity.this, "正在上传图片");
        OSSUploadHelper helper = new OSSUploadHelper(getApplicationContext(), file);
        helper.setUploadListener(new OSSUploadHelper.OnOSSUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUploading(float progress) {
                // Progress arrives as a float and is truncated for the bar, so 42.7 shows as 42.
                numberProgressBar.setProgress((int) progress);
            }

            @Override
            public void onSuccess(String path) {
                DialogUtil.dismissNumberProgressDialog();
                serverPic = path;
                // Replaces the local cropped preview with the image loaded from its server path.
                Glide.with(PublishTransferActivity.this).load(path).into(ivImage);
            }

            @Override
            public void onFailure() {
                DialogUtil.dismissNumberProgressDialog();
                Log.e("TAG", "失败");
                // 图片没有上传: 去掉预览和之前的图片地址
                serverPic = null;
                ivImage.setImageDrawable(null);
                tvLabel.setVisibility(View.VISIBLE);
                ToastUtils.showShortSafe(R.string.network_error);
            }
        });
        helper.asyncPutObjectWithServer();
    }

    @OnClick({R.id.iv_image, R.id.btn_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                MultiImageSelector.create()
                        .count(1)
                        .start(this, REQUEST_IMAGE);
                break;
            case R.id.btn_publish:
                publishTransferInfo();
                break;
        }
    }

    private void publishTransferInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("name", tvTitle.getText().toString());
        map.put("price", tvPrice.getText().toString());
        map.put("phone", tvPhone.getText().toString());
        map.put("note", tvNote.getText().toString());
        map.put("uid", CacheUtil.getUser(PublishTransferActivity.this).uid);
        map.put("file_url", serverPic);
        // Spinner positions start at 0 but the type sent starts at 1, so the first entry is sent
        // as "1".
        map.put("type", (spType.getSelectedItemPosition() + 1) + "");
        transferService.publishTransferInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BaseEntity>(PublishTransferActivity.this) {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        ToastUtils.showShortSafe(baseEntity.message);
                        // The server message is shown either way; only status 1 closes the screen,
                        // otherwise the form stays open for another try.
                        if (baseEntity.status == 1) {
                            finish();
                        }
                    }
                });
    }
}
