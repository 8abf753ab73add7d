/*
 * Wraps AlertDialog.Builder to build a check-box list dialog while keeping its own copy of the
 * tick states. setMultiChoiceItems must be called before getCheckedItems, which returns null until
 * then. Each tap updates that array before any caller listener runs, so reading it from the
 * positive button's handler gives the current ticks.
 */
package com.lormetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a list of check boxes; getCheckedItems gives the ticks when it is confirmed.
 */
public class CustomMultiChoiceDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private boolean[] checkedItems;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /** The ticks start as checked says (none when null); checked itself is left as it is. */
        public Builder setMultiChoiceItems(String[] items, boolean[] checked,
                                           final DialogInterface.OnMultiChoiceClickListener listener, boolean cancelable) {
            // Cloning leaves the caller's array untouched; with null input, a new all-false array
            // of items.length starts with nothing ticked, so three items give [false, false,
            // false].
            checkedItems = checked == null ? new boolean[items.length] : checked.clone();
            builder.setCancelable(cancelable);
            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Records the tap in the same array that getCheckedItems returns.
                    checkedItems[which] = isChecked;
                    if (listener != null) {
                        listener.onClick(dialog, which, isChecked);
                    }
                }
            });
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }

        public boolean[] getCheckedItems() {
            return checkedItems;
        }
    }
}
