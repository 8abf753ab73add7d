/*
 * selectImage offers camera or gallery in a dialog, and choose starts an ImageChooserManager for
 * the picked type. onActivityResult hands the matching result back to that manager, and
 * onImageChosen stores the chosen path and calls the subclass's loadPhoto. scal then gives the
 * file to send, shrinking it first when it is 2 MB or more. mphotofilePath is the shared state:
 * choose sets it from the manager, and onImageChosen replaces it with the chosen image's path.
 */
package com.lormetor.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment side of UpOne2PhotobaseActivity: picks one photo by camera or gallery, keeps its
 * path, and calls loadPhoto on the UI thread once it is chosen.
 */
public abstract class UpphotoBaseFragment extends BaseFragment implements ImageChooserListener {

    private ImageChooserManager imageChooserManager;
    private String mphotofilePath = "";

    public abstract void loadPhoto();

    public String getMphotofilePath() {
        return mphotofilePath;
    }

    /** Under 2 MB the photo is sent as it is; a larger one is downsampled into a JPEG at quality 50. */
    public File scal() {
        File file = new File(getMphotofilePath());
        long size = file.length();
        // A file of exactly 2 MB is not below the limit, so it is shrunk.
        if (size < 2 * 1024 * 1024) {
            return file;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size is the square root of how many times 2 MB the file is, rounded. An 8 MB
        // file gives sqrt(4)+0.5 = 2.5, cut to 2, which decodes at half width and half height.
        opts.inSampleSize = (int) (Math.sqrt(size / (2 * 1024 * 1024f)) + 0.5);
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);
        // A file that cannot be decoded is sent unchanged.
        if (bmp == null) {
            return file;
        }
        // The timestamp name gives each shrunk copy its own file in the cache directory.
        File sendImg = new File(mcontext.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(sendImg)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            // The bitmap is recycled once it has been written or has failed, freeing its pixels on
            // either path.
            bmp.recycle();
        }
        return sendImg;
    }

    public void selectImage() {
        List<DiaItem> dialist = new ArrayList<DiaItem>();
        DiaItem dia1 = new DiaItem();
        dia1.setDiaName("拍照");
        DiaItem dia2 = new DiaItem();
        dia2.setDiaName("从相册里选择");
        dialist.add(dia1);
        dialist.add(dia2);
        WinDia.showCommenDialog(mcontext, "选择店铺照片", dialist, new WinDia.OnListDiaClick() {
            @Override
            public void onItemClick(int pos) {
                // Position 0, the first item, takes a photo; any other position opens the gallery.
                choose(pos == 0 ? ChooserType.REQUEST_CAPTURE_PICTURE : ChooserType.REQUEST_PICK_PICTURE);
            }
        });
    }

    private void choose(int chooserType) {
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // If choose throws, the previous path stays; otherwise the returned path is kept until
            // onImageChosen overwrites it.
            mphotofilePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is given only the results it asked for, and only on success, so a cancelled
        // pick changes nothing.
        if (resultCode == Activity.RESULT_OK && imageChooserManager != null
                && (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE || requestCode == ChooserType.REQUEST_PICK_PICTURE)) {
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The work is posted to the activity's UI thread. A null image leaves the path as it was
        // and does not call loadPhoto.
        mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    mphotofilePath = image.getFilePathOriginal();
                    loadPhoto();
                }
            }
        });
    }

    @Override
    public void onError(String reason) {
    }
}
