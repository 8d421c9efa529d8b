package unnamed;

import java.util.List;

/**
 * Sends files and text to Instagram with a share intent.
 */
public class InstagramShareHelper extends ShareHelper2 {

    public InstagramShareHelper(String authority) {
        super(authority);
    }

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }

    /**
     * None named: the intent goes to the package, whichever screen takes it.
     */
    @Override
    public List<String> getActivityNames() {
        return null;
    }
}
