/*
 * Serial provider constructed with the name "serial"; its value comes from
 * DeviceInfo2.getSerialNumber().
 */
package unnamed;

public class SerialNumberProvider extends BaseSerialProvider {

    public SerialNumberProvider() {
        super("serial");
    }

    @Override
    public String getSerial() {
        return DeviceInfo2.getSerialNumber();
    }
}
