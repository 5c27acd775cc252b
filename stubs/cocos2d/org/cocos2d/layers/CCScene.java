/* Stand-in for the cocos2d-android engine (not its source): a scene, with the app's scene contract. */
package org.cocos2d.layers;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;

/**
 * The root of a screen, run by CCDirector. The app's scenes fill mSceneList with the texture keys
 * they use in setData and undo setData in clean. Once setNextSceneList(next) was called, the next
 * time this scene exits (after its transition) it is cleaned and the textures it listed that next
 * does not list leave the texture cache.
 */
public class CCScene extends CCNode {

	public int sceneId;
	public ArrayList<String> mSceneList = new ArrayList<String>();

	private CCScene nextScene_;

	public CCScene() {
		isRelativeAnchorPoint_ = false;
		setContentSize(CCDirector.sharedDirector().getScreenWidth(), CCDirector.sharedDirector().getScreenHeight());
	}

	/** Builds the scene's content; called each time the scene is about to become current. */
	public void setData() {
	}

	/** Undoes setData; the scenes call it last, and it drops what they added to the scene. */
	public void clean() {
		removeAllChildren(true);
	}

	/** next is the scene taking over: on its next exit this scene is cleaned (see the class comment). */
	public void setNextSceneList(CCScene next) {
		nextScene_ = next;
	}

	@Override
	public void onExit() {
		super.onExit();
		CCScene next = nextScene_;
		if (next == null)
			return;
		nextScene_ = null;
		clean();
		for (String key : new ArrayList<String>(mSceneList)) {
			if (!next.mSceneList.contains(key))
				CCTextureCache.sharedTextureCache().removeTexture(key);
		}
	}
}
