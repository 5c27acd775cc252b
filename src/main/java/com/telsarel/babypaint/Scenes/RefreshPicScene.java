/*
 * Scene 1009 holds only a background and a back button; the button's listener gets this scene.
 * setData builds both nodes and clean releases them, so clean needs a setData to have run first.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

public class RefreshPicScene extends CCScene {
    CCLayer rootLayer = null;	
    private TouchableSprite button;
	public RefreshPicScene() {
		super();
		sceneId = 1009;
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
		//bg
        CCSprite bg = CCSprite.sprite(TextureKey.mainBgImage);
        bg.setPosition(0, 0);
        rootLayer.addChild(bg);    
        
        
 
 
		// 添加返回按钮
        
        button = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// With a (0, 0) anchor, (20, 0) puts the button's bottom-left corner 20 in from the left
		// at the screen bottom.
		button.setAnchorPoint(0, 0);
		button.setPosition(20, 0);
		rootLayer.addChild(button);
		button.registerCallBack(new RefreshPicCloseTouchListener(this)); 
        this.addChild(rootLayer);
       
    }

}
