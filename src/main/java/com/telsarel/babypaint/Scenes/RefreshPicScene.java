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
						
		// Must only run after setData, which creates rootLayer and button.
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
        
        // Cleared so calling setData again doesn't repeat the entries.
        mSceneList.clear();
        
		mSceneList.add(TextureKey.BACKGROUND);//背景图
		mSceneList.add(TextureKey.CLOSE_BUTTON);//关闭
		mSceneList.add(TextureKey.CLOSE_BUTTON_PRESSED);
		//bg
        CCSprite bg = CCSprite.sprite(TextureKey.BACKGROUND);
        bg.setPosition(0, 0);
        rootLayer.addChild(bg);    
        
        
 
 
		// 添加返回按钮
        
        button = TouchableSprite.createInstance(TextureKey.CLOSE_BUTTON, TextureKey.CLOSE_BUTTON_PRESSED);
		button.setAnchorPoint(0, 0);
		button.setPosition(20, 0);
		rootLayer.addChild(button);
		button.registerCallBack(new RefreshPicCloseTouchListener(this)); 
        this.addChild(rootLayer);
       
    }

}
