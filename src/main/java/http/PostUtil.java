/*
 * Sends URL-encoded form POSTs and returns the response body as a string. postData and postObject
 * each turn their pairs into one body through append, then hand it to post. post attaches the
 * session cookie held in the shared static PanDuan.SESSIONID and may overwrite it from the
 * response. Because every request reads and may replace that one field, each call runs as whatever
 * session the most recent response set.
 */
package http;

import com.drarazo.aiyixingap.exception.HttpException;
import com.drarazo.aiyixingap.server_.request.InitRequest;

import org.apache.http.NameValuePair;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import utils.PanDuan;

public class PostUtil {
    /**
     * 以表单提交参数，params可为null
     */
    public static String postData(String address, Map<String, String> params) throws IOException {
        StringBuilder param = new StringBuilder();
        // A null map still sends a POST, with an empty body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                append(param, entry.getKey(), entry.getValue());
            }
        }
        return post(address, param.toString());
    }

    /**
     * 提交请求对象的表单
     */
    public static String postObject(String address, InitRequest request) throws HttpException, IOException, JSONException {
        StringBuilder param = new StringBuilder();
        List<NameValuePair> form = request.getForm();
        for (NameValuePair pair : form) {
            append(param, pair.getName(), pair.getValue());
        }
        return post(address, param.toString());
    }

    private static void append(StringBuilder param, String key, String value) throws IOException {
        // A pair whose value is null is dropped entirely, and the separator goes only between kept
        // pairs. For name=a b and age=null, the body is name=a+b.
        if (value != null) {
            if (param.length() > 0) {
                param.append("&");
            }
            param.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    private static String post(String address, String param) throws IOException {
        byte[] data = param.getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        //设置cookies
        if (PanDuan.SESSIONID != null) {
            conn.setRequestProperty("Cookie", PanDuan.SESSIONID);
        }
        conn.setConnectTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setDoOutput(true);
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(data);
        outputStream.close();
        // 保存JSESSION cookie，头部名称不分大小写
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            // The status line appears under a null key, which equalsIgnoreCase rejects without
            // error.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookieVal : header.getValue()) {
                    // Only cookies containing JSESSION are kept, cut before the first attribute,
                    // so JSESSIONID=abc; Path=/ becomes JSESSIONID=abc. With several matches, the
                    // last one wins.
                    if (cookieVal.indexOf("JSESSION") != -1) {
                        int i = cookieVal.indexOf(";");
                        PanDuan.SESSIONID = i == -1 ? cookieVal : cookieVal.substring(0, i);
                    }
                }
            }
        }
        // The cookie is saved before this check, so even an error response can replace the
        // session. A non-200 status gives an empty string rather than an exception.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            System.out.println("post error:responseCode=" + conn.getResponseCode() + " url:" + address);
            return "";
        }
        return GetUtil.read(conn.getInputStream());
    }
}
