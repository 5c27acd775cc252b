/* Stand-in for the cocos2d-android engine (not its source): the scene graph node, written from the app's calls. */
package org.cocos2d.nodes;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene tree: position, anchor point (default (0,0), the bottom-left corner),
 * content size, scale, rotation (degrees, clockwise) and visibility, plus its children in z order.
 * It draws nothing. Actions and the update callback are run by CCDirector's frame loop while the
 * node is running (between onEnter and onExit).
 */
public class CCNode {

	protected CCNode parent_;
	private final ArrayList<CCNode> children_ = new ArrayList<CCNode>();
	private int zOrder_;

	private final CGPoint position_ = CGPoint.zero();
	private final CGPoint anchorPoint_ = CGPoint.zero();
	private final CGSize contentSize_ = new CGSize();
	private float scale_ = 1.0f;
	private float rotation_ = 0.0f;
	private boolean visible_ = true;
	private boolean isRunning_ = false;

	/**
	 * When false (scenes and layers) the anchor point is only the pivot of scale and rotation and
	 * does not move the node.
	 */
	protected boolean isRelativeAnchorPoint_ = true;

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	/**
	 * Adds child above the children of lower or equal z. A child that still has a parent is taken
	 * from it first. It enters at once when this node is running.
	 */
	public void addChild(CCNode child, int z) {
		if (child == null)
			throw new NullPointerException("child must not be null");
		// The engine instead asserts that the child has no parent yet, where this stub silently
		// moves it.
		if (child.parent_ != null)
			child.parent_.children_.remove(child);
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z)
			i++;
		children_.add(i, child);
		child.zOrder_ = z;
		child.parent_ = this;
		if (isRunning_ && !child.isRunning_)
			child.onEnter();
	}

	/** Removes every child; each running child exits, and with cleanup its actions stop too. */
	public void removeAllChildren(boolean cleanup) {
		ArrayList<CCNode> old = new ArrayList<CCNode>(children_);
		children_.clear();
		for (CCNode child : old) {
			if (child.isRunning_)
				child.onExit();
			if (cleanup)
				child.cleanup();
			child.parent_ = null;
		}
	}

	/** A copy of the children, lowest z first. */
	public ArrayList<CCNode> getChildren() {
		return new ArrayList<CCNode>(children_);
	}

	public CCNode getParent() {
		return parent_;
	}

	/** Stops this node's actions and update callback, and its children's. */
	public void cleanup() {
		stopAllActions();
		unscheduleUpdate();
		for (CCNode child : getChildren())
			child.cleanup();
	}

	public void onEnter() {
		isRunning_ = true;
		for (CCNode child : getChildren())
			child.onEnter();
	}

	public void onExit() {
		isRunning_ = false;
		for (CCNode child : getChildren())
			child.onExit();
	}

	public boolean isRunning() {
		return isRunning_;
	}

	public void setPosition(float x, float y) {
		position_.x = x;
		position_.y = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	/** Fractions of the content size: (0,0) is the bottom-left corner, (0.5,0.5) the centre. */
	public void setAnchorPoint(float x, float y) {
		anchorPoint_.x = x;
		anchorPoint_.y = y;
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
	}

	public void setContentSize(float width, float height) {
		contentSize_.width = width;
		contentSize_.height = height;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setScale(float scale) {
		scale_ = scale;
	}

	public float getScale() {
		return scale_;
	}

	public void setRotation(float degrees) {
		rotation_ = degrees;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	/** The node's content rectangle as its parent sees it (the bounds of its four corners). */
	public CGRect getBoundingBox() {
		float w = contentSize_.width, h = contentSize_.height;
		float[] xs = { 0, w, 0, w };
		float[] ys = { 0, 0, h, h };
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			CGPoint p = toParent(xs[i], ys[i]);
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	/** Turns a point of the engine's space (the scene's parent space) into this node's space. */
	public CGPoint convertToNodeSpace(float x, float y) {
		CGPoint p = parent_ != null ? parent_.convertToNodeSpace(x, y) : CGPoint.make(x, y);
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float vx = p.x - position_.x - (isRelativeAnchorPoint_ ? 0 : ax);
		float vy = p.y - position_.y - (isRelativeAnchorPoint_ ? 0 : ay);
		double r = Math.toRadians(rotation_);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return CGPoint.make((vx * c - vy * s) / scale_ + ax, (vx * s + vy * c) / scale_ + ay);
	}

	private CGPoint toParent(float lx, float ly) {
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float vx = (lx - ax) * scale_, vy = (ly - ay) * scale_;
		// Clockwise rotation, as the engine measures it.
		double r = -Math.toRadians(rotation_);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float px = position_.x + vx * c - vy * s + (isRelativeAnchorPoint_ ? 0 : ax);
		float py = position_.y + vx * s + vy * c + (isRelativeAnchorPoint_ ? 0 : ay);
		return CGPoint.make(px, py);
	}

	/** Starts action on this node; it advances with the frame loop while this node is running. */
	public CCAction runAction(CCAction action) {
		action.startWithTarget(this);
		CCDirector.sharedDirector().addAction(action);
		return action;
	}

	public void stopAllActions() {
		CCDirector.sharedDirector().removeActions(this);
	}

	/** Has update(dt) called every frame while this node is running. */
	public void scheduleUpdate(int priority) {
		// priority is ignored here, so updates run in the order they were scheduled, unlike the
		// engine, which orders scheduled updates by priority.
		CCDirector.sharedDirector().scheduleUpdate(this);
	}

	public void unscheduleUpdate() {
		CCDirector.sharedDirector().unscheduleUpdate(this);
	}

	/** Called every frame, dt seconds after the last one, once scheduleUpdate was called. */
	public void update(float dt) {
	}

	/** Draws nothing: this stand-in has no renderer. */
	public void draw(GL10 gl) {
	}
}
