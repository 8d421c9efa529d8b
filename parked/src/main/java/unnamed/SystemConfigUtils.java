package unnamed;

import java.io.File;

public final class SystemConfigUtils {

    /**
     * A system property wins. If reading it throws or yields empty, the same name is read from the
     * .SystemConfig file.
     */
    public static String readConfig(String cfgName) {
        String cfgValue = "";
        try {
            cfgValue = SystemPropertyReader.read(cfgName);
        } catch (Throwable throwable) {
            // ignore
        }
        // fall back to the .SystemConfig file when no value was found
        if (StringUtils.isEmpty(cfgValue)) {
            cfgValue = ConfigFileReader.read(".SystemConfig" + File.separator + cfgName);
        }
        return cfgValue;

    }

}
