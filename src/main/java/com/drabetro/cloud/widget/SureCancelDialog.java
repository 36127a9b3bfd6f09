/*
 * Full-screen dialog that inflates its own layout at construction and exposes its content,
 * confirm, cancel and known views through getters. This class adds no click listeners or texts, so
 * callers set texts, visibility and handlers on those views themselves.
 */
package com.drabetro.cloud.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class SureCancelDialog extends FullScreenDialog {

    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView knownView;
    private LinearLayout knownLayout;

    public SureCancelDialog(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent and then set as the dialog's whole content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sure_cancel_dialog, null);
        knownLayout = view.findViewById(R.id.ll_cancel_known);
        knownView = view.findViewById(R.id.txt_known);
        cancelView =view.findViewById(R.id.txt_cancel);
        contentView = view.findViewById(R.id.txt_content);
        confirmView = view.findViewById(R.id.txt_confirm);

        // Lets the user select and copy the message text.
        contentView.setTextIsSelectable(true);

        setContentView(view);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public LinearLayout getKnownLayout() {
        return knownLayout;
    }

    public TextView getKnownView() {
        return knownView;
    }
}
