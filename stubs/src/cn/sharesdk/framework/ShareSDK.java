/*
 * Stand-in for the ShareSDK sharing and sign-in service, which can't be had here: only the members
 * the app calls. Platforms are kept per name for the run.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(context, name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void stopSDK(Context context) {
    }
}
