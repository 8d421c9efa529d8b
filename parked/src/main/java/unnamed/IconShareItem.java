/*
 * Creates an ICON-kind resource item that also records the given icon address.
 */
package unnamed;

public final class IconShareItem extends ResourceItem {

    public IconShareItem(String title, String jsonUrl, ResourceGroup group, String iconUrl) {
        super(title, jsonUrl, "ICON", group);
        this.iconUrl = iconUrl;
    }
}
