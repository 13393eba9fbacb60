// Stand-in for Luban: compresses an image to a JPEG file (decode, scale the long side to at most 1280 px, write JPEG).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    /** The longest side of a compressed image, in px. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 60;

    private final Context context;
    private Uri source;
    private int ignoreKb = 100;
    private String targetDir;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        this.source = uri;
        return this;
    }

    /** Sources up to this size (KB) are copied as they are. */
    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    /** Where the result is written; the app's cache dir when unset. */
    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    /** Sources whose path it rejects are copied as they are. */
    public Luban filter(CompressionPredicate predicate) {
        this.filter = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread; onStart, onSuccess and onError come on the main thread. */
    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                File file = compress();
                main.post(() -> listener.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        byte[] bytes = read();
        String path = source.getPath();
        boolean compress = bytes.length > ignoreKb * 1024L && (filter == null || filter.apply(path));
        if (!compress) {
            String name = path == null ? "" : new File(path).getName();
            int dot = name.lastIndexOf('.');
            File copy = new File(dir, System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ""));
            try (OutputStream out = new FileOutputStream(copy)) {
                out.write(bytes);
            }
            return copy;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + source);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private byte[] read() throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            return in.readAllBytes();
        }
    }
}
