/*
 * Shows a bottom-anchored, non-cancellable agreement dialog until the user accepts it, then
 * remembers acceptance in the USER_AGREEMENT_PRIVACY preference. When the flag is already true no
 * dialog appears and the caller's listener runs at once. Accepting saves the flag, initialises
 * third-party SDKs through CmsCloudApplication when reachable, and then runs the listener; exiting
 * finishes the activity. Two clickable spans in the footer text open PrivacyActivity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.activities.PrivacyActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * 用户弹窗协议
 */
public class UserAgreementDialog {

    public static void show(Context context, final View.OnClickListener clickListener) {
        boolean isAgree = XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY", false);
        if (isAgree) {
            // Here the listener gets null as its view, so it must not rely on the clicked view.
            if (clickListener != null)
                clickListener.onClick(null);
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View mDeclarationLayout = LayoutInflater.from(context).inflate(R.layout.dialog_declaration_layout, null);
        dialog.setContentView(mDeclarationLayout);
        // Neither back nor an outside tap closes it, so only the exit or continue button can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //修改dialog样式
        View mBackgroundLayout = mDeclarationLayout.findViewById(R.id.declaration_layout);
        float cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        mBackgroundLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius, Color.WHITE));
        //修改button布局
        View mButtonLayout = mDeclarationLayout.findViewById(R.id.btn_layout);
        mButtonLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                context.getResources().getColor(R.color.color_f2f2f2)));
        //信息内容
        TextView mMsgTv = (TextView) mDeclarationLayout.findViewById(R.id.declaration_msg);
        // declaration_message is formatted with the app name twice and then parsed as HTML;
        // ScrollingMovementMethod below lets long text scroll inside the view.
        mMsgTv.setText(Html.fromHtml(
                String.format(context.getString(R.string.declaration_message),
                        context.getString(com.drabetro.wnnews.R.string.app_name), context.getString(com.drabetro.wnnews.R.string.app_name))));
        mMsgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        //退出按钮
        mDeclarationLayout.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to Activity with no check, so the exit button needs show to have
                // been given an Activity.
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        //继续按钮
        mDeclarationLayout.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saved after dismissing, so the next call to show skips the dialog.
                XmlUtils.getInstance(context).saveKey("USER_AGREEMENT_PRIVACY", true);
                // Third-party SDK setup runs only after acceptance and only when context is an
                // Activity whose application is a CmsCloudApplication.
                if (context instanceof Activity && ((Activity) context).getApplication() instanceof CmsCloudApplication) {
                    CmsCloudApplication application = (CmsCloudApplication) ((Activity) context).getApplication();
                    application.initThirdSDK();
                }
                // Runs after the flag is saved and the SDKs are set up, and receives the continue
                // button as its view.
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
        TextView tv = (TextView) mDeclarationLayout.findViewById(R.id.declaration_read);
        SpannableString spannableString = new SpannableString(context.getString(R.string.user_agreement_privacy));
        // Offsets are fixed: characters 7 to 10 and 12 to 15 (ends exclusive) become the two
        // links. The user_agreement_privacy text must place its link words there, or the wrong
        // characters get coloured; a text shorter than 16 characters makes setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan userAgreementClick = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                // This extra is the only difference from the privacy link's intent.
                intent.putExtra("isUserAgreement", true);
                context.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span adds no link colour; the ForegroundColorSpan
                // supplies it, and the underline stays off.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(userAgreementClick, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyClick = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                context.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyClick, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup.LayoutParams layoutParams = mDeclarationLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDeclarationLayout.setLayoutParams(layoutParams);
        // Anchors the dialog window to the bottom at full width with a transparent background, so
        // only the inflated layout's rounded drawable shows.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
}
