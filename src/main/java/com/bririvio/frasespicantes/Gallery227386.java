/*
 * Shows the bundled photos as a grid of square thumbnails and lets the user open one, share it, or
 * use it as wallpaper. onCreate works out a column width from the display and hands it to
 * PhotoAdapter. Its view holders report taps to onPhotoClick and build a long-press menu whose
 * group is the action and whose item id is the position, which onContextItemSelected reads back.
 * The wallpaper action first asks for storage write permission and keeps the position in
 * selectedPosition, so onRequestPermissionsResult can carry on later. It then either copies the
 * asset to the public pictures folder, registers it with the media store and offers a set-as
 * chooser, or streams the asset to WallpaperManager, with wallpaperPending tying that stream to
 * the success toast.
 */
package com.bririvio.frasespicantes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity displays the photos in a grid.
 */
public class Gallery227386 extends AndromoActivity implements PhotoClickListener {
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry and both wallpaper
     * paths.
     */
    private static final boolean wallpaperEnabled = !IntentUtils.isWallpaperDisabled();
    private static final boolean shareEnabled = true;

    /**
     * These are used as menu group ids, so onContextItemSelected tells the action from
     * item.getGroupId() while the item id carries the photo position.
     */
    static final int CONTEXT_MENU_SHARE = 3;
    static final int CONTEXT_MENU_WALLPAPER = 1;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume the
     * wallpaper action.
     */
    private static final int PERMISSION_REQUEST_STORAGE_FOR_SET_WALLPAPER = 2;

    /**
     * Static, so it is shared by every instance of this activity; isAdEnabled consults it on each
     * call.
     */
    private static AdConsent adConsent = new AdConsent();

