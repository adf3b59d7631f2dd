/*
 * Exposes static getters for app and device properties, most read from the DeviceConfig singleton
 * and the rest straight from Build, StatFs or WebSettings. setContext stores the Context in
 * DeviceConfig's static field, which getImei and getPackageName read directly, so it has to run
 * before them. Several getters call DeviceConfig.getInstance() and discard the result.
 * getUserAgent delegates to loadUserAgent, and getEscapedUserAgent post-processes that string;
 * hexToBytes is a standalone conversion helper.
 */
package com.g.is;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.UUID;

import sdk.device.config.DeviceConfig;

/**
 * 获取设备信息
 */
public class DeviceInfo {

    /**
     * Returns a random version-4 UUID with its hyphens removed, leaving 32 hexadecimal characters.
     */
    public static String generateUuid() {
        DeviceConfig.getInstance();
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    public static void setContext(Context context) {
        DeviceConfig.context = context;
    }

    public static String getAppKey() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.appKey;
    }

    public static String getDeviceId() {
        DeviceConfig config = DeviceConfig.getInstance();
        // Kept as the result when config.deviceId is null or its toString throws, because that
        // exception is swallowed below.
        String id = "device_id_not_init";
        try {
            Log.d("AConfigImp", "deviceID " + config.deviceId);
            id = config.deviceId.toString();
        } catch (Exception e) {}
        return id;
    }

