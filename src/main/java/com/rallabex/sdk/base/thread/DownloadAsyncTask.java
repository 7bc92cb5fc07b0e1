/*
 * Downloads one file from a URL on a background thread into a folder on external storage, and
 * reports to an optional DownloadListener on the main thread. AsyncTask drives the order of steps.
 * onPreExecute fires onStart. doInBackground streams the body to disk and publishes percentages,
 * which onProgressUpdate forwards to onDownload. onPostExecute ends with either onFinish and the
 * saved path, or onError. apkPath and error are written by the background step and read afterwards
 * in onPostExecute, and a listener set after execute misses onStart.
 */
package com.rallabex.sdk.base.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.rallabex.sdk.base.config.MetaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**  
 * <p>描述：异步更新任务</p> 
 */

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
    /**下载路径*/
    private String downloadFolderName = Environment.getExternalStorageDirectory() + File.separator + MetaManager.instance().getSdkTag() + "Download";
    /** 下载文件的本地路径*/
    String apkPath;
    /** 下载失败的异常，在主线程中回调 onError */
    private Exception error;

    /**
     * Optional; each callback is skipped while this is null.
     */
    private DownloadListener downloadListener;


    private DownloadAsyncTask(Context context){
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can be executed only once, so
     * every download needs its own.
     */
    public static DownloadAsyncTask getInstance(Context context){
        return new DownloadAsyncTask(context);
    }

    public void setOnDownloadListener(DownloadListener downloadListener){
        this.downloadListener = downloadListener;
    }

    /**
     * 下载文件，下载路径保存在apkPath中
     * @param params -->url参数
     * @return null
     */
    @Override
    protected String doInBackground(String... params) {
        try{
            // Only the first parameter is read; any further URLs passed to execute are ignored.
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            String urlFilePath = connection.getURL().getFile();
            // The name keeps its leading separator: for /files/app.apk it is /app.apk, so the
            // joined path below contains a double slash, which the file system reads as one.
            String fileName= urlFilePath.substring(urlFilePath.lastIndexOf(File.separator));
            // getContentLength gives -1 when the server sends no length, which turns off the
            // progress reports below.
            long totalSize = connection.getContentLength();
            long downloadSize = 0;
            InputStream inputStream = connection.getInputStream();

            File file = new File(downloadFolderName);
            if (!file.exists()) {
                // mkdir creates only the last folder, so the storage root above it must already
                // exist.
                file.mkdir();
            }
            apkPath = downloadFolderName + "/" + fileName;
            System.out.println(apkPath);
            File apkFile = new File(apkPath);//将要下载到的文件
            if (apkFile.exists()){
                // An older file with the same name is removed so the download starts from an empty
                // file.
                apkFile.delete();
            }
            byte[] buff = new byte[1024];
            int readOnceSize = 0;
            OutputStream outputStream = new FileOutputStream(apkPath);
            while ((readOnceSize = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0 , readOnceSize);
                downloadSize += readOnceSize;
                // 文件大小未知时不计算进度
                if (totalSize > 0) {
                    // Multiplying before dividing keeps whole percentages: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25. The long type keeps the product from overflowing on large
                    // files.
                    long progress = (downloadSize * 100 / totalSize);
                    publishProgress((int) progress);
                }
            }
            outputStream.close();
            inputStream.close();
        }catch(Exception e){
            e.printStackTrace();
            // Remembered so that onPostExecute reports onError instead of onFinish; doInBackground
            // itself returns null in every case.
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(downloadListener != null){
            // An error takes priority even if apkPath was already set, so a partly written file is
            // not reported as finished.
            if (error != null) {
                downloadListener.onError(error.getMessage());
            } else {
                downloadListener.onFinish(apkPath);
            }
        }
    }

    /**
     * 执行在主线程中
     *
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(downloadListener != null){
            downloadListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(downloadListener != null){
            // Only the first value is forwarded, since publishProgress is called with a single
            // percentage each time.
            downloadListener.onDownload(values[0]);
        }
    }

    public interface DownloadListener{

        /**
         * 下载开始
         */
        void onStart();

        /**
         * 下载进度
         * @param progress
         */
        void onDownload(int progress);

        /**
         * 下载完成回调
         * @param result
         */
        void onFinish(String result);

        /**
         * 下载错误回调
         * @param errormsg
         */
        void onError(String errormsg);
    }
}
