/*
 * Gets a picture by starting the gallery or the camera from a chooser dialog, can pass it through
 * the system crop action, and hands the final URI and its pixel size to a listener. showPicker
 * starts a request through the host, the host forwards its result to onActivityResult, and that
 * method either starts the crop step or reports the image. The camera and crop target URIs live in
 * fields between a request and its result, so the same instance must receive that result.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galmetra.App;
import com.galmetra.bean.ImagePackage;
import com.galmetra.preference.AppFileManager;

import java.io.File;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery or take one with the camera, optionally cropped.
 * The host (a Fragment or an Activity) starts the picker and must hand its onActivityResult here.
 */
public class TakeGalleryOrCamera<F> {

    public static final int REQUEST_GALLERY = 0x5101;
    public static final int REQUEST_CAMERA = 0x5102;
    public static final int REQUEST_CROP = 0x5103;
    private static final String AUTHORITY = "com.galmetra.bwguesssong.fileprovider";

    public interface OnImageSelectedListener {
        void onImageSelected(ImagePackage imagePackage);
    }

    private final F host;
    private boolean crop;
    private OnImageSelectedListener listener;
    private Uri cameraUri;
    private Uri cropUri;

    public TakeGalleryOrCamera(F host) {
        this.host = host;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void showPicker(Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, (dialog, which) -> {
                    if (which == 0) {
                        pickFromGallery();
                    } else {
                        takePhoto(activity);
                    }
                })
                .show();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void takePhoto(Activity activity) {
        // A timestamp in the name gives each capture its own file in the app's image folder.
        File file = new File(AppFileManager.IMAGE_DIR, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The camera app writes to a FileProvider URI, so it needs the write grant that the intent
        // carries.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void startCrop(Uri source) {
        File file = new File(AppFileManager.IMAGE_DIR, "crop_" + System.currentTimeMillis() + ".jpg");
        // Kept so that the REQUEST_CROP result can be read from here, because the crop action is
        // only told where to write.
        cropUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        // A Fragment host is tried first, so the result comes back to that fragment. A host that
        // is neither type starts nothing, and no result ever arrives.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Results of other requests are ignored. A failed or cancelled pick tells the user, unless
     * silent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean silent) {
        // Request codes not started here belong to the host and are left untouched.
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                // Only the gallery returns its pick in data. The camera and crop wrote to URIs
                // chosen in advance, so the stored fields are used for them.
                uri = data != null ? data.getData() : null;
            } else if (requestCode == REQUEST_CAMERA) {
                uri = cameraUri;
            } else {
                uri = cropUri;
            }
        }
        // A cancelled request, a gallery result without data, or a missing stored URI all end
        // here.
        if (uri == null) {
            if (!silent) {
                ToastUtils.showTextToast("未选择图片");
            }
            return;
        }
        // With crop on, a gallery or camera image goes out again as REQUEST_CROP and is reported
        // only when that result returns. The crop result skips this branch, so an image is never
        // cropped twice.
        if (crop && requestCode != REQUEST_CROP) {
            startCrop(uri);
            return;
        }
        if (listener != null) {
            listener.onImageSelected(new ImagePackage(uri, readImageInfo(uri)));
        }
    }

    private static ImagePackage.ImageInfo readImageInfo(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without allocating the bitmap.
        options.inJustDecodeBounds = true;
        try (InputStream in = App.getAppContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        // A failed decode leaves no positive width, so the package then carries null info rather
        // than a zero size.
        return options.outWidth > 0 ? new ImagePackage.ImageInfo(options.outWidth, options.outHeight) : null;
    }
}
