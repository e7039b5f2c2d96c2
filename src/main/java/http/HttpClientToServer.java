/*
 * Sends a login request to a fixed server, either as a GET with the credentials in the query
 * string or as a POST with a form body, and returns the response body as one string. Both methods
 * build the address through Getuil and create a new DefaultHttpClient on every call. They report
 * results the same way: the joined body on status 200, the literal "error" on any other status,
 * and "exception" when executing the request or reading the body throws.
 */
package http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientToServer {
	String urlAddress = "http://www.appserver.example";
	/**
	 * Plain concatenation with no separator added, so urladd must begin with "/"; "/api/login"
	 * yields the base address followed by "/api/login".
	 */
	public String Getuil(String urladd){

return	urlAddress+urladd;
	}
	public String doGet(String username, String password) throws UnsupportedEncodingException {

		// Each value is percent-encoded as UTF-8 so that characters such as "&" or "=" in a name
		// cannot split the query; "a&b" is sent as "a%26b".
		String getUrl = Getuil("/api/login")+ "?" +"username=" + URLEncoder.encode(username, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8");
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
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// separators.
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

	public String doPost(String username, String password) {
		// 创建一个httpPost方法
		HttpPost httpPost = new HttpPost(Getuil("/api/login"));
		// 创建消息实体
		List<NameValuePair> params = new ArrayList<NameValuePair>();
         BasicNameValuePair pair = new BasicNameValuePair("username", username);
         BasicNameValuePair pair1 = new BasicNameValuePair("password", password);
         params.add(pair);
         params.add(pair1);
		try {
			// The form body is encoded as GBK; if that charset is unavailable the exception is
			// only printed and the POST goes out with no entity set.
			HttpEntity he = new UrlEncodedFormEntity(params, "gbk");
			httpPost.setEntity(he);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String s = null;
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpResponse ht = hc.execute(httpPost);// 得到http响应
			if (ht.getStatusLine().getStatusCode() == 200) {
				// 200代表执行成功
				HttpEntity het = ht.getEntity();// 得到消息实体
				// 得到一个流，并将流转化为字符串
				InputStream is = het.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String readLine = null;
				s = "";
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
