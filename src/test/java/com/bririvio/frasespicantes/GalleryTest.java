/*
 * Drives the photo gallery end to end under Robolectric. The tests cover thumbnail columns and
 * spacing, cache reuse, opening a photo within texture limits, setting a wallpaper with and
 * without the storage permission or a chooser, sharing through FileAssetProvider, and recording
 * texture limits. The static helpers find grid cells, pick context-menu entries, read centre
 * colours and asset bytes, and locate copies in the public Pictures folder. Texture limits are
 * static, so the @After method clears them between tests.
 */
package com.bririvio.frasespicantes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/**
 * NATIVE graphics decode real pixels, so bitmap sizes and colours can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    static File picture(String name) {
        // Copies land in a "Frases Picantes" folder under the shared Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases Picantes/" + name);
    }

    @After
    public void forgetTextureLimits() {
        // Limits set by one test would otherwise make every later decode shrink its photos.
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
    }

    static ImageView thumbnail(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Child positions match adapter positions only while every cell is on screen, as startApp
        // ensures.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Long-presses the photo and picks the context menu entry. */
    static void choose(Activity gallery, int position, String entry) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The long press opens the context dialog only after the main looper runs.
        grid.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every list row whose text matches is clicked. The final idle lets the click's posted
            // work run.
            if (entry.equals(list.getItemAtPosition(i).toString())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int centreColour(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // The mask drops alpha, leaving the 24-bit RGB value.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Reads the bundled asset's bytes for comparison with copies and streams.
            return in.readAllBytes();
        }
    }

    @Test
    public void gridShowsEachThumbnailInComputedColumnsAndCachesThem() throws Exception {
        Activity gallery = AppStartTest.startApp();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The default screen is 320x470: min(106, 156) = 106, 320 / 106 gives 3 and a remainder,
        // so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
        // The spacing decoration puts half the spacing, 2 pixels here, on the left of each cell.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
        assertEquals(0xC62828, centreColour((BitmapDrawable) thumbnail(gallery, 0).getDrawable()), 0x020202);

        // A recycled view now waiting for another photo keeps what it shows.
        ImageView recycled = new ImageView(gallery);
        recycled.setTag("Gallery227386/gallery_0/thumb_2.jpg");
        // The callback is for thumb_1, but the view is tagged thumb_2, so the view stays empty.
        new ImageLoadCallback(recycled, "Gallery227386/gallery_0/thumb_1.jpg").onImageLoaded((BitmapDrawable) thumbnail(gallery, 0).getDrawable());
        assertNull(recycled.getDrawable());

        // A second screen finds every thumbnail cached and shows it at once.
        Activity again = Robolectric.buildActivity(Gallery227386.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertTrue(thumbnail(again, i).getDrawable() instanceof BitmapDrawable);
            // Without idling the looper, a drawable with a cleared tag can only come from the
            // cache hit in the same call.
            assertNull(thumbnail(again, i).getTag());
        }
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoWithinTheTextureLimits() throws Exception {
        Activity gallery = AppStartTest.startApp();
        // The limits are set after the grid has loaded, so only the opened photo's decode is
        // shrunk by them.
        TextureLimits.maxWidth = 300;
        TextureLimits.maxHeight = 1000;
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

        // Clicking the second cell should start the content screen with index 1.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery227386_Content.class.getName(), opened.getComponent().getClassName());
        Activity content = Robolectric.buildActivity(Gallery227386_Content.class, opened).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        // Polls up to about 2 seconds for the decoded photo to be posted back.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // photo_2.jpg is 480x800: halved once to fit 300 wide.
        assertEquals(240, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        assertEquals(0x2E7D32, centreColour((BitmapDrawable) photo.getDrawable()), 0x020202);
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesAndOffersTheMediaUri() throws Exception {
        Activity gallery = AppStartTest.startApp();
        // Without the permission, the first choice only asks for storage access.
        choose(gallery, 0, "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Pops one queued start, if any, so the call after the grant returns the chooser.
        shadowOf(gallery).getNextStartedActivity();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and reporting the result makes the pending copy go ahead.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = picture("wallpaper.jpg");
        // The copy is expected to be byte-for-byte the first photo's asset.
        assertArrayEquals(asset("Gallery227386/gallery_0/photo_1.jpg"), java.nio.file.Files.readAllBytes(copy.toPath()));
        // The first MediaStore insert records the copy's absolute path as its DATA column.
        assertEquals(copy.getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The chooser wraps an ATTACH_DATA intent whose data is a MediaStore images URI.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // With the permission held, the next copy goes on at once, under a new name.
        choose(gallery, 2, "Set as wallpaper");
        // The second copy is written to wallpaper1.jpg, so the first file is not overwritten.
        assertArrayEquals(asset("Gallery227386/gallery_0/photo_3.jpg"), java.nio.file.Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
    }

    @Test
    public void deniedStoragePermissionCopiesNothing() throws Exception {
        Activity gallery = AppStartTest.startApp();
        choose(gallery, 0, "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        shadowOf(gallery).getNextStartedActivity();
        // Reports a denial without granting anything.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(picture("wallpaper.jpg").exists());
        // A denial leaves no file and starts no activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsStreamedOrTheFallbackShown() throws Exception {
        // The permission is granted up front, so the choice skips the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, the chooser cannot start because nothing resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity gallery = AppStartTest.startApp();
        choose(gallery, 1, "Set as wallpaper");
        // With no chooser, the second photo becomes the system wallpaper. Its pixel at (5, 5) is
        // compared with the same colour the photo test asserts.
        assertEquals(0x2E7D32, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5) & 0xFFFFFF, 0x020202);
        // The test sends the wallpaper-changed broadcast and idles the main looper before it
        // expects the success toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // With the manufacturer set to BlackBerry, IntentUtils.isBlackBerry() holds. The toast is
        // reset so that only this choice's toast counts.
        ShadowBuild.setManufacturer("BlackBerry");
        ShadowToast.reset();
        choose(gallery, 1, "Set as wallpaper");
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() throws Exception {
        Activity gallery = AppStartTest.startApp();
        choose(gallery, 1, "Share");
        // The chooser's inner SEND intent carries the photo as EXTRA_STREAM.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset path of the second
        // photo.
        assertEquals("content://com.bririvio.frasespicantes.provider.FileAssetProvider/Gallery227386/gallery_0/photo_2.jpg", stream.toString());
        // The resolver opens the stream in read mode, so FileAssetProvider serves the asset's own
        // bytes.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("Gallery227386/gallery_0/photo_2.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void layoutRecordsTextureLimitsOnTheFirstHardwareDrawOnly() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Inflating photo_index_main alone exercises the layout's draw without starting an
        // activity.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_index_main, parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        // The 10x10 layout just makes the views drawable. Its size does not affect the limits.
        parent.layout(0, 0, 10, 10);
        parent.draw(new HardwareCanvas(4096, 2048));
        // The second, larger canvas is expected to leave the limits from the first draw unchanged.
        parent.draw(new HardwareCanvas(8192, 8192));
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
    }

    /** A canvas that reports hardware acceleration and its limits. */
    static final class HardwareCanvas extends Canvas {
        /**
         * The limits this canvas reports, chosen by each test.
         */
        private final int maxWidth;
        private final int maxHeight;

        HardwareCanvas(int maxWidth, int maxHeight) {
            // A small bitmap backs the canvas so that drawing on it succeeds.
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public boolean isHardwareAccelerated() {
            // Reporting hardware acceleration is what makes the layout read the limits, per the
            // test above.
            return true;
        }

        @Override
        public int getMaximumBitmapWidth() {
            return maxWidth;
        }

        @Override
        public int getMaximumBitmapHeight() {
            return maxHeight;
        }
    }
}
