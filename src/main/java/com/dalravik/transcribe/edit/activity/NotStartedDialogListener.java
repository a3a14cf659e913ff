package com.dalravik.transcribe.edit.activity;

import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Stateless, so one shared instance is enough. It only closes the dialog.
 */
final class NotStartedDialogListener implements c.b {
    public static final NotStartedDialogListener INSTANCE = new NotStartedDialogListener();

    @Override
    public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
        dialog.dismiss();
    }
}
