/*
 * Fetches one page of a category listing by GET and returns the body as a single string. It
 * returns "error" for a non-200 status and "exception" when the call or the read throws. The base
 * address is PanDuan.URL, read when the instance is created, followed by "/api/newssort/".
 */
package http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import utils.PanDuan;

public class HttpClient_ {
	String urlAddress = PanDuan.URL+"/api/newssort/";

	public String Getuil(String leixing,String urladd){
		// Both arguments are appended unencoded before "&pageSize=8", so one of them must open the
		// query with "?"; e.g. "news" and "?page=1" give
		// ".../api/newssort/news?page=1&pageSize=8".
		return urlAddress+leixing+urladd+"&pageSize=8";
	}

	public String doGet(String leixing,String urladd) throws IOException{
		String getUrl = Getuil(leixing, urladd);
		Log.d("ayx","url:"+getUrl);
		// 生成一个Get方法
		HttpGet httpGet = new HttpGet(getUrl);
		String s = null;
		// 生成一个Http客户端
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpResponse ht = hc.execute(httpGet);// 得到http响应
			if (ht.getStatusLine().getStatusCode() == 200) {
				// 200代表执行成功
				HttpEntity he = ht.getEntity();// 得到消息实体
				// 得到一个流，并将流转化为字符串
				InputStream is = he.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String readLine = null;
				s = "";
				// Lines are joined without separators because readLine drops the terminators.
				while ((readLine = br.readLine()) != null) {
					s += readLine;
				}
				is.close();
				br.close();
				System.out.println("=========" + s);
			} else {
				s = "error";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			s = "exception";
		} catch (IOException e) {
			e.printStackTrace();
			s = "exception";
		}
		return s;

	}

}
