/*
 * A sprite that shows a pressed image while a touch is held on it. Its own texture is the normal
 * image, and an optional second sprite is drawn in its place while isHoldOn is set. A touch that
 * begins inside the bounds sets isHoldOn. A move, end or cancel inside the bounds clears it.
 * isTouchable gates all four handlers, and each handler forwards to a registered callback only on
 * a hit.
 */
package org.cocos2d.nodes;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TouchableSprite extends CCSprite implements CCTouchDelegateProtocol {


	private CCTouchDelegateProtocol callback;

	/**
	 * A touch that leaves the bounds before ending leaves this true until the next in-bounds event
	 * or onEnter.
	 */
	private boolean isHoldOn = false;
	/**
	 * When false, every handler returns false without changing state.
	 */
	private boolean isTouchable = true;

	/**
	 * Null when no pressed image was given.
	 */
	public CCSprite disableSprite;


	protected TouchableSprite(String normal, String disable)
	{
		super(normal);

		if(normal == null)
			throw new NullPointerException("normal cann't be null.");

		// A null or empty name leaves disableSprite null, so the pressed state draws the normal
		// texture.
		if(disable != null && !disable.equals(""))
			disableSprite = CCSprite.sprite(disable);

		normal();
	}

	protected TouchableSprite(CCTexture2D normal, CCTexture2D disable) {
		super(normal);

		if(normal == null)
			throw new NullPointerException("normal cann't be null.");

		if(disable != null)
			disableSprite = CCSprite.sprite(disable);

		normal();
	}

	public static TouchableSprite createInstance(String normal, String disable){
		return new TouchableSprite(normal, disable);
	}

	public static TouchableSprite createInstance(CCTexture2D normal, CCTexture2D disable) {
		return new TouchableSprite(normal, disable);
	}

	public void normal(){
		isHoldOn = false;
	}

	public void disable(){
		isHoldOn = true;
	}

	@Override
	public void onEnter() {
		registerTouchListener();

		// Clears a hold left over from a previous time on screen.
		normal();

		super.onEnter();
	}

	protected void registerTouchListener(){
		if(parent_ != null && parent_ instanceof CCLayer){
			((CCLayer)parent_).addDelegate(this, 0);
		}
	}

	public float getWidth(){
		return getContentSize().width;
	}

	public float getHeight(){

		return getContentSize().height;
	}

	@Override
	public void draw(GL10 gl) {
		// Draws nothing when texture_ is null, which is the case after cleanAll.
		if(isHoldOn && disableSprite != null){
			disableSprite.draw(gl);
		}
		else{
			if(texture_ != null){
				super.draw(gl);
			}
		}
	}

	public void cleanAll(){
		callback = null;
		disableSprite = null;
		texture_ = null;

		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same hit test as the node-space rectangle (0,0,width,height), using the current content
	 * size.
	 */
	private boolean isInMyBounds(MotionEvent event){

		CGPoint touchLocation = new CGPoint();
		CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), touchLocation);
		CGPoint locationInNode = convertToNodeSpace(touchLocation.x, touchLocation.y);

		CGRect r = getBoundingBox();
		r.origin = CGPoint.zero();

		return CGRect.containsPoint(r, locationInNode);
	}

	public void setIsTouchable(boolean isTouchable){
		this.isTouchable = isTouchable;
	}

	public boolean getIsTouchable(){
		return isTouchable;
	}

	public void registerCallBack(CCTouchDelegateProtocol callback){
		this.callback = callback;
	}

	public void removeCallBack(){
		this.callback = null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		boolean bret = false;

		if(isTouchable && isInMyBounds(event)){

			// The pressed image shows on a hit even with no callback registered.
			disable();
			if(callback != null)
				bret = callback.ccTouchesBegan(event);
		}

		return bret;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {

		boolean bret = false;

		if(isTouchable && isInMyBounds(event)){
			normal();
			if(callback != null)
				bret = callback.ccTouchesCancelled(event);
		}

		return bret;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		boolean bret = false;

		if(isTouchable && isInMyBounds(event)){
			normal();
			if(callback != null)
				bret = callback.ccTouchesEnded(event);
		}

		return bret;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		boolean bret = false;

		if(isTouchable && isInMyBounds(event)){
			// Any in-bounds move drops the pressed image, so it shows only until the first move.
			normal();
			if(callback != null)
				bret = callback.ccTouchesMoved(event);
		}

		return bret;
	}

}
