/*
 * Starts the app the way its launcher does, under Robolectric, and checks the first screen.
 * startApp clears the image cache, builds the activity named by the launch intent, and polls the
 * main looper until the grid shows every thumbnail. openScreen follows an options-menu entry to
 * the activity it starts. onlyABrowserIsInstalled sets up a device where only http links resolve.
 */
package com.bririvio.frasespicantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does and prints what its first screen shows. The README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Opens the launcher's activity and waits until its grid shows every thumbnail. */
    static Activity startApp() throws Exception {
        // Dropping the static singleton gives each test an empty cache bound to its own
        // application, so the thumbnails are decoded again.
        ImageCache.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        // The package manager returns the launcher activity that the manifest declares, so the
        // test follows changes to the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and shows the activity, so the grid gets laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Decoded thumbnails reach the views as posts to the main looper, which runs only when
        // idled. The loop gives them up to 200 rounds of 10 ms, about 2 seconds, then returns
        // whatever is shown.
        for (int i = 0; i < 200 && !allShown(grid); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Chooses the screen from the options menu of the one shown, and opens what it starts. */
    static Activity openScreen(Activity from, String label) throws Exception {
        Menu menu = shadowOf(from).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Every item whose title matches is selected. With no match nothing starts, and next
            // below is null.
            if (label.equals(menu.getItem(i).getTitle().toString())) {
                from.onOptionsItemSelected(menu.getItem(i));
            }
        }
        // Builds the started activity from its own intent, so extras such as a navigation page
        // reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Only a browser is installed, and starting an activity that no app takes fails. */
    static void onlyABrowserIsInstalled() {
        // Registers one activity that views http links in the default category.
        // checkActivities(true) then makes starting any intent that nothing resolves throw
        // ActivityNotFoundException.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    static boolean allShown(RecyclerView grid) {
        // Fewer children than adapter items means some cells are not laid out yet.
        if (grid.getChildCount() < grid.getAdapter().getItemCount()) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void launcherOpensTheGalleryWithItsGrid() throws Exception {
        Activity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery227386_photo_index_files);

        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        assertEquals(Gallery227386.class, activity.getClass());
        assertEquals("Photos", activity.getTitle().toString());
        // One child per thumbnail file means the whole grid fits on the default screen.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertNotNull(bitmap);
            // The mask drops the alpha byte, so the centre pixel prints as six hex digits.
            System.out.printf("Photo %d: %s, %dx%d, colour #%06X%n", i + 1, thumbnails[i],
                    bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
        }
    }
}
