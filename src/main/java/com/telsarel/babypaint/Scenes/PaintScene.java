/*
 * Builds and runs the painting screen: a colouring canvas with its outline and blinking overlays,
 * a side menu (back, undo, clear, save), a pen strip, a bird toggle, share buttons and a dim
 * overlay that shows the finished picture. setPictureData must be called before setData, because
 * setData reads the picture's files, and setData must run before clean, which dereferences the
 * nodes it builds. The actions themselves are done elsewhere. Strokes, undo, colour and export go
 * to the DrawingImage singleton, and back, clear, save and loading notices are sent as Message
 * codes to the BabyPaintAty handler. Touch listeners built with this scene call back into
 * showFrame, animatePenSelect, hidePenSelect and restoreTouch.
 */
package com.telsarel.babypaint.Scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.common.TextureKey;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;
import com.telsarel.babypaint.views.RayParticle;

import java.io.File;
import java.util.Timer;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.nodes.TouchableSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.CCFormatter;

/**
 * @description : 绘图界面的scene
 */
public class PaintScene extends CCScene {

	CCLayer rootLayer = null;
	CCMenu menu = null;
	CCColorLayer dimLayer = null;

	TouchableSprite birdButton = null;
	CCSprite hintSprite = null;	

	/**
	 * Pop-up badge for the pen just picked; showFrame shows it, and selectPenEnd or hidePenSelect
	 * hides it again.
	 */
	CCSprite penSelectSprite = null;
	
	TouchableSprite penStrip = null;
	TouchableSprite drawingSprite = null;
	
	TouchableSprite sinaButton = null;	
	TouchableSprite qqButton = null;
	
	/**
	 * Set in setData from the picture's zipUrl; it names both the file saveDrawing writes and the
	 * path clean(Object) sends, and setData reads that same file back.
	 */
	private String fileName;	
	