    public static String getAppVersion() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.appVersion;
    }

    public static String getSdkVersion() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.sdkVersion;
    }

    public static String getAppName() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.appName;
    }

    public static String getLabel() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.label;
    }

    /**
     * Checks READ_PHONE_STATE against this app's own package name, falling back to an empty name
     * if the package lookup fails; any exception is printed and the cached config.imei, possibly
     * null, is returned.
     */
    public static String getImei() {
        DeviceConfig config = DeviceConfig.getInstance();
        try {
            PackageManager packageManager = DeviceConfig.context.getPackageManager();
            Context context = DeviceConfig.context;
            String packageName;
            try {
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageName = "";
            }
            // 仅在有权限且尚未获取过时读取一次
            if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_GRANTED
                    && TextUtils.isEmpty(config.imei) && !config.imeiRequested) {
                // Set before the TelephonyManager read, so a read that throws or yields null is
                // never attempted again and later calls just return the cached value.
                config.imeiRequested = true;
                config.imei = ((TelephonyManager) DeviceConfig.context.getSystemService("phone")).getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config.imei;
    }

    /**
     * Classifies config.imsi by its first five digits into one of three short codes; a null IMSI
     * or any other prefix yields the empty string. For example, an IMSI starting with 46006 gives
     * "lt".
     */
    public static String getOperatorName() {
        DeviceConfig config = DeviceConfig.getInstance();
        String operatorName = "";

        String imsi = config.imsi;
        if (null != imsi) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                operatorName = "yd";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                operatorName = "lt";
            } else if (imsi.startsWith("46003")) {
                operatorName = "dx";
            }
        }
        return operatorName;
    }

    public static String getUserAgent(Context context) {
        return loadUserAgent(context);
    }

    /**
     * Adds free space on the data partition to free space on external storage when DeviceConfig
     * reports it present, then formats the byte count as a readable size for the Context; any
     * exception yields "". Example: 1000 available blocks of 4096 bytes contribute 4096000 bytes.
     */
    public static String getAvailableStorage(Context context) {
        long totalStorage = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            totalStorage = availableBlocks * blockSize;

            if (DeviceConfig.hasExternalStorage()) {
                File sdcard = Environment.getExternalStorageDirectory();
                stat = new StatFs(sdcard.getPath());
                totalStorage += stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            }

            return Formatter.formatFileSize(context, totalStorage);
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Same sum as getAvailableStorage but over total block counts, and with no catch, so StatFs
     * failures reach the caller.
     */
    public static String getTotalStorage(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalStorage = totalBlocks * blockSize;

        if (DeviceConfig.hasExternalStorage()) {
            File sdcard = Environment.getExternalStorageDirectory();
            stat = new StatFs(sdcard.getPath());
            totalStorage += stat.getBlockSizeLong() * stat.getBlockCountLong();
        }

        return Formatter.formatFileSize(context, totalStorage);
    }

    public static String getEscapedUserAgent(Context context) {
        String useragent = getUserAgent(context);

        try {
            StringBuffer oagent = new StringBuffer();
            for (int i = 0, len = useragent.length(); i < len; i++) {
                char c = useragent.charAt(i);
                if (c > 31 && c < 127) {
                    oagent.append(c);
                } else {
                    oagent.append(String.format("\\u%04x", (int) c));
                }
            }
            return oagent.toString();
        } catch (Exception e) {
            return useragent;
        }
    }

    public static class UserAgentHelper {
        public static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }

    /**
     * From API 17 it uses WebSettings.getDefaultUserAgent; below that it builds WebSettings
     * through its (Context, WebView) constructor by reflection, and if that fails creates a
     * WebView just to read its user agent. Any failure in these paths returns a fixed desktop
     * browser user-agent string.
     */
    public static String loadUserAgent(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                return UserAgentHelper.getDefaultUserAgent(context);
            } else {
                try {

                    Constructor<WebSettings> constructor = WebSettings.class
                            .getDeclaredConstructor(new Class[]{
                                    Context.class, WebView.class});
                    constructor.setAccessible(true);
                    try {
                        WebSettings settings = constructor.newInstance(context,
                                null);
                        return settings.getUserAgentString();
                    } finally {
                        // Restores the constructor's accessibility whether or not instantiation
                        // succeeded.
                        constructor.setAccessible(false);
                    }
                } catch (Exception e) {
                    return new WebView(context).getSettings().getUserAgentString();
                }
            }
        } catch (Exception e) {
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }
    }

    public static String getDefaultValue() {
        DeviceConfig.getInstance();
        return "";
    }

    /**
     * getDeviceType and getPlatform return the fixed string "unknow" on every device.
     */
    public static String getDeviceType() {
        DeviceConfig.getInstance();
        return "unknow";
    }

    public static String getPlatform() {
        DeviceConfig.getInstance();
        return "unknow";
    }

    public static String getOsVersion() {
        DeviceConfig.getInstance();
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        DeviceConfig config = DeviceConfig.getInstance();
        return config.versionName;
    }

    public static String getModel() {
        DeviceConfig.getInstance();
        return Build.MODEL;
    }

    public static String getManufacturer() {
        DeviceConfig.getInstance();
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        DeviceConfig.getInstance();
        return Build.BRAND;
    }

    public static String getPackageName() {
        DeviceConfig.getInstance();
        return DeviceConfig.context.getPackageName();
    }

    //将十六进制字符串转化成二进制字节数组
    public static byte[] hexToBytes(String hexString) {
        // Consumes two characters per output byte and accepts upper- or lowercase hex; with
        // odd-length input the last pair reads past the char array and throws. Example: "1F" gives
        // high nibble 1 shifted to 0x10, low nibble 15, and the OR yields 0x1F.
        byte[] bytes = new byte[hexString.length() / 2];
        char[] chars = hexString.toCharArray();
        int[] nibbles = new int[2];
        int byteIndex = 0;
        for (int i = 0; i < chars.length; i += 2) {
            for (int j = 0; j < 2; j++) {
                char c = chars[i + j];
                if (c >= '0' && c <= '9') {
                    nibbles[j] = c - '0';
                } else if (c >= 'A' && c <= 'F') {
                    nibbles[j] = c - 'A' + 10;
                } else if (c >= 'a' && c <= 'f') {
                    nibbles[j] = c - 'a' + 10;
                }
            }
            // 高四位左移后与低四位做或运算
            nibbles[0] = (nibbles[0] & 0x0f) << 4;
            nibbles[1] &= 0x0f;
            bytes[byteIndex] = (byte) (nibbles[0] | nibbles[1]);
            byteIndex++;
        }
        return bytes;
    }
}
