package unnamed;

import android.os.Build;

/**
 * The device description that VideoCodecSelector appends to its "format not supported" log lines.
 */
public final class DeviceDump {

    private DeviceDump() {
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), hardware " + Build.HARDWARE;
    }
}
