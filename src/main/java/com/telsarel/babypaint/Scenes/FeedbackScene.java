/*
 * Builds the feedback screen as one touch-enabled layer: background, sun and cloud, a tips image
 * near the bottom, a title, and a back button whose listener receives this scene. clean expects
 * setData to have run, clears the layer, releases the button, then calls the base cleanup.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

/**
 * 反馈页面
 */
public class FeedbackScene extends CCScene{
	CCLayer sceneLayer = null;
	
	private TouchableSprite backButton;
	
	public FeedbackScene(){
		super();
		sceneId = 1006;
	}
	
	@Override
	public void clean(){
		sceneLayer.removeAllChildren(true);
		backButton.cleanAll();
		backButton = null;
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
		mSceneList.add(TextureKey.writeToUsImage);//标题
		mSceneList.add(TextureKey.backImage);
		mSceneList.add(TextureKey.backSelImage);//返回
		mSceneList.add(TextureKey.feedbackBgImage);
		mSceneList.add(TextureKey.sunImage);
		mSceneList.add(TextureKey.cloudTwoImage);
		
		//背景
		CCSprite backgroundSprite = CCSprite.sprite(TextureKey.mainBgImage);
		backgroundSprite.setPosition(0, 0);
		sceneLayer.addChild(backgroundSprite);
		
		//left sprite
		CCSprite leftTop = CCSprite.sprite(TextureKey.sunImage);
		// Sun and cloud use fixed coordinates, unlike the screen-relative positions of the other
		// sprites.
		leftTop.setPosition(40, 380);
		sceneLayer.addChild(leftTop);
		
		//right sprite
		CCSprite rightTop = CCSprite.sprite(TextureKey.cloudTwoImage);
		rightTop.setPosition(750, 450);
		sceneLayer.addChild(rightTop);
		
		//提示文字
		CCSprite tipsSprite = CCSprite.sprite(TextureKey.feedbackBgImage);
		// Offset by half the spare width, moved 20 right, and placed 20 up from the bottom.
		tipsSprite.setPosition(
				(CCDirector.sharedDirector().getScreenWidth() - tipsSprite.getTextureRect().size.width)/2.0f + 20, 
				20);
		sceneLayer.addChild(tipsSprite);
		
		//标题
		CCSprite titleSprite = CCSprite.sprite(TextureKey.writeToUsImage);
		// Title sits one and a half of its heights below the top, raised by 10.
		titleSprite.setPosition(
				(CCDirector.sharedDirector().getScreenWidth() - titleSprite.getTextureRect().size.width)/2.0f, 
				CCDirector.sharedDirector().getScreenHeight()
				- titleSprite.getTextureRect().size.height*3.0f/2.0f + 10);
		sceneLayer.addChild(titleSprite);
		
		//返回
		backButton = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// Bottom-left anchor puts the button's corner 20 units from the left, on the bottom edge.
		backButton.setAnchorPoint(0, 0);
		backButton.setPosition(20, 0);
		sceneLayer.addChild(backButton);
		backButton.registerCallBack(new FeedbackCloseTouchListener(this));
		
		addChild(sceneLayer);
	}
}
