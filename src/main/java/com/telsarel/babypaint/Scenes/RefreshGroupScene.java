/*
 * Scene 1008 shows a background, a title centred along the top and a back button handled by
 * RefreshGroupCloseTouchListener. rootLayer and the button are built fresh in setData and dropped
 * in clean, so clean must follow a setData.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

public class RefreshGroupScene extends CCScene {
    CCLayer rootLayer = null;	
    private TouchableSprite button;
	public RefreshGroupScene() {
		super();
		sceneId = 1008;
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
		mSceneList.add(TextureKey.refreshGroupTitleImage);//刷新主题
		//bg
        CCSprite bg = CCSprite.sprite(TextureKey.mainBgImage);
        bg.setPosition(0, 0);
        rootLayer.addChild(bg);    
        
        //刷新主题
        CCSprite titleSprite = CCSprite.sprite(TextureKey.refreshGroupTitleImage);
        // Centred horizontally and flush with the top: a 1280-wide screen and a 400-wide title
        // give x = (1280 − 400) / 2 = 440.
        titleSprite.setPosition((CCDirector.sharedDirector().getScreenWidth() - titleSprite.getTextureRect().size.width)/2, CCDirector.sharedDirector().getScreenHeight() - titleSprite.getTextureRect().size.height);
        rootLayer.addChild(titleSprite);
        
 
		// 添加返回按钮
        
        button = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// Bottom-left anchor, so the button sits 20 in from the screen's bottom-left corner.
		button.setAnchorPoint(0, 0);
		button.setPosition(20, 0);
		rootLayer.addChild(button);
		button.registerCallBack(new RefreshGroupCloseTouchListener(this)); 
        
        this.addChild(rootLayer);
       
    }

}
