/*
 * Picture helpers: one turns any drawable into a bitmap, and one shows a list of image URLs one at
 * a time in a full-screen dialog. The preview keeps its current position in a one-element array
 * that the click listener advances, and it loads each picture through ImageLoaderHelper.
 */
package com.galmetra.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class ImageUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable's own bitmap is returned directly, and no new bitmap is drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain color, report -1. The size is
        // therefore kept at least 1 pixel, which createBitmap needs.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into its old bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows the tapped picture full screen on black; a tap on the picture shows the next one,
     * a tap past the last one closes the preview.
     */
    public static void previewImages(Fragment fragment, View source, ArrayList<String> urls, int position) {
        // Bad input, or a fragment that is no longer attached, shows nothing instead of throwing.
        if (fragment.getActivity() == null || urls == null || position < 0 || position >= urls.size()) {
            return;
        }
        Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(fragment.getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackground(new ColorDrawable(Color.BLACK));
        // An array because the lambda can capture only effectively final locals. For example, with
        // 3 URLs opened at position 1, the first tap shows index 2 and the second tap closes the
        // dialog.
        int[] index = {position};
        ImageLoaderHelper.getInstance().displayImage(imageView, urls.get(position));
        imageView.setOnClickListener(v -> {
            index[0]++;
            if (index[0] < urls.size()) {
                ImageLoaderHelper.getInstance().displayImage(imageView, urls.get(index[0]));
            } else {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
