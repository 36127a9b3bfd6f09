/*
 * Guides the user through photographing the front and back of an ID card, checks each shot's
 * shape, shows it, and uploads both before moving on to the handheld-photo step. Tapping a side
 * records it in currentPhotoSide and opens the camera. onActivityResult stores the file path for
 * that side and hands it to checkPhotoFile, whose worker thread posts the outcome to the
 * main-thread handler, which then calls showPositivePhoto or showNegativePhoto. The next-step
 * button submits only once both positivePhotoPath and negativePhotoPath are non-empty. The
 * activity listens on the default EventBus and finishes when an AccountEntity is delivered to
 * afterVerified.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.MediaPickHelper;
import app.utils.ImageLoaderUtils;
import app.utils.AudioAnimationHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UploadIDCardPhotoActivity extends BaseActivity {
    private TextView titleRightText;
    private TextView titleLeftText;
    private TextView titleCenterText;
    private RelativeLayout titleLayout;
    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;
    private ImageView positivePhoto;
    private ImageView negativePhoto;
    private Button nextStepButton;
    private TextView positiveHintText;
    private TextView negativeHintText;
    private ImageView positiveIcon;
    private ImageView negativeIcon;
    private AccountEntity account;
    private int currentPhotoSide;
    private String positivePhotoPath;
    private String negativePhotoPath;
    private Dialog progressDialog;

    /**
     * Bound to the main looper so that the view updates triggered by checkPhotoFile's worker
     * thread run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 123456) {
                boolean result = (Boolean) msg.obj;
                if (currentPhotoSide == 0) {
                    showPositivePhoto("file://" + positivePhotoPath, result);
                } else {
                    showNegativePhoto("file://" + negativePhotoPath, result);
                }
            }
        }
    };


    /**
     * Sends both stored photo paths for the current member in one upload request, passing null in
     * the fourth argument slot, and keeps the progress dialog up until the subscriber reports
     * success or failure.
     */
    private void submitIdCardPhotos() {
        // A visible dialog means an upload is already running, so a second tap on next step
        // returns here instead of sending a duplicate request.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(account.getMemberid(), positivePhotoPath, negativePhotoPath, null, new UploadSubscriber() {
            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // This screen is not finished here; it closes later through afterVerified when an
                // AccountEntity is posted.
                startActivity(new Intent(UploadIDCardPhotoActivity.this, UploadHandheldIDCardActivity.class));
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(activity, getResources().getString(R.string.requestfail));
            }

            @Override
            public void onLoading(long progress, long total) {

            }
        });
    }

    /**
     * Invoked through the EventBus registration made in initData. The entity is ignored, so any
     * delivered AccountEntity closes the screen.
     */
    public void afterVerified(AccountEntity entity) {
        finish();
    }

    @Override
    protected void afterViewInit() {
        // Static helper state set before the pick call; being static, it stays set after this
        // activity is gone.
        MediaPickHelper.cameraRecord = true;
        MediaPickHelper.pickMedia(this, null, false, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        // Created once here and reused by submitIdCardPhotos, which needs it non-null before any
        // click reaches next step.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Registers afterVerified for AccountEntity events, such as the one VerifiedEndingActivity
        // posts; onDestroy removes the registration.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleRightText = (TextView) findView(R.id.tx_indicatorright);
        titleLeftText = (TextView) findView(R.id.tv_indicatorleft);
        titleRightText.setOnClickListener(this);
        titleLeftText.setOnClickListener(this);

        BgTool.setTextBgIcon(this, titleRightText, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(this, titleLeftText, R.string.txicon_top_back_48);

        titleCenterText = (TextView) findView(R.id.tx_indicatorcentra);
        titleCenterText.setText(getResources().getString(R.string.Verified));
        // The left title text first gets the back icon above and is then restyled here in white as
        // the common-problem entry, which onClick opens as the certification help page.
        BgTool.setTextColorAndIcon(this, titleLeftText, R.string.text_icon_common_problem, R.color.color_ffffff, true);

        positiveLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_positive);
        positivePhoto = (ImageView) findView(R.id.id_card_photo_positive);
        positiveIcon = (ImageView) findView(R.id.id_card_photo_positive_center_iv);
        positiveHintText = (TextView) findView(R.id.id_card_photo_positive_center_tv);
        negativeLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_negative);
        negativeIcon = (ImageView) findView(R.id.id_card_photo_negative_center_iv);
        negativeHintText = (TextView) findView(R.id.id_card_photo_negative_center_tv);
        negativePhoto = (ImageView) findView(R.id.id_card_photo_negative);
        positiveLayout.setOnClickListener(this);
        negativeLayout.setOnClickListener(this);

        nextStepButton = (Button) findView(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // Starts grey; showPositivePhoto and showNegativePhoto switch it to the theme color once
        // both sides have a path.
        AudioAnimationHelper.setSolidColor((GradientDrawable) nextStepButton.getBackground(), getResources().getColor(R.color.color_bdbdbd));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_id_card_photo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 103 is handled, so a cancelled camera leaves
        // the earlier path for that side unchanged.
        if (RESULT_OK == resultCode && requestCode == 103) {
            // The full path is rebuilt from the image folder constant and the helper's
            // cameraPhotoPath at result time, and the same string is stored for whichever side
            // currentPhotoSide names.
            MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + MediaPickHelper.cameraPhotoPath);
            if (currentPhotoSide == 0) {
                positivePhotoPath = AppConfig.IMAGE_FLODER_PATH + MediaPickHelper.cameraPhotoPath;
                checkPhotoFile(positivePhotoPath);
            } else {
                negativePhotoPath = AppConfig.IMAGE_FLODER_PATH + MediaPickHelper.cameraPhotoPath;
                checkPhotoFile(negativePhotoPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, RESULT_FIRST_USER);
                break;
            case R.id.tv_indicatorleft:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
            case R.id.rl_id_card_photo_positive:
                // The side is remembered before launching the camera because onActivityResult and
                // the handler both read it to decide where the new photo goes.
                currentPhotoSide = 0;
                MediaPickHelper.requestCameraPick(activity, null, true);
                break;
            case R.id.rl_id_card_photo_negative:
                currentPhotoSide = 1;
                MediaPickHelper.requestCameraPick(activity, null, true);
                break;
            case R.id.next_step:
                // The front is checked first, so when neither photo has been taken only the
                // front-side prompt is shown.
                if (StringUtils.isEmpty(positivePhotoPath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_positive));
                } else if (StringUtils.isEmpty(negativePhotoPath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_negative));
                } else {
                    submitIdCardPhotos();
                }
                break;
        }
    }

    // Decodes the photo off the main thread and reports whether it is at least as wide as it is tall
    private void checkPhotoFile(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false when the file is missing or cannot be decoded, which leads to the
                // narrow box in applyPhotoLayout.
                boolean result = false;
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        // This uses integer division. A 4000x3000 image gives 1, so true; a
                        // 3000x4000 image gives 0, so false; a square image gives 1, so true.
                        result = bitmap.getWidth() / bitmap.getHeight() != 0;
                    }
                }
                // Message.obtain reuses a pooled message. The boolean is boxed into obj and
                // unboxed again by the handler.
                Message message = Message.obtain();
                message.what = 123456;
                message.obj = result;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Resizes the back-side image box according to the shape check, loads the photo with the
     * back-side placeholder, hides the prompt icon and text, and recolors the next-step button.
     */
    private void showNegativePhoto(String photoPath, boolean verified) {
        applyPhotoLayout(negativePhoto, verified);
        negativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderUtils.displayImage(activity, photoPath, negativePhoto, R.drawable.id_card_photo_negative, ImageOptionsUtils.getListOptions(12));
        negativeIcon.setVisibility(View.GONE);
        negativeHintText.setVisibility(View.GONE);
        // The button takes the theme color only when both paths are non-empty. For example, after
        // the back shot while the front is still missing, it stays grey.
        if (StringUtils.isEmpty(positivePhotoPath) || StringUtils.isEmpty(negativePhotoPath)) {
            AudioAnimationHelper.setSolidColor((GradientDrawable) nextStepButton.getBackground(), getResources().getColor(R.color.color_bdbdbd));
        } else {
            AudioAnimationHelper.setSolidColor((GradientDrawable) nextStepButton.getBackground(), ActivityUtils.getThemeColor(this));
        }
    }

    /**
     * Runs the same steps as showNegativePhoto for the front side, using a different placeholder
     * drawable and option argument.
     */
    private void showPositivePhoto(String photoPath, boolean verified) {
        applyPhotoLayout(positivePhoto, verified);
        positiveLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderUtils.displayImage(activity, photoPath, positivePhoto, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
        positiveIcon.setVisibility(View.GONE);
        positiveHintText.setVisibility(View.GONE);
        if (StringUtils.isEmpty(positivePhotoPath) || StringUtils.isEmpty(negativePhotoPath)) {
            AudioAnimationHelper.setSolidColor((GradientDrawable) nextStepButton.getBackground(), getResources().getColor(R.color.color_bdbdbd));
        } else {
            AudioAnimationHelper.setSolidColor((GradientDrawable) nextStepButton.getBackground(), ActivityUtils.getThemeColor(this));
        }
    }

    /**
     * A landscape shot (verified true) gets a 204dp by 153dp box and anything else a 115dp by
     * 153dp box. Both are centered in the parent layout and share the 153dp height.
     */
    private void applyPhotoLayout(ImageView imageView, boolean verified) {
        if (verified) {
            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_204DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            photoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(photoParams);
        } else {
            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_115DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            photoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(photoParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the registration stops later AccountEntity posts from reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
