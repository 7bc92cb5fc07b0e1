/*
 * UI helpers for opening a web dialog or chat link, copying text, caching and showing the user's
 * avatar, and building progress dialogs. They also size and animate dialogs and install a
 * downloaded APK. downloadUserAvatar and loadAvatarImage share the avatar URL through SpUtil under
 * the key "avatar", so the first call stores what the second later reads. installApk by path turns
 * a file into a Uri that suits the Android version and hands it to installApk by Uri, which
 * launches the system package installer.
 */
package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.image.ImageLoader;
import com.rallabex.sdk.ui.dialog.WebDialog;

import java.io.File;

public class CommonUtils {

    /**
     * 作用：打开指定的web
     *
     * @param context
     */
    public static void openWebDialog(Activity context, String url) {
        WebDialog.getFullScreenDialog(context, url);
    }

    /**
     * 将文本内容放到系统剪贴板里。
     *
     * @param msg
     */
    public static void copy(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the description attached to the clip; pasting yields msg.
        ClipData clipData = ClipData.newPlainText("Label", msg);

        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        } else {
            clipboardManager.setText(msg);
        }
    }

    public static void openQQ(Activity context, String QQ) {

        // A missing number or activity only logs an error and returns, so callers never get an
        // exception from these cases.
        if (TextUtils.isEmpty(QQ)) {
            LogUtil.e("open qq error: no QQ number!");
            return;
        }
        if (context == null) {
            LogUtil.e("open qq error: context is null!");
            return;
        }

        String url = null;
        try {
            // The number is appended as given to a custom-scheme URL. If no installed app handles
            // the scheme, startActivity throws and the catch shows a toast with the number
            // instead.
            url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtil.showShort("打开QQ失败,请确保手机已安装QQ! 客服QQ:" + QQ);
        }
    }


    /**
     * 获取指定用户头像
     */
    public static void downloadUserAvatar(String avatar) {
        ImageLoader.getInstance().downloadImage(avatar);
        // The URL is saved under "avatar" so that loadAvatarImage can read it later, even after a
        // restart.
        SpUtil.put("avatar", avatar);
        LogUtil.i("avatar--> " + avatar);
    }

    /**
     * 给控件设置用户头像
     *
     * @param imageView
     */
    public static void loadAvatarImage(ImageView imageView) {
        if (imageView != null) {
            // Reads back the URL saved by downloadUserAvatar, or an empty string when none was
            // ever stored.
            String avatar = (String) SpUtil.get("avatar", "");
            LogUtil.i("avatar--> " + avatar);
            //默认加载圆角图片
            ImageLoader.getInstance().loadRoundImage(imageView, avatar);
        }
    }

    /**
     * 获取ProgressDialog
     *
     * @param context
     * @param tips
     * @param canCancel
     * @return
     */
    public static ProgressDialog getProgressDialog(Activity context, String tips, boolean canCancel) {
        ProgressDialog pd;
        if (context == null) {
            // A null activity gives a null dialog, so callers must check the result before calling
            // show().
            pd = null;
        } else {
            pd = new ProgressDialog(context);
            // Touches outside never close the dialog; canCancel alone decides whether the back key
            // does.
            pd.setCanceledOnTouchOutside(false);
            if (!TextUtils.isEmpty(tips)) {
                pd.setMessage(tips);
            }
            pd.setCancelable(canCancel);
        }
        return pd;
    }

    /**
     * 安装下载的Apk
     *
     * @param context
     * @param path    本地apk路径
     */
    public static void installApk(Context context, String path) {
        LogUtil.i("install apk ,path:" + path);

        if (TextUtils.isEmpty(path)) {
            LogUtil.i("path is empty, return.");
            ToastUtil.showShort("安装包损坏或不存在，请重新下载");
            return;
        }
        File saveFile = new File(path);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            String authorities = context.getPackageName() + ".fileprovider";
            LogUtil.i(authorities);
            // The host app must declare a FileProvider whose authority is exactly the package name
            // plus ".fileprovider" and whose paths cover the APK's folder; otherwise getUriForFile
            // throws.
            apkUri = FileProvider.getUriForFile(context, authorities, saveFile);
        } else {
            apkUri = Uri.fromFile(saveFile);
        }
        installApk(context, apkUri);
    }

    /**
     * 安装下载的Apk
     *
     * @param context
     * @param apkUri
     */
    public static void installApk(Context context, Uri apkUri) {
        LogUtil.i("install apk :" + apkUri);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content Uri. setFlags replaces any earlier flags, which
            // is why NEW_TASK is added after it with addFlags.
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        LogUtil.i("install contentUri :" + apkUri);
        // Required when context is not an Activity, because such a context can start activities
        // only in a new task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the system package installer.
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }


    /**
     * 设置TextView左侧图片及其大小
     *
     * @param view
     * @param drawableId
     */
    public static void setTextViewDrawableLeft(TextView view, int drawableId) {
        if (view != null) {
            try {
                //setBounds方法的参数为left，top，right，bottom。需要注意的是都是相对于文本框的位置。
                Drawable drawable = AppUtils.getContext().getResources().getDrawable(drawableId);
                // The drawable keeps its natural size but moves 3 px down, so a 40x40 icon gets
                // bounds (0, 3, 40, 43). setCompoundDrawables needs bounds set beforehand, unlike
                // its WithIntrinsicBounds variant.
                drawable.setBounds(0, 3, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 3);
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding(5);
            } catch (Throwable e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 获得dialog的宽度
     *
     * @param activity
     * @return
     */
    public static int getWidth(Activity activity) {
        // Landscape means the screen is wider than tall, and the width is 90% of the shorter side:
        // on 1920x1080 it is 1080 * 9 / 10 = 972.
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        return isLandScape ? ScreenUtils.getScreenHeight() * 9 / 10 : ScreenUtils.getScreenWidth() * 9 / 10;
    }

    /**
     * 获得dialog高度
     *
     * @param activity
     * @return
     */
    public static int getHeight(Activity activity) {
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        // Height is the full shorter side, for example 1080 on a 1920x1080 screen in either
        // orientation.
        return isLandScape ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
    }

    /**
     * 设置dialog动画
     *
     * @param window
     */
    public static void setDialogAnim(Window window) {
        if (window != null) {
            // The animation style is looked up by name at runtime through ResourceUtil.
            window.setWindowAnimations(ResourceUtil.getResStyle("Wan_dialog_animation"));
        }
    }


}
