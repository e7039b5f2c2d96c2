/*
 * Formats values for display and converts between plain text and HTML: byte counts as B/K/M sizes,
 * file suffixes, comma-joined lists, hex dumps and relative mail dates. The three parseMailDate
 * overloads all funnel into the Calendar version, which compares against the current clock. The
 * date formatters are static fields shared by every caller.
 */
package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtil {
	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat yearFormatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat monthFormatter = new SimpleDateFormat(
			"MM月dd日");
	private static SimpleDateFormat timeFormatter = new SimpleDateFormat("kk:mm");

	public static String getReadableSize(long size) {
		// The comparisons are strict, so exactly 1024 stays "1024B". 1536 goes through round(1536,
		// 1024), giving 1.5 rounded up to "2", so the result is "2K".
		String result = size > 1024 * 1024 ? round(size, 1024 * 1024) + "M"
				: (size > 1024 ? round(size, 1024) + "K" : Long.toString(size)
						+ "B");
		return result;
	}

	/**
	 * 截取位数
	 */
	private static String round(long size, int danwei) {
		String result = null;
		if (size % danwei == 0) {
			result = Long.toString(size / danwei);
		} else {
			// The float division feeds BigDecimal. Megabytes keep two decimals rounded up: 1572864
			// gives "1.50". Kilobytes are rounded up to whole numbers.
			BigDecimal bd = new BigDecimal((float) size / (float) danwei);
			if (danwei == 1024 * 1024)
				bd = bd.setScale(2, RoundingMode.UP);
			else
				bd = bd.setScale(0, RoundingMode.UP);
			result = bd.toString();
		}
		return result;
	}

	/**
	 * 截取文件后缀名
	 */
	public static String getSubfix(String str) {
		String result = "";
		if (str == null || str.length() == 0)
			return result;
		// Text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc". "a." splits
		// to one element because trailing empties are dropped, so it gives "".
		String[] arr = str.split("\\.");
		result = (arr.length == 1) ? "" : arr[arr.length - 1];
		return result;
	}

	public static String joinToHtml(String body, String content) {
		return "<div>" + toHtml(body) + "</div>" + content;
	}

	public static String textToHtml(String body) {
		return body.replace("\n", "<br>").replace("  ", "　");
	}

	public static String htmlToText(String body) {
		return body.replace("<br>", "\n").replace("&nbsp;", " ")
				.replace("  ", "　");
	}

	/**
	 * 将body中的字符，转移到html
	 */
	public static String toHtml(String body) {
		// The ampersand is escaped first so that the entities added later are not escaped a second
		// time.
		return body.replace("&", "&amp;").replace(" ", "&nbsp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\n", "<br>")
				.replace("\n\n", "<p>").replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}

	public static boolean isNullOrEmpty(String str) {
		// The literal text "null" also counts as empty.
		return str == null || str.length() == 0 || str.equals("null");
	}

	/**
	 * 将字符串列表拼接成字符串，中间以","隔开
	 * 
	 */
	public static String getListString(List<String> list) {
		StringBuffer sBuffer = new StringBuffer();
		// A null or empty list gives "". Only separators between items are written, so there is no
		// trailing comma.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				sBuffer.append(list.get(i));
				if (i < list.size() - 1)
					sBuffer.append(",");
			}
		}
		return sBuffer.toString();
	}

	public static String getArrayString(String[] strs) {
		StringBuffer sBuffer = new StringBuffer();
		if (strs != null && strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				sBuffer.append(strs[i]);
				if (i < strs.length - 1) {
					sBuffer.append(",");
				}
			}
		}
		return sBuffer.toString();
	}

	public static Long getAttachmentRealSize(Long len) {
		// Integer arithmetic: 100 gives 75. A null len throws when it is unboxed.
		return 3 * len / 4;
	}

	public static String parseMailDate(String dateStr) {
		String result = null;
		try {
			// On a parse failure the stack trace is printed and null is returned.
			Date date = formatter.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(date);
			result = parseMailDate(calendar);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String parseMailDate(long mils) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(mils);

		return parseMailDate(calendar);
	}

	public static String parseMailDate(Calendar calendar) {
		String result = null;
		Calendar today = Calendar.getInstance();
		int tYear = today.get(Calendar.YEAR);
		int cYear = calendar.get(Calendar.YEAR);
		// A different year always uses the full yyyy-MM-dd date. This also covers Dec 31 viewed on
		// Jan 1.
		if (tYear != cYear)
			result = yearFormatter.format(calendar.getTime());
		else {
			int tDay = today.get(Calendar.DAY_OF_YEAR);
			int cDay = calendar.get(Calendar.DAY_OF_YEAR);
			// The day difference is taken within one year. A difference of 1 or 2 gets a day label
			// before the time. Larger gaps and future dates fall back to the month-day format.
			if (tDay == cDay)
				result = "今天 " + timeFormatter.format(calendar.getTime());
			else if (tDay - cDay == 1)
				result = "昨天 " + timeFormatter.format(calendar.getTime());
			else if (tDay - cDay == 2)
				result = "前天 " + timeFormatter.format(calendar.getTime());
			else
				result = monthFormatter.format(calendar.getTime());
		}
		return result;
	}

	private static final String[] ws = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "A", "B", "C", "D", "E", "F" };

	public static String hex2String(byte[] bytes) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift stops a negative byte from giving a negative index. 0xFF
			// gives "F" and "F", followed by a trailing space.
			sb.append(ws[(bytes[i] & 0xf0) >> 4]);
			sb.append(ws[bytes[i] & 0xf]);
			sb.append(" ");
		}

		return sb.toString();
	}
}
