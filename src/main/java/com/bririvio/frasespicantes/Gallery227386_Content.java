/*
 * Shows one photo of Gallery227386. The base onCreate sets the photo_content layout, the title and
 * the ad decision before the photo is looked up. onCreate then turns the "index_position" extra
 * into an asset path. It asks the shared ImageCache for that path, shows the photo at once on a
 * cache hit, and otherwise leaves ImageLoadCallback to set it after decoding.
 */
package com.bririvio.frasespicantes;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * This activity shows one photo of the gallery, the one at the extra "index_position".
 */
public class Gallery227386_Content extends AndromoActivity {

    private static AdConsent adConsent = new AdConsent();

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery227386_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        // "none" names no network, so AdConsent answers false and the base onCreate skips
        // setupAds.
        return adConsent.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int index = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives index 0, the first file, and an index past the array throws. For
        // example, index 1 picks the second name, photo_2.jpg in the tests.
        String photo = "Gallery227386/gallery_0/" + getResources().getStringArray(R.array.Gallery227386_photo_files)[index];

        ImageView photoView = findViewById(R.id.photo);
        // The tag lets the callback confirm that the view still waits for this path. A cache hit
        // clears it, since nothing is pending.
        photoView.setTag(photo);
        BitmapDrawable cachedDrawable = ImageCache.getInstance(this).loadDrawable(photo, new ImageLoadCallback(photoView, photo));
        if (cachedDrawable != null) {
            photoView.setImageDrawable(cachedDrawable);
            photoView.setTag(null);
        }
    }
}
