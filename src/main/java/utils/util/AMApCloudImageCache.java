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
    final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(5 * 1024);

    @Override
    public Bitmap getBitmap(String url) 
    {
        if (url == null || url.equals(""))
            return null;

        // No size measure is overridden, so the limit counts entries and allows up to 5120
        // bitmaps.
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
