/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "type" int extra, with a
 * matching title and a back button that finishes the activity. After each page finishes loading,
 * three JavaScript calls fill in the company name, the app name and a contact address, and their
 * results go to callbacks that ignore them. Launcher starts the activity with the type extra.
 */
package com.dalravik.transcribe.edit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
   /**
    * Shared launcher instance; MainActivity's drawer calls it directly, and start delegates to it.
    */
   public static final PrivacyActivity.Launcher Companion = new PrivacyActivity.Launcher();
   private HashMap viewCache;

   public static final void start(Context context, int type) {
      Companion.launch(context, type);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_privacy;
   }

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   protected void init() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            PrivacyActivity.this.finish();
         }
      });
      // A missing extra reads as 0, which selects the privacy policy.
      int type = this.getIntent().getIntExtra("type", 0);
      WebView webView = (WebView)this.findCachedView(ViewIds.webView);
      WebSettings settings = webView.getSettings();
      // JavaScript must be enabled for the evaluateJavascript calls made after loading to run in
      // the page.
      settings.setJavaScriptEnabled(true);
      // Set before loadUrl so onPageFinished is already in place for the first page.
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyScriptCallback.INSTANCE);
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", TextModifyScriptCallback.INSTANCE);
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('contact@support.example')", SetQqScriptCallback.INSTANCE);
         }
      });
      WebView pageView;
      String pageUrl;
      // Example: type 2 shows the purchase notice, 1 or any other nonzero value takes the default
      // branch to the user agreement, and 0 shows the privacy policy.
      if (type != 0) {
         QMUITopBarLayout topBar = (QMUITopBarLayout)this.findCachedView(ViewIds.topBar);
         switch(type) {
         case 2:
            topBar.setTitle("购买须知");
            pageView = (WebView)this.findCachedView(ViewIds.webView);
            pageUrl = "file:///android_asset/vip.html";
            break;
         default:
            topBar.setTitle("用户协议");
            pageView = (WebView)this.findCachedView(ViewIds.webView);
            pageUrl = "file:///android_asset/user_agreement.html";
            break;
         }

         pageView.loadUrl(pageUrl);
      } else {
         ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("隐私政策");
         pageView = (WebView)this.findCachedView(ViewIds.webView);
         pageUrl = "file:///android_asset/privacy_policy.html";
         pageView.loadUrl(pageUrl);
      }

   }

   /**
    * Same per-id cached lookup as MainActivity, including searching again for ids that resolved to
    * null.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public static final class Launcher {
      public final void launch(Context context, int type) {
         // A null context starts nothing and raises no error.
         if (context == null) {
            return;
         }
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
      }

      private Launcher() {
      }
   }
}
