package app.menu;

import android.app.Activity;
import android.view.Menu;

import app.billing.RemoteConfigManager;

/**
 * Handles the menu items shared by the main screens.
 */
public interface MenuHandler {

    /**
     * Returns true when the item was handled.
     */
    boolean handleMenuItem(Activity activity, int id);

    /**
     * Gets the config manager from the caller instead of holding its own.
     */
    void prepareMenu(Activity activity, Menu menu, RemoteConfigManager remoteConfigManager);
}
