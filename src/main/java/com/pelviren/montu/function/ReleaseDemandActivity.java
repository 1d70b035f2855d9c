/*
 * Screen for publishing a demand: it collects a name, price, note, urgency flag, duration and
 * tags, uploads a sample image and an optional attachment, and sends everything to the server.
 * onCreate binds the views, initView wires the listeners and loads the tags, and initDemandInfo
 * then prefills the fields when a DemandInfo extra is passed. A picked image goes through the
 * selector, then cropping, then the upload helper, while a picked file goes straight to the upload
 * helper. Both uploads share uploadFileType, which the success callback reads to decide whether
 * the returned path becomes serverPic or rarUrl; submit refuses to send until serverPic is set.
 */
package com.pelviren.montu.function;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandTagResult;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.more.PromoteVIPActivity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.OSSUploadHelper;
import com.pelviren.montu.util.PhotoUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.StringUtils;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布需求界面
 */
public class ReleaseDemandActivity extends BaseActivity{
    /**
     * Request code passed to the image selector; onActivityResult uses it to recognize the
     * selector's result and start cropping.
     */
    public static final int REQUEST_USECAMERA = 100;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.sp)
    Spinner sp;
    @BindView(R.id.tv_need_pay)
    TextView tvNeedPay;
    @BindView(R.id.tv_vip_notice)
    TextView tvVipNotice;
    @BindView(R.id.btn_upgrade)
    Button btnUpgrade;
    @BindView(R.id.tv_accessory_name)
    TextView tvAccessoryName;
    @BindView(R.id.btn_upload_accessory)
    Button btnUploadAccessory;
    @BindView(R.id.tag_layout)
    TagContainerLayout tagLayout;

    /**
     * Remote URL of the sample image, set by the prefill or by a successful image upload; submit
     * stops with a toast while it is empty.
     */
    String serverPic;
    /**
     * Tags the user has toggled on, in click order; each click either adds or removes one, so a
     * tag never appears twice.
     */
    private List<String> tagList = new ArrayList<>();
    /**
     * Request code for the system file chooser opened by showFileChooser.
     */
    private static final int FILE_SELECT_CODE = 1;
    /**
     * Remote URL of the attachment; it stays null when no attachment is chosen or prefilled, and
     * it is sent to the server as is.
     */
    private String rarUrl;
    /**
     * 0 while an image is uploading, 1 for an attachment; it is set just before uploadFile2OSS and
     * read when the upload succeeds, so it reflects the most recently started upload.
     */
    private int uploadFileType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_mission);
        // Binding has to come before the init calls, because each of them touches the bound views.
        ButterKnife.bind(this);
        initToolBar();
        initView();
        // Runs after initView, so the prefilled text and checkbox state can fire the listeners
        // installed there, which recompute the displayed total and swap the duration list.
        initDemandInfo();
    }

    private void initDemandInfo() {
        // Optional extra; when it is absent, every field keeps its default and the form starts
        // empty.
        DemandInfo demandInfo = (DemandInfo) getIntent().getSerializableExtra("demandInfo");
        if (demandInfo != null) {
            serverPic = demandInfo.getFile_url();
            Glide.with(this).load(serverPic).into(ivIcon);

            rarUrl = demandInfo.getRar_url();

            etName.setText(demandInfo.getName());
            etMoney.setText(demandInfo.getPrice());
            etNote.setText(demandInfo.getNote());
            cb.setChecked(demandInfo.getIs_urgent()==1?true:false);

            // Shows the stored attachment URL itself, whereas a newly picked file shows only its
            // file name.
            tvAccessoryName.setText(rarUrl);
        }

    }


    public void initView() {
        // Initial total, formatted from a fixed 20 into the demand_need_pay template; the first
        // price edit or checkbox toggle replaces it with the value from setNeedMoney.
        String format = String.format(getString(R.string.demand_need_pay), StringUtils.formatInteger(20));
        tvNeedPay.setText(Html.fromHtml(format));
        // Default durations, which match the unchecked urgent box.
        String[] mItems = getResources().getStringArray(R.array.duration_normal);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mItems);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNeedMoney(isChecked);
                // Urgent and normal demands offer different duration lists, so a fresh adapter
                // replaces the spinner's choices each time the box changes.
                String mItems[]= isChecked? getResources().getStringArray(R.array.duration_reward):getResources().getStringArray(R.array.duration_normal);
                ArrayAdapter adapter = new ArrayAdapter<String>(ReleaseDemandActivity.this,android.R.layout.simple_spinner_item, mItems);
                sp.setAdapter(adapter);
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the total on every edit; setNeedMoney raises any value below 15 to
                // that minimum.
                setNeedMoney(cb.isChecked());
            }
        });
        handleVipNotice();

        // The tag request runs on the io scheduler and delivers on the main thread, so onNext can
        // touch tagLayout directly; errors are ignored and leave the tag area empty.
        RetrofitUtil.getRetrofit().create(FunctionService.class).getDemandTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DemandTagResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DemandTagResult demandTagResult) {
                        // One color array is added per tag, so the color list lines up with the
                        // tag list by index and every tag starts unselected.
                        int[] normalColor = {Color.WHITE,Color.GRAY,Color.GRAY};
                        List<int[]>  colors = new ArrayList<>();
                        for (String s : demandTagResult.getContent()) {
                            colors.add(normalColor);
                        }
                        tagLayout.setTags(demandTagResult.getContent(),colors);
                    }
                });
        tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                // Toggles membership: a second click on the same tag removes it again.
                if (tagList.contains(text)) {
                    tagList.remove(text);
                } else {
                    tagList.add(text);
                }

                // Rebuilds the note from scratch, which replaces any text typed into etNote;
                // selecting A and then B gives "A,B," with a trailing comma.
                StringBuilder sb = new StringBuilder();
                for (String tag : tagList) {
                    sb.append(tag);
                    sb.append(",");
                }
                etNote.setText(sb.toString());

                //添加标签颜色
                List<int[]> colors = new ArrayList<>();
                int[] selectColor = {Color.WHITE, Color.RED, Color.RED};
                int[] normalColor = {Color.WHITE, Color.GRAY, Color.GRAY};
                // Recolors every tag from tagList instead of only the clicked one, then resets the
                // whole tag set together with those colors.
                List<String> tags = tagLayout.getTags();

                for (String tag :tags) {
                    if (tagList.contains(tag)) {
                        colors.add(selectColor);
                    } else {
                        colors.add(normalColor);
                    }
                }
                tagLayout.setTags(tags, colors);

            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });


    }

    /**
     * Computes the displayed total as the entered price raised to at least 15, plus 10 when
     * urgent. For example, "8" unchecked gives 15, "8" checked gives 25 and "40" checked gives 50.
     * submit sends its own figure, which it parses directly from the field.
     */
    private float setNeedMoney(boolean isChecked) {
        String moneyStr = etMoney.getText().toString();
        float money = StringUtils.str2float(moneyStr);
        if (money < 15) {
            money = 15;
        }
        money = isChecked ? money + 10 : money;
        String format = String.format(getString(R.string.demand_need_pay), StringUtils.formatInteger(money));
        tvNeedPay.setText(Html.fromHtml(format));
        return money;
    }

    /**
     * 是VIP 就隐藏升级按钮和提示
     *
     */
    private void handleVipNotice() {
        // A null user leaves both views in whatever state the layout gives them.
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        if (user != null) {
            // Any positive vip level hides both the notice and the upgrade button.
            if (user.vip>0) {
                tvVipNotice.setVisibility(View.GONE);
                btnUpgrade.setVisibility(View.GONE);
            } else {
                tvVipNotice.setVisibility(View.VISIBLE);
                btnUpgrade.setVisibility(View.VISIBLE);
            }
        }


    }

    public void initToolBar() {
        toolbar.setTitle("发布任务");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon just closes the screen and keeps none of the entered data.
                finish();
            }
        });
    }

    @OnClick(R.id.iv_icon)
    public void onImageViewClick() {
        // Exactly one image can be picked. The result arrives under REQUEST_USECAMERA and then goes
        // to cropping.
        MultiImageSelector.create()
                .count(1)
                .start(this, REQUEST_USECAMERA);
    }

    @OnClick(R.id.btn_upload_accessory)
    public void uploadAccessory() {
        showFileChooser();
    }

    private void showFileChooser() {
        // Any MIME type is accepted, and CATEGORY_OPENABLE restricts the chooser to content that
        // can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Reached when no app can handle the chooser; the user only sees a toast.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Crop result: the prompt label is hidden, the cropped image is shown locally
                    // right away, and then it is uploaded as the sample image with type 0.
                    tvLabel.setVisibility(View.GONE);
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    ivIcon.setImageURI(result.getUri());
                    // The upload helper takes a File, so the crop URI is first resolved to a
                    // filesystem path.
                    File imageFile = new File(PhotoUtil.getRealFilePath(this, result.getUri()));
                    uploadFileType = 0;
                    uploadFile2OSS(imageFile);
                    break;
                case REQUEST_USECAMERA:
                    // The selector returns local paths under select_result; only the first one is
                    // used, since count(1) was requested.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() >= 1) {

                        if (mSelectPath.size() > 0) {

                            String path = "file://" + mSelectPath.get(0);
                            CropImage.activity(Uri.parse(path))
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .setAutoZoomEnabled(false)
                                    .setMinCropWindowSize(500, 500)
                                    .setActivityTitle("裁剪")
                                    .start(this);
                        }

                    }
                    break;
                case FILE_SELECT_CODE:

                    // Attachment result: the URI is resolved to a path, its file name is shown,
                    // and the file is uploaded with type 1.
                    Uri uri = data.getData();

                    String path = PhotoUtil.getRealFilePath(this, uri);
                    String fileName = FileUtils.getFileName(path);
                    tvAccessoryName.setText(fileName);
                    File file = new File(path);
                    uploadFileType = 1;
                    uploadFile2OSS(file);
                    break;

            }

        }
    }

    /**
     * Shows a progress dialog, then uploads the file asynchronously and feeds the progress,
     * truncated to int, to the dialog's bar. On success the dialog closes and the returned path
     * becomes serverPic, which is also shown through Glide, or rarUrl, depending on
     * uploadFileType. On failure the dialog closes and only a log line is written, so the previous
     * URL stays in place.
     */
    private void uploadFile2OSS(File file) {


        final NumberProgressBar numberProgressBar = DialogUtil.showNumberProgressDialog(ReleaseDemandActivity.this, "正在上传文件");

        OSSUploadHelper ossUploadHelper = new OSSUploadHelper(getApplicationContext(), file);
        ossUploadHelper.setUploadListener(new OSSUploadHelper.OnOSSUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUploading(float progress) {
                numberProgressBar.setProgress((int) progress);
            }

            @Override
            public void onSuccess(String path) {
                DialogUtil.dismissNumberProgressDialog();
                if (uploadFileType == 0) {
                    serverPic = path;
                    Glide.with(ReleaseDemandActivity.this).load(path).into(ivIcon);
                } else {
                    rarUrl = path;
                }


            }

            @Override
            public void onFailure() {

                DialogUtil.dismissNumberProgressDialog();
                Log.e("TAG", "失败");
            }
        });
        ossUploadHelper.asyncPutObjectWithServer();
    }

    /**
     * Reads the form, parses the price and adds 10 when urgent, then posts the demand. The
     * thumbnail argument is serverPic with a fixed suffix appended.
     */
    @OnClick(R.id.btn_submit)
    public void submit() {
        String moneyStr = etMoney.getText().toString();
        String note = etNote.getText().toString();
        String name = etName.getText().toString();
        // Stays 0 if parsing fails, for example on an empty field; the urgent surcharge is then
        // skipped too, because it sits inside the try.
        float money = 0;
        try {
            money = Float.parseFloat(moneyStr);
            money = cb.isChecked() ? money + 10 : money;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(serverPic)) {
            ToastUtils.showMiddleToast("请先上传样图");
            return;
        }

        int isUrgent = cb.isChecked() ? 1 : 0;
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);

        User user = CacheUtil.getUser(this);
        // The duration is the spinner label with its unit text stripped, so a label made of a
        // number plus that unit sends only the number.
        String time = sp.getSelectedItem().toString().replace("小时", "");

        Call<BaseEntity> call = functionService.mobileAddDemand(user.uid, name, money, note, serverPic, serverPic + "@600h_1l", isUrgent, time, rarUrl);
        DialogUtil.showProgressDialog(this, "正在发布需求");
        // On any response the server message is toasted, and status 1 also closes the screen. A
        // null body or a network failure only closes the dialog.
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                BaseEntity body = response.body();
                if (body != null) {
                    if (body.status == 1) {
                        finish();
                    }
                    ToastUtils.showMiddleToast(body.message);
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
            }
        });

    }

    @OnClick(R.id.btn_upgrade)
    public void upgrade(){
        // handleVipNotice runs only from initView, so the VIP views keep reflecting the user as
        // they were when this screen was created.
        startActivity(new Intent(this, PromoteVIPActivity.class));
    }

}
