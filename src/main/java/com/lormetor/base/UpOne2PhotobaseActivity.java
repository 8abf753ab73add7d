/*
 * Base screen that lets a subclass pick one photo by camera or gallery and then work with its
 * file. selectImage offers both sources, checks the runtime permission on Android 6 and later, and
 * hands off to takePicture or chooseImage, which start the image chooser library. The library's
 * result comes back through onActivityResult to onImageChosen, which stores the file path and
 * calls the subclass's loadPhoto. The chooser type and path are kept in instance state so a
 * recreated activity can still finish the pick, and the scal methods turn large photo files into
 * smaller JPEGs.
 */
package com.lormetor.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;
import com.lormetor.utils.PermissionUtil;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public abstract class UpOne2PhotobaseActivity extends BaseActivity implements
        ImageChooserListener {
    private LinearLayout lt_upphoto;

    /**
     * A new manager is made on every takePicture or chooseImage call. It is null after the
     * activity is rebuilt, and onActivityResult then recreates it from chooserType and
     * mphotofilePath.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Records which chooser request is in progress and is saved across recreation, so
     * reinitializeImageChooser can build the matching kind of manager.
     */
    private int chooserType;
    /**
     * Holds what choose() returned while a pick is pending, then the chosen file's original path;
     * scal() and the saved instance state both read it.
     */
    private String mphotofilePath = "";


    /**
     * Request codes that tell onRequestPermissionsResult whether to resume the camera path or the
     * gallery path.
     */
    private static final int CAMERA = 100;
    private static final int READ = 200;

    /**
     * Under 2 MB the current photo is returned unchanged. Otherwise it is re-decoded downsampled
     * and written as a JPEG at quality 50 into a new file under the app's own Pictures folder.
     */
    public File scal() {
        File fileScalc = new File(mphotofilePath);// 获取源图片的大小
        long size = fileScalc.length();
        // Files under 2 MB (2,097,152 bytes) skip all decoding and are returned as they are.
        if (size >= 2 * 1024 * 1024) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(mphotofilePath, opts);
            int outHeight = opts.outHeight, outWidth = opts.outWidth;

            // Pixel count falls roughly in step with file size, so the factor per side is the
            // square root of the size ratio: an 18 MB file gives sqrt(9) = 3.
            double scale = Math.sqrt(size / (2 * 1024 * 1024f));// 倍数

            opts.outHeight = (int) (outHeight / scale);// 新的高宽
            opts.outWidth = (int) (outWidth / scale);

            // Adding 0.5 before the cast rounds to the nearest integer: a scale of 3.0 gives
            // inSampleSize 3, and a scale of 1.6 gives 2.
            opts.inSampleSize = (int) (scale + 0.5);// 通过比例获取

            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(mphotofilePath, opts);
            if (bmp == null) { // not a picture the decoder reads: sent as it is
                return fileScalc;
            }

            // createImageFile has already created an empty timestamped file, and the compressed
            // JPEG is written over it.
            File sendImg = new File(this.createImageFile().getPath());
            try {
                FileOutputStream out = new FileOutputStream(sendImg);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return fileScalc;
            }

            // The bitmap's pixels are released once the JPEG is on disk.
            if (!bmp.isRecycled()) {
                bmp.recycle();
                return sendImg;
            } else {
                File sendImg1 = new File(this.createImageFile().getPath());
                copyFileUsingFileChannels(sendImg, sendImg1);
                return sendImg1;
            }

        } else {
            return fileScalc;
        }

    }

    /**
     * Shrinks any file path the same way scal() shrinks the current photo. It returns the same
     * file when the file is under 2 MB or when decoding or writing fails, and a new JPEG
     * otherwise.
     */
    public File scal(String path) {
        File fileScalc = new File(path);// 获取源图片的大小
        long size = fileScalc.length();
        if (size >= 2 * 1024 * 1024) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            int outHeight = opts.outHeight, outWidth = opts.outWidth;

            double scale = Math.sqrt(size / (2 * 1024 * 1024f));// 倍数

            opts.outHeight = (int) (outHeight / scale);// 新的高宽
            opts.outWidth = (int) (outWidth / scale);

            opts.inSampleSize = (int) (scale + 0.5);// 通过比例获取

            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(path, opts);
            if (bmp == null) {
                return fileScalc;
            }

            File sendImg = new File(this.createImageFile().getPath());
            try {
                FileOutputStream out = new FileOutputStream(sendImg);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return fileScalc;
            }
            if (!bmp.isRecycled()) {
                bmp.recycle();
                return sendImg;
            } else {
                File sendImg1 = new File(this.createImageFile().getPath());
                copyFileUsingFileChannels(sendImg, sendImg1);
                return sendImg1;
            }
        } else {
            return fileScalc;
        }
    }

    /**
     * 生成图片的URI
     *
     * @return
     */
    public Uri createImageFile() {
        // The prefix is the local time to the second plus an underscore. createTempFile adds a
        // unique part and .jpg, so two calls in the same second still get separate files in the
        // app-specific Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(image);
    }

    /**
     * Copies the whole source into dest through file channels. An IO error is only printed and can
     * leave dest empty or partial, and both channels are closed either way.
     */
    public void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) inputChannel.close();
                if (outputChannel != null) outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getMphotofilePath() {
        // Never returns null: a null path, such as one restored from a bundle that lacked the key,
        // becomes an empty string.
        if (mphotofilePath == null)
            mphotofilePath = "";
        return mphotofilePath;
    }

    public void setMphotofilePath(String mphotofilePath) {
        this.mphotofilePath = mphotofilePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 默认键盘不弹出
         */
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public abstract void loadPhoto();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful camera or gallery results are forwarded to the chooser; any other
        // request code, including one a subclass uses, reaches only the superclass call above.
        if (resultCode == RESULT_OK
                && (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE || requestCode == ChooserType.REQUEST_PICK_PICTURE)) {
            // The manager is null when the activity was recreated while the camera or gallery was
            // open, so it is rebuilt before submit delivers onImageChosen.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);

        }

    }

    /**
     * reinitialize passes the library the path that was saved before the pick started.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(mphotofilePath);
    }

    /**
     * 点击布局选择图片
     */
    public void selectImage() {

        // Item order matters: in onItemClick below, position 0 is the camera and position 1 is the
        // gallery.
        List<DiaItem> dialist = new ArrayList<DiaItem>();
        DiaItem dia1 = new DiaItem();
        dia1.setDiaName("拍照");
        DiaItem dia2 = new DiaItem();
        dia2.setDiaName("从相册里选择");
        dialist.add(dia1);
        dialist.add(dia2);
        WinDia.showCommenDialog(mcontext, "选择店铺照片",
                dialist, new WinDia.OnListDiaClick() {


                    @Override
                    public void onItemClick(int pos) {

                        if (pos == 0) {//拍照

                            // On Android 6 and later, a missing permission is requested instead of
                            // opening the camera, and onRequestPermissionsResult calls takePicture
                            // if the user grants it. Older versions open the camera directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(UpOne2PhotobaseActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA);
                                } else {
                                    takePicture();
                                }
                            } else {
                                takePicture();
                            }
                        } else if (1 == pos) {//从相册选择


                            // The gallery uses the same pattern, with the storage-read permission
                            // and request code READ.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(UpOne2PhotobaseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ);
                                } else {
                                    chooseImage();

                                }
                            } else {

                                chooseImage();
                            }
                        }
                        Log.e("onItemClick", "--pos---" + pos);

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes from elsewhere pass through the switch unhandled. A denial shows a toast
        // and ends the flow, while a grant repeats the step the user picked.
        switch (requestCode) {
            case CAMERA:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    Toast.makeText(mcontext, "您拒绝了访问相机权限,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                } else {
                    takePicture();
                }
                break;
            case READ:
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    Toast.makeText(mcontext, "您拒绝了存储权限,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                } else {
                    chooseImage();
                }
                break;
        }
    }

    /**
     * Records the chooser type before calling choose(), so onSaveInstanceState stores the right
     * type while the camera is open; the path that choose() returns is kept in mphotofilePath.
     */
    public void takePicture() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_CAPTURE_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);
        try {

            mphotofilePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册获取图片
     */
    public void chooseImage() {
        // Same flow as takePicture but for the gallery; an exception from choose() is only
        // printed, so the user sees nothing and no result arrives.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_PICK_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);

        try {
            mphotofilePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones read in onRestoreInstanceState; a null path is saved and
        // restored as null.
        outState.putInt("chooser_type", chooserType);
        outState.putString("upphotofilePath", mphotofilePath);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The type is overwritten only when its key exists, but the path is always replaced, so a
        // missing key leaves the path null until getMphotofilePath turns it into an empty string.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                this.chooserType = savedInstanceState.getInt("chooser_type");
            }
            mphotofilePath = savedInstanceState.getString("upphotofilePath");
        }

        super.onRestoreInstanceState(savedInstanceState);


    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Posting to the UI thread lets loadPhoto, which subclasses implement, update views
        // whatever thread the listener was called on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    // The original file path replaces whatever choose() returned, so scal() and
                    // loadPhoto both work on the picked file.
                    mphotofilePath = image.getFilePathOriginal();
                    loadPhoto();

                    Log.i("mphotofilePath", "----------------" + mphotofilePath);

                } else {
                    Log.i("dsss", "Chosen Image: Is null");
                }
            }
        });
    }

    /**
     * Chooser errors are ignored here: no toast is shown and loadPhoto is not called.
     */
    @Override
    public void onError(String reason) {
    }

    /**
     * 根据路径展示图片
     *
     * @param imageView
     * @param path
     */
    public void loadImage(ImageView imageView, final String path) {

        // The local file is scaled to fit inside the view's bounds with its aspect ratio kept;
        // both outcomes are only logged.
        Picasso.with(this.mcontext).load(Uri.fromFile(new File(path)))
                .fit().centerInside().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Log.i("loadImage", "Picasso Success Loading Thumbnail - " + path);

            }

            @Override
            public void onError() {
                Log.i("loadImage", "Picasso Error Loading Thumbnail Small - " + path);
            }
        });

    }
}
