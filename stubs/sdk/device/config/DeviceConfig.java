// Stand-in for an outside SDK's device/app config holder (sdk.device.config.DeviceConfig):
// a singleton whose fields are read from the app context the first time one is set.
package sdk.device.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceConfig {
    public static Context context;

    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public String appKey;
    public Object deviceId;
    public String appVersion;
    public String sdkVersion;
    public String appName;
    public String label;
    public String imei;
    public boolean imeiRequested;
    public String imsi;
    public String versionName;

    private Context filledFrom;

    public static DeviceConfig getInstance() {
        synchronized (INSTANCE) {
            if (context != null && INSTANCE.filledFrom != context) {
                INSTANCE.fill(context);
            }
        }
        return INSTANCE;
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private void fill(Context ctx) {
        filledFrom = ctx;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
            appVersion = String.valueOf(info.versionCode);
            CharSequence name = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
            appName = name == null ? null : name.toString();
            label = appName;
        } catch (Exception ignored) {
        }
        deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            imsi = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception ignored) {
            // needs READ_PHONE_STATE
        }
    }
}
