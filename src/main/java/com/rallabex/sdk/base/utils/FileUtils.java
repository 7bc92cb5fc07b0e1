/*
 * Saves a bitmap as a PNG in the shared Pictures folder, then asks the media scanner to index it
 * so gallery apps show it.
 */
package com.rallabex.sdk.base.utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * 将图片以PNG保存到手机相册（公共图片目录）并通知媒体库，成功返回true
     */
    public static boolean saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A missing folder is created. The method returns false when the storage folder is
        // unavailable or cannot be created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        // Millisecond timestamps keep file names apart, but two saves in the same millisecond
        // write to the same file.
        File file = new File(dir, "wan_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG encoder is lossless and ignores the quality of 100.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            LogUtil.i("save image: " + file.getAbsolutePath() + " " + ok);
            if (ok) {
                // The scan runs only after a successful write, so a broken file is never indexed.
                MediaScannerConnection.scanFile(AppUtils.getContext(), new String[]{file.getAbsolutePath()}, null, null);
            }
            return ok;
        } catch (Exception e) {
            LogUtil.e("save image error: " + e.getMessage());
            return false;
        }
    }
}
