package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for an obfuscated support-library class that no package serves: marks a menu item
 * busy while a page loads, and ready again when it has finished.
 */
public class g {

    /** The item is busy: it can't be chosen until the load ends. */
    public static void b(MenuItem item) {
        item.setEnabled(false);
    }

    /** The item is ready again. */
    public static void a(MenuItem item) {
        item.setEnabled(true);
    }
}
