/*
 * Builds and shows AlertDialogs through static helpers, each returning the dialog already shown so
 * callers can dismiss it. The two confirm dialogs map the left label to the negative button and
 * the right label to the positive one, passing taps to an OnCommonDiaClick; the list dialog shows
 * DiaItem names and reports the tapped index. The dialog closes itself after any button or item
 * tap.
 */
package com.lormetor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * The app's dialogs: a confirm dialog with a left and a right button, one with the right button
 * only, and a list to choose from.
 */
public class WinDia {

    public interface OnCommonDiaClick {
        void onRightClick();

        /**
         * Called only by the two-button dialog; the single-button form never calls it, yet
         * implementers must still provide it.
         */
        void onleftClick();
    }

    public interface OnListDiaClick {
        void onItemClick(int pos);
    }

    public static AlertDialog showCommenDialog(Context context, String title, String msg, String left,
                                               String right, final OnCommonDiaClick click, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Precondition: click is non-null, because it is dereferenced when a
                        // button is tapped.
                        click.onleftClick();
                    }
                })
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onRightClick();
                    }
                }).show();
    }

    public static AlertDialog showCommenDialogNOLeft(Context context, String title, String msg, String right,
                                                     final OnCommonDiaClick click, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onRightClick();
                    }
                }).show();
    }

    public static AlertDialog showCommenDialog(Context context, String title, List<DiaItem> items,
                                               final OnListDiaClick click) {
        // Names are copied in list order, so the index passed to onItemClick is also the position
        // in items; for example, tapping the second row gives 1, which maps to items.get(1).
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getDiaName();
        }
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onItemClick(which);
                    }
                }).show();
    }
}
