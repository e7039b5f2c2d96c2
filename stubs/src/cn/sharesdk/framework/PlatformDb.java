/*
 * Stand-in for ShareSDK's stored account of a platform.
 */
package cn.sharesdk.framework;

import java.util.UUID;

public class PlatformDb {
    private final String platform;
    private final String userId;
    private String token;

    PlatformDb(String platform, String userId) {
        this.platform = platform;
        this.userId = userId;
    }

    void authorize() {
        token = UUID.randomUUID().toString();
    }

    boolean isValid() {
        return token != null;
    }

    public String getUserId() {
        return token == null ? null : userId;
    }

    public String getUserName() {
        return token == null ? null : platform + "用户";
    }

    public String getUserIcon() {
        // Always empty in this stub, whereas ShareSDK returns the account's stored avatar address.
        return "";
    }

    public String getToken() {
        return token;
    }

    public void removeAccount() {
        token = null;
    }
}
