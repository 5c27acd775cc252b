/* Stand-in for the cocos2d-android engine (not its source): the director, written from the app's calls. */
package org.cocos2d.nodes;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;

/**
 * Keeps the activity and its view, the scene stack, and a frame loop on the main looper that
 * advances the running actions and scheduled updates by the time elapsed between frames. The
 * scene that becomes running gets onEnter, the one it replaces onExit. Nothing is drawn.
 */
public class CCDirector {

	/** The activity, set by attachInView from the view's context. */
	public static Activity theApp;

	private static final CCDirector shared_ = new CCDirector();

	private View view_;
	private final ArrayList<CCScene> scenes_ = new ArrayList<CCScene>();
	private CCScene runningScene_;
	private boolean landscape_;

	private double animationInterval_ = 1.0 / 60;
	private boolean paused_;
	private Handler handler_;
	private long lastFrame_;
	private final Runnable frame_ = new Runnable() {
		public void run() {
			if (paused_)
				return;
			handler_.postDelayed(this, intervalMillis());
			long now = SystemClock.uptimeMillis();
			float dt = Math.max(0, now - lastFrame_) / 1000f;
			lastFrame_ = now;
			tick(dt);
		}
	};

	private final ArrayList<CCAction> actions_ = new ArrayList<CCAction>();
	private final ArrayList<CCNode> scheduled_ = new ArrayList<CCNode>();

	public static CCDirector sharedDirector() {
		return shared_;
	}

	/** Keeps view, takes its activity as theApp, and (re)starts the frame loop. */
	public void attachInView(View view) {
		view_ = view;
		paused_ = false;
		Context c = view.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper)
			c = ((ContextWrapper) c).getBaseContext();
		if (c instanceof Activity)
			theApp = (Activity) c;
		startLoop();
	}

	public Activity getActivity() {
		return theApp;
	}

	/**
	 * The flag is only stored and nothing here reads it, unlike the engine, which lays the screen
	 * out for landscape when it is set.
	 */
	public void setLandscape(boolean landscape) {
		landscape_ = landscape;
	}

	/** Seconds between two frames of the loop. */
	public void setAnimationInterval(double interval) {
		animationInterval_ = interval;
		startLoop();
	}

	/** Stops the frame loop: actions and updates stand still until resume. */
	public void pause() {
		paused_ = true;
		if (handler_ != null)
			handler_.removeCallbacks(frame_);
	}

	public void resume() {
		paused_ = false;
		startLoop();
	}

	private long intervalMillis() {
		return Math.max(1, Math.round(animationInterval_ * 1000));
	}

	/** (Re)posts the next frame; time spent before this does not count as elapsed. */
	private void startLoop() {
		if (paused_)
			return;
		if (handler_ == null || handler_.getLooper() != Looper.getMainLooper())
			handler_ = new Handler(Looper.getMainLooper());
		handler_.removeCallbacks(frame_);
		lastFrame_ = SystemClock.uptimeMillis();
		handler_.postDelayed(frame_, intervalMillis());
	}

	private DisplayMetrics metrics() {
		return theApp != null ? theApp.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
	}

	/** The view's width once it has one, else the display's. */
	public float getScreenWidth() {
		if (view_ != null && view_.getWidth() > 0)
			return view_.getWidth();
		return metrics().widthPixels;
	}

	/** The view's height once it has one, else the display's. */
	public float getScreenHeight() {
		if (view_ != null && view_.getHeight() > 0)
			return view_.getHeight();
		return metrics().heightPixels;
	}

	/** Sets out to the view point (x, y) in the engine's space, where y grows up from the bottom. */
	public void convertToGL(float x, float y, CGPoint out) {
		out.x = x;
		out.y = getScreenHeight() - y;
	}

	/** The scene being shown (a transition while one runs), or null. */
	public CCScene getRunningScene() {
		return runningScene_;
	}

	public CCScene getTopScene() {
		return scenes_.isEmpty() ? null : scenes_.get(scenes_.size() - 1);
	}

	/** The scene just under the top of the stack, or null. */
	public CCScene getBeforeTopScene() {
		return scenes_.size() < 2 ? null : scenes_.get(scenes_.size() - 2);
	}

	public void pushScene(CCScene scene) {
		scenes_.add(scene);
		setRunningScene(scene);
	}

	/** Drops the top scene; the one under it runs again. */
	public void popScene() {
		if (!scenes_.isEmpty())
			scenes_.remove(scenes_.size() - 1);
		setRunningScene(getTopScene());
	}

	/** Puts scene in place of the top scene. */
	public void replaceScene(CCScene scene) {
		if (scenes_.isEmpty())
			scenes_.add(scene);
		else
			scenes_.set(scenes_.size() - 1, scene);
		setRunningScene(scene);
	}

	/** Empties the stack; the running scene exits. */
	public void clearCCScenesStack() {
		scenes_.clear();
		setRunningScene(null);
	}

	/**
	 * A transition starting over the running scene leaves that scene running (the transition
	 * makes it exit when it ends), and the in-scene of an ending transition is already running.
	 * Touches are dispatched only while no transition runs.
	 */
	private void setRunningScene(CCScene next) {
		CCScene prev = runningScene_;
		if (prev == next)
			return;
		runningScene_ = next;
		boolean starting = next instanceof CCTransitionScene
				&& ((CCTransitionScene) next).outScene == prev;
		boolean ending = prev instanceof CCTransitionScene
				&& ((CCTransitionScene) prev).inScene == next;
		CCTouchDispatcher.sharedDispatcher().setDispatchEvents(!(next instanceof CCTransitionScene));
		if (prev != null && !starting)
			prev.onExit();
		if (next != null && !ending)
			next.onEnter();
	}

	void addAction(CCAction action) {
		actions_.add(action);
	}

	void removeActions(CCNode target) {
		for (CCAction a : new ArrayList<CCAction>(actions_)) {
			if (a.getTarget() == target) {
				actions_.remove(a);
				a.stop();
			}
		}
	}

	void scheduleUpdate(CCNode node) {
		if (!scheduled_.contains(node))
			scheduled_.add(node);
	}

	void unscheduleUpdate(CCNode node) {
		scheduled_.remove(node);
	}

	/** One frame: steps the actions of running nodes, then calls the scheduled updates. */
	private void tick(float dt) {
		for (CCAction a : new ArrayList<CCAction>(actions_)) {
			if (!actions_.contains(a))
				continue;
			CCNode target = a.getTarget();
			if (target == null || !target.isRunning())
				continue;
			a.step(dt);
			if (a.isDone() && actions_.remove(a))
				a.stop();
		}
		for (CCNode node : new ArrayList<CCNode>(scheduled_)) {
			if (node.isRunning() && scheduled_.contains(node))
				node.update(dt);
		}
	}
}
