/*
 * Holds app-wide mutable state in public static fields shared by all readers. NetWorkUtil reads
 * and updates SESSIONID, and HttpClient_ and Http_wentiliebiao build their addresses from URL.
 */
package utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanDuan {

	public static boolean quanju=false; 
	
	public static String ImageURL;
	public static String SESSIONID;
	public static String  URL="http://www.appserver.example";
	public static String login="index";
	public static String unitid="1267659839";
	public static String headPic;   //用户头像
	public static String ImageViewURL;
	public static String JGImageViewURL;
	public static Map<String, String> map = new HashMap<String, String>();
	public static String LoginName;    //用户登录名
	public static String status;
	public static List<Map<String, Object>> pagelist;//返回信息中的page内容
     public static String type;
}
