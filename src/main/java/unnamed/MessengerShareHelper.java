package unnamed;

import java.util.List;

/**
 * Sends files and text to Messenger with a share intent.
 */
public class MessengerShareHelper extends ShareHelper2 {

    public MessengerShareHelper(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return "com.facebook.orca";
    }

    /**
     * None named: the intent goes to the package, whichever screen takes it.
     */
    @Override
    public List<String> getActivityNames() {
        return null;
    }
}
