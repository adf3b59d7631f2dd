package com.g.is;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

import sdk.device.config.DeviceConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.setContext(app);
    }

    @Test
    public void identityAndStorage() {
        assertEquals(app.getPackageName(), DeviceInfo.getPackageName());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getOsVersion());
        DeviceConfig.getInstance().deviceId = null;
        assertEquals("device_id_not_init", DeviceInfo.getDeviceId());
        DeviceConfig.getInstance().deviceId = "d1";
        assertEquals("d1", DeviceInfo.getDeviceId());
        assertFalse(DeviceInfo.getTotalStorage(app).isEmpty());
        assertFalse(DeviceInfo.getAvailableStorage(app).isEmpty());
        String id = DeviceInfo.generateUuid();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, DeviceInfo.hexToBytes("0aFf"));
    }

    @Test
    public void imeiReadOnceAndOnlyWithPermission() {
        DeviceConfig config = DeviceConfig.getInstance();
        config.imei = null;
        config.imeiRequested = false;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("imei-1");
        assertNull(DeviceInfo.getImei());
        assertFalse(config.imeiRequested);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals("imei-1", DeviceInfo.getImei());
        shadowOf(tm).setDeviceId("imei-2");
        assertEquals("imei-1", DeviceInfo.getImei());
    }

    @Test
    public void operatorFromImsi() {
        String[][] cases = {{"460001", "yd"}, {"460021", "yd"}, {"460071", "yd"}, {"460011", "lt"},
                {"460061", "lt"}, {"460031", "dx"}, {"460201", ""}, {null, ""}};
        for (String[] c : cases) {
            DeviceConfig.getInstance().imsi = c[0];
            assertEquals(c[0], c[1], DeviceInfo.getOperatorName());
        }
    }

    @Test
    public void userAgentRawAndEscaped() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 中\u0007");
        assertEquals("Mozilla/5.0 中\u0007", DeviceInfo.getUserAgent(app));
        assertEquals("Mozilla/5.0 \\u4e2d\\u0007", DeviceInfo.getEscapedUserAgent(app));
    }

    @Test
    public void channelFromApkOrNoSign() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("no_sign", ChannelUtils.getChannel(app));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            zip.write("store_a\n".getBytes("UTF-8"));
            zip.closeEntry();
        }
        assertEquals("store_a", ChannelUtils.getChannel(app));
    }
}
