/*
 * Supplies the "mac" serial value by asking DeviceInfo2 for the device MAC address with the
 * context given at construction.
 */
package unnamed;

import android.content.Context;

/**
 * @Description: 获取MAC地址
 */
public class MacAddressProvider extends BaseSerialProvider {
    public Context context;

    public MacAddressProvider(Context context) {
        super("mac");
        this.context = context;
    }

    @Override
    public String getMacAddress() {
        // Stays null if the lookup throws; the exception is passed to ErrorReporter and the caller
        // gets null instead of an exception.
        String mac = null;
        try {
            mac = DeviceInfo2.getMac(context);
        } catch (Exception e) {
            if (RuntimeSettings.debugFlag) e.printStackTrace();

            // 错误上报
            ErrorReporter.report(context, e);
        }
        return mac;
    }
}
