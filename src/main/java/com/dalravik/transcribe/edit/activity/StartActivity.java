/*
 * Entry screen that asks PrivacyDialog whether to prompt and ends up opening LauncherActivity or
 * closing. Accepting the dialog opens the launcher, and declining only finishes.
 */
package com.dalravik.transcribe.edit.activity;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.dalravik.transcribe.edit.view.PrivacyDialog;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        // A false result from showPrivacy opens the launcher at once; otherwise the listener's
        // buttons decide, and each button finishes this screen.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        })) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
