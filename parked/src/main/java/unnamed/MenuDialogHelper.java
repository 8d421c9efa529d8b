/*
 * Shows a MenuBuilder as an AlertDialog list and passes the user's choices and close events back
 * to that menu. show() builds a ListMenuPresenter and registers it with the menu. It then feeds
 * the presenter's adapter to the dialog and makes this object the click, key and dismiss listener.
 * As a result, onClick, onKey and onDismiss only run after show() has set mDialog and mPresenter.
 * Close events come back through onCloseMenu, which dismisses the dialog and forwards the event to
 * mCallback.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;

public class MenuDialogHelper implements DialogInterface.OnKeyListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenter.Callback2 {
    public AlertDialog mDialog;
    public ListMenuPresenter mPresenter;
    /**
     * Optional listener assigned from outside; while it is null, sub-menu requests return false
     * and close events are not forwarded.
     */
    public Callback2 mCallback;
    public MenuBuilder mMenu;

    public MenuDialogHelper(MenuBuilder menu) {
        mMenu = menu;
    }

    @Override
    public boolean onOpenSubMenu(@NonNull MenuBuilder subMenu) {
        if (mCallback != null) {
            return mCallback.onOpenSubMenu(subMenu);
        }
        return false;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(IBinder windowToken) {
        MenuBuilder menu = mMenu;
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.getContext());
        // The builder's context carries the dialog theme, so list rows inflated from this layout
        // match the dialog.
        mPresenter = new ListMenuPresenter(
                builder.getContext(), R.layout.abc_list_menu_item_layout);
        mPresenter.setCallback(this);
        mMenu.addMenuPresenter(mPresenter);
        // Passing this as the click listener sends each row tap to onClick, with the row position
        // as which.
        builder.setAdapter(mPresenter.getAdapter(), this);

        final View headerView = menu.getHeaderView();
        if (headerView != null) {
            builder.setCustomTitle(headerView);
        } else {
            builder.setIcon(menu.getHeaderIcon()).setTitle(menu.getHeaderTitle());
        }
        builder.setOnKeyListener(this);
        mDialog = builder.create();
        mDialog.setOnDismissListener(this);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Marks the dialog as attached to another window; the token is replaced only when one is
        // given, otherwise the dialog keeps its default.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        if (windowToken != null) {
            lp.token = windowToken;
        }
        // Lets the dialog sit in front of an input method without having to interact with it.
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the adapter position, so the tapped row's item is performed with flags 0.
        mMenu.performItemAction((MenuItemImpl) mPresenter.getAdapter().getItem(which), 0);
    }

    @Override
    public void onCloseMenu(@NonNull MenuBuilder menu, boolean allMenusAreClosing) {
        // A sub-menu closing on its own leaves the dialog open; only closing everything, or this
        // dialog's own menu, dismisses it.
        if (allMenusAreClosing || menu == mMenu) {
            dismiss();
        }
        if (mCallback != null) {
            mCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the whole menu as closed through the presenter, whose callback is this object.
        mPresenter.onCloseMenu(mMenu, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK) {
            final Window win;
            // Tracking starts only on the first down event; repeats fall through to
            // performShortcut.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                win = mDialog.getWindow();
                if (win != null) {
                    final View decor = win.getDecorView();
                    if (decor != null) {
                        final KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null) {
                            ds.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                win = mDialog.getWindow();
                if (win != null) {
                    final View decor = win.getDecorView();
                    if (decor != null) {
                        final KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        // The up event closes the menu and the dialog only if its down event was
                        // tracked here, so a stray up does not dismiss.
                        if (ds != null && ds.isTracking(event)) {
                            mMenu.close(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }

        // Other keys, and MENU or BACK events not consumed above, are offered to the menu as
        // shortcuts with flags 0.
        return mMenu.performShortcut(keyCode, event, 0);
    }
}
