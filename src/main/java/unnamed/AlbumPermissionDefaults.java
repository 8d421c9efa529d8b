/*
 * Forwards a permission request to the album controller, always passing false as the flag.
 */
package unnamed;

import com.eltator.ui.photo.IAlbumController;

public final class AlbumPermissionDefaults {
    public static void requestPermission(IAlbumController iAlbumController, String[] permissions) {
        iAlbumController.requestPermission(permissions, false);
    }
}
