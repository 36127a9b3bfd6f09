/*
 * Shows the locally saved account and sends each field to its own edit screen through
 * startActivityForResult, keyed by the request codes below. The account object loaded in initData
 * is the single copy that every result updates. After each change it is saved through
 * AccountUtils, and afterViewInit repaints every field from it. Nickname and address results are
 * stored only locally, a sex choice is sent to the member API first, and a picked photo is
 * uploaded as the thumbnail before the account changes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.BaseMemberCallback;
import app.callback.MediaUploader;
import app.member.api.callback.MemberApi;
import app.utils.ImageLoaderUtils;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;

/**
 * 账号资料：显示头像、昵称、性别、地址和手机号，各项进入对应的修改页；改好的值存回本地账号。
 * 点头像在图库里选一张图，上传为会员头像
 */
public class EditAccountActivity extends BaseActivity {
    /**
     * Request codes for the edit screens; the password screen is started with 0 instead.
     */
    private static final int NICKNAME = 1, SEX = 2, ADDRESS = 3, THUMB = 4;
    private AccountEntity account;
    private TextView nicknameText, sexText, addressText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaccount;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loaded once; every edit writes into this same object and saves it back.
        account = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(AccountStringUtils.getCloudAccount(activity));
        nicknameText = findView(R.id.editaccount_nickname);
        sexText = findView(R.id.editaccount_sex);
        addressText = findView(R.id.editaccount_address);
        // The password row shares onClick with the other rows.
        for (int id : new int[]{R.id.editaccount_icon, R.id.editaccount_nickname_layout, R.id.editaccount_sex_layout,
                R.id.editaccount_address_layout, R.id.editaccount_password_layout}) {
            findView(id).setOnClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
        // afterViewInit runs again after each saved change, so everything it paints comes from the
        // current account.
        ImageLoaderUtils.displayImage(this, account.getThumb(), (ImageView) findView(R.id.editaccount_icon),
                R.drawable.icon_head, ImageOptionsUtils.getHeadOptions());
        nicknameText.setText(account.getNickname());
        sexText.setText(account.getGender());
        addressText.setText(account.getAddress());
        ((TextView) findView(R.id.editaccount_mobile)).setText(account.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.editaccount_icon:
                // Opens the gallery with a limit of one photo and an empty preselection; the
                // chosen path comes back under "selectPhotos".
                startActivityForResult(new Intent(this, PicGalleryActivity.class).putExtra("max", 1)
                        .putStringArrayListExtra("selectPhotos", new ArrayList<String>()), THUMB);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.editaccount_nickname_layout:
                startEdit(EditNickNameActivity.class, NICKNAME);
                break;
            case R.id.editaccount_sex_layout:
                startEdit(EditSexActivity.class, SEX);
                break;
            case R.id.editaccount_address_layout:
                startEdit(EditAddressActivity.class, ADDRESS);
                break;
            case R.id.editaccount_password_layout:
                // Request code 0 matches no case in onActivityResult, so an OK result with data
                // only re-saves and repaints the unchanged account.
                startEdit(EditPasswordActivity.class, 0);
                break;
        }
    }

    private void startEdit(Class<?> screen, int requestCode) {
        // Each edit screen receives the current account as "accountEntity".
        startActivityForResult(new Intent(this, screen).putExtra("accountEntity", account), requestCode);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    /**
     * 昵称和地址已由修改页提交；性别页只带回选择，在这里提交
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or an OK result without an intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case NICKNAME:
                account.setNickname(data.getStringExtra("nickName"));
                break;
            case ADDRESS:
                account.setAddress(data.getStringExtra("address"));
                break;
            case SEX:
                final String sex = data.getStringExtra("sex");
                // The gender is stored locally only after the server accepts it; on failure the
                // old value stays and the message is shown as a toast.
                MemberApi.getInstance().editBasicInfo(this, account.getMemberid(), "gender", sex, new BaseMemberCallback() {
                    @Override
                    public void onLoaded(BaseMemberEntity entity) {
                        account.setGender(sex);
                        AccountUtils.setAccountEntity(EditAccountActivity.this, account);
                        afterViewInit();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
                // Returns instead of breaking, so the shared save below does not run before the
                // server replies.
                return;
            case THUMB:
                ArrayList<String> photos = data.getStringArrayListExtra("selectPhotos");
                // Only the first selected photo is uploaded; a missing or empty list does nothing.
                if (photos != null && !photos.isEmpty()) {
                    uploadThumb(photos.get(0));
                }
                // Returns for the same reason: saving waits for the upload callback.
                return;
        }
        // Reached for NICKNAME, ADDRESS and any code without its own case.
        AccountUtils.setAccountEntity(this, account);
        afterViewInit();
    }

    private void uploadThumb(String path) {
        MediaUploader.uploadMemberThumb(this, account.getMemberid(), path, new MediaUploader.ThumbUploadCallback() {
            @Override
            public void onSuccess5(ThumbEntity data) {
                // The thumbnail returned by the upload replaces the account's one, and then the
                // account is saved and repainted.
                account.setThumb(data.getThumb());
                AccountUtils.setAccountEntity(EditAccountActivity.this, account);
                afterViewInit();
            }

            @Override
            public void onFailure() {
                showToast(R.string.upload_file_fail);
            }

            // Upload progress is not displayed.
            @Override
            public void onProgress(long total, long current, boolean isDownloading, String filePath) {
            }
        });
    }
}
