package com.dalravik.transcribe.edit.activity;

import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Stateless, so one shared instance is enough. It only closes the dialog.
 */
final class PermissionDeniedDialogListener implements c.b {
    public static final PermissionDeniedDialogListener INSTANCE = new PermissionDeniedDialogListener();

    @Override
    public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
        dialog.dismiss();
    }
}
