/* Stand-in for the cocos2d-android engine (not its source): the touch delegate, written from the app's calls. */
package org.cocos2d.protocols;

import android.view.MotionEvent;

/**
 * Receives the touches that CCTouchDispatcher hands out. Returning true takes the event: a delegate
 * that takes a began then gets the moves and the end of that touch.
 */
public interface CCTouchDelegateProtocol {

	boolean ccTouchesBegan(MotionEvent event);

	boolean ccTouchesMoved(MotionEvent event);

	boolean ccTouchesEnded(MotionEvent event);

	boolean ccTouchesCancelled(MotionEvent event);
}
