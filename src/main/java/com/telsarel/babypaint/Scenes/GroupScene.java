/*
 * Builds the main group screen on one touch-enabled layer: background, title and lace images flush
 * with the top edge, a sound toggle, and three buttons along the bottom and top right, each wired
 * to a listener that receives this scene. clean first posts an empty message with code 2000 to the
 * activity's handler, then clears the layer, releases the toggle and buttons, and calls the base
 * cleanup; it expects setData to have run.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.SelectableSprite;
import org.cocos2d.nodes.TouchableSprite;
import org.cocos2d.sound.SoundEngine;

public class GroupScene extends CCScene{
	CCLayer sceneLayer = null;
	private TouchableSprite feedbackButton;
	private TouchableSprite rightButton;
	private TouchableSprite middleButton;
	private CCSprite titleSprite;
	private SelectableSprite soundToggle;
	
	/**
	 * Static, so its value is shared by every GroupScene and outlives any one instance.
	 */
	public static int selectedGroup = 0;
	public GroupScene (){
		super();
		sceneId = 1007;
	}
	
	@Override
	public void clean(){
		((BabyPaintAty) CCDirector.theApp).getHandler().sendEmptyMessage(2000);
		
		sceneLayer.removeAllChildren(true);
		soundToggle.cleanAll();
		soundToggle = null;
		rightButton.cleanAll();
		rightButton = null;
		middleButton.cleanAll();
		middleButton = null;
		feedbackButton.cleanAll();
		feedbackButton = null;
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
		mSceneList.add(TextureKey.mainBgFrontImage);
		mSceneList.add(TextureKey.mainBgLaceImage);
		mSceneList.add(TextureKey.soundOnImage);
		mSceneList.add(TextureKey.soundOffImage);
		mSceneList.add(TextureKey.moreSelImage);
		mSceneList.add(TextureKey.moreImage);
		mSceneList.add(TextureKey.aboutUsImage);
		mSceneList.add(TextureKey.aboutUsSelImage);
		mSceneList.add(TextureKey.feedbackNormalImage);
		mSceneList.add(TextureKey.feedbackPressedImage);
		
		//背景
		CCSprite backgroundSprite = CCSprite.sprite(TextureKey.mainBgImage);
		backgroundSprite.setPosition(0, 0);
		sceneLayer.addChild(backgroundSprite);
		
		// title
		titleSprite = CCSprite.sprite(TextureKey.mainBgFrontImage);
		// x is half the screen width left beside the title; y is the screen height less the title
		// height.
		titleSprite.setPosition((CCDirector.sharedDirector().getScreenWidth() - titleSprite.getTextureRect().size.width)/2.0f, CCDirector.sharedDirector().getScreenHeight() - titleSprite.getTextureRect().size.height);
		sceneLayer.addChild(titleSprite);
		
		CCSprite laceSprite = CCSprite.sprite(TextureKey.mainBgLaceImage);
		laceSprite.setPosition((CCDirector.sharedDirector().getScreenWidth() - laceSprite.getTextureRect().size.width)/2.0f, CCDirector.sharedDirector().getScreenHeight() - laceSprite.getTextureRect().size.height);
		sceneLayer.addChild(laceSprite);
		
		//sound toggle, disabled while muted
		soundToggle = SelectableSprite.createInstance(TextureKey.soundOnImage, TextureKey.soundOffImage);
		soundToggle.setPosition(20, 0);
		// The mute state is read once, when the scene is built.
		if (SoundEngine.sharedEngine().isMute()) {
			soundToggle.disable();
		}
		sceneLayer.addChild(soundToggle);
		soundToggle.registerCallBack(new GroupSoundToggleTouchListener(this));
		
		//middle button
		middleButton = TouchableSprite.createInstance(TextureKey.moreImage, TextureKey.moreSelImage);
		// Half the screen width minus half the button width; with 800 and a 120-wide button, x is
		// 340.
		middleButton.setPosition(CCDirector.sharedDirector().getScreenWidth()/2.0f - middleButton.getTextureRect().size.width/2.0f, 0);
		sceneLayer.addChild(middleButton);
		middleButton.registerCallBack(new GroupSceneStartTouchListener(this));
		
		//right button
		rightButton = TouchableSprite.createInstance(TextureKey.aboutUsImage, TextureKey.aboutUsSelImage);
		// x is the screen width less the button width and 10 more.
		rightButton.setPosition(CCDirector.sharedDirector().getScreenWidth() - rightButton.getTextureRect().size.width - 10, 0);
		sceneLayer.addChild(rightButton);
		rightButton.registerCallBack(new GroupSceneOpenTouchListener(this));
		
		//right top button
		feedbackButton = TouchableSprite.createInstance(TextureKey.feedbackNormalImage, TextureKey.feedbackPressedImage);
		// x is the screen width less one and a half button widths; with 800 and a 60-wide button,
		// x is 710.
		feedbackButton.setPosition(CCDirector.sharedDirector().getScreenWidth() - feedbackButton.getTextureRect().size.width*3.0f/2.0f, CCDirector.sharedDirector().getScreenHeight() - feedbackButton.getTextureRect().size.height);
		sceneLayer.addChild(feedbackButton);
		feedbackButton.registerCallBack(new GroupSceneNavTouchListener(this));
		
		addChild(sceneLayer);
	}
}
