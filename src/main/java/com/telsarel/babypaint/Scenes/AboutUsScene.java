/*
 * Builds the about-us screen as one touch-enabled layer: background, decorative sun and cloud,
 * title, a logo near the center, a back button and an animated right button, each button wired to
 * a listener that receives this scene. setData must run before clean, which dereferences the layer
 * and both buttons without checks. clean empties the layer, releases the buttons, then calls the
 * base cleanup.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

/**
 * 关于我们页面
 */
public class AboutUsScene extends CCScene{
	CCLayer sceneLayer = null;
	
	private TouchableSprite leftButton;
	
	private TouchableSprite rightButton;
	
	private CCSprite centerSprite;
	
	private CCAction repeatAction;
	
	public AboutUsScene(){
		super();
		// Scene identifier for the base class; each scene here sets a distinct value.
		sceneId = 1004;
	}
	
	@Override
	public void clean(){
		sceneLayer.removeAllChildren(true);
		leftButton.cleanAll();
		leftButton = null;
		rightButton.cleanAll();
		rightButton = null;
		sceneLayer = null;
		super.clean();
	}
	
	@Override
	public void setData(){
		sceneLayer = CCLayer.node();
		sceneLayer.setIsTouchEnabled(true);
		
		//加载资源
		mSceneList.clear();
		mSceneList.add(TextureKey.mainBgImage);//背景
		mSceneList.add(TextureKey.aboutUsFrontImage);//标题
		mSceneList.add(TextureKey.backImage);
		mSceneList.add(TextureKey.backSelImage);//返回
		mSceneList.add(TextureKey.update0Image);
		mSceneList.add(TextureKey.update1Image);
		mSceneList.add(TextureKey.update1SelImage);
    	mSceneList.add(TextureKey.logoImage);
    	mSceneList.add(TextureKey.sunImage);
    	mSceneList.add(TextureKey.cloudTwoImage);
		
		//背景
		CCSprite backgroundSprite = CCSprite.sprite(TextureKey.mainBgImage);
		backgroundSprite.setPosition(0, 0);
		sceneLayer.addChild(backgroundSprite);
		
		//left sprite
		CCSprite leftTop = CCSprite.sprite(TextureKey.sunImage);
		// On an 800 by 480 screen with a 100 by 80 sun, x is 266.7 minus 100, or 166.7, and y is
		// 384 minus 40, or 344.
		leftTop.setPosition(CCDirector.sharedDirector().getScreenWidth()*1.0f/3.0f - leftTop.getTextureRect().size.width,
				CCDirector.sharedDirector().getScreenHeight()*4.0f/5.0f - leftTop.getTextureRect().size.height/2.0f);
		sceneLayer.addChild(leftTop);
		
		//right sprite
		CCSprite rightTop = CCSprite.sprite(TextureKey.cloudTwoImage);
		rightTop.setPosition(CCDirector.sharedDirector().getScreenWidth()*2.0f/3.0f,
				CCDirector.sharedDirector().getScreenHeight()*4.0f/5.0f - rightTop.getTextureRect().size.height/3.0f);
		sceneLayer.addChild(rightTop);
		
		
		//标题
		CCSprite titleSprite = CCSprite.sprite(TextureKey.aboutUsFrontImage);
		// x is half the width left beside the title, and y is one and a half title heights below
		// the top.
		titleSprite.setPosition(
				(CCDirector.sharedDirector().getScreenWidth() - titleSprite.getTextureRect().size.width)/2.0f, 
				CCDirector.sharedDirector().getScreenHeight()
				- titleSprite.getTextureRect().size.height*3.0f/2.0f);
		sceneLayer.addChild(titleSprite);
		
		//返回
		leftButton = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// Anchor (0, 0) makes the position the button's bottom-left corner, placing it 20 units
		// from the left edge.
		leftButton.setAnchorPoint(0, 0);
		leftButton.setPosition(20, 0);
		sceneLayer.addChild(leftButton);
		leftButton.registerCallBack(new AboutUsCloseTouchListener(this));
		
		//动画
		CCAnimation animation = CCAnimation.animation("dance2");
		animation.addFrame(TextureKey.update0Image);
		animation.addFrame(TextureKey.update1Image);
		CCAnimate animate = CCAnimate.action(1.0f, animation, true);
		// Two frames over one second, played forward then reversed, repeat without end on the
		// right button.
		repeatAction = CCRepeatForever.action(CCSequence.actions(animate, animate.reverse()));
		
		rightButton = TouchableSprite.createInstance(TextureKey.update1Image, TextureKey.update1SelImage);
		rightButton.setAnchorPoint(0, 0);
		// With the bottom-left anchor, the button's right edge sits 20 units inside the screen's
		// right edge.
		rightButton.setPosition(CCDirector.sharedDirector().getScreenWidth() - rightButton.getTextureRect().size.width - 20, 0);
		rightButton.runAction(repeatAction);
		sceneLayer.addChild(rightButton);
		rightButton.registerCallBack(new AboutUsMessageTouchListener(this));
		
		centerSprite = CCSprite.sprite(TextureKey.logoImage);
		centerSprite.setPosition(
				(CCDirector.sharedDirector().getScreenWidth() - centerSprite.getTextureRect().size.width)/2.0f  - 70, 
				(CCDirector.sharedDirector().getScreenHeight() - centerSprite.getTextureRect().size.height)/2.0f);
		sceneLayer.addChild(centerSprite);
		
		addChild(sceneLayer);
	}
}
