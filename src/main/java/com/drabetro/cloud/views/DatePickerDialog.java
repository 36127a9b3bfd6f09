/*
 * Wraps a plain Dialog around an inflated DatePicker with cancel and confirm buttons. showDate
 * loads a date and opens the dialog, and cancel dismisses it. Confirm hands the dialog and picker
 * to the current OnDateConfirmListener, which must read the picked values and dismiss the dialog
 * itself.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.drabetro.wnnews.R;

public class DatePickerDialog {
    private DatePicker datePicker;
    private Dialog dialog;
    /**
     * Starts as a no-op so confirm has something to call before setConfirmListener; setting null
     * makes confirm do nothing.
     */
    private OnDateConfirmListener confirmListener = new OnDateConfirmListener() {
        @Override
        public void onConfirm(Dialog dialog, DatePicker datePicker) {

        }
    };

    public DatePickerDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_datepicker, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        datePicker = (DatePicker) view.findViewById(R.id.alertdialog_datepicker);
        // hide the second child of the picker's inner container
        ViewGroup dateContainer = (ViewGroup) datePicker.getChildAt(0);
        // Depends on the picker's inner view tree: its first child must be a ViewGroup with at
        // least two children, or this throws.
        View dl = dateContainer.getChildAt(1);
        dl.setVisibility(View.GONE);

        dialog.setContentView(view);
        view.findViewById(R.id.alertdialog_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.alertdialog_datepicker_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog, datePicker);
                }
            }
        });
    }


    public void showDate(int year, int month, int day) {
        // Takes a 1-based month and passes it 0-based, as DatePicker expects, so month 1 becomes
        // 0. The null listener means no change callbacks; an already showing dialog just gets the
        // new date.
        datePicker.init(year, month - 1, day, null);
        if (!dialog.isShowing())
            dialog.show();

    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setConfirmListener(OnDateConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnDateConfirmListener {
        void onConfirm(Dialog dialog, DatePicker datePicker);
    }
}
