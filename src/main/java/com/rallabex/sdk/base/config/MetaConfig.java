/*
 * Reads configuration text from two places in the installed app: a file under META-INF inside the
 * APK, found by opening the APK as a zip, and a file in the assets folder. Both methods return the
 * text, or null when the file is missing or reading fails; errors are only logged.
 */
package com.rallabex.sdk.base.config;

import android.content.pm.ApplicationInfo;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {
    /**
     * Takes the first entry whose name starts with META-INF/ plus configName, so a name that is a
     * prefix of another file name also matches that file. The raw text is then URL-decoded as
     * UTF-8, so for example %3D becomes =.
     */
    public static String getMetaConfig(String configName) {
        LogUtil.e("获取meta文件夹下的相关文件");
        ZipFile zipFile = null;
        InputStream metaStream = null;
        StringBuilder metaSb;
        String result = null;
        try {
            //获取文件名及路径
            String filename = "META-INF/" + configName;
            //解析apk,获取META-INF文件夹
            LogUtil.e("获取META-INF");
            ApplicationInfo appInfo = AppUtils.getContext().getApplicationInfo();
            String appSourceDir = appInfo.sourceDir;
            zipFile = new ZipFile(appSourceDir);
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(filename)) {
                    metaStream = zipFile.getInputStream(entry);
                    metaSb = new StringBuilder();
                    int len;
                    byte[] metas = new byte[1024];
                    while ((len = metaStream.read(metas)) != -1) {
                        metaSb.append(new String(metas, 0, len));
                    }
                    metaStream.close();

                    String config = metaSb.toString();
                    LogUtil.e("获取META-INF config： " + config);
                    result = URLDecoder.decode(config, "UTF-8");
                    LogUtil.e("获取META-INF：" + " " + result);
                    break;
                }
            }
            zipFile.close();
        } catch (Exception e) {
            LogUtil.e("MetaConfig date error: " + e.getMessage());
        } finally {
            // Closing again here covers the paths where an exception skipped the closes inside the
            // try block.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (metaStream != null) {
                    metaStream.close();
                }
            } catch (Exception e) {
                LogUtil.e("MetaConfig date IOError: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads an asset by name: the bytes collect in a buffer and are decoded as UTF-8 only once, at
     * the end. A missing asset is logged and gives null.
     */
    public static String getConfigContent(String fileName) {
        InputStream is = null;
        String content = null;
        try {
            is = AppUtils.getContext().getAssets().open(fileName);
            int len;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                contentBytes.write(buffer, 0, len);
            }
            is.close();
            content = contentBytes.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(fileName + " file dismiss or not exit！");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