    /**
     * A custom adapter that creates new views as needed for the RecyclerView, and sets the values
     * for the image views.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        /**
         * Thumbnails are listed from this index array, while getPhotoPath reads the separate
         * photo_files array with the same position, so the two arrays have to line up entry by
         * entry.
         */
        int photoIndexFilesId = R.array.Gallery227386_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        /**
         * Side length in pixels of each square thumbnail; onCreate passes the computed column
         * width here.
         */
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesId);
            this.thumbnailSize = thumbnailSize;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per entry of the index array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;

            if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail != null) {
                // The asset path serves as the cache key and as the view's tag.
                String photoFile = "Gallery227386/gallery_0/" + photoFiles[position];

                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailViewHolder.thumbnail, photoFile);
                // The tag is set before the load starts so it names the photo this recycled view
                // now expects; it is cleared below once a cached image is placed directly.
                thumbnailViewHolder.thumbnail.setTag(photoFile);

                // A non-null result is an image available at once and is set straight away; on
                // null nothing is set here, leaving the image to the callback passed in.
                BitmapDrawable cachedDrawable = imageCache.loadDrawable(photoFile, imageLoadCallback);

                if (cachedDrawable != null) {
                    thumbnailViewHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            LayoutInflater lif = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = lif.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Class for the thumbnail views.
         */
        public static final class ThumbnailViewHolder extends
                RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;
                // Every item is clickable, and the click is forwarded as a position to the
                // listener's onPhotoClick.
                itemView.setOnClickListener(this);

                // shareEnabled is the constant true, so this condition always holds and every item
                // gets a context menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // find the image view
                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the same width and height. For example, a 1080 px wide screen with 3
                    // columns gives 360 by 360 px thumbnails.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
                    // no current adapter position, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The group is the action and the item id is the position of the photo.
                int position = getAdapterPosition();
                // The same position is stored as the item id of every entry, and
                // onContextItemSelected rejects NO_POSITION before acting.
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(CONTEXT_MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Both entries use order 0, so they appear in the order they are added.
                    menu.add(CONTEXT_MENU_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // This is for the RecyclerView
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    /**
     * Request code reused by the rationale dialog's OK button when it asks for the permission.
     */
    int pendingRequestCode;
    /**
     * Position chosen in the context menu, kept across the asynchronous permission request so the
     * result callback can act on it.
     */
    private int selectedPosition;
    /**
     * -1 marks that the theme id has not been fetched yet for this instance.
     */
    int themeResId = -1;
    private int lastIndex = -1;

    /**
     * Raised just before a direct setStream and lowered on failure or when the change broadcast
     * arrives. Wallpaper changes made through the set-as chooser leave it false, so they show no
     * toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Handles broadcasts when the wallpaper has changed.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // An inner, non-static class, so it can read and clear the activity's wallpaperPending
            // flag.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Notified when the wallpaper changes
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Computed in onCreate from the display size; 0 until then.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Fixed at 1, so onCreate always builds a GridLayoutManager with spacing decoration.
     */
    private int layoutType = 1;    // 0 for linear, 1 for grid

    /**
     * Copy a bundled asset to the pictures directory of external storage, and return its file URI.
     */
    private Uri copyAssetToPictures(int index, boolean wallpaper) {
        // Stays null when the photo path is empty or no target path could be built.
        Uri assetUri = null;
        Uri pictureUri = null;
        String photo = getPhotoPath(index);
        File wallpaperFile = null;

        if (photo != "") {
            assetUri = Uri.parse(photo);

            if (assetUri != null) {
                String segment = assetUri.getLastPathSegment();
                int pos = segment.lastIndexOf(".");
                // The extension keeps its dot, so "beach.png" gives ".png".
                String extension = segment.substring(pos);

                // A wallpaper copy is renamed to "wallpaper" but keeps the asset's extension, so
                // "beach.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (wallpaper) {
                    if (segment != null && !"".equals(segment)) {
                        pos = segment.lastIndexOf(".");
                        extension = segment.substring(pos);
                        segment = "wallpaper";
                    }
                    else {
                        // assume that the file always has an extension of .jpg
                        segment = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (segment == null || "".equals(segment)) {
                        // assume that the file always has an extension of .jpg
                        segment = "image";
                        extension = ".jpg";
                    }
                }

                File expFolder;

                // From API 8 the public Pictures directory comes from the platform; on older
                // versions the path is joined by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    expFolder = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), File.separator + "Frases Picantes");
                }
                else {
                    File picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES);
                    expFolder = new File(picturesFolder, File.separator + "Frases Picantes");
                }

                // make sure the folder exists
                if (!expFolder.exists()) {
                    // Creates any missing parent folders as well.
                    expFolder.mkdirs();
                }

                String expFilePath = expFolder.getAbsolutePath();

                if (expFilePath != null) {
                    expFilePath = buildUniqueFileUri(expFilePath, segment, extension);
                }

                if (expFilePath != null) {
                    pictureUri = Uri.parse(expFilePath);

                    if (pictureUri != null) {
                        wallpaperFile = new File(pictureUri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {
                        // openFd throws a FileNotFoundException, an IOException, for an asset
                        // stored compressed; that lands in the catch below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(photo);
                        copyAssetToFile(descriptor, wallpaperFile);

                        // tell the media scanner about the new file
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
                        // The scan broadcast asks the media scanner to index the new file under
                        // its file URI.
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        // The failure toast reuses the wallpaper message even when the copy was
                        // made for another purpose.
                        e.printStackTrace();
                        // The partial copy is removed, so no media row or chooser is made for it.
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return pictureUri;
    }

    /**
     * Find the given file in the media database, adding it there if the file exists but isn't listed.
     */
    private static Uri getMediaUriForFile(Context context, File imageFile) {
        // The media store is searched by this absolute path in its DATA column.
        String filePath = imageFile.getAbsolutePath();
        Uri uri = null;

        // Get the content uri for that file path
        ContentResolver cr = context.getContentResolver();
        // Audio.Media._ID and DATA name the same shared MediaColumns columns, so this query works
        // against the images table.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=? ", new String[]{filePath}, null);

        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // A row holding only the DATA path is inserted, which points the media store at the
            // file already on disk.
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) {
            // Closed whether or not a row was found.
            c.close();
        }
        return uri;
    }

    /**
     * Build a file URI in the given folder whose name doesn't clash with an existing file.
     */
    private static String buildUniqueFileUri(String path, String fileName, String extension) {
        // Example: if "wallpaper.jpg" exists the loop tries "wallpaper1.jpg", then
        // "wallpaper2.jpg", stopping at the first free name.
        File file = new File(path, fileName + extension);

        int filenr = 0;

        while (file.exists()) {
            filenr++;
            file = new File(path, fileName + filenr + extension);
        }

        // The scheme, folder and chosen name are joined into a file URI string.
        return "file://" + path + File.separator + file.getName();
    }

    /**
     * Copy the content of the asset to the given file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks.
            final byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream; only the bytes actually read are written, since
            // the last chunk is usually short.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so copyAssetToPictures can delete the partial file and show the failure
            // toast.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Return the asset path of the photo at the given index, or an empty string.
     */
    private String getPhotoPath(int index) {
        // The array is fetched again on each call; index has to be within its bounds or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery227386_photo_files);
        String photo = "";

        if (photoFiles[index] != "") {
            photo = "Gallery227386/gallery_0/" + photoFiles[index];
        }

        return photo;
    }

    /**
     * Set the given image as wallpaper, either through the set-as chooser or by streaming the asset
     * directly to the wallpaper manager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From API 9 the chooser path is always used; streaming directly happens only on older
            // devices when ActivityHelper reports no set-as support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityHelper.supportsSetPictureAs()) {
                setPictureAs(index);
            }
            else {
                String photo = getPhotoPath(index);

                if (photo != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream is = getResources().getAssets().open(photo)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photo);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Attempt to set the picture as a different thing, eg wallpaper, contact picture.  If we can't
     * find a handler for it (ActivityNotFound), set the photo as the wallpaper.
     */
    private void setPictureAs(int index) {
        if (wallpaperEnabled) {
            String photo = getPhotoPath(index);

            if (photo != "") {
                // The second argument is wallpaperEnabled, which is true inside this branch, so
                // the copy is named "wallpaper" plus the extension.
                Uri uri = copyAssetToPictures(index, wallpaperEnabled);

                // Swaps the file URI for a media store content URI; getMediaUriForFile yields null
                // when the file is neither listed nor present.
                uri = getMediaUriForFile(this, new File(uri.getPath()));

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser as a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Analytics.trackEvent("Photo", "Set picture as", photo);
                    try {
                        startActivity(chooserIntent);
                        // After a successful start the method ends here; the code below runs only
                        // when no activity can handle the chooser.
                        return;
                    } catch (ActivityNotFoundException e) {
                        // Without a handler, either a fallback message is shown or the asset is
                        // streamed straight to the wallpaper manager.
                        if (ActivityHelper.hasFallbackMessage()) {
                            ActivityHelper.showFallbackMessage(this);
                        }
                        else {
                            try {
                                if (photo != "") {
                                    try {
                                        // Same flag handling as in setAsWallpaper, so the change
                                        // broadcast shows the success toast.
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(photo)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photo);
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int index) {
        try {
            // The viewer class is resolved by name at run time; if it isn't found the click is
            // silently ignored.
            Class klass = Class.forName("com.bririvio.frasespicantes.Gallery227386_Content");
            Intent intent = new Intent(this, klass);
            // CLEAR_TOP makes an existing viewer instance in the back stack come forward with the
            // activities above it removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The viewer receives the tapped position under the key "index_position".
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        // This screen has no navigation drawer.
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery227386_activity_title);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    protected final boolean isAdEnabled() {
        // "none" is the value passed to the consent check for this screen.
        return adConsent.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Loads the ads shown in the content ad layout.
     */
    @Override
    public final void setupAds() {
        // Runs the same ad-layout load that onCreate performs at its end.
        super.setupAds();

        // get the ad layout
        LinearLayout linearLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, linearLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position stored in onCreateContextMenu.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case CONTEXT_MENU_WALLPAPER: {
                    if (wallpaperEnabled) {
                        // Request code and position are saved first so the dialog and permission
                        // callbacks can resume with them.
                        pendingRequestCode = PERMISSION_REQUEST_STORAGE_FOR_SET_WALLPAPER;
                        selectedPosition = position;

                        // When the permission is already granted, the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // pendingRequestCode was just set to the wallpaper
                                            // code, so the result comes back to the matching case
                                            // in onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(Gallery227386.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                        }
                                    }
                                };

                                // Cancel shares the listener but does nothing, since only the
                                // positive button requests the permission.
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }

                            // No explanation needed, we can request the permission.
                            else {
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE_FOR_SET_WALLPAPER);
                            }
                        }
                        else {
                            setAsWallpaper(selectedPosition);
                        }
                    }

                    break;
                }

                // Group 2 is accepted and consumed without any action.
                case 2:
                    // nothing to do for this group
                    break;

                case CONTEXT_MENU_SHARE: {
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        // set up the share intent
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photo = getPhotoPath(position);

                            if (photo != "") {
                                // The photo is shared through the app's FileAssetProvider
                                // authority followed by the asset path; the type is image/jpeg
                                // whatever the file's extension.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bririvio.frasespicantes.provider.FileAssetProvider/" + photo));

                                // choose the intent
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else {
                                shareIntent = null;
                            }
                        }

                        // shareIntent is null only when the photo path was empty, and then nothing
                        // starts.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }

                default:
                    // Groups this screen doesn't handle are passed to the superclass.
                    return super.onContextItemSelected(item);
            }

            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        // The theme id is fetched only once for each activity instance.
        if (themeResId == -1) {
            themeResId = ConfigLoader.getThemeId(this);
        }

        setActivityTitle(R.string.Gallery227386_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            @SuppressWarnings("deprecation")
            int width = display.getWidth();
            @SuppressWarnings("deprecation")
            int height = display.getHeight();

            // Example: 1080x1920 gives min(360, 640) = 360 and 3 columns. For 1000x1920, 333 gives
            // 1000/333 = 3, below 3.003, so 4 columns.
            columnWidth = Math.min(width / 3, height / 3);
            spanCount = width / columnWidth;

            // Adds a column when the integer division dropped a remainder, so columns are never
            // wider than a third of the shorter screen side.
            if (spanCount < ((double) width / (double) columnWidth)) {
                spanCount++;
            }

            // Spreads the full width evenly across the columns; in the 1000 px example that gives
            // 4 columns of 250 px.
            columnWidth = width / spanCount;

            // the layout size won't change
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in the grid layout, with the value 4 passed to the
                // decoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
            }

            recyclerView.setAdapter(adapter);
        }

        // get the ad layout
        LinearLayout linearLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, linearLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; skipping it would leak the receiver
        // after the activity ends.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE_FOR_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }

            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
