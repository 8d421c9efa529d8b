/*
 * Contract for objects that answer WebView resource requests by URL or by headers, after being
 * initialized with a context and ad request info.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.util.List;

public abstract class WebResourceInterceptor {

    /** Handle a web request with a URL. */
    public abstract WebResponse interceptRequest(WebView webView, String urlString);

    /** Handle a web request with headers. */
    public abstract WebResponse interceptRequestWithHeaders(List<WebHeader> headers,
                                                            String urlString);

    public abstract void initialize(Context context, AdRequestInfo adRequestInfo);

    public abstract boolean isEnabled();

    /**
     * Holder idiom: DefaultWebInterceptor is created only when Holder.instance is first read, and
     * is shared afterward.
     */
    public static final class Holder {
        public static final WebResourceInterceptor instance = new DefaultWebInterceptor();
    }
}
