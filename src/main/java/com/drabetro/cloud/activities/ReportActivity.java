/*
 * Runs a report form for one piece of content: the user ticks up to three of nine report types,
 * writes text with a running n/300 counter, and asks the gallery for at most three photos.
 * Confirming builds a queue of photos not yet uploaded, compresses them off the main thread, and
 * uploads them one at a time once the compression helper signals the handler. When the queue
 * empties, submitReport sends the text, the type codes and the comma-joined image URLs in one
 * request. selectedPhotos, mediaList (the grid's list plus a trailing placeholder), uploadedPaths
 * and uploadedFiles are shared state that gallery results, deletions and uploads must keep in
 * step.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.ReportImageAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.CommonDialog;
import com.drabetro.cloud.widget.FullScreenDialog;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.ToastUtils;

import app.common.ImageCompressHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the image adapter's delete listener (onItemAction) and its item click listener
 * (onItemClick); views registered with setOnClickListener(this) land in onClick.
 */
public class ReportActivity extends BaseActivity implements ReportImageAdapter.OnItemActionListener,
        BaseRecyclerAdapter.OnItemClickListener {
    private TextView confirmView;
    private CheckBox checkBoxOne;
    private CheckBox checkBoxTwo;
    private CheckBox checkBoxThree;
    private CheckBox checkBoxFour;
    private CheckBox checkBoxFive;
    private CheckBox checkBoxSix;
    private CheckBox checkBoxSeven;
    private CheckBox checkBoxEight;
    private CheckBox checkBoxNine;
    private ImageView uploadPicView;
    private EditText contentEdit;
    private RecyclerView imageRecycler;
    private ReportImageAdapter imageAdapter;
    private TextView countView;
    private Dialog uploadDialog;
    private ProgressBar uploadProgress;
    private TextView progressMessage;

    /**
     * Local paths of the chosen photos in gallery order; a photo's position here becomes its
     * UploadFileEntity index and its preview index.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Server results for finished uploads, each stamped with its local path so removeUploaded can
     * drop it when the photo is deselected.
     */
    private ArrayList<FileEntity> uploadedFiles;
    /**
     * Backing list for the image grid; when it holds fewer than three photos, a trailing
     * BrokeMediaIndex with a null path serves as the add placeholder.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    /**
     * Upload queue built on confirm; the head entry is the file being sent and is removed only
     * after its upload succeeds.
     */
    private ArrayList<UploadFileEntity> pendingUploads;
    /**
     * Paths already uploaded or in flight, so a second confirm skips them; uploadNextFile appends
     * before sending and removes the entry again on failure.
     */
    private List<String> uploadedPaths;

    /**
     * Ticked types as counted by updateCheckedTypes; isOverLimit refuses a new tick once this
     * reaches 3.
     */
    private int checkedCount = 0;
    /**
     * Index i mirrors checkbox i+1 and maps to report type code i+1 in updateCheckedTypes.
     */
    private boolean[] checkedFlags = new boolean[9];

    private TextView backView;
    private Dialog progressDialog;
    private String reportTypes;
    private String contentTitle;
    private String contentId;
    /**
     * Queue size when a batch starts, held fixed so onLoading can scale one file's progress to the
     * whole batch.
     */
    private int totalCount;
    private boolean reported;
    /**
     * True while at least one report type is ticked; the confirm button follows only this flag,
     * not the text content.
     */
    private boolean canSubmit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.new_report_edit_xml;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
        selectedPhotos = new ArrayList<>();
        mediaList = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        uploadedFiles = new ArrayList<>();

        // contentTitle falls back to an empty string when the extra is absent, while contentId is
        // passed on as is and may be null.
        contentTitle = getIntent().getStringExtra("content_title");
        contentId = getIntent().getStringExtra("content_id");
        if (contentTitle == null) {
            contentTitle = "";
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.tip_off);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        backView = (TextView) findViewById(R.id.title_left);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48, R.color.color_999999);
        confirmView = (TextView) findView(R.id.title_right);
        confirmView.setOnClickListener(this);
        confirmView.setVisibility(View.VISIBLE);
        // Confirm starts disabled and faded until a report type is ticked.
        confirmView.setEnabled(false);
        confirmView.setFocusable(false);
        confirmView.setText(R.string.confirm);
        confirmView.getPaint().setFakeBoldText(true);
        confirmView.setTextColor(Color.parseColor("#4d333333"));
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        checkBoxOne = (CheckBox) findView(R.id.checkbox_one);
        checkBoxTwo = (CheckBox) findView(R.id.checkbox_two);
        checkBoxThree = (CheckBox) findView(R.id.checkbox_three);
        checkBoxFour = (CheckBox) findView(R.id.checkbox_four);
        checkBoxFive = (CheckBox) findView(R.id.checkbox_five);
        checkBoxSix = (CheckBox) findView(R.id.checkbox_six);
        checkBoxSeven = (CheckBox) findView(R.id.checkbox_seven);
        checkBoxEight = (CheckBox) findView(R.id.checkbox_eight);
        checkBoxNine = (CheckBox) findView(R.id.checkbox_nine);
        uploadPicView = (ImageView) findView(R.id.iv_upload_pic);
        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        countView = (TextView) findView(R.id.tv_num);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length over 300, for example 42 characters reads 42/300.
                countView.setText(charSequence.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-applies the confirm state; because canSubmit depends only on ticked types,
                // typing alone never enables confirm.
                updateSubmitState();
            }
        });
        uploadPicView.setOnClickListener(this);
        // Each of the nine listeners follows one pattern: reject a new tick past the limit, record
        // the flag at its index, then recount and rebuild the type string.
        checkBoxOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On rejection isOverLimit has already unchecked the box, so this handler returns
                // without touching the flag.
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[0] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[1] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[2] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[3] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxFive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[4] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[5] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxSeven.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[6] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxEight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[7] = b;
                updateCheckedTypes(b);
            }
        });
        checkBoxNine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isOverLimit(compoundButton, b)) {
                    return;
                }
                checkedFlags[8] = b;
                updateCheckedTypes(b);
            }
        });
        imageAdapter = new ReportImageAdapter(this);
        imageRecycler = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout_image);
        // Nested scrolling is off so the grid does not scroll on its own inside the enclosing
        // layout.
        imageRecycler.setNestedScrollingEnabled(false);
        // Three columns match the three-item cap, so three photos, or fewer photos plus the
        // placeholder, fit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setDeleteListener(this);
        imageAdapter.setItemListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    /**
     * Created while the activity is built, so it is bound to the main thread; handleMessage and
     * the uploads it starts run there, where dialogs and progress views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 300 signals that image compression has finished
            if (msg.what == 300) {
                startUpload();
            }
        }
    };

    /**
     * Sends the queue strictly one file at a time through uploadNextFile.
     */
    private void startUpload() {
        uploadNextFile();
    }

    /**
     * Uploads the head of pendingUploads, so the queue must be non-empty. The path goes into
     * uploadedPaths before sending, and each success chains to the next file until the queue
     * empties, then dismisses the progress dialog and submits the report.
     */
    private void uploadNextFile() {
        uploadedPaths.add(pendingUploads.get(0).getPath());
        com.drabetro.ctmediacloud.CTMediaCloudRequest.getInstance().uploadFile("image", pendingUploads.get(0).getPath(),
                TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity obj) {
                        // The result is stamped with the local path and type before the head is
                        // dequeued, so removeUploaded can match it later.
                        obj.setPath(pendingUploads.get(0).getPath());
                        obj.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(obj);
                        pendingUploads.remove(0);
                        if (pendingUploads.isEmpty()) {
                            uploadDialog.dismiss();
                            submitReport();
                        } else {
                            uploadNextFile();
                        }
                    }

                    @Override
                    public void onLoading(long current, long total) {
                        // overall progress across all files of this upload
                        float percent = (float) (current * 100 / (total * totalCount))
                                + (totalCount - pendingUploads.size()) * 100 / totalCount;
                        uploadProgress.setProgress((int) percent);
                        progressMessage.setText(getString(R.string.aleady_upload) + (int) (percent) + "%");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        uploadDialog.dismiss();
                        // Undoes the record made before sending, leaving the failed file at the
                        // head of the queue for a retry.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailDialog();
                    }
                });
    }

    /**
     * Names the failed photo by its 1-based position among the selected photos and offers to
     * resume from it.
     */
    private void showUploadFailDialog() {
        String message = String.format(getString(R.string.image_attach_upload_fail),
                pendingUploads.get(0).getIndex() + 1);

        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null,
                message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                showProgressDialog();
                // Retry resends the same head entry directly, without compressing again;
                // dismissing instead keeps the queue and earlier successes, and a later confirm
                // rebuilds the queue from uploadedPaths.
                uploadNextFile();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Adjusts the ticked count, then rebuilds reportTypes from the flags in checkbox order: with
     * boxes one and three ticked it builds ",1,3" and strips the leading comma to get "1,3". A
     * count of zero or less gives an empty string and disables confirm.
     */
    private void updateCheckedTypes(boolean checked) {
        if (checked) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        String checkedStr = "";
        if (checkedCount <= 0) {
            canSubmit = false;
        } else {
            if (checkedFlags[0]) {
                checkedStr = checkedStr + "," + "1";
            }
            if (checkedFlags[1]) {
                checkedStr = checkedStr + "," + "2";
            }
            if (checkedFlags[2]) {
                checkedStr = checkedStr + "," + "3";
            }
            if (checkedFlags[3]) {
                checkedStr = checkedStr + "," + "4";
            }
            if (checkedFlags[4]) {
                checkedStr = checkedStr + "," + "5";
            }
            if (checkedFlags[5]) {
                checkedStr = checkedStr + "," + "6";
            }
            if (checkedFlags[6]) {
                checkedStr = checkedStr + "," + "7";
            }
            if (checkedFlags[7]) {
                checkedStr = checkedStr + "," + "8";
            }
            if (checkedFlags[8]) {
                checkedStr = checkedStr + "," + "9";
            }
            if (!TextUtils.isEmpty(checkedStr)) {
                checkedStr = checkedStr.substring(1);
            }
            canSubmit = true;
        }
        reportTypes = checkedStr;
        updateSubmitState();
    }

    private void updateSubmitState() {
        if (canSubmit) {
            confirmView.setEnabled(true);
            confirmView.setTextColor(Color.parseColor("#333333"));
        } else {
            confirmView.setEnabled(false);
            confirmView.setTextColor(Color.parseColor("#4d000000"));
        }
    }

    /**
     * Returns true when a box is being ticked while three are already counted, after showing a
     * toast and unchecking that box.
     */
    private boolean isOverLimit(CompoundButton compoundButton, boolean b) {
        if (b && checkedCount >= 3) {
            ToastUtils.show(activity, "最多选择3个类型举报");
            compoundButton.setChecked(false);
            return true;
        }
        return false;
    }

    private boolean isFirstEdit = true;

    @Override
    public void onClick(View v) {
        // Routes the add-photo button, the back arrow and the confirm button; the back arrow and
        // the hardware back key both go through the quit confirmation.
        switch (v.getId()) {
            case R.id.iv_upload_pic:
                openGallery();
                break;
            case R.id.title_left:
                showQuitDialog();
                break;
            case R.id.title_right:
                showCommitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so leaving always passes through the quit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops entries with an empty path, walking from the end so removals don't shift indices still
     * to be visited; null entries stay.
     */
    private void removeEmptyMedia(List<BrokeMediaIndex> mediaList) {
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            if (mediaList.get(i) != null && TextUtils.isEmpty(mediaList.get(i).getPath())) {
                mediaList.remove(i);
            }
        }
    }

    /**
     * Opens the gallery capped at three photos, seeded with the current selection and grid list;
     * request code 104 is shared with previewPhoto, so both results land in the same branch of
     * onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(this, PicGalleryActivity.class);
        intent.putExtra("max", 3);
        intent.putExtra("limitImageSize", true);
        intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
        intent.putExtra("mediaList", mediaList);
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled pick puts back the placeholder that onItemClick removed.
            if (requestCode == 104 && uploadPicView.getVisibility() == View.GONE && mediaList.size() < 3
                    && (mediaList.isEmpty() || mediaList.get(mediaList.size() - 1).getPath() != null)) {
                mediaList.add(new BrokeMediaIndex(2, null));
                imageAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (requestCode == 104) {
            if (data == null) {
                return;
            }
            // Starts from every uploaded path and strips those still selected; what remains
            // belongs to photos the user deselected in the gallery.
            List<String> tempList = new ArrayList<>(uploadedPaths);
            ArrayList<String> selectPhotos = data.getStringArrayListExtra("selectPhotos");
            for (String select : selectPhotos) {
                if (uploadedPaths.contains(select)) {
                    tempList.remove(select);
                }
            }
            // Uploads of photos no longer selected are dropped so the report does not send them.
            for (String stale : tempList) {
                removeUploaded(stale);
            }
            selectedPhotos.clear();
            mediaList.clear();
            selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
            // The returned list replaces the old one wholesale; empty-path entries are then pruned
            // and a fresh placeholder is appended when there is room.
            mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
            removeEmptyMedia(mediaList);
            if (mediaList.size() < 3) {
                mediaList.add(new BrokeMediaIndex(2, null));
            }
            imageAdapter.setData(this, mediaList);
            // From here on the grid's placeholder, not the large add button, opens the gallery.
            uploadPicView.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive lookup of a path's position in selectedPhotos; a null list, an empty path
     * or no match all return 0.
     */
    private int indexOfPhoto(String path) {
        if (selectedPhotos == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Drops the path from uploadedPaths and the first server result whose stored path matches
     * exactly. The loop reads a copy but removes by index from the original and stops at once, so
     * the index still points at the same element.
     */
    private void removeUploaded(String path) {
        uploadedPaths.remove(path);
        List<FileEntity> tempUploaded = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < tempUploaded.size(); i++) {
            if (tempUploaded.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * Compresses the queued images in the background; 300 is the message code the handler waits
     * for before uploading.
     */
    private void beginUploadTask() {
        ImageCompressHelper.compressImagesAsync(activity, pendingUploads, 300, handler);
    }

    private void showQuitDialog() {
        CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle(getString(R.string.quit_report));
        commonDialog.setListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                finishActi(ReportActivity.this, 1);
            }

            @Override
            public void onCancel() {
            }
        });
        commonDialog.show();
    }


    private void showCommitDialog() {
        CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle(getString(R.string.commit_report));
        commonDialog.setListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                // Queues each selected photo not yet uploaded, keeping its position in
                // selectedPhotos as the index shown in failure messages; results from earlier
                // attempts stay in uploadedFiles and are sent again with the report.
                pendingUploads = new ArrayList<>();
                uploadedFiles = new ArrayList<>(uploadedFiles);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (!uploadedPaths.contains(selectedPhotos.get(i))) {
                        pendingUploads.add(new UploadFileEntity(selectedPhotos.get(i), "image", i));
                    }
                }
                checkWifiAndUpload();
            }

            @Override
            public void onCancel() {
            }
        });
        commonDialog.show();
    }

    /**
     * With nothing to upload the report goes straight out. Otherwise totalCount is fixed for the
     * progress math, and off Wi-Fi the user must confirm before the same compress-then-upload path
     * runs; declining sends nothing.
     */
    private void checkWifiAndUpload() {
        if (pendingUploads.isEmpty()) {
            submitReport();
        } else {
            totalCount = pendingUploads.size();
            if (AppUtil.isWifi(ReportActivity.this)) {
                // showProgressDialog must run first because it creates uploadProgress and
                // progressMessage on first use.
                showProgressDialog();
                uploadProgress.setProgress(0);
                progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                beginUploadTask();
            } else {
                Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null,
                        getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        showProgressDialog();
                        uploadProgress.setProgress(0);
                        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                        beginUploadTask();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Builds the non-cancelable upload dialog once and reuses it; its bar spans the screen width
     * minus a 100dp dimension and runs from 0 to 100.
     */
    private void showProgressDialog() {
        if (uploadDialog == null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgress = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) uploadProgress.getLayoutParams();
            linearParams.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100DP));
            uploadProgress.setLayoutParams(linearParams);
            uploadProgress.setMax(100);
            uploadProgress.setProgress(0);
            progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new FullScreenDialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }


    /**
     * Joins the uploaded URLs with commas, so two files give "url1,url2" and none give an empty
     * string, then sends them with the text, title, id and type codes.
     */
    private void submitReport() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String images = "";
        for (FileEntity fileEntity : uploadedFiles) {
            images = images + "," + fileEntity.getUrl();
        }

        if (!TextUtils.isEmpty(images)) {
            images = images.substring(1);
        }
        String content = contentEdit.getText().toString();
        com.drabetro.ctmediacloud.CTMediaCloudRequest.getInstance().requestReport(content, contentTitle, contentId, reportTypes, images,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object arg) {
                        progressDialog.dismiss();
                        // A null result only dismisses the spinner; the form stays open with no
                        // message.
                        if (arg == null) {
                            return;
                        }
                        ReportActivity.this.reported = true;
                        closeKeyboard();
                        ImageCompressHelper.deleteCompressCache();
                        showToast(R.string.report_success);
                        finish();
                    }


                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(msg);
                    }
                });
    }

    /**
     * Passes the whole selection plus the tapped photo's position in it; the result returns
     * through request code 104 like a gallery pick.
     */
    private void previewPhoto(int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", selectedPhotos);
        try {
            intent.putExtra("index", indexOfPhoto(imageAdapter.getItems().get(position).getPath()));
        } catch (Exception e) {
            // the index extra is simply left out
        }
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putExtra("mediaList", mediaList);
        startActivityForResult(intent, 104);
    }


    /**
     * Acts only when ActivityUtils.isFastClick returns true. Action 2 removes the tapped photo
     * from the selection, its upload record and the grid; any other action passes an empty path,
     * which removeMediaPath ignores.
     */
    @Override
    public void onItemAction(View view, int position, int action) {
        if (ActivityUtils.isFastClick()) {
            String path = "";
            if (action == 2) {
                path = imageAdapter.getItems().get(position).getPath();
                // indexOfPhoto returns an int, so this removes by position, not by value.
                selectedPhotos.remove(indexOfPhoto(path));
            }
            removeUploaded(path);
            removeMediaPath(path, action);
        }

    }

    /**
     * Drops the trailing entry, removes the matching photo, then restores a placeholder. For [a,
     * b, placeholder] deleting a gives [a, b], then [b], then [b, placeholder]; for [a, b, c]
     * deleting b keeps c, gives [a, c], then [a, c, placeholder].
     */
    private void removeMediaPath(String path, int action) {
        if (action == 2) {
            // The trailing entry is dropped before the search. When the list is full, it is
            // dropped only if it is the placeholder.
            if (!mediaList.isEmpty()) {
                if (mediaList.size() == 3) {
                    if (mediaList.get(2).getPath() == null) {
                        mediaList.remove(mediaList.size() - 1);
                    }
                } else {
                    mediaList.remove(mediaList.size() - 1);
                }
            }
            // Searches from the end and removes only the first case-insensitive match.
            for (int i = mediaList.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                    mediaList.remove(i);
                    break;
                }
            }
            if (mediaList.size() < 3) {
                mediaList.add(new BrokeMediaIndex(2, null));
            }
            isFirstEdit = false;
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap on the last grid item opens the gallery when that item is the placeholder and previews
     * it otherwise; any other item previews.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (ActivityUtils.isFastClick()) {
            if (position == imageAdapter.getItems().size() - 1) {
                if (mediaList.size() > 0) {
                    if (mediaList.size() == 3) {
                        if (mediaList.get(2).getPath() == null) {
                            // The placeholder is removed before opening the gallery;
                            // onActivityResult puts one back on cancel or rebuilds the list after
                            // a pick.
                            mediaList.remove(mediaList.size() - 1);
                            openGallery();
                        } else {
                            previewPhoto(position);
                        }
                    } else {
                        // Below three entries the last one is taken to be the placeholder and
                        // removed without checking its path.
                        mediaList.remove(mediaList.size() - 1);
                        openGallery();
                    }
                }
            } else {

                previewPhoto(position);
            }
        }
    }
}
