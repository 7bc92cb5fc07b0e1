/*
 * Queues a file download through Android's DownloadManager into a per-package folder on external
 * storage, shown in a notification and in the Downloads UI. Both public entry points delegate to
 * downLoadApk. That method takes the file name from the URL when none is given, removes any old
 * file at the target, and stores the returned download id in SpUtil under its own string form.
 */
package com.rallabex.sdk.base.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.io.File;

/**
 * 系统方式下载
 */
public class SystemDownload {

    /**
     * Computed once at class load: the external storage root, a separator, then the package name
     * with "download" appended directly, with no separator between them. AppUtils.getContext()
     * must already return a context the first time this class is used.
     */
    private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator
            + AppUtils.getContext().getPackageName()+ "download";

    public static void startDownload(String url){
        downLoadApk(url, null);
    }

    public static void startDownload(String url,String name){
        downLoadApk(url,name);
    }

    /**
     * Returns the DownloadManager id, or 0 when the service is null or any step throws; neither
     * public caller uses the returned value.
     */
    private static long downLoadApk(String url, String name) {
        long downId = 0;
        LogUtil.i("system download :" + url);
        try {
            DownloadManager downloadManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);

            // On API 24 and above, the process VM policy is replaced with one built from an empty
            // builder, so VM-policy checks set earlier no longer apply after this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//类型为移动网络和wifi
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            // Example: url "a/b/game.apk?x=1" gives the name "game.apk?x=1", since everything
            // after the last slash is kept.
            if (TextUtils.isEmpty(name)) {
                name = url.substring(url.lastIndexOf("/")+1);
            }

            File apkFile = new File(DOWNLOAD_DIR, name);
            // Any existing file with this name is deleted before the new download is queued to the
            // same path, and the folder is made if it is missing.
            if(apkFile.exists()){
                apkFile.delete();
            }
            apkFile.getParentFile().mkdirs();

            request.setDestinationUri(Uri.fromFile(apkFile));
            request.allowScanningByMediaScanner();
            request.setTitle(name);

            // These two request settings exist only from API 24, so they are set inside this
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }

            if (downloadManager != null) {
                downId = downloadManager.enqueue(request);
            }
            // This runs even when enqueue was skipped, so a null manager stores key "0" with value
            // 0.
            SpUtil.put(String.valueOf(downId), downId);
        }  catch (Throwable ignore) {
            downId = 0;
        }
        return downId;
    }
}
