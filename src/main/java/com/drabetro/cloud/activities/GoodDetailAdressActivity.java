/*
 * Collects the receiver's name, phone and address for redeeming one good and sends the exchange
 * request. initData reads bind_id, good_id, islimit and statement from the intent. A confirm tap
 * validates the three fields, asks for confirmation, then shows a progress dialog and calls
 * requestGetIntegarlGood. On success the screen finishes and opens MyExchangeActivity with the
 * same bind_id and statement; a failure only shows a toast.
 */
package com.drabetro.cloud.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.CustomAlertDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class GoodDetailAdressActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private String bindId;
    private String goodId;
    /**
     * 0 when the intent has no "islimit" extra; passed unchanged to the exchange request.
     */
    private int isLimited;
    private String statement;
    /**
     * Kept so onDestroy can cancel the request; still null when no exchange was sent.
     */
    private OpenCmsClient apiClient;
    // 用户填写的信息
    private String linkman;//收货人
    private String contactPhone;//电话
    private String deliveryAddress;//收货地址
    /**
     * Created only by the confirm dialog's positive button, so every request callback has a dialog
     * to dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.im_adress_good_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        goodId = getIntent().getStringExtra("good_id");
        isLimited = getIntent().getIntExtra("islimit", 0);
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        backButton = findView(R.id.tx_indicatorright);
        titleText = findView(R.id.tx_indicatorcentra);
        cancelButton = findView(R.id.cancel);
        confirmButton = findView(R.id.confirm);
        nameEdit = findView(R.id.et_name);
        phoneEdit = findView(R.id.et_phone);
        addressEdit = findView(R.id.et_address);
    }

    @Override
    protected void afterViewInit() {
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleText.setText(getResources().getString(R.string.take_delivery_info));
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.cancel:
                finishActi(this, 1);
                break;
            case R.id.confirm:
                // Fields are read and trimmed at confirm time, and requestExchange later sends
                // these stored values.
                linkman = nameEdit.getText().toString().trim();
                contactPhone = phoneEdit.getText().toString().trim();
                deliveryAddress = addressEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: name, then phone, then
                // address. The phone must be exactly 11 characters after trimming, so "1380013800"
                // with 10 digits is rejected; only the length is tested.
                if (linkman == null || StringUtils.isEmpty(linkman)) {
                    ToastUtils.show(this, getResources().getString(R.string.linkman_cannot_null));
                } else if (contactPhone == null || StringUtils.isEmpty(contactPhone) || contactPhone.length() != 11) {
                    ToastUtils.show(this, getResources().getString(R.string.contact_number_error));
                } else if (deliveryAddress == null || StringUtils.isEmpty(deliveryAddress)) {
                    ToastUtils.show(this, getResources().getString(R.string.address_cannot_null));
                } else {
                    // Valid input still needs a second confirmation before anything is sent.
                    showConfirmDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(apiClient);
    }

    protected void requestExchange() {
        apiClient = CTMediaCloudRequest.getInstance().requestGetIntegarlGood(bindId, goodId, linkman, contactPhone, deliveryAddress, isLimited,
                BaseResultEntity.class, new CmsSubscriber<BaseResultEntity>(this) {
                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        // isState true means the exchange was accepted; false carries the server's
                        // message in getError.
                        if (result.isState()) {
                            progressDialog.dismiss();
                            ToastUtils.show(activity, getResources().getString(R.string.exchange_success));
                            // Finishes before starting the records screen, so going back from the
                            // records does not return to this form.
                            finish();
                            openExchangeRecords(bindId);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.show(activity, result.getError());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, msg);
                    }

                });
    }

    /**
     * Opens the exchange records for the same bind id and passes the statement text along.
     */
    private void openExchangeRecords(String bindId) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        intent.putExtra("bind_id", bindId);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }

    private void showConfirmDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A new dialog is built on each confirmation and replaces the field, so the
                // callbacks dismiss the latest one.
                progressDialog = ProgressDialog.show(GoodDetailAdressActivity.this, getResources().getString(R.string.tip),
                        getResources().getString(R.string.exchanging_tips));
                requestExchange();
            }
        });
        builder.create().show();
    }

}
