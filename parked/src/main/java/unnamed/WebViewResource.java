/*
 * Resource item of kind "WEBVIEW" that keeps its source, page HTML, a loaded flag and a cached
 * flag. It also maps textual source types to uppercase codes.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class WebViewResource extends ResourceItem {
    public String htmlContent;
    public boolean loaded = false;
    public boolean cached;

    public WebViewResource(String id, String name, ResourceGroup group, String source, boolean cached) {
        super(id, name, "WEBVIEW", group);
        this.source = source;
        this.cached = cached;
    }

    /**
     * The input is trimmed before matching, so " url " gives "URL". Matching is case-sensitive,
     * and any other string, including an empty one, gives "UNKNOWN".
     */
    public static String toSourceType(@NonNull String type) {
        switch (type.trim()) {
            case "url":
                return "URL";
            case "html":
                return "HTML";
            case "reference_html":
                return "REF_HTML";
            case "reference_iframe":
                return "REF_IFRAME";
            default:
                return "UNKNOWN";
        }
    }
}