	/**
	 * Created once in the constructor with the grayscale stars texture and added to rootLayer
	 * again on each setData.
	 */
	RayParticle rayParticles;
	public PaintScene() {
		super();
		sceneId = 1003;
		storagePath = CCDirector.theApp.getApplicationContext()
                .getFilesDir().getAbsolutePath();
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				TextureKey.starsGrayscaleImage);
		rayParticles = RayParticle.create(360);
		rayParticles.setTexture(texture);
		timer = new Timer();
	}	
	
	/**
	 * Frame indexes 0..23 load textures "1.png".."24.png" (frame 5 gives "6.png"); anything else
	 * is ignored. Stopping actions and resetting the scale to 1 cancels an unfinished
	 * animatePenSelect, so the badge does not stay enlarged.
	 */
	final void showFrame(float pos, int frame) {
		if(frame < 0 || frame > 23 )
			return;
		String frameImage = CCFormatter.format("%d.png", frame + 1);
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(frameImage);
		// setData centres this sprite's anchor, so a y of half the texture height puts its bottom
		// edge at y 0.
		penSelectSprite.setPosition(pos, penSelectSprite.getTextureRect().size.height / 2);
		penSelectSprite.stopAllActions();
		penSelectSprite.setTexture(texture);
		penSelectSprite.setVisible(true);	
		penSelectSprite.setScale(1.0f);
	}

	/**
	 * Works only while showFrame has left the badge visible. It scales to 1.5 over 1 s, back to
	 * 1.0 over 1.5 s, and then selectPenEnd hides it, 2.5 s in all. The hint sprite takes the
	 * badge's texture at once.
	 */
	final void animatePenSelect() {
		if (penSelectSprite.getVisible() == false)
			return;
		CCScaleTo scaleUp = CCScaleTo.action(1.0f, 1.5f);
		CCScaleTo scaleDown = CCScaleTo.action(1.5f, 1.0f);
		CCSequence act = CCSequence.actions(scaleUp, scaleDown,
				CCCallFunc.action(this, "selectPenEnd"));

		penSelectSprite.runAction(act);

		hintSprite.setTexture(penSelectSprite.getTexture());
	}

	// 保存当前绘图
	public static String storagePath;
	/**
	 * Writes the canvas to storagePath/selectedGroup/fileName, the file setData tries first, so a
	 * saved drawing comes back the next time the picture opens. It needs fileName from setData.
	 * Any failure is only printed.
	 */
	public void saveDrawing() {
		try {
			String fileFullName = storagePath + File.separator
					+ GroupScene.selectedGroup + File.separator + fileName;

			File newOne = new File(fileFullName);

			Bitmap bitmap = DrawingImage.getInstance().toBitmap();

			FileUtils.saveBitmapToFile(newOne, bitmap);
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void setPictureData(PictureData pictureData) {
		this.pictureData = pictureData;
	}

	// 隐藏调色板
	public void hidePenSelect() {
		if (penSelectSprite.getVisible() == true) {
			penSelectSprite.stopAllActions();
			penSelectSprite.setVisible(false);
		}
	}

	// 返回按钮
	public void back(Object sender) {
		// Only plays the click and posts code 1299; the handler decides what happens.
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
				R.raw.clickbutton);

		((BabyPaintAty) CCDirector.sharedDirector().getActivity()).getHandler()
				.sendEmptyMessage(1299);  
	}

	/**
	 * Returns false before setData has built dimLayer.
	 */
	public boolean isDimVisible() {
		if (dimLayer != null)
			return dimLayer.getVisible();
		return false;
	}

	@Override
	public void clean() {
		
		// The order is scene children first, then the dim layer's children, then the touchables'
		// own cleanAll. dimLayer is not nulled here, because setData replaces it on the next
		// entry.
		this.removeAllChildren(true);
		
		dimLayer.removeAllChildren(true);
		
		penStrip.cleanAll();
		drawingSprite.cleanAll();
		
		birdButton.cleanAll();
		sinaButton.cleanAll();
		qqButton.cleanAll();
		
		menu = null;
		birdButton = null;
		hintSprite = null;
		penSelectSprite = null;
		penStrip = null;
		drawingSprite = null;
		rootLayer = null;
		sinaButton = null;
		qqButton = null;
		
		super.clean();
	}

	/*************************************** 侧边栏的清除按钮 ************************************/
	public void clean(Object sender) {
		// Posts code 1300 with the same path saveDrawing writes, so the handler can act on the
		// saved file for this picture.
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
				R.raw.clickbutton);

		Message msg = ((BabyPaintAty) CCDirector.theApp).getHandler()
				.obtainMessage(1300);
		Bundle bundle = new Bundle();

		bundle.putString(
				"path",
				storagePath + File.separator + GroupScene.selectedGroup
						+ File.separator + fileName);

		msg.setData(bundle);
		msg.sendToTarget();

	}

    private PictureData pictureData;

	// 恢复触摸状态
	public void restoreTouch() {
		// Both checks make this a no-op before setData and after clean. birdButton is assumed
		// non-null whenever menu is. Hiding the dim layer and turning off its touch lets touches
		// reach rootLayer again.
		if (menu != null && dimLayer != null) {
			menu.setIsTouchEnabled(true);
			dimLayer.setVisible(false);
			dimLayer.setIsTouchEnabled(false);
			birdButton.setIsTouchable(true);
		}
	}

	// 上一步
    volatile static boolean laststepDone = false;
    /**
     * One Timer per scene, created in the constructor; laststep schedules reset tasks on it.
     */
    Timer timer;

	/**
	 * An early return still passes through finally, so every click schedules a PaintSceneResetTask
	 * 500 ms later, even one that did nothing.
	 */
	public void laststep(Object sender) {
		try {

			SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
					R.raw.clickbutton);
			
			if (true == laststepDone) {
				return;
			} else {
				laststepDone = true;
			}
			
			DrawingImage.getInstance().undo();		
	
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
            timer.schedule(new PaintSceneResetTask(this), 500L);
		}
	}

	/**
	 * The loading notice (1309) is posted before the save runs. The result code (1700) carries one
	 * of three strings: null from exportImage gives startup_pic_sdcard, an empty path gives
	 * save_success, and any other path gives save_success_allowshare_pic.
	 */
	public void save(Object sender) {
				
		Message msg = ((BabyPaintAty) CCDirector.theApp).getHandler().obtainMessage(1309);
		Bundle bundle = new Bundle();
		bundle.putInt("resourceid", R.string.loading_id);
		msg.setData(bundle);
		msg.sendToTarget();
		
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
				R.raw.clickbutton);
		
		Message message = ((BabyPaintAty) CCDirector.theApp).getHandler().obtainMessage(1700);

		saveDrawing();

		String imageSavePath = DrawingImage.getInstance().exportImage();
		
		if (imageSavePath == null) {
			message.obj = R.string.startup_pic_sdcard;
		} else {
			if ("".equals(imageSavePath)) {
				message.obj = R.string.save_success;
			} else {
				message.obj = R.string.save_success_allowshare_pic;
			}
		}
				
		message.sendToTarget();

	}

	/**
	 * animatePenSelect calls this by its name as a string, so it must stay public and keep that
	 * name.
	 */
	public void selectPenEnd() {
		penSelectSprite.setVisible(false);
	}
	
	@Override
	public void setData() {

		rootLayer = CCLayer.node();
		rootLayer.setIsTouchEnabled(true);

		dimLayer = CCColorLayer.node(new ccColor4B(0, 0, 0, 127));
		
        // Rebuilt on every entry. It holds this scene's asset keys and also the names
        // ("saveBitmap" and the others) under which decoded bitmaps are put into the texture cache
        // below.
        mSceneList.clear();      
		// 纯色背景图片
		mSceneList.add(TextureKey.pic0Image);
		// 画板背景图片
		mSceneList.add(TextureKey.mainBgImage);
		// 返回按钮
		mSceneList.add(TextureKey.paintPensImage);
		
		mSceneList.add("saveBitmap");
		mSceneList.add("paintBitmap");
		mSceneList.add("frontBitmap");
		mSceneList.add("blinkBitmap1");
		mSceneList.add("blinkBitmap2");
		mSceneList.add("showBitmap");
		
		mSceneList.add(TextureKey.saveImage);
		mSceneList.add(TextureKey.saveSelImage);
		mSceneList.add(TextureKey.cleanImage);
		mSceneList.add(TextureKey.cleanSelImage);
		mSceneList.add(TextureKey.lastStepImage);
		mSceneList.add(TextureKey.lastStepSelImage);
		mSceneList.add(TextureKey.backPbImage);
		mSceneList.add(TextureKey.backPbSelImage);
		mSceneList.add(TextureKey.birdImage);
		mSceneList.add(TextureKey.birdSelImage);
		mSceneList.add(TextureKey.badge24Image);
		mSceneList.add(TextureKey.sinaImage);
		mSceneList.add(TextureKey.sinaSelImage);
		mSceneList.add(TextureKey.qqImage);
		mSceneList.add(TextureKey.qqSelImage);
		
		// 添加背景
		CCSprite bgSprite = CCSprite.sprite(TextureKey.mainBgImage);
		bgSprite.setPosition(0, 0);
		rootLayer.addChild(bgSprite, -1);
				

		// 返回
		penStrip = TouchableSprite.createInstance(TextureKey.paintPensImage, null);
		// Right-aligned to the screen edge at y 0.
		penStrip.setPosition(CCDirector.sharedDirector().getScreenWidth()
				- penStrip.getTextureRect().size.width, 0);
		penStrip.registerCallBack(new PaintSceneDrawTouchListener(this));

		rootLayer.addChild(penStrip, 0);

		// 保存按钮
		fileName = FileUtils.getLocalFileName(pictureData.zipUrl);
		
		// A drawing saved earlier for this picture takes priority; only when that file can't be
		// decoded does it fall back to the picture's paintPic.
		Bitmap baseBitmap = BitmapFactory.decodeFile(storagePath + File.separator + GroupScene.selectedGroup + File.separator + fileName);

		if(baseBitmap == null) {
			
			baseBitmap = FileUtils.loadBitmap(pictureData, pictureData.paintPic);
		}

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				baseBitmap, "saveBitmap");

		drawingSprite = TouchableSprite.createInstance(texture, null);
		baseBitmap.recycle();
		drawingSprite.registerCallBack(new PaintScenePaintTouchListener(this));
		// Right edge minus 17 and top minus 40. The front, blink and show sprites use the same
		// formula, so same-sized images lie exactly on top of one another. For a 1280×800 screen
		// and a 1000×700 texture this gives (263, 60).
		drawingSprite.setPosition(
				CCDirector.sharedDirector().getScreenWidth()
						- drawingSprite.getTextureRect().size.width - 17,
				CCDirector.sharedDirector().getScreenHeight()
						- drawingSprite.getTextureRect().size.height - 40);
		rootLayer.addChild(drawingSprite, 0);

		// 显示前前景图片
		Bitmap bitmap = FileUtils.loadBitmap(pictureData, pictureData.frontPic);
		
		texture = CCTextureCache.sharedTextureCache().addImage(
				bitmap, "frontBitmap");
		CCSprite sprite = CCSprite.sprite(texture);
		bitmap.recycle();
		
		sprite.setPosition(
				CCDirector.sharedDirector().getScreenWidth()
						- sprite.getTextureRect().size.width - 17,
				CCDirector.sharedDirector().getScreenHeight()
						- sprite.getTextureRect().size.height - 40);
		rootLayer.addChild(sprite, 0);

		// 眨眼动画
		CCTexture2D blinkTexture = null;
		
		// Two frames. An empty blinkPic1 or blinkPic2 uses the pic0Image texture instead, and that
		// texture is loaded at most once. The first frame's texture also builds the sprite.
		CCAnimation blink = CCAnimation.animation("blink");
		CCSprite blinkSprite;
		if("".equals(pictureData.blinkPic1)) {
			 blinkTexture = CCTextureCache.sharedTextureCache().addImage(
					TextureKey.pic0Image);

			blinkSprite = CCSprite.sprite(blinkTexture);
			blink.addFrame(blinkTexture);
		} else {
			
			Bitmap blinkBitmap = FileUtils.loadBitmap(pictureData, pictureData.blinkPic1);
			CCTexture2D frameTexture = CCTextureCache.sharedTextureCache().addImage(blinkBitmap,
					"blinkBitmap1");
			blinkBitmap.recycle();
			blinkSprite = CCSprite.sprite(frameTexture);
			blink.addFrame(frameTexture);
		}
		
		
		if("".equals(pictureData.blinkPic2)) {
			if(null == blinkTexture) {
				 blinkTexture = CCTextureCache.sharedTextureCache().addImage(
						TextureKey.pic0Image);
			}
			blink.addFrame(blinkTexture);
		} else {
			Bitmap blinkBitmap = FileUtils.loadBitmap(pictureData, pictureData.blinkPic2);
			blinkTexture = CCTextureCache.sharedTextureCache().addImage(blinkBitmap,
					"blinkBitmap2");
			blinkBitmap.recycle();
			blink.addFrame(blinkTexture);
		}
			
		blinkSprite.setPosition(CCDirector.sharedDirector().getScreenWidth()
				- blinkSprite.getTextureRect().size.width - 17,
				CCDirector.sharedDirector().getScreenHeight()
						- blinkSprite.getTextureRect().size.height - 40);

		// One second forward, then the same animation reversed, repeated forever.
		CCAnimate animateAction = CCAnimate.action(1.0f, blink, true);
		blinkSprite.runAction(CCRepeatForever.action(CCSequence.actions(
				animateAction, animateAction.reverse())));
		rootLayer.addChild(blinkSprite, 0);

		// 添加画板边框

		CCSprite boardFrameSprite = CCSprite.sprite(TextureKey.boardFrameImage);

		boardFrameSprite.setPosition(
				CCDirector.sharedDirector().getScreenWidth()
						- boardFrameSprite.getTextureRect().size.width,
				CCDirector.sharedDirector().getScreenHeight()
						- boardFrameSprite.getTextureRect().size.height);
		rootLayer.addChild(boardFrameSprite, 0);

		CCSprite paintBarSprite = CCSprite.sprite(TextureKey.menuLineImage);
		// Sits just left of the board frame, 50 below the top, so its y is screenHeight minus
		// barHeight minus 50.
		paintBarSprite
				.setPosition(
						CCDirector.sharedDirector().getScreenWidth()
								- boardFrameSprite.getTextureRect().size.width
								- paintBarSprite.getTextureRect().size.width,
						CCDirector.sharedDirector().getScreenHeight()
								- paintBarSprite.getTextureRect().size.height
								- 50);
		rootLayer.addChild(paintBarSprite, 0);

		// 添加侧边菜单
		CCMenuItemImage save = CCMenuItemImage.item(TextureKey.saveImage, TextureKey.saveSelImage,
				this, "save");

		CCMenuItemImage clean = CCMenuItemImage.item(TextureKey.cleanImage, TextureKey.cleanSelImage,
				this, "clean");
		CCMenuItemImage laststep = CCMenuItemImage.item(TextureKey.lastStepImage, TextureKey.lastStepSelImage,
				this, "laststep");
			
		CCMenuItemImage back = CCMenuItemImage.item(TextureKey.backPbImage, TextureKey.backPbSelImage,
				this, "back");
		
		
		// Index 0 is at the bottom and index 3 at the top: back, laststep, clean and save land at
		// y 0, 98, 196 and 294 inside the menu.
		CCMenuItemImage[] menuItems = new CCMenuItemImage[4];
		menuItems[3] = save;
		menuItems[2] = clean;
		menuItems[1] = laststep;
		menuItems[0] = back;
		
		// Tilts +2° and back, then −2° and back, 0.5 s each, for a 2 s wobble cycle.
		CCRotateBy act1 = CCRotateBy.action(0.5f, 2.0f);
		CCRotateBy act2 = act1.reverse();
		CCRotateBy act3 = CCRotateBy.action(0.5f, -2.0f);
		CCRotateBy act4 = act3.reverse();

		CCRepeatForever wobble = CCRepeatForever.action(CCSequence.actions(act1,
				act2, act3, act4));

		// Because the bar's y is screenHeight − barHeight − 50, menuY works out to barHeight −
		// 250; a 400-high bar gives 150.
		float menuX = paintBarSprite.getPosition().x + 90;
		float menuY = CCDirector.sharedDirector().getScreenHeight()
				- paintBarSprite.getPosition().y - 300;

		menu = CCMenu.menu(menuItems);
		menu.setPosition(menuX, menuY);
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].setRotation(0f);
			menuItems[i].setPosition(0, i * 98);
			// Each item gets its own copy, because a single action instance can only run on one
			// node.
			menuItems[i].runAction(wobble.copy());
		}
		rootLayer.addChild(menu, 0);

		// 画笔卡片
		CCDelayTime delay = CCDelayTime.action(2f);
		CCJumpBy jump = CCJumpBy.action(0.5f, CGPoint.zero(), 5, 2);

		CCSequence moveAction = CCSequence.actions(jump, delay);

		birdButton = TouchableSprite.createInstance(TextureKey.birdImage, TextureKey.birdSelImage);
		birdButton.setPosition(150,
				CCDirector.sharedDirector().getScreenHeight()
						- birdButton.getTextureRect().size.height);
		CCRepeatForever jumpAction = CCRepeatForever.action(moveAction);
		birdButton.runAction(jumpAction);
		rootLayer.addChild(birdButton, 0);
		birdButton.registerCallBack(new PaintSceneToggleTouchListener(this));

		// 画笔选择
		CCRepeatForever jumpForever = CCRepeatForever.action(CCJumpBy.action(
				1.0f, CGPoint.zero(), 10, 1));
		// The start colour index is 23, the top of the range showFrame accepts; the hint starts
		// with the matching badge24 image.
		DrawingImage.getInstance().selectColor(23);
		hintSprite = CCSprite.sprite(TextureKey.badge24Image);
		hintSprite.setPosition(0, -10);
		hintSprite.runAction(jumpForever);
		rootLayer.addChild(hintSprite, 0);

		penSelectSprite = CCSprite.sprite(TextureKey.badge24Image);
		penSelectSprite.setVisible(false);
		penSelectSprite.setAnchorPoint(0.5f, 0.5f);
		rootLayer.addChild(penSelectSprite, 0);

		rayParticles.scheduleUpdate(1);
		rootLayer.addChild(rayParticles, 0);

		// 遮罩层
		dimLayer.setIsTouchEnabled(false);
		dimLayer.setVisible(false);
		dimLayer.addDelegate(new PaintSceneFinishTouchListener(this), 0);

		// 全图显示
		baseBitmap = FileUtils.loadBitmap(pictureData, pictureData.showPic);
		texture = CCTextureCache.sharedTextureCache().addImage(baseBitmap,
				"showBitmap");
		baseBitmap.recycle();
		
		CCSprite showSprite = CCSprite.sprite(texture);
		showSprite.setPosition(
				CCDirector.sharedDirector().getScreenWidth()
						- showSprite.getTextureRect().size.width - 17,
				CCDirector.sharedDirector().getScreenHeight()
						- showSprite.getTextureRect().size.height - 40);
		dimLayer.addChild(showSprite);
		dimLayer.addChild(boardFrameSprite);

		// 重置
		restoreTouch();

		// The history is reset before the new picture is loaded into drawingSprite.
		DrawingImage.getInstance().resetHistory();
		
		DrawingImage.getInstance().load(pictureData, drawingSprite);

		// 分享按钮
		sinaButton = TouchableSprite.createInstance(TextureKey.sinaImage, TextureKey.sinaSelImage);
		sinaButton.setAnchorPoint(0, 0);
		sinaButton
				.setPosition(
						85,
						CCDirector.sharedDirector().getScreenHeight()
								- sinaButton.getTextureRect().size.height
								- 20);
		rootLayer.addChild(sinaButton, 0);
		sinaButton.registerCallBack(new PaintSceneSinaShareTouchListener(this));

		qqButton = TouchableSprite.createInstance(TextureKey.qqImage, TextureKey.qqSelImage);
		qqButton.setAnchorPoint(0, 0);
		qqButton
				.setPosition(
						15,
						CCDirector.sharedDirector().getScreenHeight()
								- qqButton.getTextureRect().size.height
								- 20);
		rootLayer.addChild(qqButton, 0);
		qqButton.registerCallBack(new PaintSceneQqShareTouchListener(this));

		// dimLayer is added after rootLayer, so it draws above the whole painting screen.
		addChild(rootLayer);
		addChild(dimLayer);
	}


}
