/*
 * Downloads images over HTTP on background threads, keeps each decoded bitmap in a process-wide
 * map keyed by URL, and shows it as a circular crop in an ImageView on the main thread. Both
 * public entry points go through load. A cache hit is drawn at once; a miss starts a new thread
 * that runs fetch, caches the result and posts the display back through the main-looper handler.
 * The cache holds the original bitmaps, and toRound makes a fresh round copy for every display.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallabex.sdk.base.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：后台线程下载图片并缓存在内存中，主线程设置到控件
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Concurrent map because download threads write while the caller's thread reads; entries are
     * never removed.
     */
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper so that view updates posted from download threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 预先下载图片到缓存
     */
    public void downloadImage(String url) {
        // Passing a null view makes load fill the cache and show nothing.
        load(url, null);
    }

    /**
     * 加载圆形图片；地址为空或下载失败时不改变控件
     */
    public void loadRoundImage(ImageView imageView, String url) {
        load(url, imageView);
    }

    private void load(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The hit path sets the bitmap on the caller's thread, so loadRoundImage with a cached URL
        // must be called from the main thread.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            if (imageView != null) {
                imageView.setImageBitmap(toRound(cached));
            }
            return;
        }
        // Each miss gets its own thread and duplicates are not merged. Two calls for the same
        // uncached URL both download, and the later put overwrites the earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // A failed download leaves no entry, so the next call for this URL tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                if (imageView != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(toRound(bitmap));
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 that reaches this point counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null when the data is not an image, and load treats that
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.e("download image error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Bitmap toRound(Bitmap src) {
        // Example: a 200x100 source gives size 100 and a circle of radius 50 centred at (50,50).
        // The shader is anchored at the origin, so the circle shows the left 100x100 part; pixels
        // outside the circle stay transparent.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
