/*
 * Dialog-style screen that lets the user pick a photo with the camera or from the gallery and
 * hands its file path back to the caller under the PHOTO extra. Callers launch it through
 * startForResult, whose isClippable flag is read back in parseBundle and decides the flow. Each
 * button first asks for runtime permissions through AndPermission, then starts a system activity
 * with a Policy request code, and onActivityResult dispatches on that code. With clipping on, the
 * chosen image goes to the system crop screen, and the CLIP result returns the cropped file;
 * without it, the image is compressed into a new file in the external cache. mImageFile is shared
 * between the code that launches the camera or crop screen and the result handler, so it must be
 * set before that result arrives.
 */
package com.jalberen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.base.BaseDialogActivity;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.BitmapUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.gbdriver.permission.Action;
import com.gbdriver.permission.AndPermission;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// 照片选择工具界面，分为相机选取 和 相册选取，当isClippable为true，再进行图片剪切
public class PhotoChooserActivity extends BaseDialogActivity {

    /**
     * File names come out as SQYC_IMG_yyyyMMdd_HHmmss.jpg through getPhotoFileName.
     */
    private static final String PREFIX = "SQYC_IMG";
    private static final String SUFFIX = ".jpg";
    /**
     * Extra key under which the absolute path of the result image goes back to the caller.
     */
    public static final String PHOTO = "photo";
    public static final String OPTION = "key_option";
    /**
     * 是否需要剪接优化
     */
    private boolean isClippable;
    /**
     * Target file for the camera's or the crop screen's output; onActivityResult reads the path
     * from here, because neither result is taken from the returned Intent.
     */
    private File mImageFile;

