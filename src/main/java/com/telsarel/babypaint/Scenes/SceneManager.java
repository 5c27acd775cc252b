/*
 * Process-wide registry that hands out a single, lazily created instance of each scene class.
 * getInstance and getInstanceFor both return the same synchronized singleton. Each scene getter
 * builds its scene on first call and returns that same object afterwards, so a scene's fields
 * survive between visits and only its setData and clean calls rebuild or release its nodes.
 */
package com.telsarel.babypaint.Scenes;

public class SceneManager {
	private static SceneManager instance = null;
	
	public static synchronized SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}
	
	/**
	 * The product argument is never read; this behaves exactly like getInstance.
	 */
	public static synchronized SceneManager getInstanceFor(String product) {
		if( instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}
	
	public int defaultSceneId = 1000;
	
	SplashScene splashScene = null;
	PictureScene pictureScene = null;
	PaintScene paintScene = null;
	AboutUsScene aboutUsScene = null;
	WonderfulScene wonderfulScene = null;
	GroupScene groupScene = null;
	RefreshGroupScene refreshGroupScene = null;
	RefreshPicScene refreshPicScene = null;
	FeedbackScene feedbackScene = null;

	/**
	 * The first call constructs the scene, and with it the scene's constructor work; later calls
	 * return that same object.
	 */
	public SplashScene getSplashScene() {
		if(splashScene ==  null) {
			splashScene = new SplashScene();					
		}
		return splashScene;
	}
	

	public PictureScene getPictureScene() {
		if(pictureScene ==  null) {
			pictureScene = new PictureScene();					
		}
		return pictureScene;
	}
	

	public AboutUsScene getAboutUsScene() {
		if(aboutUsScene ==  null) {
			aboutUsScene = new AboutUsScene();					
		}
		return aboutUsScene;
	}
	
	

	public FeedbackScene getFeedbackScene() {
		if(feedbackScene ==  null) {
			feedbackScene = new FeedbackScene();					
		}
		return feedbackScene;
	}
	
	/**
	 * PaintScene's constructor also sets the shared storagePath and creates its particles and
	 * timer, so they exist only once this getter has run.
	 */
	public PaintScene getPaintScene() {
		if(paintScene ==  null) {
			paintScene = new PaintScene();					
		}
		return paintScene;
	}
	

	public WonderfulScene getWonderfulScene() {
		if(wonderfulScene ==  null) {
			wonderfulScene = new WonderfulScene();					
		}
		return wonderfulScene;
	}
	

	public GroupScene getGroupScene() {
		if(groupScene ==  null) {
			groupScene = new GroupScene();					
		}
		return groupScene;
	}
	

	public RefreshGroupScene getRefreshGroupScene() {
		if(refreshGroupScene ==  null) {
			refreshGroupScene = new RefreshGroupScene();					
		}
		return refreshGroupScene;
	}
	

	public RefreshPicScene getRefreshPicScene() {
		if(refreshPicScene ==  null) {
			refreshPicScene = new RefreshPicScene();					
		}
		return refreshPicScene;
	}
}
