/*
 * Collects device details: get reads the device id, line number, model and OS release into a new
 * instance. getDeviceId caches one identifier in a static field so that later calls skip the
 * lookups. When the telephony service gives no device id, the identifier is a name-based UUID
 * derived from the ANDROID_ID setting.
 */
package utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class PhoneInfo {
    private String imei;
    private String mobilenumber;
    private String mobiletype;
    private String osversion;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getMobiletype() {
        return mobiletype;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }

    /**
     * Returns null when no model is set; otherwise the model is percent-encoded as UTF-8, so
     * "Model X 2" becomes "Model+X+2".
     */
    public String getMobiletypeEncoded() {
        String mobiletypeEncoded = null;
        if (this.getMobiletype() != null) {
            try {
                mobiletypeEncoded = URLEncoder.encode(mobiletype, "UTF-8"); //utf-8
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return mobiletypeEncoded;
    }

    public static PhoneInfo get(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setImei(getDeviceId(ctx));
        phoneInfo.setMobilenumber(tm.getLine1Number());
        phoneInfo.setMobiletype(Build.MODEL);
        phoneInfo.setOsversion(Build.VERSION.RELEASE);
        return phoneInfo;
    }

    /**
     * Shared by all instances for the life of the process, so the first non-null result, device id
     * or UUID, is reused thereafter; a null result is looked up again on the next call.
     */
    protected static String deviceId;

    public static String getDeviceId(Context ctx) {
        if (deviceId != null)
            return deviceId;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        if (deviceId != null)
            return deviceId;
        // 没有设备号时由ANDROID_ID生成UUID
        try {
            // nameUUIDFromBytes builds a type-3 UUID from an MD5 hash of the bytes, so the same
            // ANDROID_ID always gives the same string.
            deviceId = UUID.nameUUIDFromBytes(Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID).getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
