/*
 * Picture screen with scene id 1002. setData lays out a background, two decorative sprites in the
 * upper part of the screen and a back button whose touch listener gets this scene. clean needs
 * setData to have run first, because it dereferences rootLayer and button.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

public class PictureScene extends CCScene {
    private CCLayer rootLayer = null;  
	private TouchableSprite button;
    
	public PictureScene() {
		super();
		sceneId = 1002;

	}

	
	@Override
	public void clean() {		
		
		rootLayer.removeAllChildren(true);
		button.cleanAll();

		button = null;
		rootLayer = null;

		super.clean();
	}

    @Override
    public void setData() {
        rootLayer = CCLayer.node();
        rootLayer.setIsTouchEnabled(true);  

        mSceneList.clear();
        
		mSceneList.add(TextureKey.mainBgImage);//背景图
		mSceneList.add(TextureKey.backImage);//关闭
		mSceneList.add(TextureKey.backSelImage);
		mSceneList.add(TextureKey.sunImage);//二维码
		mSceneList.add(TextureKey.cloudImage);//分享
		
        
		//bg
        CCSprite bg = CCSprite.sprite(TextureKey.mainBgImage);
        bg.setPosition(0, 0);
        rootLayer.addChild(bg);    
        
        //二维码
        
        CCSprite qr = CCSprite.sprite(TextureKey.sunImage);
        // x is one third of the screen width minus the sprite width, and y is four fifths of the
        // height minus half the sprite height.
        qr.setPosition(CCDirector.sharedDirector().getScreenWidth() * 1.0f / 3.0f - qr.getTextureRect().size.width, CCDirector.sharedDirector().getScreenHeight() * 4.0f / 5.0f - qr.getTextureRect().size.height / 2);
        rootLayer.addChild(qr);
        
        //分享
        CCSprite share = CCSprite.sprite(TextureKey.cloudImage);
        // x is two thirds of the screen width, and y is four fifths of the height minus a third of
        // the sprite height.
        share.setPosition(CCDirector.sharedDirector().getScreenWidth() * 2.0f / 3.0f , CCDirector.sharedDirector().getScreenHeight() * 4.0f / 5.0f - share.getTextureRect().size.height / 3);
        rootLayer.addChild(share);
        
 
		// 添加返回按钮
        
        button = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// With a (0, 0) anchor, the position (20, 0) puts the button's bottom-left corner 20 in
		// from the bottom-left of the screen.
		button.setAnchorPoint(0, 0);
		button.setPosition(20, 0);
		rootLayer.addChild(button);
		button.registerCallBack(new PictureCloseTouchListener(this)); 
        
        this.addChild(rootLayer);
       
    }

}
