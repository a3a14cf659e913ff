/*
 * Discards the result of the setQQ script that PrivacyActivity runs after each page load.
 */
package com.dalravik.transcribe.edit.activity;

import android.webkit.ValueCallback;

final class SetQqScriptCallback<T> implements ValueCallback<String> {
   public static final SetQqScriptCallback INSTANCE = new SetQqScriptCallback();

   @Override
   public final void onReceiveValue(String it) {
   }
}
