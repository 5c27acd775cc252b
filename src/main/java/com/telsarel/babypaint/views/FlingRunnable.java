package com.telsarel.babypaint.views;

import android.widget.Scroller;

/**
 * Drives both flings and programmatic scrolls one frame per post, feeding each frame's distance to
 * trackMotionScroll.
 */
class FlingRunnable implements Runnable {
	/**
     * Tracks the decay of a fling scroll
     */
    Scroller scroller;

    /**
     * X value reported by the scroller on the previous frame
     */
    private int lastX;
    
    final MyGallery gallery;

    public FlingRunnable(MyGallery gallery) {
        this.gallery = gallery;
    	this.scroller = new Scroller(gallery.getContext());
    }

    private void cancelCallbacks() {
        gallery.removeCallbacks(this);
    }

    private void finishScroll(boolean alwaysOnFinished) {
        scroller.forceFinished(true);
        if(alwaysOnFinished) {
        	gallery.scrollIntoSlots();
        }
	}

	public void fling(int velocityX) {
		if(velocityX==0) {
			return;
		}
		
        cancelCallbacks();

        // A leftward fling (negative velocity) starts at Integer.MAX_VALUE so getCurrX can fall
        // without going below the minimum of 0. A rightward fling starts at 0.
        lastX = velocityX<0?Integer.MAX_VALUE:0;
        scroller.fling(lastX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        
        gallery.post(this);
	}

    public void stop(boolean scrollToSnap) {
        gallery.removeCallbacks(this);
        finishScroll(scrollToSnap);
    }
    
    public void scrollBy(int delta) {
		if(delta==0) {
			return;
		}
    	
        cancelCallbacks();
        
        lastX = 0;
        // The scroller moves by -delta, so lastX - x sums to +delta over the frames. For example,
        // scrollBy(100) moves the gallery a total of 100.
        scroller.startScroll(0, 0, -delta, 0, gallery.animationDuration);
         
        gallery.post(this);
	}

	@Override
	public void run() {
		// With no items there is nothing to move, so the scroll ends and snaps at once.
		if (gallery.itemCount == 0) {
	        finishScroll(true);
			return;
		}

		gallery.shouldStopFling = false;

        Scroller scroller = this.scroller;
        boolean more = scroller.computeScrollOffset();
            
        final int x = scroller.getCurrX();

        // Distance moved since the previous frame
        int delta = lastX - x;

        // Pretend that each frame of a fling scroll is a touch scroll
        if (delta > 0) {
            // Moving towards the left. Use first view as the down touch position
        	gallery.downTouchPosition = gallery.firstPosition;
        	
            // Don't fling more than 1 screen
            delta = Math.min(gallery.getWidth() - gallery.getPaddingLeft() - gallery.getPaddingRight() - 1, delta);
        } else {
            // Moving towards the right. Use last view as the down touch position
        	gallery.downTouchPosition = gallery.firstPosition + gallery.getChildCount() - 1;
            
            // Don't fling more than 1 screen
            delta = Math.max(-(gallery.getWidth() - gallery.getPaddingRight() - gallery.getPaddingLeft() - 1), delta);
        }

        gallery.trackMotionScroll(delta);

        if (more&&!gallery.shouldStopFling) {
            lastX = x;
            gallery.post(this);
        } else {
            finishScroll(true);
        }
    }
}
