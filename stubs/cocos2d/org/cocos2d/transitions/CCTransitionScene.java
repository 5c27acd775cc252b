/* Stand-in for the cocos2d-android engine (not its source): the transition base, written from the app's calls. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * A scene that shows the change from the running scene (outScene) to inScene. Pushed or put in
 * place of the running scene, it makes inScene enter; its subclasses animate the two and call
 * finish (through CCCallFunc) when done, which puts inScene in its place: the transition exits,
 * and so does outScene. Touches are not dispatched while it runs.
 */
public class CCTransitionScene extends CCScene {

	public CCScene inScene;
	public CCScene outScene;
	protected float duration;
	protected boolean inSceneOnTop;
	private boolean finished_;

	public CCTransitionScene(float duration, CCScene scene) {
		if (scene == null)
			throw new NullPointerException("the incoming scene must not be null");
		this.duration = duration;
		inScene = scene;
		outScene = CCDirector.sharedDirector().getRunningScene();
		if (outScene == null)
			outScene = new CCScene();
		if (inScene == outScene)
			throw new IllegalArgumentException("the incoming scene is already running");
		sceneOrder();
	}

	/** Sets inSceneOnTop; the incoming scene is on top unless a subclass says otherwise. */
	public void sceneOrder() {
		inSceneOnTop = true;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		inScene.onEnter();
	}

	/** outScene exits; so does inScene when the transition is left before it finished. */
	@Override
	public void onExit() {
		super.onExit();
		outScene.onExit();
		if (!finished_ && inScene.isRunning())
			inScene.onExit();
	}

	/**
	 * Ends the transition: both scenes get their normal geometry back and inScene takes the
	 * transition's place on the stack. Does nothing once done.
	 */
	public void finish() {
		if (finished_ || CCDirector.sharedDirector().getTopScene() != this)
			return;
		finished_ = true;
		// Unlike this stub, cocos2d's finish also hides outScene and swaps the scenes on the next
		// scheduled tick; here outScene stays visible and replaceScene runs at once.
		inScene.setVisible(true);
		reset(inScene);
		reset(outScene);
		CCDirector.sharedDirector().replaceScene(inScene);
	}

	private static void reset(CCScene scene) {
		scene.setPosition(0, 0);
		scene.setScale(1.0f);
		scene.setRotation(0);
	}
}
