/*
 * Runs the home screen: a top bar button opens a drawer of info pages, and a set of buttons leads
 * to the audio pages. Each gated button stores its index in clickedIndex and then either calls
 * openSelectedPage directly or, once canNavigate is false, hands off to the inherited openWithAd.
 * Setup also configures the shared SplashAd instance and requests the storage permission group,
 * and ads load only after a grant. onDestroy releases that instance, and view lookups go through
 * findCachedView, which stores each findViewById result by id.
 */
package com.dalravik.transcribe.edit.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.ad.AdConfig;
import com.dalravik.transcribe.edit.ad.AdManager;
import com.dalravik.transcribe.edit.ad.BaseActivity;
import com.dalravik.transcribe.edit.ad.SplashAd;
import com.dalravik.transcribe.edit.adapter.MineIconAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class MainActivity extends BaseActivity {
   /**
    * Index of the last pressed home button, from 0 to 6. It stays -1 until the first press, and
    * openSelectedPage starts nothing for -1.
    */
   private int clickedIndex = -1;
   // The first selection opens its page at once, later ones go through openWithAd
   private boolean canNavigate = true;
   /**
    * Created on first use and filled by findCachedView, mapping each view id to the View found for
    * it.
    */
   private HashMap viewCache;

   /**
    * Static helpers that let the anonymous listeners read or change this activity's private state
    * and call its private methods.
    */
   public static final Activity accessActivity(MainActivity $this) {
      return $this.activity;
   }

   public static final Context accessContext(MainActivity $this) {
      return $this.context;
   }

   public static final boolean accessCanNavigate(MainActivity $this) {
      return $this.canNavigate;
   }

   public static final void accessLoadAd(MainActivity $this) {
      $this.loadAd();
   }

   public static final void setClickedIndex(MainActivity $this, int index) {
      $this.clickedIndex = index;
   }

   public static final void setCanNavigate(MainActivity $this, boolean value) {
      $this.canNavigate = value;
   }

   public static final void accessOpenWithAd(MainActivity $this) {
      $this.openWithAd();
   }

   /**
    * Wires up the top bar, the drawer list and the seven home buttons. Every handler only sets
    * state or starts activities, so nothing here depends on the permission result.
    */
   private final void initViews() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.mine, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ((DrawerLayout)MainActivity.this.findCachedView(ViewIds.drawerLayout)).openDrawer((RecyclerView)MainActivity.this.findCachedView(ViewIds.rvDrawer));
         }
      });
      // Drawer icons in display order. The list position picks the action in the click handler
      // below, so reordering these changes which page each icon opens.
      ArrayList resources = new ArrayList();
      resources.add(R.mipmap.mine_item);
      resources.add(R.mipmap.ic_yj);
      resources.add(R.mipmap.ic_ysxy);
      resources.add(R.mipmap.ic_aboutus);
      resources.add(R.mipmap.ic_yhxy);
      MineIconAdapter adapter = new MineIconAdapter(resources);
      adapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> itemAdapter, View view, int position) {
            // Position 0 has no action and only closes the drawer. Position 1 opens feedback, 2
            // opens PrivacyActivity with type 0, 3 opens about-us, and 4 opens PrivacyActivity
            // with type 1, which that page's default branch shows as the user agreement.
            if (position != 1) {
               if (position != 2) {
                  if (position != 3) {
                     if (position == 4) {
                        PrivacyActivity.Companion.launch(MainActivity.accessActivity(MainActivity.this), 1);
                     }
                  } else {
                     org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, AboutUsActivity.class, new Pair[0]);
                  }
               } else {
                  PrivacyActivity.Companion.launch(MainActivity.accessActivity(MainActivity.this), 0);
               }
            } else {
               org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, FeedbackActivity.class, new Pair[0]);
            }
            ((DrawerLayout)MainActivity.this.findCachedView(ViewIds.drawerLayout)).closeDrawer((RecyclerView)MainActivity.this.findCachedView(ViewIds.rvDrawer));
         }
      });
      RecyclerView rvDrawer = (RecyclerView)this.findCachedView(ViewIds.rvDrawer);
      rvDrawer.setLayoutManager(new LinearLayoutManager(this.activity));
      rvDrawer.setAdapter(adapter);
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("首页");
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickAudioButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The index is stored before branching so openSelectedPage reads the right target.
            // Example: a first tap here opens PickerAudioActivity with type 3 and clears
            // canNavigate, and any later tap on a gated button calls openWithAd instead.
            MainActivity.setClickedIndex(MainActivity.this, 0);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               // Cleared before navigating, so all six gated buttons share one direct opening per
               // activity instance.
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.recordButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MainActivity.setClickedIndex(MainActivity.this, 1);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.localAudioButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Index 2 is recorded, but this page is started directly with no canNavigate check,
            // and openSelectedPage has no case for 2.
            MainActivity.setClickedIndex(MainActivity.this, 2);
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, LocalAudioActivity.class, new Pair[0]);
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MainActivity.setClickedIndex(MainActivity.this, 3);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickAudioTypeTwoButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MainActivity.setClickedIndex(MainActivity.this, 4);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickAudioTypeThreeButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MainActivity.setClickedIndex(MainActivity.this, 5);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickAudioTypeFourButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MainActivity.setClickedIndex(MainActivity.this, 6);
            if (MainActivity.accessCanNavigate(MainActivity.this)) {
               MainActivity.setCanNavigate(MainActivity.this, false);
               MainActivity.this.openSelectedPage();
            } else {
               MainActivity.accessOpenWithAd(MainActivity.this);
            }
         }
      });
   }

   /**
    * Returns at once when ads are disabled, so in that case neither the SplashAd setup nor the
    * storage permission request happens.
    */
   private final void requestPermissions() {
      if (AdConfig.adDisabled) {
         return;
      }

      // Gives the process-wide SplashAd instance this activity and its container before any ad is
      // loaded; onDestroy releases it.
      SplashAd splashAd = SplashAd.getInstance();
      splashAd.setActivity(this);
      splashAd.setFlag(false);
      splashAd.setContainer((FrameLayout)this.findCachedView(ViewIds.adContainer));
      XXPermissions permissions = XXPermissions.with(this.activity);
      String[] permissionGroup = Permission.Group.STORAGE;
      // Passes a copy of the storage group array as the permission list.
      permissions.permission(Arrays.copyOf(permissionGroup, permissionGroup.length));
      permissions.request(new OnPermissionCallback() {
         @Override
         public void onGranted(List<String> list, boolean allGranted) {
            // Runs whenever a grant is reported, without checking allGranted, and then asks
            // AdManager to request whatever permissions it needs.
            MainActivity.accessLoadAd(MainActivity.this);
            AdManager.get().requestPermissionIfNecessary(MainActivity.accessContext(MainActivity.this));
         }

         @Override
         public void onDenied(List list, boolean never) {
            // A denial only falls through to the interface's default behaviour, and no ad is
            // loaded.
            OnPermissionCallback.super.onDenied(list, never);
         }
      });
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_main;
   }

   @Override
   protected void init() {
      // The fade transition is applied first, then the views are wired before the permission
      // request starts.
      this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      this.initViews();
      this.requestPermissions();
   }

   @Override
   protected void openSelectedPage() {
      // Maps clickedIndex to an activity and passes 2, 3 or 4 as the "type" extra. Indices 0 and 5
      // both open PickerAudioActivity with type 3, while 2 and -1 match no case and start nothing.
      switch(this.clickedIndex) {
      case 0:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, PickerAudioActivity.class, new Pair[]{TuplesKt.to("type", 3)});
         break;
      case 1:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, SoundRecordActivity.class, new Pair[0]);
         break;
      case 3:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, PickActivity.class, new Pair[]{TuplesKt.to("type", 2)});
         break;
      case 4:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, PickerAudioActivity.class, new Pair[]{TuplesKt.to("type", 2)});
         break;
      case 5:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, PickerAudioActivity.class, new Pair[]{TuplesKt.to("type", 3)});
         break;
      case 6:
         org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, PickerAudioActivity.class, new Pair[]{TuplesKt.to("type", 4)});
      }

   }

   /**
    * Returns the view for the id and calls findViewById only on a miss. A null result is stored as
    * well, but get then returns null, so the next call searches again.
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

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Releases the SplashAd instance that requestPermissions configured with this activity.
      SplashAd.getInstance().release();
   }
}
