package com.teltavex.libalchemy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shortcuts for common alert dialogs.
 */
public class AlertDialogHelpers
{
    /**
     * Shows a dialog listing the items and a cancel button. The listener gets the index of the
     * chosen item, or DialogInterface.BUTTON_NEGATIVE for cancel.
     */
    public static void showWithTitleList(Activity activity, String title, String cancelTitle, String[] items,
                                         DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, listener)
                .setNegativeButton(cancelTitle, listener)
                .show();
    }
}
