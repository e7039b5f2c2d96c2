/*
 * Posts form data to an address over HttpURLConnection and carries a session across calls through
 * the shared PanDuan.SESSIONID. Each request sends the stored cookie if there is one. In each
 * response, the first Set-Cookie value that contains "JSESSION" replaces the stored cookie,
 * trimmed to the part before the first ";". On status 200 the body is returned with a newline
 * after every line; any other status is logged and yields an empty string.
 */
package utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class NetWorkUtil {
    public static String postData(String address) throws IOException {
        // Sends an empty body.
        return postData(address, null);
    }

    public static String postData(String address, Map<String, File> params) throws IOException {
        String param = "";
        if (params != null) {
            for (Map.Entry<String, File> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Each value is a File, so its toString, the path, becomes the value; keys and
                    // values are not URL-encoded.
                    param = param + "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
            // If params is non-null but every value is null, no request is made and "" is
            // returned, the same result as a failed status.
            if(param.length() == 0) return "";
            // Drops the leading "&"; e.g. entries a and b give "a=...&b=...".
            param = param.substring(1, param.length());
            Log.d("xj", param);
        }
        byte[] data = param.getBytes();
        //创建URL对象
        URL url = new URL(address);
        //打开连接
        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
        //设置cookies
        if (PanDuan.SESSIONID != null) {
            conn.setRequestProperty("Cookie", PanDuan.SESSIONID);
        }
        //设置连接超时时间
        conn.setConnectTimeout(10000);
        // 设置以POST方式
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", data.length + "");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setDoOutput(true);
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(data);
        outputStream.close();
        Map<String, List<String>> map = conn.getHeaderFields();
        List<String> jsession = map.get("Set-Cookie");
        if (jsession != null) {
            // 保存第一个JSESSION cookie
            for (String cookieVal : jsession) {
                if (cookieVal.indexOf("JSESSION") != -1) {
                    int i = cookieVal.indexOf(";");
                    // E.g. "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
                    PanDuan.SESSIONID = i == -1 ? cookieVal : cookieVal.substring(0, i);
                    break;
                }
            }
        }
        //返回状态
        int responseCode = conn.getResponseCode();
        if (HttpURLConnection.HTTP_OK == responseCode) {
            System.out.println("-----------------------------PostUtil-sessionid------->" + (PanDuan.SESSIONID != null));
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine).append("\n");
            }
            responseReader.close();
            return sb.toString();
        } else {
            System.out.println("post error:responseCode=" + responseCode);
            System.out.println("url:" + address);
            System.out.println("-----------------------------PostUtil-sessionid------->" + (PanDuan.SESSIONID != null));
            return "";
        }
    }
}
