package com.dalravik.transcribe.edit.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Every screen: sets its layout, binds its @BindView fields, then runs init and initView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    private QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
        initView();
    }

    /** Shows a loading dialog with the given words until dismissTipDialog. */
    public void showTipDialog(String message) {
        dismissTipDialog();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        tipDialog.show();
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /** Shows a message with one button that closes it, in the window of the given view. */
    public void showMsgDialog(View view, String message) {
        new QMUIDialog.MessageDialogBuilder(view.getContext())
                .setMessage(message)
                .addAction("确定", (dialog, index) -> dialog.dismiss())
                .show();
    }
}
