/*
 * Shows a picture-captcha dialog for one captcha id and reports the outcome through
 * VerificationListener. The constructor inflates the layout, wires the close button, the image tap
 * and the text watcher, then requests the captcha at once. The dialog shows itself only when the
 * response has step 1 and non-empty image data. When the typed code reaches exactly four
 * characters it is sent for confirmation, and success dismisses the dialog and passes the code to
 * onVerified.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.PictureVerificationCodeEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class VerificationCodeDialog extends Dialog {

    private VerificationListener listener;

    public Context context;
    private String captchaId;
    /**
     * Exact code length that triggers confirmation; shorter input hides the error and longer input
     * shows it.
     */
    private int minLength = 4;
    public TextView captchaImage;
    public EditText captchaInput;
    public TextView errorText;
    public TextView closeButton;

    public VerificationCodeDialog(Context context, int theme, String captchaId) {
        super(context, theme);
        this.context = context;
        this.captchaId = captchaId;
        initView();
    }

    private void setupListeners() {
        BgTool.setTextBgIcon(context, closeButton, R.string.txicon_top_close, R.color.color_999999);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the dismiss so tapping close when the dialog is not showing does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // Tapping the image requests a new captcha, which replaces the picture.
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Typing "ab3" hides the error, "ab3d" sends the check, and a fifth character
                // shows the error without another request.
                if (s.length() < minLength) {
                    errorText.setVisibility(View.INVISIBLE);
                } else if (s.length() == minLength) {
                    final String code = s.toString();
                    // The request goes out only when the length becomes exactly four, so after a
                    // failure the user must delete and retype a character to try again.
                    CTMediaCloudRequest.getInstance().confirmPictureVerificationCode(captchaId, code, new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object o) {
                            VerificationCodeDialog.this.dismiss();
                            if (null != listener) {
                                listener.onVerified(code);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // A rejected code only shows the error text, and the dialog stays
                            // open.
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadCaptcha();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_verification_code_dialog, null);
        captchaImage = (TextView) view.findViewById(R.id.verification_code_iv);
        captchaInput = (EditText) view.findViewById(R.id.verification_code_et);
        errorText = (TextView) view.findViewById(R.id.verification_code_error);
        closeButton = (TextView) view.findViewById(R.id.verification_code_tv_close);
        // 不可手动取消
        this.setCancelable(false);
        this.setContentView(view);
        // The views must be found before setupListeners runs, because it attaches listeners to
        // them and starts the first captcha load.
        setupListeners();
    }

    /**
     * Shows loading text and clears the old image first. Step 1 with image data decodes the image
     * into the background and shows the dialog; step 1 without data only calls onCaptchaLoaded;
     * any other step calls onNoCaptchaNeeded and the dialog stays hidden.
     */
    private void loadCaptcha() {
        captchaImage.setText(context.getString(R.string.load));
        captchaImage.setBackgroundDrawable(null);
        CTMediaCloudRequest.getInstance().needCaptcha(captchaId, PictureVerificationCodeEntity.class, new CmsSubscriber<PictureVerificationCodeEntity>(context) {
            @Override
            public void onSuccess(PictureVerificationCodeEntity obj) {
                if (obj.getStep() == 1) {
                    if (null != listener) {
                        listener.onCaptchaLoaded();
                    }
                    if (!StringUtils.isEmpty(obj.getImgflow())) {
                        captchaImage.setText("");
                        captchaImage.setBackgroundDrawable(new BitmapDrawable(AppImageUtils.stringToBitmap(obj.getImgflow())));
                        VerificationCodeDialog.this.show();
                    }
                } else if (null != listener) {
                    listener.onNoCaptchaNeeded();
                }

            }

            @Override
            public void onFailure(String error) {
                // A failed load shows the error as a toast and reports onLoadFailed; the dialog is
                // not shown.
                ToastUtils.show(context, error);
                if (null != listener) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    public void setVerifyListener(VerificationListener listener) {
        this.listener = listener;
    }

    public interface VerificationListener {
        void onCaptchaLoaded();
        void onVerified(String code);
        void onNoCaptchaNeeded();
        void onLoadFailed();
    }
}
