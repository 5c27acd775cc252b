/*
 * MyGallery posts this with a delay after a touch ends, so a tapped item looks pressed for a
 * moment before it is released.
 */
package com.telsarel.babypaint.views;

/**
 * A posted action that releases the gallery's pressed state through dispatchUnpress.
 */
class GalleryUnpressRunnable implements Runnable {
    final MyGallery gallery;

    GalleryUnpressRunnable(MyGallery gallery){
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.dispatchUnpress();
    }
}
