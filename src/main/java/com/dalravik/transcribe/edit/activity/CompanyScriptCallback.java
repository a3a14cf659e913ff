/*
 * Discards the result of the setCompany script that PrivacyActivity runs after each page load.
 */
package com.dalravik.transcribe.edit.activity;

import android.webkit.ValueCallback;

final class CompanyScriptCallback<T> implements ValueCallback<String> {
   public static final CompanyScriptCallback INSTANCE = new CompanyScriptCallback();

   @Override
   public final void onReceiveValue(String it) {
   }
}
