/*
 * GET helper: sends the stored session cookie, returns the body as UTF-8 text, and treats any
 * non-200 status as an empty reply.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.PanDuan;

public class GetUtil {
    /**
     * GET请求，原样返回内容；状态码不是200时返回""
     */
    public static String get(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        //设置cookies
        if (PanDuan.SESSIONID != null) {
            // PanDuan.SESSIONID is sent verbatim as the Cookie header, so it must already be in
            // name=value form.
            conn.setRequestProperty("Cookie", PanDuan.SESSIONID);
        }
        conn.setConnectTimeout(10000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            System.out.println("get error:responseCode=" + conn.getResponseCode() + " url:" + address);
            // Callers that parse JSON get a JSONException from this empty string.
            return "";
        }
        return read(conn.getInputStream());
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is buffered before decoding, so multi-byte characters split across reads
        // stay intact.
        return out.toString("UTF-8");
    }
}
