/*
 * Draws one of two sprites according to a selected flag, which flips each time a touch ends inside
 * the node. On entering the scene the node registers itself as a touch delegate with its parent,
 * but only when that parent is a CCLayer. Each touch handler first tests the event against the
 * node's own rectangle. On a hit it forwards the event to an optional registered delegate and
 * returns that delegate's answer; otherwise it returns false. Texture and opacity are read from
 * whichever sprite is currently shown.
 */
package org.cocos2d.nodes;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class SelectableSprite extends CCNode implements CCTouchDelegateProtocol {

	@SuppressWarnings("unused")
    private static final String TAG = "SelectableSprite";

	/**
	 * Set from the first name in the constructor; its size becomes the node's content size and so
	 * the touch area.
	 */
	private CCSprite normalSprite;
	/**
	 * Stays null when the second name is null or empty; the selected state then draws nothing and
	 * reports a null texture and opacity 0.
	 */
	private CCSprite selectedSprite;

	private CCTouchDelegateProtocol callback;

	/**
	 * True means selectedSprite is the one drawn and queried.
	 */
	private boolean isSelected = false;

	/**
	 * A null normal name throws before any sprite is loaded.
	 */
	protected SelectableSprite(String normal, String disable){

		if(normal == null)
			throw new NullPointerException("normal cann't be null.");

		normalSprite = CCSprite.sprite(normal);
		if(disable != null && !disable.equals(""))
			selectedSprite = CCSprite.sprite(disable);

		setContentSize(normalSprite.getContentSize().width, normalSprite.getContentSize().height);

		normal();
	}

	public static SelectableSprite createInstance(String normal, String disable){
		return new SelectableSprite(normal, disable);
	}

	public void normal(){
		isSelected = false;
	}

	public void disable(){
		isSelected = true;
	}

	public void doSwitch(){
		isSelected = !isSelected;
	}

	public CCTexture2D getTexture(){

		CCTexture2D texture = null;
		if(isSelected){
			if(selectedSprite != null)
				texture = selectedSprite.getTexture();
		}else{
			if(normalSprite != null)
				texture = normalSprite.getTexture();
		}
		return texture;
	}

	/**
	 * Only normalSprite gets the new texture; the content size follows the texture, so texture
	 * must be non-null.
	 */
	public void setTexture(CCTexture2D texture){
		normalSprite.setTexture(texture);

		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public int getOpacity(){
		int opacity = 0;
		if(isSelected){
			if(selectedSprite != null)
				opacity = selectedSprite.getOpacity();
		}else{
			if(normalSprite != null)
				opacity = normalSprite.getOpacity();
		}
		return opacity;
	}

	/**
	 * Both sprites get the value, so toggling keeps the same opacity.
	 */
	public void setOpacity(int opacity){
		normalSprite.setOpacity(opacity);
		if(selectedSprite != null){
			selectedSprite.setOpacity(opacity);
		}
	}

	@Override
	public void onEnter() {
		// Relies on parent_ already being set; a node added under a non-layer parent never
		// receives touches.
		registerTouchListener();

		super.onEnter();
	}

	protected void registerTouchListener(){
		if(parent_ != null && parent_ instanceof CCLayer){
			((CCLayer)parent_).addDelegate(this, 0);
		}
	}

	/**
	 * The two sprites are never added as children in this class, so this override is the only
	 * place they are drawn.
	 */
	@Override
	public void draw(GL10 gl) {
		if(isSelected){
			if(selectedSprite != null)
				selectedSprite.draw(gl);
		}else{
			if(normalSprite != null)
				normalSprite.draw(gl);
		}
	}

	/**
	 * Taken from normalSprite even while the selected sprite is shown.
	 */
	public float getWidth(){
		return normalSprite.getContentSize().width;
	}

	public float getHeight(){
		return normalSprite.getContentSize().height;
	}

	/**
	 * Maps screen coordinates to GL, then to node space, and tests against (0,0,width,height);
	 * with a 100x40 node, a node-space point (30,50) misses because 50 > 40.
	 */
	private boolean isInMyBounds(MotionEvent event){

		CGPoint touchLocation = new CGPoint();
		CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), touchLocation);
		CGPoint locationInNode = convertToNodeSpace(touchLocation.x, touchLocation.y);

		CGRect r = getBoundingBox();
		r.origin = CGPoint.zero();

		return CGRect.containsPoint(r, locationInNode);
	}

	public void registerCallBack(CCTouchDelegateProtocol callback){
		this.callback = callback;
	}

	public void removeCallBack(){
		this.callback = null;
	}

	/**
	 * After this, any method that reads normalSprite, such as getWidth or setOpacity, throws
	 * NullPointerException.
	 */
	public void cleanAll(){
		normalSprite = null;
		selectedSprite = null;
		callback = null;

		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		boolean bret = false;

		// A miss or a missing callback returns false, leaving the event unclaimed.
		if(isInMyBounds(event)){
			if(callback != null){
				bret = callback.ccTouchesBegan(event);
			}
		}

		return bret;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {

		boolean bret = false;

		if(isInMyBounds(event)){
			if(callback != null){
				bret = callback.ccTouchesCancelled(event);
			}
		}

		return bret;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		boolean bret = false;

		if(isInMyBounds(event)){
			// Toggles even when no callback is registered, and before the callback runs, so the
			// callback already sees the new state.
			doSwitch();

			if(callback != null){
				bret = callback.ccTouchesEnded(event);
			}
		}

		return bret;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		boolean bret = false;

		if(isInMyBounds(event)){
			if(callback != null){
				bret = callback.ccTouchesMoved(event);
			}
		}

		return bret;
	}


}
