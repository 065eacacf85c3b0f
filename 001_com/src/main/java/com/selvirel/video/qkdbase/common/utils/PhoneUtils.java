/*
 * Static helpers for device features: view snapshots, a storage check, image picking, camera
 * capture and cropping through system intents, file deletion, the clipboard, SMS, dialing, the
 * operator code and a launcher badge call. The capture and crop helpers use one temp directory,
 * Constants.tempDir, which createImageDir creates on demand. On Android N or later they pass files
 * as FileProvider content URIs under the authority packageName + ".fileprovider", with read and
 * write grants; older releases use file URIs. pickImage, captureImage and cropImage have Activity
 * and Fragment forms, and results return to the caller's onActivityResult under the given request
 * code.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.ImageUtil;
import com.selvirel.sdk.config.Constants;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.renlenor.slog.SLog;

import java.io.File;
import java.util.List;

/**
 * 功能：手机工具类
 */
public class PhoneUtils {
    public static Bitmap captureView(View view) {
        // The drawing cache stays enabled after the copy is made.
        view.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * 判断外置存储卡是否状态良好
     *
     * @return true if mounted
     */
    public static boolean isExternalStorageMounted() {
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取真实的图片路径
     *
     * @param contentUri content://或file:///的文件url
     * @return 真实地址
     */
    public static String getImagePath(Uri contentUri, Context context) {
        String fileName = null;
        // A null URI or one without a scheme gives null. A content URI is resolved through the
        // media DATA column, and any other scheme returns its decoded path.
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return fileName;
            } else if (scheme.startsWith("content")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                // Of the null returns, only a null cursor also shows a warning toast.
                if (cursor == null) {
                    MsgUtilsWrapper.showToast(context, "没找到图片喔！", MsgUtilsWrapper.Type.WARNING);
                    return fileName;
                }
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String imagePath = null;
                // column_index is -1 when the result has no DATA column, and moveToFirst is false
                // for an empty result. Either way imagePath stays null, and null is returned after
                // the cursor is closed.
                if (column_index >= 0 && cursor.moveToFirst()) {
                    imagePath = cursor.getString(column_index);
                }
                cursor.close();
                if (TextUtils.isEmpty(imagePath)) {
                    return fileName;
                }
                fileName = Uri.decode(imagePath);
                // A non-zero degree means the image is stored rotated; the path returned is then
                // the one ImageUtil.rotateImage gives back.
                if(ImageUtil.getImageDegree(fileName) != 0) {
                    fileName = ImageUtil.rotateImage(fileName);
                }
            } else {
                // The encoded path is decoded, e.g. %20 becomes a space.
                fileName = Uri.decode(contentUri.getEncodedPath());
                return fileName;
            }
        }
        return fileName;
    }

    /**
     * 递归地删除文件
     *
     * @param path 文件路径
     */
    public static void deleteRecursively(String path) {
        File deleteFile = new File(path);
        // For a directory, deletes each file inside and recurses into each subdirectory. Any other
        // path is passed to delete directly. A null list, as from an unreadable directory, does
        // nothing.
        if (deleteFile.isDirectory()) {
            String[] children = deleteFile.list();
            if (children != null && children.length > 0) {
                for (String filename : children) {
                    File child = new File(path + "/" + filename);
                    if (child.isDirectory()) {
                        deleteRecursively(path + "/" + filename);
                    } else {
                        child.delete();
                    }
                }
            }
        } else {
            deleteFile.delete();
        }
    }


