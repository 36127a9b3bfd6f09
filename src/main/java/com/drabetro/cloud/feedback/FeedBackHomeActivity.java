/*
 * Problem types come from the server in afterViewInit and each becomes a radio button, with the
 * first one checked. Picked image paths come back from the selector in onActivityResult and feed
 * the grid adapter. A submit checks the content, shows the progress dialog and starts a chain:
 * uploadNext uploads the path at index imageUrls.size(), appends the returned url and calls itself
 * until both lists are the same size, then sendFeedback posts everything. images and imageUrls are
 * the state that chain shares, which is why imageUrls is cleared before each run.
 */
package com.drabetro.cloud.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 意见反馈：选问题类型、写内容、附最多 9 张图和联系方式（含 @ 视为邮箱，否则为手机号）。
 * 图片逐张上传后，地址以逗号连接随反馈提交
 */
public class FeedBackHomeActivity extends BaseActivity {
    private RadioGroup typeGroup;
    private EditText contentEdit, contactEdit;
    private ImageGridAdapter imageAdapter;
    /**
     * Local paths of the picked images; the selector's result replaces this list object as a
     * whole.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Server urls of the images uploaded so far in the current submit; its size is the index of
     * the next image to upload.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Dialog progressDialog;

    /**
     * Spacing for a grid of equal cells: each column gives up the same share of the gaps between
     * columns, and every row after the first is pushed down by rowSpace.
     */
    public static class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;
        private final int rowSpace;

        public GridSpaceItemDecoration(int space, int rowSpace) {
            this.space = space;
            this.rowSpace = rowSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Works only on a RecyclerView laid out by a GridLayoutManager, since the manager is
            // cast to read the column count.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // With 4 columns and space 8, columns 0 to 3 get left 0, 2, 4, 6 and right 6, 4, 2, 0,
            // so each inner gap is 6+2, 4+4 or 2+6 = 8 and the outer edges stay 0.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            // Only the first spanCount positions make up the first row, which gets no top gap.
            outRect.top = position >= spanCount ? rowSpace : 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created once and shared by the upload chain and the final send.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.feedback_title);
        TextView mineView = findView(R.id.iv_indicatorright);
        mineView.setText(R.string.my_feedback);
        mineView.setVisibility(View.VISIBLE);
        mineView.setOnClickListener(this);
        typeGroup = findView(R.id.feedback_types);
        contentEdit = findView(R.id.feedback_content);
        contactEdit = findView(R.id.feedback_contact);
        RecyclerView imagesView = findView(R.id.feedback_images);
        // Four columns; the item decoration reads this count back from the manager.
        imagesView.setLayoutManager(new GridLayoutManager(this, 4));
        imagesView.addItemDecoration(new GridSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        // The adapter gets the current list object; after a selection the new list has to be
        // handed over again with setImages.
        imageAdapter = new ImageGridAdapter(this, images, true);
        // Request code 104 is matched again in onActivityResult; the current paths go along with
        // the request.
        imageAdapter.setAddImageListener(() -> ActivityUtils.startSelectImageActivity(this, images, 104));
        imagesView.setAdapter(imageAdapter);
        findView(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        CTMediaCloudRequest.getInstance().requestFeedbackProblemType(JSONArray.class, new CmsSubscriber<JSONArray>(this) {
            @Override
            public void onSuccess(JSONArray types) {
                // Each button's id is the type id that goes with the feedback.
                for (int i = 0; types != null && i < types.size(); i++) {
                    RadioButton button = new RadioButton(FeedBackHomeActivity.this);
                    button.setId(types.getJSONObject(i).getIntValue("id"));
                    button.setText(types.getJSONObject(i).getString("name"));
                    typeGroup.addView(button);
                }
                // Checking the first type means a submit with no choice still sends a loaded type
                // id; with no types loaded, getCheckedRadioButtonId gives -1.
                if (typeGroup.getChildCount() > 0) {
                    typeGroup.check(typeGroup.getChildAt(0).getId());
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes only this selector's result, and only when it was confirmed and carries data.
        if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            // The field now points to a new list, so uploadNext reads the new paths and the
            // adapter must be told about it.
            images = data.getStringArrayListExtra("selectPhotos");
            imageAdapter.setImages(images);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorright:
                startActivity(new Intent(this, MyFeedbackActivity.class));
                break;
            case R.id.feedback_submit:
                // Only the content is required; contact and images may be empty.
                if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast(R.string.feedback_content_empty);
                    return;
                }
                progressDialog.show();
                // Cleared so a retry after a failed upload starts again from the first image.
                imageUrls.clear();
                uploadNext();
                break;
        }
    }

    private void uploadNext() {
        // Done when every path has a url; with no images this holds at once and the feedback goes
        // straight out.
        if (imageUrls.size() == images.size()) {
            sendFeedback();
            return;
        }
        // imageUrls.size() is the first path without a url, e.g. after two uploads this sends
        // images.get(2).
        CTMediaCloudRequest.getInstance().uploadFile("image", images.get(imageUrls.size()), TemplateManager.getApiVersion(this),
                FileEntity.class, new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity entity) {
                        // Appending before recursing moves the index on, so uploads run one at a
                        // time and in order.
                        imageUrls.add(entity.getUrl());
                        uploadNext();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Ends the chain: no further upload or send happens, and the next submit
                        // starts over from the first image.
                        progressDialog.dismiss();
                        showToast(R.string.upload_file_fail);
                    }
                });
    }

    private void sendFeedback() {
        String contact = contactEdit.getText().toString().trim();
        boolean email = contact.contains("@");
        // With no images the joined url string is empty.
        CTMediaCloudRequest.getInstance().requestFeedback(email ? contact : "", contentEdit.getText().toString(), email ? "" : contact,
                typeGroup.getCheckedRadioButtonId(), AccountUtils.getMemberId(this), String.join(",", imageUrls),
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        showToast(R.string.feedback_success);
                        // The screen closes only after the server accepts the feedback.
                        finishActi(FeedBackHomeActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
