package unnamed;

import java.util.List;

/**
 * Sends files and text to Discord with a share intent.
 */
public class DiscordShareHelper extends ShareHelper2 {

    public DiscordShareHelper(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return "com.discord";
    }

    /**
     * None named: the intent goes to the package, whichever screen takes it.
     */
    @Override
    public List<String> getActivityNames() {
        return null;
    }
}
