// Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager of the kbeanie image-chooser
// library, which no registry serves. choose() starts the camera, writing to a new file whose
// path it returns, or the gallery (returning ""), with the chooser type as request code.
// submit(requestCode, data) turns the result into a file (the camera's file; a picked file://
// Uri as it is; a picked content:// Uri copied into a new file) and tells the listener, on the
// calling thread. New files (.jpg) go to the app's external Pictures folder, or its cache folder.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private String filePath;

    /** shouldCreateThumbnails: no thumbnails are made; callers read only the original's path. */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
    }

    /** shouldCreateThumbnails: no thumbnails are made; callers read only the original's path. */
    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** The camera's file path kept from choose() before the caller was recreated. */
    public void reinitialize(String path) {
        filePath = path;
    }

    public String choose() {
        Context context = getContext();
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = newImageFile(context);
            filePath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            start(intent);
            return filePath;
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            start(intent);
            return "";
        }
        throw new IllegalArgumentException("Unknown chooser type " + type);
    }

    public void submit(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        String path = null;
        try {
            if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                path = filePath;
            } else if (requestCode == ChooserType.REQUEST_PICK_PICTURE && data != null && data.getData() != null) {
                path = pickedFile(data.getData());
            }
        } catch (IOException e) {
            listener.onError("Could not read the chosen image: " + e.getMessage());
            return;
        }
        if (path == null || new File(path).length() == 0) {
            listener.onError("No image was chosen");
            return;
        }
        listener.onImageChosen(new ChosenImage(path));
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    private void start(Intent intent) {
        if (activity != null) {
            activity.startActivityForResult(intent, type);
        } else {
            fragment.startActivityForResult(intent, type);
        }
    }

    private String pickedFile(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = getContext();
        File file = newImageFile(context);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static File newImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        try {
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException("Could not make a file in " + dir, e);
        }
    }
}
