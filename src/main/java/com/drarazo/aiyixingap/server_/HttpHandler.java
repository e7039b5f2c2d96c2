/*
 * Wraps one lazily built Apache HttpClient for an Android app. HTTPS trusts the certificate read
 * from the asset "server.cer", cookies are kept in one shared store with validation switched off,
 * and gzip is requested and then decompressed on the fly. Each public doPost, doGet, doGetString
 * and doGetStream call runs a request and passes the response through checkError, which turns a
 * non-200 status or a nonzero Result-Code header into an exception. The caller then gets the body
 * as parsed JSON, a raw string or a stream. Low-level network exceptions become HttpException with
 * user-facing Chinese messages. The built client stays cached until shutdownHttp or closeClient
 * clears it, so the clientType of the first call after a clear sets the timeouts.
 */
package com.drarazo.aiyixingap.server_;

import android.content.Context;
import android.util.Log;

import com.drarazo.aiyixingap.exception.HttpException;
import com.drarazo.aiyixingap.exception.ResponseDataException;
import com.drarazo.aiyixingap.exception.ServerResponseException;
import com.drarazo.aiyixingap.exception.SessionInvalidException;
import com.drarazo.aiyixingap.server_.request.UrlEncodedForm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.ConnectionClosedException;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 1.负责个Http请求，并返回服务器响应对象，如果所有请求都出错，抛出HttpException e.<br>
 * 2.检查返回数据头中有错误信息，则自动抛出ServerResponseException e.<br>
 */
public class HttpHandler {
	private Context context;
	/**
	 * Cached client; null means the next getHttpClient call builds a fresh one with the current
	 * clientType's timeouts.
	 */
	private DefaultHttpClient client = null;
	/**
	 * Created once in the constructor and set on every rebuilt client, so cookies survive
	 * shutdownHttp and closeClient.
	 */
	private CookieStore cookieStore;
	private CookieSpecFactory cookieSpecFactory;
	private static final String HEADER_RESULT_CODE = "Result-Code";
	private static final String HEADER_ERROR_MESSAGE = "errorMessage";
	private static final String TIMEOUT_MESSAGE ="出现网络错误：连接超时，请重试";
	private static final String NETERROR_MESSAGE ="出现网络错误：无法连接服务器，请检测您的网络状态，并重新尝试";
	
	/**
	 * Builds the shared cookie store and a BrowserCompatSpec whose validate only logs, so cookies
	 * the stock spec would reject are stored anyway.
	 */
	public HttpHandler(Context context) {
		this.context = context;
		cookieStore = new BasicCookieStore();
		cookieSpecFactory = new CookieSpecFactory() {
			public CookieSpec newInstance(HttpParams params) {

				return new BrowserCompatSpec() {

					@Override
					public void validate(Cookie cookie, CookieOrigin origin)
							throws MalformedCookieException {
						// 在这里，不抛出任何异常，即不验证cookie的有效性

						Log.d(HttpHandler.class.toString(), "set cookie "
								+ cookie.toString());

					}
				};
			}
		};
	}

	/**
	 * Shuts down the connection manager, releasing its pooled connections, then clears the
	 * reference so the next request rebuilds the client.
	 */
	public void shutdownHttp() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * Only drops the reference; unlike shutdownHttp it does not shut down the old client's
	 * connection manager.
	 */
	public void closeClient() {
		if (client != null) {

			client = null;
		}
	}

	/**
	 * Passing null selects the 30-second timeouts, but only when no client is cached yet.
	 */
	public HttpClient getHttpClient() {
		return getHttpClient(null);
	}
	
