/* Stand-in for the cocos2d-android engine (not its source): the texture cache, written from the app's calls. */
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cocos2d.opengl.CCTexture2D;

/** Textures by key: an asset path, or the key given with a Bitmap. */
public class CCTextureCache {

	private static final CCTextureCache shared_ = new CCTextureCache();

	private final HashMap<String, CCTexture2D> textures_ = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return shared_;
	}

	/**
	 * The texture of the asset at path, decoded from CCDirector.theApp's assets the first time.
	 * Throws a RuntimeException when the asset is missing or is no image.
	 */
	public synchronized CCTexture2D addImage(String path) {
		if (path == null)
			throw new NullPointerException("texture path must not be null");
		CCTexture2D texture = textures_.get(path);
		if (texture != null)
			return texture;
		Activity app = CCDirector.theApp;
		if (app == null)
			throw new IllegalStateException("no activity to load " + path + " from: call CCDirector.attachInView first");
		Bitmap bitmap;
		try {
			InputStream in = app.getAssets().open(path);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot load texture asset " + path, e);
		}
		if (bitmap == null)
			throw new RuntimeException("texture asset " + path + " is not an image");
		texture = new CCTexture2D(bitmap);
		bitmap.recycle();
		textures_.put(path, texture);
		return texture;
	}

	/** A new texture of bitmap under key, replacing any texture that key had. */
	public synchronized CCTexture2D addImage(Bitmap bitmap, String key) {
		CCTexture2D texture = new CCTexture2D(bitmap);
		textures_.put(key, texture);
		return texture;
	}

	/** The texture cached under key, or null. */
	public synchronized CCTexture2D textureForKey(String key) {
		return textures_.get(key);
	}

	public synchronized void removeTexture(String key) {
		textures_.remove(key);
	}
}