    /**
     * Camera needs storage access as well, since the photo is written to a file before it is read
     * back.
     */
    private String[] mCameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] mGalleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Map<Integer, ArrayList<String>> mRequestPermissions;
    private int mPolicyForRequestPermissionResult = 0;

    private TextView mCameraCaptureTv;
    private TextView mGalleryTv;
    private TextView mCancelTv;
    private View mDismissView;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_photo_chooser;
    }

    @Override
    protected void initObjects() {

    }

    /**
     * @param context     启动Activity所需上下文
     * @param clipModel   本Activity跳转效果
     * @param isClippable 是否进行头像剪接规格
     * @param requestCode requestCode
     */
    public static void startForResult(Context context, boolean clipModel, boolean isClippable, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClippable", isClippable);
        // The "isClippable" key must match the one parseBundle reads; a missing key reads as
        // false.
        DriverIntentUtil.redirectForResult(context, PhotoChooserActivity.class, clipModel, bundle, requestCode);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.enter_translate_dialog, R.anim.exit_translate_dialog);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        mCameraCaptureTv = findViewById(R.id.tv_camera_capture);
        mGalleryTv = findViewById(R.id.tv_gallery);
        mCancelTv = findViewById(R.id.tv_cancel);
        mDismissView = findViewById(R.id.dismiss_View);
    }

    @Override
    protected void setListener() {
        mCameraCaptureTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                goToCameraCapture();
            }
        });
        mGalleryTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                goToGallery();
            }
        });
        mCancelTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // Tapping the area outside the dialog cancels in the same way as the cancel button.
        mDismissView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Policy.CAMERA_CAPTURE:
                // With clipping on, a finished capture goes on to the crop screen instead of
                // finishing here.
                if (isClippable) {
                    if (resultCode == Activity.RESULT_OK) {
                        // mImageFile is set in goToCameraCapture just before the camera starts; it
                        // can be null if the activity was recreated while the camera was open.
                        if (mImageFile != null) {
                            // 在此处理项目中需要照片裁剪的方式进行裁剪
                            startClippingPhoto(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mImageFile));
                        } else {
                            DriverLogUtils.e(TAG, "mImageFile is null");
                        }
                    } else {
                        DriverLogUtils.e(TAG, "Camera capture canceled.");
                    }
                } else {
                    Intent intent = new Intent();
                    if (resultCode == Activity.RESULT_OK) {
                        // Compressed copy gets its own timestamped name in the same cache folder,
                        // so the raw capture in mImageFile is kept apart from the returned file.
                        File compressFile = new File(getDir(), getPhotoFileName());
                        if(mImageFile != null){
                            BitmapUtils.compressImage(mImageFile.toString(),compressFile.getAbsolutePath(),true,800);
                            intent.putExtra(PHOTO, compressFile.toString());
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    // Runs on a cancelled capture as well; no setResult was made then, so the
                    // caller gets Android's default RESULT_CANCELED.
                    finish();
                }
                break;
            case Policy.GALLERY:
                if (isClippable) {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        startClippingPhoto(data.getData());
                    } else {
                        DriverLogUtils.e(TAG, "Gallery canceled or data is null.");
                    }
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        // The gallery returns a content URI; getRealFilePath turns it into a file
                        // path so that BitmapUtils can read the source image.
                        Uri uri = data.getData();
                        File compressFile = new File(getDir(), getPhotoFileName());
                        BitmapUtils.compressImage(PhotoChooserActivity.getRealFilePath(this, uri), compressFile.getAbsolutePath(), true, 800);
                        // The gallery's own Intent is reused as the result, so the caller receives
                        // the picked URI as well as the PHOTO path.
                        data.putExtra(PHOTO, compressFile.getAbsolutePath());
                        this.setResult(Activity.RESULT_OK, data);
                        // finish is called only on RESULT_OK, so after a cancelled pick the
                        // chooser stays open.
                        finish();
                    }
                }
                break;
            case Policy.CLIP:
                // The crop screen writes into the file created in startClippingPhoto, so success
                // is judged by the result code and mImageFile.
                if (resultCode == Activity.RESULT_OK && mImageFile != null) {
                    DriverLogUtils.i(TAG, mImageFile.toString());
                    // 裁剪结果写入输出文件时可能不返回Intent
                    if (data == null) {
                        data = new Intent();
                    }
                    data.putExtra(PHOTO, mImageFile.toString());
                    setResult(Activity.RESULT_OK, data);
                } else {
                    DriverLogUtils.e(TAG, "Clip canceled.");
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    /***
     * 裁剪经过选择的图片
     *
     * @param uri 文件地址
     */
    private void startClippingPhoto(Uri uri) {
        // Extras ask for a square 1:1 crop scaled to 300 by 300 pixels, written as JPEG to a file
        // instead of being returned as a bitmap.
        Intent clip = new Intent("com.android.camera.action.CROP");
        clip.setDataAndType(uri, "image/*");
        clip.putExtra("crop", "true");
        // 设置宽高比例
        clip.putExtra("aspectX", 1);
        clip.putExtra("aspectY", 1);
        // 设置裁剪框宽高
        clip.putExtra("outputX", 300);
        clip.putExtra("outputY", 300);
        // 是否缩放
        clip.putExtra("scale", true);
        clip.putExtra("scaleUpIfNeeded", true);
        // 创建给系统裁剪完成的图片的地址
        mImageFile = new File(getDir(), getPhotoFileName());
        // The crop app writes into this content URI, so each app answering the crop is granted
        // it. The read grant lets it open the input URI.
        Uri outputUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mImageFile);
        // The crop output is a content URI over mImageFile, and the CLIP branch later reports that
        // file's path.
        clip.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(clip, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(info.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // With return-data false, no bitmap comes back in the result Intent, which is why the CLIP
        // branch may get a null Intent.
        clip.putExtra("return-data", false);
        clip.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        clip.putExtra("noFaceDetection", true);
        // Lets the crop app read the input URI, which is a gallery or fileprovider URI this
        // activity holds.
        clip.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(clip, Policy.CLIP);
    }

    /**
     * 跳转相册选择
     */
    private void goToGallery() {
        // Nothing starts unless both storage permissions are granted; on denial only a toast is
        // shown and the dialog stays.
        AndPermission.with(this).runtime().permission(mGalleryPermission).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, Policy.GALLERY);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.toast("请授予权限");
            }
        }).start();
    }


    /**
     * 跳转相机拍摄界面进行拍摄
     */
    private void goToCameraCapture() {
        AndPermission.with(this).runtime().permission(mCameraPermission).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new file with a timestamp name is created for every capture, and mImageFile is
                // replaced before the camera starts.
                mImageFile = new File(getDir(), getPhotoFileName());
                // A later putExtra with the same key replaces this value, so the camera receives
                // the content URI set on the next line.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PhotoChooserActivity.this, getPackageName() + ".fileprovider", mImageFile));
                startActivityForResult(cameraIntent, Policy.CAMERA_CAPTURE);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.toast("请授予权限");
            }
        }).start();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // Without a bundle, isClippable keeps its default false and the compress path is used.
            isClippable = bundle.getBoolean("isClippable");
        }
    }

    /**
     * 获取外部存储缓存文件夹
     *
     * @return 外部缓存文件夹
     */
    private File getDir() {
        // All photo, compressed and cropped files go to the app's external cache folder.
        return this.getExternalCacheDir();
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make SimpleDateFormat treat the prefix as literal text; names have one-second
        // resolution, so two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'" + PREFIX + "'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + SUFFIX;
    }

    /**
     * 获取Uri对应的真实文件路径
     *
     * @param context 上下文
     * @param uri     文件Uri
     * @return 真实文件路径
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Maps a URI to a filesystem path: schemeless and file URIs give their path, content URIs
        // are looked up in the media DATA column, and every other case returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A URI without a scheme is taken to be a plain path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; a provider without it gives index -1, and data then
            // stays null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 头像选择的Policy
     */
    private static final class Policy {

        /**
         * Values used as request codes for startActivityForResult, which onActivityResult switches
         * on.
         */
        public static final int NONE = 0;
        /**
         * 拍照获取
         */
        public static final int CAMERA_CAPTURE = 1;
        /**
         * 图库获取
         */
        public static final int GALLERY = 2;
        /**
         * 内部截取
         */
        public static final int CLIP = 3;
        /**
         * 取消选择
         */
        public static final int CANCEL = 4;

        /**
         * Source-only annotation, so it leaves no trace at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {

        }
    }
}