	/**
	 * Builds the client only when none is cached; otherwise clientType is ignored and the cached
	 * instance is returned. Every checked exception caught below is printed and swallowed. All of
	 * them arise before the client is assigned, so a failed build returns null and the next call
	 * tries again.
	 */
	public HttpClient getHttpClient(String clientType) {
		if (client == null) {
			try {
				// 1. 读取证书， 解析成x509对象
				InputStream ins = context.getAssets().open("server.cer");
				CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
				Certificate cer = cerFactory.generateCertificate(ins);
			
				// 2. 建立密钥库对象KeyStore对象
				KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

				// 3. 载入密钥库
				trustKeyStore.load(null, null);

				// 4. 将证书的内容导到密钥库中
				trustKeyStore.setCertificateEntry("trust", cer);

				// 5. 基于keyStore创建新的SSLSocketFactory
				SSLSocketFactory sf = new SSLSocketFactory(trustKeyStore);

				// These params go to both the connection manager and the client, so timeouts and
				// protocol settings apply to every request made by this client.
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				// The default charset only matters for entities without their own charset; the
				// doPost overloads encode forms as UTF-8 explicitly.
				HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
				HttpProtocolParams.setUseExpectContinue(params, true);
			// "login" gets 10 s (10*1000 = 10000 ms) for connecting, for socket reads and for
			// waiting on a pooled connection. Any other value, including null, gets 30000 ms.
			if (clientType != null && clientType.equals("login")) {
				HttpConnectionParams.setConnectionTimeout(params, 10*1000);
				HttpConnectionParams.setSoTimeout(params, 10*1000);
				ConnManagerParams.setTimeout(params, (long)(10*1000));
			} else {

				HttpConnectionParams.setConnectionTimeout(params, 30*1000);
				HttpConnectionParams.setSoTimeout(params, 30*1000);
				ConnManagerParams.setTimeout(params, (long)(30*1000));
			}
				// Plain http on port 80 uses ordinary sockets; https on 443 uses the factory bound
				// to the single trusted certificate.
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schReg.register(new Scheme("https", sf, 443)
				);

				// The thread-safe manager lets several threads share this one cached client.
				ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
						params, schReg);

				client = new DefaultHttpClient(conMgr, params);
				client.setCookieStore(cookieStore);
				// Registers the non-validating spec as "app" and makes it the cookie policy.
				// Without the policy parameter, the client would keep using its default spec.
				client.getCookieSpecs().register("app", cookieSpecFactory);
				client.getParams()
						.setParameter("http.protocol.cookie-policy", "app");
				// Sends all cookies in one combined Cookie header instead of one header per
				// cookie.
				client.getParams().setParameter(
						"http.protocol.single-cookie-header", true);

				// add request accept encoding gzip header interceptor
				client.addRequestInterceptor(new HttpRequestInterceptor() {
					public void process(final HttpRequest request,
							final HttpContext context) throws org.apache.http.HttpException,
							IOException {
						// Keeps any Accept-Encoding the caller set; otherwise it advertises gzip
						// so the response interceptor below has something to unwrap.
						if (!request.containsHeader("Accept-Encoding")) {
							request.addHeader("Accept-Encoding", "gzip");
						}
					}
				});

				// add response access encoding gzip header interceptor
				client.addResponseInterceptor(new HttpResponseInterceptor() {
					public void process(final HttpResponse response,
							final HttpContext context) throws org.apache.http.HttpException,
							IOException {
						// Scans the Content-Encoding elements. At the first gzip element it wraps
						// the entity, so every later reader (getResponseObject, getResponseString,
						// doGetStream callers) sees decompressed bytes. Other encodings are left
						// untouched.
						HttpEntity entity = response.getEntity();
						Header ceheader = entity.getContentEncoding();
						if (ceheader != null) {
							HeaderElement[] codecs = ceheader.getElements();
							for (HeaderElement codec : codecs) {
								if (codec.getName().equalsIgnoreCase("gzip")) {
									response
											.setEntity(new GzipDecompressingEntity(
													response.getEntity()));
									return;
								}
							}
						}
					}
				});

			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}
		}
		return client;
	}
	
	/**
	 * Reads only the first header with this name, formatted as "Name: value", and splits it on
	 * ':'. For example, "Result-Code: 201" splits to two parts and gives "201". A missing header,
	 * or a value that itself contains ':', gives "".
	 */
	private String getHeaderValue(HttpResponse response, String headerName){
		Header[] headers= response.getHeaders(headerName);
		String result="";
		if (headers.length!=0){
			String headStr=headers[0].toString();
			String[] headStrValue=headStr.split(":");
			if (headStrValue.length!=2){
				result="";
			}else{
				result=headStrValue[1].trim();
			}
		}
		return result;
	}
	
	/**
	 * 检查服务器返回设置的头属性，如果有错误就抛出ServerResponseException异常，否则不处理
	 */
	private void checkError(HttpRequestBase method,
			HttpResponse response) throws HttpException,
			ServerResponseException {
		// A non-200 status aborts the request without reading the body and reports the status
		// code.
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			method.abort();
			throw new HttpException(status, "http response " + status);
		} else {
			String resultCode = getHeaderValue(response, HEADER_RESULT_CODE);
			if (!resultCode.equals("")) {
				// A non-numeric Result-Code makes parseInt throw NumberFormatException, which is
				// unchecked and reaches the caller unchanged. A code of 0 lets the response
				// through.
				int code = Integer.parseInt(resultCode);
				if (code != 0) {
					String m = getHeaderValue(response, HEADER_ERROR_MESSAGE);
					String message;
					// The message header is URL-decoded as UTF-8. If it is absent or cannot be
					// decoded, the text falls back to the error number, e.g. "错误号为：500".
					if (m.equals("")) {
						message = "错误号为：" + code;
					} else {
						try {
							message = URLDecoder.decode(m, "utf-8");
						} catch (Exception e) {
							message = "错误号为：" + code;
						}
					}
					// Code 201 marks an invalid session and is the only code that reads the body.
					// Every other nonzero code aborts and throws ServerResponseException.
					if (code != 201) {
						method.abort();
						throw new ServerResponseException(code, message);
					} else {
						// 会话无效，带回randomString
						String random = "";
						// If the body is empty (null result), not a JSONObject, or lacks
						// randomString, the exception is caught and random stays "".
						try {
							JSONObject jsresult = (JSONObject) getResponseObject(response);
							random = jsresult.getString("randomString");
			            } catch (Exception e) {
			            	e.printStackTrace();
			            }
						// 读完响应体再中止连接
						method.abort();
			            throw new SessionInvalidException(code, message, random);

					}
				}
			}
		}
	}

	/**
	 * 由于服务器API返回结果是JSONArray或JSONObject,这个方法获得的response body
	 * 根据第一个字符来判断应该返回JSONArray或JSONObject
	 * 
	 * @return 返回JSONArray或JSONObject或Null
	 */
	private Object getResponseObject(HttpResponse response)
			throws HttpException, ResponseDataException {
		// Reads the whole body using the platform default charset and joins lines with no
		// separator, so line breaks are dropped. An empty or whitespace-only body returns null.
		// Otherwise JSONTokener.nextValue parses only the first value, giving a JSONObject, a
		// JSONArray or a plain value depending on the leading text.
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			if (!sb.toString().trim().equals("")) {
				JSONTokener jsp = new JSONTokener(sb.toString());
				return jsp.nextValue();
			}
		} catch (IllegalStateException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e.getMessage());
		} catch (JSONException e) {
			throw new ResponseDataException(e.getMessage());
		} finally {
			// Closing the reader closes the entity stream, which lets the connection go back to
			// the pool.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Reads the body the same way as getResponseObject but returns the joined text. Unlike
	 * getResponseObject, an empty or whitespace-only body returns "" rather than null.
	 */
	private String getResponseString(HttpResponse response)
			throws HttpException, ResponseDataException {
		BufferedReader in = null;
		String result = "";
		try {
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			if (!sb.toString().trim().equals("")) {
				return sb.toString();
			}
		} catch (IllegalStateException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			throw new HttpException(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * post方法
	 */
	public Object doPost(String clientType, String url, UrlEncodedFormEntity form) throws HttpException,
	ServerResponseException ,ResponseDataException {		
		HttpClient client;
		HttpPost request = new HttpPost();
		Object responseData; 
		try {
			client=getHttpClient(clientType);
			request.setURI(new URI(url));
			request.setEntity(form);
			HttpResponse response = client.execute(request);
			
			// Walks the whole shared store, not only cookies set by this response. Each cookie is
			// wrapped in a new HttpCookies and passed to HttpCookies.setContext in store order.
			List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
		    if (!cookies.isEmpty()) {
		    	for(int i = 0; i < cookies.size(); i++){
		    		HttpCookies cookieObj = new HttpCookies();
		    		cookieObj.setCookie(cookies.get(i));
		    		HttpCookies.setContext(cookieObj);
		    	}
			}
			checkError(request, response);
			responseData=getResponseObject(response);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			
			// When an IOException has no message, its toString (class name included) is used so
			// the user text is not empty.
			if (e.getMessage()==null){
				throw new HttpException("出现网络错误:" + e.toString());
			}else{
				throw new HttpException(e.getMessage());
			}			
		} 
		return responseData;
	}
	
	/**
	 * Encodes the pairs as a UTF-8 form body and delegates to the entity overload.
	 */
	public Object doPost(String clientType, String url, List<NameValuePair> form) throws HttpException,
	ServerResponseException ,ResponseDataException {
		try {
			UrlEncodedFormEntity ref = new UrlEncodedFormEntity(form, HTTP.UTF_8);
			return doPost(clientType, url, ref);
		} catch (UnsupportedEncodingException e) {
			throw new HttpException(e.getMessage());
		}
	}

	/**
	 * Same as the List overload, but takes the pairs from UrlEncodedForm.getForm().
	 */
	public Object doPost(String clientType, String url, UrlEncodedForm form) throws HttpException,
	ServerResponseException ,ResponseDataException, JSONException {
		try {
			UrlEncodedFormEntity ref = new UrlEncodedFormEntity(form.getForm(), HTTP.UTF_8);
			return doPost(clientType, url, ref);
		} catch (UnsupportedEncodingException e) {
			throw new HttpException(e.getMessage());
		}
	}
	/**
	 * 从地址下载数据流
	 */
	public InputStream doGetStream(String url) throws HttpException,
			ServerResponseException,ResponseDataException {
		HttpClient client;
		try {

			client = getHttpClient();
			HttpGet request = new HttpGet();
			// Asks the server to close the connection after this response instead of keeping it
			// alive.
			request.addHeader("Connection", "close");
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			checkError(request, response);
			return response.getEntity().getContent();
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (HttpHostConnectException e) {
			// Unlike the other methods, this one appends the exception class name to the network
			// error text.
			throw new HttpException(NETERROR_MESSAGE + "HttpHostConnectException");
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectException");
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectionPoolTimeoutException");
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE + "ConnectTimeoutException");
		} catch (ConnectionClosedException e) {
			
			throw new HttpException(NETERROR_MESSAGE + "ConnectionClosedException");
		} catch (IOException e) {
			if (e.getMessage()==null){
				throw new HttpException("出现网络错误");
			}else{
				throw new HttpException(e.getMessage());	
			}
			
		}
		
	}

	/**
	 * get方法返回JSONArray或JSONObject
	 * @throws ResponseDataException 
	 */
	public Object doGet(String url) throws HttpException,
			ServerResponseException,ResponseDataException {
		HttpClient client;
		try {

			client = getHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			checkError(request, response);
			return getResponseObject(response);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			if (e.getMessage()==null){
				throw new HttpException("出现网络错误");
			}else{
				throw new HttpException(e.getMessage());	
			}
			
		}
	}
	
	/**
	 * Returns the body text with line breaks removed, or "" for an empty body, after checkError
	 * has passed.
	 */
	public String doGetString(String url) throws HttpException,
	ServerResponseException,ResponseDataException {
		HttpClient client;
		try {

			client = getHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			checkError(request, response);
			return getResponseString(response);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage());
		} catch (URISyntaxException e) {
			throw new HttpException(e.getMessage());
		} catch (NoRouteToHostException e) {
			throw new HttpException("连接不到网络，找不到路由主机");
		} catch (SocketTimeoutException e) {
			throw new HttpException(TIMEOUT_MESSAGE);
		} catch (HttpHostConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionPoolTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectTimeoutException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (ConnectionClosedException e) {
			throw new HttpException(NETERROR_MESSAGE);
		} catch (IOException e) {
			if (e.getMessage()==null){
				throw new HttpException("出现网络错误");
			}else{
				throw new HttpException(e.getMessage());	
			}
			
		}
	}
	
	/**
	 * Gives out the same store instance that every client built by this handler uses.
	 */
	public CookieStore getCookieStore() {
		return cookieStore;
	}
	
	/*
	 * class compression entity
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		/**
		 * Each call opens a new GZIPInputStream over the wrapped content. Its constructor reads
		 * the gzip header, so content that is not gzip fails here with an IOException.
		 */
		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		/**
		 * Returning -1 makes readers read to end of stream; the wrapped Content-Length counts
		 * compressed bytes.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}
}
