/*
 * Discards the result of the textModify script that PrivacyActivity runs with the app name after
 * each page load.
 */
package com.dalravik.transcribe.edit.activity;

import android.webkit.ValueCallback;

final class TextModifyScriptCallback<T> implements ValueCallback<String> {
   public static final TextModifyScriptCallback INSTANCE = new TextModifyScriptCallback();

   @Override
   public final void onReceiveValue(String it) {
   }
}
