/*
 * Handles the first step of real-name verification. The member enters a real name and an identity
 * number, and the watcher enables the next button only while both trimmed fields are non-empty. On
 * next, the values are checked with StringUtils.isName and isIdentityNumber. They are then sent
 * with the member id through CTMediaCloudRequest.addRealNameAndIdentityNum, and success opens
 * UploadIDCardPhotoActivity. The screen listens on the default EventBus for AccountEntity events
 * delivered to afterVerified, which closes it, and stops listening in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EditVerifiedActivity extends BaseActivity {

    private TextView backButton;
    private TextView helpText;
    private TextView titleText;
    private Button nextButton;
    private EditText realNameEditText;
    private EditText identityNumberEditText;
    private RelativeLayout titleLayout;
    /**
     * Loaded through AccountUtils rather than from the Intent. It is used only for the help page's
     * HTML.
     */
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified_text;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(EditVerifiedActivity.this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        helpText = (TextView) findView(R.id.tv_indicatorleft);
        backButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        BgTool.setTextBgIcon(EditVerifiedActivity.this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getResources().getString(R.string.Verified));
        BgTool.setTextColorAndIcon(EditVerifiedActivity.this, helpText, R.string.text_icon_common_problem, R.color.color_ffffff, true);
        realNameEditText = (EditText) findView(R.id.input_real_name);
        identityNumberEditText = (EditText) findView(R.id.input_identity_number);
        nextButton = (Button) findView(R.id.next_step);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        // Registers afterVerified by name for AccountEntity events. The method must keep that name
        // and parameter type, or the event will no longer close this screen.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void afterViewInit() {
        // Both fields share one watcher. Until the first edit, the button keeps the enabled state
        // and colour given by the layout, because the watcher only runs when text changes.
        realNameEditText.addTextChangedListener(inputWatcher);
        identityNumberEditText.addTextChangedListener(inputWatcher);
        nextButton.setOnClickListener(this);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Re-reads both fields on every change, not just the one being edited, so the button
        // reflects the pair. The background is cast to GradientDrawable, so the button's layout
        // background must be a shape drawable. Its fill switches between the two colour resources
        // along with the enabled state.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String realName = realNameEditText.getText().toString().trim();
            String identityNumber = identityNumberEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(realName) && !StringUtils.isEmpty(identityNumber)) {
                nextButton.setEnabled(true);
                ((GradientDrawable) nextButton.getBackground()).setColor(getResources().getColor(R.color.color_c80505));
            } else {
                nextButton.setEnabled(false);
                ((GradientDrawable) nextButton.getBackground()).setColor(getResources().getColor(R.color.color_bdbdbd));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the help page. The account's cert_html is passed as "html" to LinkActivity
            // with sharing hidden.
            case R.id.tv_indicatorleft:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
            case R.id.tx_indicatorright:
                finishActi(EditVerifiedActivity.this, 1);
                break;
            case R.id.next_step:
                final String realName = realNameEditText.getText().toString().trim();
                final String identityNumber = identityNumberEditText.getText().toString().trim();
                // Format checks run on click, on top of the watcher's non-empty check. A failing
                // check toasts a message and sends nothing.
                if (!StringUtils.isName(realName)) {
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_real_name));
                } else if (!StringUtils.isIdentityNumber(identityNumber)) {
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_identity_number));
                } else {
                    CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(AccountUtils.getMemberId(activity), realName, identityNumber, new CmsSubscriber(activity) {
                        @Override
                        public void onSuccess(Object o) {
                            // This screen stays open beneath the upload step. It closes later when
                            // afterVerified receives the event.
                            startActivity(new Intent(EditVerifiedActivity.this.activity, UploadIDCardPhotoActivity.class));
                        }

                        @Override
                        public void onFailure(String code) {
                            // Shows the string passed to onFailure as-is and keeps the form
                            // filled.
                            ToastUtils.show(EditVerifiedActivity.this.activity, code);
                        }
                    });
                }
                break;
        }
    }

    /**
     * EventBus calls this with the posted account. The argument is not read; the call only signals
     * that verification finished.
     */
    public void afterVerified(AccountEntity account) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so events stop reaching a destroyed activity. This
        // call pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
