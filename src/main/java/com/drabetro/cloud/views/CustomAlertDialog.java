/*
 * Builds a themed dialog from an inflated layout whose title, two buttons and body are filled from
 * values held in the Builder. Callers chain setPositiveButton and setNegativeButton, then call
 * create. create copies the texts into the views at that moment. A button whose text is null is
 * removed from the layout, and a button click only forwards to its listener with the dialog and
 * the button constant; nothing here dismisses the dialog.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.wnnews.R;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private String message;
        private String title;
        private View customView;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, inherited through
         * Dialog, which is why it receives the dialog and a button constant.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(String negativeText,
                                         OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The int theme constructor is how the R.style.Dialog theme reaches the dialog.
            final CustomAlertDialog dialog = new CustomAlertDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.integarl_dialog, null);
            // Attaches the layout before any child is looked up; width fills the parent and height
            // wraps the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(com.drabetro.wnnews.R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // With text but no listener the button is shown yet does nothing when pressed.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler reads the Builder's positiveListener field at
                                    // click time, so a later setPositiveButton on the same Builder
                                    // changes what an already created dialog calls; the captured
                                    // dialog is passed so the listener can dismiss it.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE rather than INVISIBLE, so the absent button takes no room in the layout.
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(com.drabetro.wnnews.R.id.message)).setText(message);
            } else if (customView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(com.drabetro.wnnews.R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(com.drabetro.wnnews.R.id.content)).addView(customView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            // A non-null message wins over customView; customView, when used, replaces every child
            // of the content container and fills it. setContentView then makes layout the dialog's
            // content.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
