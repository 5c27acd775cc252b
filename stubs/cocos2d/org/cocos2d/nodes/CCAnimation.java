/* Stand-in for the cocos2d-android engine (not its source): an animation's frames, written from the app's calls. */
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.opengl.CCTexture2D;

/** A list of frames (textures) for CCAnimate; its name is not kept. */
public class CCAnimation {

	private final ArrayList<CCTexture2D> frames_ = new ArrayList<CCTexture2D>();

	public static CCAnimation animation(String name) {
		return new CCAnimation(name);
	}

	protected CCAnimation(String name) {
	}

	/** Adds the asset at path as a frame, loaded through CCTextureCache. */
	public void addFrame(String path) {
		frames_.add(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public void addFrame(CCTexture2D texture) {
		frames_.add(texture);
	}

	/** A copy of the frames, in order. */
	public ArrayList<CCTexture2D> frames() {
		return new ArrayList<CCTexture2D>(frames_);
	}
}
