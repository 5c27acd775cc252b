/* Stand-in for the cocos2d-android engine (not its source): the engine's view, written from the app's calls. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

/** A plain View that draws nothing and hands its touches to CCTouchDispatcher. */
public class CCGLSurfaceView extends View {

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
		// Always true, so the view keeps getting the rest of a gesture.
		return true;
	}
}
