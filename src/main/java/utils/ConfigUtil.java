/*
 * Wraps SharedPreferences files opened in private mode: each call looks up the named file, then
 * reads, writes or clears it, and writes are committed synchronously. Objects are stored by
 * Java-serializing them, Base64-encoding the bytes and saving the text through putString.
 * getObject reverses those steps through getString, so values saved with putObject must be read
 * back with getObject.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConfigUtil {
	public final static String REGIST = "regist";
	public final static String LOGNI = "login";
	public final static String DEFAULT_CONFIG = "config";

	public static void clearConfig(Context context, String cfg_name) {
		SharedPreferences cfg = context.getSharedPreferences(cfg_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = cfg.edit();
		e.clear();
		e.commit();
	}

	public static void putString(Context context, String cfg_name, String key,
			String value) {
		SharedPreferences pref = context.getSharedPreferences(cfg_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString(key, value);
		e.commit();
	}

	public static String getString(Context context, String cfg_name, String key) {
		String cfg = null;
		SharedPreferences pref = context.getSharedPreferences(cfg_name,
				Context.MODE_PRIVATE);
		if (pref != null) {
			// Returns null when the key is absent; no default is substituted.
			cfg = pref.getString(key, null);
		}
		return cfg;
	}

	/**
	 * default_value is a string resource id, not a value to return: when the stored string is
	 * missing or empty, the text of that resource is returned instead.
	 */
	public static String optString(Context context, String cfg_name,
			String key, int default_value) {
		String cfg = null;
		SharedPreferences pref = context.getSharedPreferences(cfg_name,
				Context.MODE_PRIVATE);
		cfg = pref.getString(key, null);
		if (cfg == null || "".equals(cfg)) {
			cfg = context.getString(default_value);
		}
		return cfg;
	}

	public static void putObject(Context ctx, String cfg_name, String key,
			Object object) {
		// A null object writes nothing, so any earlier value under the key stays in place.
		if (object != null) {
			ObjectOutputStream oos = null;

			try {
				String valueStr;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				// Base64 turns the serialized bytes into text that a string preference can hold.
				byte[] base64Bytes = Base64.encode(baos.toByteArray(),
						Base64.DEFAULT);
				valueStr = new String(base64Bytes);
				putString(ctx, cfg_name, key, valueStr);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static Object getObject(Context ctx, String cfg_name, String key) {
		Object object = null;
		String resultStr = getString(ctx, cfg_name, key);

		if (resultStr == null) {
			return null;
		}

		// If decoding or deserializing fails, the caller gets this placeholder Object rather than
		// null, so null means only that the key was missing.
		object = new Object();
		ObjectInputStream ois = null;
		try {
			byte[] base64Bytes = Base64.decode(resultStr.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ois = new ObjectInputStream(bais);
			object = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

}
