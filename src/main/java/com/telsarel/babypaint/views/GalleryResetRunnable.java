/*
 * Clears the gallery's suppressSelectionChanged flag and then calls selectionChanged, with
 * suppression already lifted.
 */
package com.telsarel.babypaint.views;

class GalleryResetRunnable implements Runnable {
    final MyGallery gallery;

    GalleryResetRunnable(MyGallery gallery){
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.suppressSelectionChanged = false;
        gallery.selectionChanged();
    }
}
