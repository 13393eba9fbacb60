/*
 * Draws the image drawable clipped to a shape given by a subclass's mask bitmap. onDraw renders
 * the drawable into a view-sized bitmap, keeps only the pixels where the mask is opaque by drawing
 * the mask with DST_IN, and caches the result behind a weak reference. invalidate discards that
 * cache and recycles the mask, so both are rebuilt on the next draw.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

    private static final String TAG = "BaseImageView";
    protected Context context;
    private Paint paint;
    private Bitmap maskBitmap;
    // This xfermode will be used to make the area with masked bitmap visible
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Held weakly so the masked bitmap can be reclaimed under memory pressure; onDraw then
     * rebuilds it.
     */
    private WeakReference<Bitmap> drawCache;


    public BaseImageView(Context context) {
        super(context);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void invalidate() {
        // Dropping the cache makes the next onDraw redraw the drawable; recycling the mask makes
        // it call getBitmap again.
        drawCache = null;
        if (maskBitmap != null)
            maskBitmap.recycle();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor the plain ImageView drawing is used and no mask is requested.
        if (!isInEditMode()) {
            // Offscreen layer the size of the view; it is restored in finally even when drawing
            // throws.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Bitmap cache = null;
                if (drawCache != null)
                    cache = drawCache.get();

                if (cache == null || cache.isRecycled()) {
                    // First draw real bitmap drawable
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // Sized to the view; a zero width or height makes createBitmap throw,
                        // which the catch below logs.
                        cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas newCanvas = new Canvas(cache);

                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(newCanvas);

                        if (maskBitmap == null || maskBitmap.isRecycled()) {
                            maskBitmap = getBitmap();
                        }

                        // Draw bitmap shape drawable as mask for masked-bitmap drawable
                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(maskXfermode);
                        // Drawn at 0,0 without scaling, so the mask should match the view's width
                        // and height to cover it.
                        newCanvas.drawBitmap(maskBitmap, 0, 0, paint);

                        // Now cache draw result
                        drawCache = new WeakReference<>(cache);
                    }
                }

                if (cache == null) {
                    // Draw empty
                } else {
                    // Finally draw masked bitmap
                    paint.setXfermode(null);
                    // The xfermode was cleared, so the cached result is drawn with normal
                    // blending.
                    canvas.drawBitmap(cache, 0, 0, paint);
                }

            } catch (Exception e) {
                // Logs the view id and exception; nothing is drawn for this frame.
                System.gc();
                Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));


            } finally {
                canvas.restoreToCount(saveCount);
            }
        } else
            super.onDraw(canvas);
    }

    /**
     * Sub class need to provide bitmap mask
     *
     * @return mask bitmap
     */
    public abstract Bitmap getBitmap();
}
