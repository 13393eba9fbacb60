/*
 * Manages interstitial ads for one placement id and reuses one instance per id. Loading wraps the
 * context, listener and async flag into a c_2 and hands it to the superclass with the type string
 * "3". The overrides below then forward success or an AdError to that listener, or build a d
 * carrying it. Showing takes a cache entry and bumps its counter. A posted task fills tracking
 * info and sends event 13, then a second posted task shows the adapter.
 */
package com.anythink.interstitial.a;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.a_2;
import com.anythink.core.common.b.f;
import com.anythink.core.common.d_2;
import com.anythink.core.common.f_2;
import com.anythink.core.common.g.g;
import com.anythink.core.common.g.n;
import com.anythink.core.common.g_2;
import com.anythink.core.common.o;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

public class a extends d_2 {
   public static final String O000000o = "a";

   @Override
   public final void O000000o(g_2 request) {
      // The cast relies on the request being the c_2 built by the load method; any other g_2
      // subtype throws ClassCastException.
      c_2 params = (c_2)request;
      if (params.O000000o != null) {
         params.O000000o.O000000o();
      }

   }

   @Override
   public final void O000000o(g_2 request, AdError error) {
      c_2 params = (c_2)request;
      if (params.O000000o != null) {
         params.O000000o.O000000o(error);
      }

   }

   @Override
   public final f_2 O00000Oo(g_2 request) {
      c_2 params = (c_2)request;
      // Each load result gets its own d bound to the caller's context, with the listener and async
      // flag copied onto it.
      d ad = new d(params.O00000Oo);
      ad.O000000o = params.O000000o;
      ad.O000000o(params.O00000o);
      return ad;
   }

   public static a O000000o(Context context, String placementId) {
      // An existing entry for this id is reused only if it is this class; otherwise a new instance
      // is stored under the same id. Either way the context is refreshed before returning.
      d_2 manager = o.O000000o().O000000o(placementId);
      if (manager != null && manager instanceof a) {
         manager.O000000o(context);
         return (a)manager;
      } else {
         manager = new a(context, placementId);
         o.O000000o().O000000o(placementId, manager);
         manager.O000000o(context);
         return (a)manager;
      }
   }

   private a(Context context, String placementId) {
      super(context, placementId);
   }

   public final synchronized void O000000o(final Activity activity, final String scenario, final ATInterstitialListener listener) {
      // Nothing happens when no cache entry comes back or its adapter is not a
      // CustomInterstitialAdapter, and the listener then gets no callback.
      final com.anythink.core.common.d.b adCache = this.O000000o(activity, true);
      if (adCache != null && adCache.O0000O0o() instanceof CustomInterstitialAdapter) {
         this.O000000o(adCache);
         this.O00000oO();
         // Raises the entry's counter by one before the show is dispatched, for example 2 becomes
         // 3.
         adCache.O000000o(adCache.O00000oO() + 1);
         // Impression tracking is recorded first, then the adapter is shown through the posting helper
         com.anythink.core.common.g.a.a.O000000o().O000000o(new Runnable() {
            @Override
            public final void run() {
               final CustomInterstitialAdapter adapter = (CustomInterstitialAdapter)adCache.O0000O0o();
               // A null activity leaves the adapter's current activity context in place.
               Activity showActivity = activity;
               if (showActivity != null) {
                  adapter.refreshActivityContext(showActivity);
               }

               com.anythink.core.common.d.d trackingInfo = adCache.O0000O0o().getTrackingInfo();
               // The time is read once so the tracking fields and event 13 carry the same
               // timestamp.
               long currentTimeMillis = System.currentTimeMillis();
               // Tracking fields are filled only when tracking info exists, but the event below
               // is still sent with a possibly null value.
               if (trackingInfo != null) {
                  trackingInfo.O000Oo0O = a.this.O0000OOo;
                  trackingInfo.O000Ooo0 = scenario;
                  trackingInfo.O0000Oo0(g.O000000o(trackingInfo.O00000o(), trackingInfo.O0000oOo(), currentTimeMillis));
                  n.O000000o(a.this.O00000Oo, trackingInfo);
               }

               a_2.O000000o().O000000o(a.this.O00000Oo, adCache.O0000O0o(), adCache.O00000o());
               com.anythink.core.common.f.a.O000000o(a.this.O00000Oo).O000000o(13, trackingInfo, currentTimeMillis);
               f.O000000o().O000000o(new Runnable() {
                  @Override
                  public final void run() {
                     // The scenario is set before internalShow, and the listener is wrapped in a b
                     // together with the adapter.
                     adapter.setScenario(scenario);
                     adapter.internalShow(activity, new b(adapter, listener));
                  }
               });
            }
         });
      }

   }

   public final void O000000o(Context context, boolean async, ATInterstitialListener listener) {
      c_2 params = new c_2();
      params.O00000Oo = context;
      params.O000000o = listener;
      params.O00000o = async;
      // The stored placement id and type "3" go with the params; results return through the
      // overrides above.
      super.O000000o(this.O00000Oo, "3", this.O00000o, params);
   }

   private static f_2 O000000o(c_2 params) {
      d ad = new d(params.O00000Oo);
      ad.O000000o = params.O000000o;
      ad.O000000o(params.O00000o);
      return ad;
   }

   private static void O00000Oo(c_2 params) {
      if (params.O000000o != null) {
         params.O000000o.O000000o();
      }

   }

   private static void O000000o(c_2 params, AdError error) {
      if (params.O000000o != null) {
         params.O000000o.O000000o(error);
      }

   }

   private static void O0000O0o() {
   }

   private static void O0000OOo() {
   }

   private static void O0000Oo0() {
   }
}
