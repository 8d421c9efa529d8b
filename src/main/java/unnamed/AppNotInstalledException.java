package unnamed;

/**
 * The app a share goes to is not installed on the device.
 */
public class AppNotInstalledException extends Exception {
}
