/*
 * Builds a scene layer with a background, sun, cloud, title and a back button that reports touches
 * through WonderfulCloseTouchListener. setData refills the inherited mSceneList with the texture
 * keys it uses, then creates and places the sprites. clean tears them down and so needs setData to
 * have run first, since it dereferences layer and backButton directly.
 */
package com.telsarel.babypaint.Scenes;

import com.telsarel.babypaint.common.TextureKey;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.TouchableSprite;

public class WonderfulScene extends CCScene {

	CCLayer layer = null;
	private CCSprite titleSprite;
	private TouchableSprite backButton;

	public WonderfulScene(){
		sceneId = 1005;
	}

	@Override
	public void clean()
	{
		// Passing true to removeAllChildren also runs cleanup on the removed children.
		layer.removeAllChildren(true);
		backButton.cleanAll();
		backButton = null;
		layer = null;
		super.clean();
	}

	@Override
	public void setData() {

		layer = CCLayer.node();
		layer.setIsTouchEnabled(true);
		// The list is cleared first so that repeated setData calls don't pile up duplicate keys.
		mSceneList.clear();

		mSceneList.add(TextureKey.mainBgImage);
		mSceneList.add(TextureKey.moreTitleImage);
		mSceneList.add(TextureKey.backImage);
		mSceneList.add(TextureKey.backSelImage);
		mSceneList.add(TextureKey.sunImage);
		mSceneList.add(TextureKey.cloudTwoImage);

		CCSprite bgSprite = CCSprite.sprite(TextureKey.mainBgImage);
		bgSprite.setPosition(0, 0);
		layer.addChild(bgSprite);
		
		CCSprite cSun = CCSprite.sprite(TextureKey.sunImage);
		// For example, on an 800 by 480 screen with a 100 by 80 sun, x = 266.7 - 100 = 166.7 and y
		// = 384 - 40 = 344.
		cSun.setPosition(CCDirector.sharedDirector().getScreenWidth() * 1.0f / 3.0f - cSun
				.getTextureRect().size.width, CCDirector.sharedDirector()
				.getScreenHeight() * 4.0f / 5.0f - cSun.getTextureRect().size.height/2.0f);
		layer.addChild(cSun);

		CCSprite cCloud = CCSprite.sprite(TextureKey.cloudTwoImage);
		cCloud.setPosition(CCDirector.sharedDirector().getScreenWidth() * 2.0f / 3.0f , 
				CCDirector.sharedDirector().getScreenHeight() * 4.0f / 5.0f -cCloud.getTextureRect().size.height/3.0f);
		layer.addChild(cCloud);
		
		titleSprite = CCSprite.sprite(TextureKey.moreTitleImage);
		// The x centres the texture's width across the screen: with an 800-wide screen and a
		// 200-wide title, x = 300. The y sits one and a half title heights below the top.
		titleSprite.setPosition((CCDirector.sharedDirector().getScreenWidth()-titleSprite.getTextureRect().size.width)/2.0f, 
				CCDirector.sharedDirector().getScreenHeight()-titleSprite.getTextureRect().size.height*3.0f/2.0f);
		layer.addChild(titleSprite);			
		
		backButton = TouchableSprite.createInstance(TextureKey.backImage, TextureKey.backSelImage);
		// Anchor (0,0) puts the button's lower-left corner at (20,0), near the bottom-left of the
		// screen.
		backButton.setAnchorPoint(0, 0);
		backButton.setPosition(20, 0);
		layer.addChild(backButton);
		// The listener is registered after addChild, and its ended handler plays the back sound
		// and sends message 1299.
		backButton.registerCallBack(new WonderfulCloseTouchListener(this));
		
		addChild(layer);

	}

}
