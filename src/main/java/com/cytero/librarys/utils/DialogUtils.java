/*
 * Builds alert, progress and option dialogs for one context. Each object from getInstance holds
 * only that context. The create methods return dialogs for the caller to show, while the option
 * methods and showIsWifi show theirs at once. Button clicks report the dialog and the pressed
 * button's view. Option lists report a fixed code for each meaning instead of the row position, so
 * callers can tell delete, report and reply apart whichever rows are present.
 */
package com.cytero.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drabetro.wnnews.R;

/**
 * 对话框
 */
public class DialogUtils {

    /**
     * Listener for the two-button dialogs. Each click passes the dialog and the view of the button
     * that was pressed.
     */
    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View v);

        void onNegativeClick(Dialog dialog, View v);
    }

    /**
     * which is the code the dialog gave the option, not its row position.
     */
    public interface OnAlertDialogOptionListener {
        void onClickOption(int which);
    }

    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on each call; no instance is shared.
     */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A null button text takes the default (confirm / cancel). The dialog is returned unshown.
     */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                   final OnAlertDialogListener listener) {
        // Title, message and the positive button come from builder; only the negative button is
        // added here.
        AlertDialog.Builder builder = builder(title, message, positive, listener);
        builder.setNegativeButton(negative == null ? context.getString(R.string.cancel) : negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cast to AlertDialog so getButton(which) can give the view
                        // of the button that was clicked.
                        listener.onNegativeClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
                    }
                });
        return builder.create();
    }

    public Dialog createAlertDialogSingleButton(String title, String message, String positive,
                                               OnAlertDialogListener listener) {
        // Not cancelable, so the back key and outside touches do not close it.
        return builder(title, message, positive, listener).setCancelable(false).create();
    }

    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative,
                                             OnAlertDialogListener listener) {
        // Same two-button dialog with no title.
        return createAlertDialog(null, message, positive, negative, listener);
    }

    private AlertDialog.Builder builder(String title, String message, String positive,
                                        final OnAlertDialogListener listener) {
        // Shared start of both alert dialogs. A null positive text falls back to the confirm
        // string.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive == null ? context.getString(R.string.confirm) : positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onPositiveClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
                            }
                        });
    }

    /**
     * A spinner with the message (none when null), not cancelable; returned unshown.
     */
    public Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows two options; the listener gets 0 for the first and 1 for the second.
     */
    public void showAlertDialogOption(String first, String second, boolean cancelable,
                                      OnAlertDialogOptionListener listener) {
        // The codes equal the row positions here, so the listener gets the row index unchanged.
        showOptions(new String[]{first, second}, new int[]{0, 1}, cancelable, listener);
    }

    /**
     * Options of a comment: delete (0) for one's own comment, report (1) for others', and reply (2).
     */
    public void createReportOrCommentDialog(boolean mine, OnAlertDialogOptionListener listener) {
        String reply = context.getString(R.string.reply);
        if (mine) {
            // The rows are delete then reply, so row 0 maps to code 0 and row 1 to code 2. Reply
            // reports 2 in either list.
            showOptions(new String[]{context.getString(R.string.delete), reply}, new int[]{0, 2}, true, listener);
        } else {
            showOptions(new String[]{context.getString(R.string.report), reply}, new int[]{1, 2}, true, listener);
        }
    }

    private void showOptions(String[] items, final int[] codes, boolean cancelable,
                             final OnAlertDialogOptionListener listener) {
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is dismissed, then the listener gets codes[which], e.g. row 0 of the
                // report list gives 1.
                dialog.dismiss();
                listener.onClickOption(codes[which]);
            }
        }).setCancelable(cancelable).show();
    }

    /**
     * Asks before playing on a mobile network; both buttons go to the caller.
     */
    public static void showIsWifi(Context context, String title, String message,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        // Not cancelable, so the user has to press one of the two buttons.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.confirm), positive)
                .setNegativeButton(context.getString(R.string.cancel), negative)
                .setCancelable(false).show();
    }
}
