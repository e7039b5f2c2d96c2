package http;

/**
 * 以HttpURLConnection访问服务器，请求见GetUtil和PostUtil
 */
public class UrlConnectionToServer {
}
