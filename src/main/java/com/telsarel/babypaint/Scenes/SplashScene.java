/*
 * Splash scene (id 1001) with a single full-screen image. Unlike the other scenes, its rootLayer
 * is created and attached in the constructor and never nulled, so clean only empties it and each
 * later setData adds a new background to the same layer.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;

public class SplashScene extends CCScene {
	
	CCLayer rootLayer = null;
		
	public SplashScene() {
		super();
		sceneId = 1001;		
		rootLayer = CCLayer.node();
        this.addChild(rootLayer);
	}

	
	@Override
	public void clean() {			

        // Only the children are removed; rootLayer stays attached, ready for the next setData.
        rootLayer.removeAllChildren(true);		
		
		super.clean();
	}

    @Override
    public void setData() {
		mSceneList.clear();	
		//大背景
		mSceneList.add(TextureKey.splashImage);											
							
		CCSprite bg = CCSprite.sprite(TextureKey.splashImage);
		bg.setPosition(0,0);
		rootLayer.addChild(bg);
    }
    
   
}
