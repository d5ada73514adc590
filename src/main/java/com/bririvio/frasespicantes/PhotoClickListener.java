package com.bririvio.frasespicantes;

/**
 * Told when a photo of the grid is tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int index);
}
