package com.calrovel.live.funaction;

/**
 * The choices of the picture and sex dialogs of DialogchangHeadImage: take a photo, pick one from
 * the album, male, female.
 */
public interface DialogCallback {
    void onCameraSelected();

    void onAlbumSelected();

    void onMaleSelected();

    void onFemaleSelected();
}
