/*
 * Manages native ads for one placement id. It uses the same per-id instance reuse and load flow as
 * the interstitial manager, with type "0" and a c_2 that carries only context and listener.
 * Callers can fetch a cached ad ready to render, and can copy two strategy values for a placement
 * into an ATNativeOpenSetting.
 */
package com.anythink.nativead.a;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.c.d;
import com.anythink.core.common.a_2;
import com.anythink.core.common.d_2;
import com.anythink.core.common.f_2;
import com.anythink.core.common.g_2;
import com.anythink.core.common.o;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativeOpenSetting;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

public class a extends d_2 {
   public static final String O000000o = "a";

   @Override
   public final void O000000o(g_2 request) {
      c_2 params = (c_2)request;
      if (params.O00000Oo != null) {
         params.O00000Oo.O000000o();
      }

   }

   @Override
   public final void O000000o(g_2 request, AdError error) {
      c_2 params = (c_2)request;
      if (params.O00000Oo != null) {
         params.O00000Oo.O000000o(error);
      }

   }

   @Override
   public final f_2 O00000Oo(g_2 request) {
      c_2 params = (c_2)request;
      // The built b keeps the caller's context and gets the listener; native loads carry no async
      // flag.
      b ad = new b(params.O000000o);
      ad.O000000o = params.O00000Oo;
      return ad;
   }

   public static a O000000o(Context context, String placementId) {
      d_2 manager = o.O000000o().O000000o(placementId);
      // A stored entry of another type under this id is replaced by a new instance before the
      // context is refreshed.
      if (manager == null || !(manager instanceof a)) {
         manager = new a(context, placementId);
         o.O000000o().O000000o(placementId, manager);
      }
      manager.O000000o(context);
      return (a)manager;
   }

   private a(Context context, String placementId) {
      super(context, placementId);
   }

   // Returns the cached native ad with its tracking info attached, or null when none is usable
   public final com.anythink.core.common.d.b O0000O0o() {
      // Both type checks must pass; a mismatch in either gives null even when an entry exists.
      com.anythink.core.common.d.b adCache = a_2.O000000o().O000000o(this.O00000Oo, this.O00000o);
      if (adCache != null && adCache.O0000OOo() instanceof com.anythink.nativead.unitgroup.a
            && adCache.O0000O0o() instanceof CustomNativeAdapter) {
         ((com.anythink.nativead.unitgroup.a)adCache.O0000OOo()).setTrackingInfo(adCache.O0000O0o().getTrackingInfo());
         return adCache;
      }
      return null;
   }

   public final void O000000o(Context context, ATNativeNetworkListener listener) {
      c_2 params = new c_2();
      params.O000000o = context;
      params.O00000Oo = listener;
      super.O000000o(this.O00000Oo, "0", this.O00000o, params);
   }

   private static f_2 O000000o(c_2 params) {
      b ad = new b(params.O000000o);
      ad.O000000o = params.O00000Oo;
      return ad;
   }

   private static void O00000Oo(c_2 params) {
      if (params.O00000Oo != null) {
         params.O00000Oo.O000000o();
      }

   }

   private static void O000000o(c_2 params, AdError error) {
      if (params.O00000Oo != null) {
         params.O00000Oo.O000000o(error);
      }

   }

   public final void O000000o(ATNativeOpenSetting setting, String placementId) {
      // The strategy is looked up by the placement id argument, not by this manager's own id. With
      // no strategy, the setting is left unchanged.
      com.anythink.core.c.c_2 placeStrategy = d.O000000o(this.O00000Oo).O000000o(placementId);
      if (placeStrategy != null) {
         // The first flag is true only when the strategy value equals 1, so 0 or 2 both give
         // false.
         setting.O000000o = placeStrategy.O0000oo() == 1;
         setting.O00000Oo = placeStrategy.O0000ooO();
      }
   }
}
