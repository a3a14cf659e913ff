/*
 * Stateless action that only dismisses its dialog, shared as INSTANCE on the recording screen's
 * prompt when confirm is pressed without a saved take.
 */
package com.dalravik.transcribe.edit.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class NotStartedDialogListener implements QMUIDialogAction.ActionListener {
    public static final NotStartedDialogListener INSTANCE = new NotStartedDialogListener();

    @Override
    public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
