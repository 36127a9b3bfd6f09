/*
 * A centered confirm/cancel dialog with a title and two buttons, configured through chained
 * setters before it is shown. onCreate sets the layout and sizes the window, then setupViews
 * styles the buttons and applies any non-empty texts. Because of that, a setTitle made after the
 * first show doesn't reach the view. Either button notifies the listener, if one is set, and then
 * cancels the dialog.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.wnnews.R;

public class CommonDialog extends Dialog {
    private String title;
    private String leftText;
    private String rightText;
    private ButtonClickListener listener;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    public CommonDialog(Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        // Back presses and outside taps don't dismiss it, so the user closes it with the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width less the 42dp dimension on each side. For a 1080px screen
        // where that dimension resolves to 126px, the width is 1080 - 2 × 126 = 828px.
        lp.width = ScreenUtils.getScreenWidth(getContext()) -
                    getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_42DP) * 2;
        dialogWindow.setAttributes(lp);
        setupViews();
    }

    private void setupViews() {
        int corner = getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        View llContent = findViewById(R.id.llCommonDialog);
        llContent.setBackground(ShapeUtils.createRectangleGradientDrawable(corner, Color.WHITE));
        titleView = findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.tvLeftBtn);
        rightButton = findViewById(R.id.tvRightBtn);
        rightButton.setTextColor(Color.WHITE);
        leftButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_20DP), ContextCompat.getColor(getContext(), R
                .color.color_f8f8f8), Color.WHITE, getContext().getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_1DP)));
        rightButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getContext()
                .getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP), ActivityUtils
                .getThemeColor(getContext())));
        // A null or empty text leaves whatever the layout defines.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if(!TextUtils.isEmpty(rightText)){
            rightButton.setText(rightText);
        }
        leftButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
            }
            // cancel runs after the callback, so the dialog is still showing during onCancel.
            // Dialog.cancel also fires any OnCancelListener set on the dialog.
            cancel();
        });
        rightButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm();
            }
            // The confirm button also cancels rather than dismisses, so a Dialog cancel listener
            // fires for both buttons.
            cancel();
        });
    }

    public CommonDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonClickListener {
        void onConfirm();

        void onCancel();
    }
}
