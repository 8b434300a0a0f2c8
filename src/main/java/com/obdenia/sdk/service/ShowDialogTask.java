/*
 * Runnable that creates and shows a dialog from a prepared builder, so a dialog filled on any
 * thread can be shown on the UI thread.
 */
package com.obdenia.sdk.service;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {
    private final AlertDialog.Builder dialogBuilder;

    ShowDialogTask(AlertDialog.Builder dialogBuilder) {
      this.dialogBuilder = dialogBuilder;
    }

    @Override
    public final void run() {
      dialogBuilder.create().show();
    }
}
