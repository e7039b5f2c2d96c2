/*
 * Downloads one image over HTTP and decodes it into a Bitmap on the calling thread.
 */
package http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
    /**
     * 下载网络图片，失败返回null
     */
    public static Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            InputStream is = conn.getInputStream();
            // decodeStream also returns null when the bytes are not an image, so callers get null
            // in both cases.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
