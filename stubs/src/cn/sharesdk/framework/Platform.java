/*
 * Stand-in for a ShareSDK platform (QQ, Weibo): authorize completes at once with a local identity
 * of this platform on this device, so that the app's own sign-in path runs.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.db = new PlatformDb(name, name.toLowerCase() + "_" + (device == null ? "local" : device));
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * Completes at once with a random token and calls onComplete on the caller's thread, unlike
     * ShareSDK, which opens the platform's sign-in and reports later.
     */
    public void authorize() {
        db.authorize();
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, null);
        }
    }

    public void showUser(String account) {
        if (!db.isValid()) {
            authorize();
        }
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