    /**
     * 选择图片
     *
     * @param activity
     * @param requestCode 结果码
     */
    public static void pickImage(final Activity activity, int requestCode) {
        // The chooser lets the user pick which app handles ACTION_PICK on the external images
        // table. If no activity is found, the exception is swallowed and nothing happens.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent choiceIntent = null;
        try {
            choiceIntent = Intent.createChooser(pickIntent, "选择图片");
            activity.startActivityForResult(choiceIntent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 选择图片
     *
     * @param fragment
     * @param requestCode 结果码
     */
    public static void pickImage(final Fragment fragment, int requestCode) {
        // Same as the Activity form, but the result goes to the fragment.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent choiceIntent = null;
        try {
            choiceIntent = Intent.createChooser(pickIntent, "选择图片");
            fragment.startActivityForResult(choiceIntent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 拍照
     *
     * @param activity
     * @param requestCode 结果码
     * @return 照片的临时路径
     */
    public static File captureImage(final Activity activity, int requestCode) {
        // Returns the file the camera is asked to write, or null when external storage is not
        // mounted. In that case the intent has no EXTRA_OUTPUT and is still started.
        File mPhotoFile = null;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (PhoneUtils.isExternalStorageMounted()) {
            createImageDir();
            // Every capture uses the same temp.jpg, so a new capture writes over the previous one.
            mPhotoFile = new File(Constants.tempDir, "temp.jpg");
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // From N on, file URIs may not be passed to other apps, so the file goes out as a
                // FileProvider content URI, and the flags let the camera app write to it.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mPhotoFile);
            }else{
                uri = Uri.fromFile(mPhotoFile);
            }
            captureIntent.putExtra (MediaStore.EXTRA_OUTPUT, uri);
        }
        activity.startActivityForResult(captureIntent, requestCode);
        return mPhotoFile;
    }


    /**
     * 拍照
     *
     * @param fragment
     * @param requestCode 结果码
     * @return 照片的临时路径
     */
    public static File captureImage(final Fragment fragment, int requestCode) {
        // Same as the Activity form, using the fragment's activity for the package name and the
        // FileProvider.
        File mPhotoFile = null;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (PhoneUtils.isExternalStorageMounted()) {
            createImageDir();
            mPhotoFile = new File(Constants.tempDir, "temp.jpg");
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", mPhotoFile);
            }else{
                uri = Uri.fromFile(mPhotoFile);
            }
            captureIntent.putExtra (MediaStore.EXTRA_OUTPUT, uri);
        }
        fragment.startActivityForResult(captureIntent, requestCode);
        return mPhotoFile;
    }

    /**
     * 打开相机
     *
     * @param activity activity
     */
    public static void openCamera(Activity activity) {
        //照相
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // No output location or request code is set, so the camera app picks where the photo goes
        // and nothing returns to the caller.
        activity.startActivity(intent);
    }

    /**
     * 打开拨号界面
     *
     * @param activity activity
     */
    public static void dialPhone(Activity activity) {
        // An empty tel: URI opens the dialer with no number filled in, and NEW_TASK starts it as
        // its own task.
        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        // 启动
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mIntent);
    }

    public static void grantUriPermissionToActivities(Context context , Intent intent, Uri uri) {
        // Grants read and write on uri to each package with an activity matching intent under
        // MATCH_DEFAULT_ONLY. The grant goes by package name, alongside the flags carried on the
        // intent.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo activity : activities) {
            context.grantUriPermission(activity.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 裁剪图片
     *
     * @param activity    当前的activity
     * @param orgUri      原图路径
     * @param destFile    目标图片路径
     * @param outX        裁剪框宽度比例
     * @param outY        裁剪框高度比例
     * @param aspectX     输出宽
     * @param aspectY     输出高
     * @param requestCode 结果码
     */
    public static void cropImage(final Activity activity, Uri orgUri, File destFile, int outX, int outY, int aspectX, int aspectY, int requestCode) {
        // outX and outY become the frame ratio extras and aspectX and aspectY the output size
        // extras. Example: 1, 1, 300, 300 asks for a square frame and a 300 by 300 result.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On N or later, the source URI is granted to each matching crop package before the
            // intent is sent.
            grantUriPermissionToActivities(activity, intent, orgUri);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outX);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", aspectX);//图片输出大小
        intent.putExtra("outputY", aspectY);
        intent.putExtra("scale", true);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On N or later, the destination is also a content URI granted to each crop package so
            // the cropper can write there. With return-data false, the image comes back only
            // through this file.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", destFile);
            grantUriPermissionToActivities(activity, intent, uri);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(destFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片
     *
     * @param fragment    当前的fragment
     * @param orgUri      原图路径
     * @param destFile    目标图片路径
     * @param outX        裁剪框宽度比例
     * @param outY        裁剪框高度比例
     * @param aspectX     输出宽
     * @param aspectY     输出高
     * @param requestCode 结果码
     */
    public static void cropImage(final Fragment fragment, Uri orgUri, File destFile, int outX, int outY, int aspectX, int aspectY, int requestCode) {
        // Unlike the Activity form, this one makes sure the temp directory exists first.
        createImageDir();
        final Intent intent = new Intent("com.android.camera.action.CROP");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            grantUriPermissionToActivities(fragment.getActivity(), intent, orgUri);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outX);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", aspectX);//图片输出大小
        intent.putExtra("outputY", aspectY);
        intent.putExtra("scale", true);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", destFile);
            grantUriPermissionToActivities(fragment.getActivity(), intent, uri);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(destFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        fragment.startActivityForResult(intent, requestCode);
    }


    private static void createImageDir() {
        // mkdirs also creates any missing parent directories.
        File img = new File(Constants.tempDir);
        if (!img.exists()) {
            img.mkdirs();
        }
    }

    /**
     * 功能：复制文本到系统剪切板
     *
     * @param context
     * @param inviteCode
     */
    public static void copyToClipboard(Context context, String inviteCode) {
        // A null or empty text is stored as an empty clip labelled msg.
        inviteCode = TextUtils.isEmpty(inviteCode) ? "" : inviteCode;
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("msg", inviteCode));
    }

    public static void sendSms(Context context, String text) {
        // smsto: with no number opens a messaging app with only the body filled in. If no app
        // handles it, the exception is caught and a warning toast shows on the application
        // context.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", text);
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "打不开", MsgUtilsWrapper.Type.WARNING);
        }
    }

    /**
     * 功能：发送短信
     *
     * @param text 短信内容
     */
    public static void sendSmsTo(Context context, String phoneNumber, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // phoneNumber is appended as given, so a null number gives smsto:null.
        sendIntent.setData(Uri.parse("smsto:" + phoneNumber));  // This ensures only SMS apps respond
        sendIntent.putExtra("sms_body", text);
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "打不开", MsgUtilsWrapper.Type.WARNING);
        }
    }

    public static String getNetworkOperator(ContextWrapper context) {
        // A null context gives an empty string; otherwise the operator code is returned as
        // TelephonyManager reports it.
        if (null == context) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperator();
    }


    /**
     * 华为桌面设置角标
     *
     * @param context
     * @param count
     */
    public static void setBadgeNumber(Context context, int count) {
        // Sends the count through the content provider call named in the URI, with the package and
        // a fixed JumpActivity class name. Any exception, as on launchers without that provider,
        // is caught and only logged.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", "com.selvirel.video.qkdbase.activity.JumpActivity");
            bundle.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
            SLog.e("CydaRex", "不支持角标设置");
        }
    }

}
