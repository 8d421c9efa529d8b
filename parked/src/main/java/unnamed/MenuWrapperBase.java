/*
 * Wraps support-library menu items and submenus in framework-facing wrappers and caches each
 * wrapper under the object it wraps, so repeated calls for the same item return the same wrapper.
 * Both caches are created lazily on first wrap; clearCache, removeGroup and removeItemById prune
 * them as the menu changes. Objects that are not CompatMenuItem or CompatSubMenu are returned
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public abstract class MenuWrapperBase {

    public final Context context;

    public IndexedMap<CompatMenuItem, MenuItem> menuItemCache;

    public IndexedMap<CompatSubMenu, SubMenu> subMenuCache;

    public MenuWrapperBase(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof CompatMenuItem) {
            final CompatMenuItem supportMenuItem = (CompatMenuItem) menuItem;

            if (menuItemCache == null) {
                menuItemCache = new IndexedMap<>();
            }

            // Lookup is keyed by the original item; a miss creates and stores a new
            // MenuItemWrapperICS.
            menuItem = menuItemCache.get(menuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }

        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof CompatSubMenu) {
            final CompatSubMenu supportSubMenu = (CompatSubMenu) subMenu;

            if (subMenuCache == null) {
                subMenuCache = new IndexedMap<>();
            }

            SubMenu subMenuWrapper = subMenuCache.get(supportSubMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, subMenuWrapper);
            }

            return subMenuWrapper;
        }

        return subMenu;
    }

    public final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    public final void removeGroup(int groupId) {
        if (menuItemCache == null) {
            return; // Nothing to remove
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.keyAt(i).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // Steps back because removeAt shifts later entries down; without it the entry
                // after each removed one would be skipped.
                i--;
            }
        }
    }

    public final void removeItemById(int id) {
        if (menuItemCache == null) {
            return; // Nothing to remove
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.keyAt(i).getItemId() == id) {
                menuItemCache.removeAt(i);
                // Stops at the first match, so only one cached entry with this id is removed.
                break;
            }
        }
    }
}
