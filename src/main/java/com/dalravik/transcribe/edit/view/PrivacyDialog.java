/*
 * Asks for consent once per install. A single flag in private preferences remembers an agreement,
 * and the listener hears which button was pressed. The two links open PrivacyActivity while the
 * dialog stays up.
 */
package com.dalravik.transcribe.edit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.activity.PrivacyActivity;

/**
 * The consent dialog of the first start. Agreeing is stored, so later starts skip the dialog.
 */
public final class PrivacyDialog {
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /** Shows the dialog unless the user agreed before; returns whether it showed. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // The "privacy" file and its "agreed" key are the whole record of consent; renaming either
        // would ask every user again.
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("agreed", false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // The dialog cannot be cancelled, so back and outside taps do nothing and only the two
        // buttons close it.
        dialog.setCancelable(false);
        // The privacy link passes 0 and the agreement link passes 1 to PrivacyActivity.start.
        dialog.findViewById(R.id.tv_privacy).setOnClickListener(v -> PrivacyActivity.start(activity, 0));
        dialog.findViewById(R.id.tv_agreement).setOnClickListener(v -> PrivacyActivity.start(activity, 1));
        dialog.findViewById(R.id.btn_negative).setOnClickListener(v -> {
            // Declining stores nothing, so the next start shows the dialog again.
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.findViewById(R.id.btn_positive).setOnClickListener(v -> {
            // The flag is queued for writing before the listener runs, so a listener that starts
            // the next screen already finds consent recorded.
            preferences.edit().putBoolean("agreed", true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.show();
        return true;
    }
}
