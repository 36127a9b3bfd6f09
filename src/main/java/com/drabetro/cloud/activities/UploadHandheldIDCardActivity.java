/*
 * Real-name verification step in which the user photographs themselves holding an ID card and
 * uploads the picture. The camera button starts a capture through MediaPickHelper; when
 * onActivityResult sees request code 103 with RESULT_OK, the photo at the camera path goes through
 * MediaUtils.afterCamera and is uploaded with the member id. A successful upload opens
 * VerifiedEndingActivity, a failure shows a toast, and an AccountEntity event delivered to
 * afterVerified closes this screen. The EventBus subscription made in initData is removed in
 * onDestroy.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.MediaPickHelper;
import app.utils.AudioAnimationHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.MediaUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 验证真实姓名-拍照上传手持身份证照片
 */
public class UploadHandheldIDCardActivity extends BaseActivity{

	private TextView rightIndicator;
	private TextView problemLink;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private Button openCameraButton;
	private TextView noticeView;
	/**
	 * Shown for the length of an upload, and also serves as the busy flag for uploadIdCardPhoto.
	 */
	private Dialog progressDialog;

	// 拍照上传手持身份证拍照
	private void uploadIdCardPhoto() {
		// A call made while an upload is in progress returns, so a second result cannot start a
		// parallel upload.
		if (progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
		// The file path is the image folder joined with the camera photo path, the same path
		// onActivityResult passes to afterCamera.
		CTMediaCloudRequest.getInstance().uploadIDCardPhoto(accountEntity.getMemberid(), null, null,
				AppConfig.IMAGE_FLODER_PATH + MediaPickHelper.cameraPhotoPath,
				new UploadSubscriber() {
					@Override
					public void onSuccess(Object model) {
						progressDialog.dismiss();
						 Intent intent = new Intent(UploadHandheldIDCardActivity.this, VerifiedEndingActivity.class);
						 // This screen stays open after starting the next one; it closes only
						 // through afterVerified or the back icon.
						 intent.putExtra("isFromUploadHandheldIDCardActivity", true);
						 startActivity(intent);
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onFailure(Throwable error) {
						progressDialog.dismiss();
						ToastUtils.show(activity, getResources().getString(R.string.requestfail));
					}
				});
	}
					
	/**
	 * Invoked by EventBus by method name for AccountEntity events, as registered in initData; the
	 * event's data is unused and only closes the screen.
	 */
	public void afterVerified(AccountEntity accountEntity){
		finish();
	}
	
	@Override
	protected void afterViewInit() {
		openCameraButton.setOnClickListener(this);
		// The background is cast to GradientDrawable, so the button needs a shape drawable or a
		// ClassCastException follows; it is filled with the theme color.
		AudioAnimationHelper.setSolidColor((GradientDrawable) openCameraButton.getBackground(), ActivityUtils.getThemeColor(this));
		// The text set in the layout is parsed as HTML, so markup in it shows as formatting.
		noticeView.setText(Html.fromHtml(noticeView.getText().toString()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_upload_handheld_id_card_photo;
	}

	/**
	 * Read in initData; supplies the member id for the upload and the certification help HTML for
	 * the help page.
	 */
	private AccountEntity accountEntity;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		accountEntity = AccountUtils.getAccountEntity(this);
		progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
		// Registers afterVerified by its name, for events of type AccountEntity.
		EventBus.getDefault().register(this, "afterVerified",AccountEntity.class);
	}
	

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		rightIndicator = (TextView) findView(R.id.tx_indicatorright);
		problemLink = (TextView) findView(R.id.tv_indicatorleft);
		rightIndicator.setOnClickListener(this);
		problemLink.setOnClickListener(this);
		BgTool.setTextBgIcon(this, rightIndicator, R.string.txicon_top_back_48);
		BgTool.setTextBgIcon(this, problemLink, R.string.txicon_top_back_48);
		titleView = (TextView) findView(R.id.tx_indicatorcentra);
		titleView.setText(getResources().getString(R.string.Verified));
		// Replaces the back icon set on problemLink just above with the common-problem icon in
		// white.
		BgTool.setTextColorAndIcon(this, problemLink, R.string.text_icon_common_problem, R.color.color_ffffff, true);
		openCameraButton = (Button) findView(R.id.open_camera);
		noticeView = (TextView) findView(R.id.notice_handheld_id_card);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK ) {
			// Only request code 103 leads to an upload; other results and cancelled captures are
			// ignored.
			if (requestCode == 103) {
				MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + MediaPickHelper.cameraPhotoPath);
				uploadIdCardPhoto();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tx_indicatorright:
			finishActi(this, 1);
			break;
		case R.id.tv_indicatorleft:
			// Opens the help page with the account's certification HTML, sharing hidden.
			Intent intent = new Intent(this, LinkActivity.class);
			intent.putExtra("isShareVisi", false);
			intent.putExtra("html", accountEntity.getCert_html());
			intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
            startActivity(intent);
			break;
		case R.id.open_camera:
			// The captured photo comes back through onActivityResult.
			MediaPickHelper.requestCameraPick(activity, null, true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so afterVerified cannot be called on a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
