/*
 * Stateless action that only dismisses its dialog, shared as INSTANCE on the recording screen's
 * prompt shown when recording is attempted without the needed permissions.
 */
package com.dalravik.transcribe.edit.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class PermissionDeniedDialogListener implements QMUIDialogAction.ActionListener {
    public static final PermissionDeniedDialogListener INSTANCE = new PermissionDeniedDialogListener();

    @Override
    public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
