package utils.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

// A Cache Implementation bridged with the cache of the Library
public class AMApCloudImageCache implements ImageLoader.ImageCache 
{
    /**
     * Holds the cached images
     */
    final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(5 * 1024) {
        // 按图片占的KB计，总共5MB
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    @Override
    public Bitmap getBitmap(String url) 
    {
        if (url == null || url.equals(""))
            return null;

        // The limit counts kilobytes of bitmap memory, 5 MB in all.
        return mImageCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) 
    {
        // An existing entry for the url is kept, never replaced.
        if (url == null || bitmap == null || getBitmap(url) != null) 
            return;

        mImageCache.put(url, bitmap);
    }
}
