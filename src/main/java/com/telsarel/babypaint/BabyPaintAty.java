/*
 * Runs the whole app as one Activity: a cocos2d GL view fills a RelativeLayout, and plain Android
 * views (cover flow, group galleries, refresh lists, feedback form, wonderful list) are stacked
 * over it to match the current scene. Nearly every UI change arrives as a numbered message on the
 * handler and is run in handleUiMessage. This includes the task-observer callbacks and the Weibo
 * verifier callback. Each scene switch moves currentScene into previousScene, calls setData and
 * setNextSceneList, then pushes or replaces the scene on the CCDirector stack. onBackPressed pops
 * that stack and re-attaches the overlay for the scene it returns to. onCreate must run before any
 * message, since it creates the handler, views, tables and lists the cases use.
 */
package com.telsarel.babypaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babypaint.Scenes.GroupScene;
import com.telsarel.babypaint.Scenes.PaintScene;
import com.telsarel.babypaint.Scenes.SceneManager;
import com.telsarel.babypaint.command.FileDlCmd;
import com.telsarel.babypaint.command.PostDataCmd;
import com.telsarel.babypaint.common.TextureKey;
import com.telsarel.babypaint.coverflow.CoverFlow;
import com.telsarel.babypaint.coverflow.ImageAdapter;
import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCGroupSql;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.kpsql.KPSqlBase;
import com.telsarel.babypaint.kpsql.RefreshGroupSql;
import com.telsarel.babypaint.kpsql.RefreshPicturesSql;
import com.telsarel.babypaint.netcontrol.CheckInNc;
import com.telsarel.babypaint.netcontrol.PictureZipTask;
import com.telsarel.babypaint.netcontrol.RefreshGroupNc;
import com.telsarel.babypaint.netcontrol.RefreshPicNc;
import com.telsarel.babypaint.netcontrol.Task;
import com.telsarel.babypaint.netcontrol.TaskObserver;
import com.telsarel.babypaint.utils.AlertUtil;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;
import com.telsarel.babypaint.utils.MyDialogUtil;
import com.telsarel.babypaint.views.GroupAdapter;
import com.telsarel.babypaint.views.MyGallery;
import com.telsarel.babypaint.views.RefreshGroupAdapter;
import com.telsarel.babypaint.views.RefreshPicAdapter;
import com.telsarel.babypaint.views.WonderfulAdapter;
import com.telsarel.babypaint.weibo.Weibo;
import com.telsarel.babypaint.weibo.WeiboWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCRotoZoomOutTransition;
import org.cocos2d.transitions.CCZoomOutLHTransition;
import org.cocos2d.transitions.CCZoomOutRBTransition;
import org.cocos2d.transitions.CCZoomOutRHBTransition;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

public class BabyPaintAty extends Activity implements TaskObserver,
		WeiboWebView.WeiboCallBack {
	/**
	 * Set in onCreate, onPause and onResume; case 1007 reads it and does nothing while the
	 * activity is paused.
	 */
	public static boolean isPaused = false;
	/**
	 * This class only ever clears the flag, in onCreate and in the scene-switch cases; volatile
	 * makes a write from one thread visible to readers on another.
	 */
	public static volatile boolean sceneSwitching = false;
	/**
	 * Set in onCreate to "" for a Chinese locale and "en/" for any other, before
	 * TextureKey.refreshPaths is called.
	 */
	public static String localeDirPrefix = "";

	/**
	 * Holds "zh" until onCreate overwrites it with the device locale's language code; getLanguage
	 * returns it.
	 */
	private static String language = "zh";

	/**
	 * rootLayout holds glView as its first child, and showView adds overlays above it; the two
	 * scene fields mirror the top of the director stack.
	 */
	RelativeLayout rootLayout = null;
	CCGLSurfaceView glView = null;
	CCScene currentScene = null;
	CCScene previousScene = null;

	/**
	 * Both progress bars are added to the WindowManager, not to rootLayout, so hideLayouts never
	 * removes them; zipTask is the latest download, replaced by each 1805 message.
	 */
	ProgressBar topProgressBar = null;
	ProgressBar floatingProgressBar = null;
	PictureZipTask zipTask = null;

	FrameLayout coverFlowLayout = null;
	CoverFlow coverFlow = null;
	ImageAdapter coverAdapter = null;
	/**
	 * Indexed by msg.arg1 in cases 1003 and 1310; replaced with a group's pictures in case 1002.
	 */
	List<PictureData> pictureList = null;

	private ListView wonderfulList = null;
	private LinearLayout feedbackLayout = null;
	LinearLayout groupLayout = null;
	MyGallery groupGallery = null;
	GroupAdapter groupAdapter = null;
	/**
	 * Replaced by a new list in case 1804, so code holding the old reference sees stale data;
	 * adapters get it through getGroupList.
	 */
	List<GroupData> groupList = new ArrayList<GroupData>();

	LinearLayout refreshGroupLayout = null;
	MyGallery refreshGroupGallery = null;
	RefreshGroupAdapter refreshGroupAdapter = null;
	ImageView leftArrow = null;
	ImageView rightArrow = null;

	/**
	 * Reassigned rather than filled in place by cases 1007, 1008, 1009 and 1520, so readers must
	 * go through getRefreshGroupData.
	 */
	List<GroupData> refreshGroupData = new ArrayList<GroupData>();
	/**
	 * Not assigned in this class, yet case 1009 dereferences it, so it must be set before a 1009
	 * message arrives.
	 */
	GroupData currentGroup = null;

	FrameLayout refreshPicLayout = null;
	ListView refreshPicList = null;
	RefreshPicAdapter refreshPicAdapter = null;
	/**
	 * Stays null until the first 1009 message loads a group's pictures.
	 */
	List<PictureData> refreshPicData = null;

	AlertDialog weiboDialog = null;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog;
	/**
	 * Non-null while an AuthUrlFetchThread is running; case 1312 starts a thread only when this is
	 * null, and case 1903 clears it.
	 */
	private Thread weiboThread;
	WeiboWebView weiboWebView;
	/**
	 * Set from msg.obj in case 1314 and used as the key for FileUtils.loadToken and saveToken.
	 */
	String weiboAccount;
	String exportedImagePath;

	/**
	 * Opened lazily on the "share" preferences file by whichever part of onCreate needs it first.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Handler handler = null;
	Dialog dialog;
	/**
	 * Set by reply 1520 or 1522, after which case 1007 stops sending the group refresh request.
	 */
	private boolean groupRefreshed = false;
	/**
	 * Group ids whose picture refresh already got a reply (1530 or 1532); case 1009 skips the
	 * network request for these.
	 */
	private List<Integer> refreshedPicGroups = new ArrayList<Integer>();
	/**
	 * A one-shot switch: case 1299 clears it to silence the next back-navigation sound, and
	 * onBackPressed sets it true again.
	 */
	private boolean playBackSound = true;

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Created in onCreate with no Looper argument, so it binds to the looper of the thread running
	 * onCreate; it only forwards each message to handleUiMessage.
	 */
	class MessageHandler extends Handler {
		BabyPaintAty target = null;

		public MessageHandler(BabyPaintAty babyPaint) {
			target = babyPaint;
		}

		@Override
		public void handleMessage(Message msg) {
			if (target != null) {
				target.handleUiMessage(msg);
			}
		}
	}

	/**
	 * msg.what picks the action, and arg1, arg2, obj and the Bundle carry case-specific values. An
	 * unknown code is ignored.
	 */
	void handleUiMessage(Message msg) {
		switch (msg.what) {
		// Clears both dialogs and the top bar; only an arg1 of 1004 also shows the request-failed
		// toast.
		case 400:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			topProgressBar.setVisibility(View.GONE);
			if (1004 == msg.arg1) {
				AlertUtil.showToast(this, R.string.request_failed);
			}
			break;
		// The scene-switch pattern used below: remember the outgoing scene, prepare the new one,
		// link it with setNextSceneList, and pushScene so the outgoing scene stays on the stack
		// for onBackPressed to pop back to.
		case 1006:
			sceneSwitching = false;
			hideLayouts();
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			previousScene = currentScene;
			currentScene = SceneManager.getInstance().getFeedbackScene();
			currentScene.setData();
			previousScene.setNextSceneList(currentScene);
			CCDirector.sharedDirector().pushScene(
					CCZoomOutRBTransition.transition_2(0.6F, currentScene));
			break;
		case 1004:
			sceneSwitching = false;
			hideLayouts();
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			previousScene = currentScene;
			currentScene = SceneManager.getInstance().getAboutUsScene();
			currentScene.setData();
			previousScene.setNextSceneList(currentScene);
			CCDirector.sharedDirector().pushScene(
					CCZoomOutRHBTransition.transition_2(0.6F, currentScene));
			break;
		case 1005:
			sceneSwitching = false;
			hideLayouts();
			// The list is attached by showView before startAnimation, so the animation runs on a
			// view that is already on screen.
			showView(wonderfulList);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wonderful_in);
			wonderfulList.startAnimation(anim);
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			previousScene = currentScene;
			currentScene = SceneManager.getInstance().getWonderfulScene();
			currentScene.setData();
			previousScene.setNextSceneList(currentScene);
			CCDirector.sharedDirector().pushScene(
					CCZoomOutLHTransition.transition_2(0.5f, currentScene));
			break;
		// Uses replaceScene instead of pushScene, so the splash scene leaves the stack and back at
		// this scene opens the exit dialog. It also schedules a check-in (1400) 1500 ms later and
		// asks for a group refresh only until groupRefreshed is set.
		case 1007:
			if (!isPaused) {
				// Clearing the old list in place before replacing it also empties that object for
				// anyone who still holds the old reference.
				refreshGroupData.clear();
				refreshGroupData = RefreshGroupSql.getInstance()
						.loadRecentGroups();
				getHandler().sendEmptyMessageDelayed(1400, 1500L);
				previousScene = currentScene;
				currentScene = SceneManager.getInstance().getGroupScene();
				currentScene.setData();
				previousScene.setNextSceneList(currentScene);
				CCDirector.sharedDirector().replaceScene(currentScene);
				SoundEngine.sharedEngine().playSound(CCDirector.theApp,
						R.raw.background_music, true);
				hideLayouts();
				showView(groupLayout);
				groupLayout
						.startAnimation(AnimationUtils.loadAnimation(this,
								R.anim.group_scroll_in));
				if (!groupRefreshed) {
					new PostDataCmd(new RefreshGroupNc(RefreshGroupSql
							.getInstance().getLastTime())).execute();
				}
			}
			break;
		case 1008:
			refreshGroupData = RefreshGroupSql.getInstance()
					.loadRecentGroups();
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			previousScene = currentScene;
			currentScene = SceneManager.getInstance()
					.getRefreshGroupScene();
			currentScene.setData();
			previousScene.setNextSceneList(currentScene);
			CCDirector.sharedDirector().pushScene(
					CCRotoZoomOutTransition.transition_2(0.5F, currentScene));
			hideLayouts();
			showView(refreshGroupLayout);
			// The adapter is created and bound on the first visit only; later visits just tell it
			// that refreshGroupData changed.
			if (null == refreshGroupAdapter) {
				refreshGroupAdapter = new RefreshGroupAdapter(this);
				refreshGroupGallery.bindAdapter(refreshGroupAdapter);
			} else {
				refreshGroupAdapter.notifyDataSetChanged();
			}
			refreshGroupLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.list_item_view_show));
			break;
		// arg2 is the group id. The scene is pushed only when 1009 is not already current, so
		// choosing another group from the picture scene reuses it without growing the stack.
		case 1009:
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			refreshPicData = RefreshPicturesSql.getInstance().listByGroup(
					msg.arg2);
			if (currentScene.sceneId != 1009) {
				previousScene = currentScene;
				currentScene = SceneManager.getInstance()
						.getRefreshPicScene();
				currentScene.setData();
				previousScene.setNextSceneList(currentScene);
				CCDirector.sharedDirector().pushScene(
						CCRotoZoomOutTransition.transition_2(0.5F, currentScene));
			}
			hideLayouts();
			showView(refreshPicLayout);
			if (null == refreshPicAdapter) {
				refreshPicAdapter = new RefreshPicAdapter(this);
				refreshPicList.setAdapter(refreshPicAdapter);
			} else {
				refreshPicAdapter.notifyDataSetChanged();
			}
			refreshPicLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.list_item_view_show));
			// If a picture from another group is downloading, the floating bar stays visible to
			// show that download. Otherwise the top bar shows only while this group's first fetch
			// is pending. Either way the fetch is skipped for groups already in
			// refreshedPicGroups.
			if (refreshPicAdapter.isDownloading()
					&& refreshPicAdapter.getDownloadingPicture().groupId != msg.arg2) {
				topProgressBar.setVisibility(View.GONE);
				floatingProgressBar.setVisibility(View.VISIBLE);
				if (!refreshedPicGroups.contains(msg.arg2)) {
					new PostDataCmd(new RefreshPicNc(
							RefreshPicturesSql.getInstance()
									.getLastTimeByGroup(msg.arg2), msg.arg2))
							.execute();
				}
			} else {
				floatingProgressBar.setVisibility(View.GONE);
				if (!refreshedPicGroups.contains(msg.arg2)) {
					topProgressBar.setVisibility(View.VISIBLE);
					new PostDataCmd(new RefreshPicNc(
							RefreshPicturesSql.getInstance()
									.getLastTimeByGroup(msg.arg2), msg.arg2))
							.execute();
				}
			}
			// Clearing hasNew is written to the table, and the group list is reloaded so that both
			// group adapters drop the new marker.
			if (currentGroup.hasNew == 1) {
				currentGroup.hasNew = 0;
				RefreshGroupSql.getInstance().updateGroup(currentGroup);
				refreshGroupData = RefreshGroupSql.getInstance()
						.loadRecentGroups();
				refreshGroupAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
			}
			break;
		// arg1 indexes pictureList. If the picture's resources are not ready, the same index is
		// reposted as 1310, which deletes that picture and its files instead of opening it.
		case 1003:
			sceneSwitching = false;
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			PaintScene paintScene = SceneManager.getInstance()
					.getPaintScene();
			if (FileUtils.isResourceReady(pictureList.get(msg.arg1))) {
				paintScene.setPictureData(pictureList.get(msg.arg1));
				hideLayouts();
				previousScene = currentScene;
				currentScene = paintScene;
				currentScene.setData();
				previousScene.setNextSceneList(currentScene);
				CCDirector.sharedDirector().pushScene(
						CCRotoZoomOutTransition.transition_2(0.5F, currentScene));
			} else {
				handler.obtainMessage(1310, msg.arg1,
						msg.arg2).sendToTarget();
			}
			break;
		// Silences the back sound unless the current scene is 1003, then runs the normal back
		// handling.
		case 1299:
			if (currentScene.sceneId != 1003) {
				playBackSound = false;
			}
			onBackPressed();
			break;
		case 1002:
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			hideLayouts();
			previousScene = currentScene;
			currentScene = SceneManager.getInstance()
					.getPictureScene();
			// Any Error or Exception from setData is swallowed, so the scene is still pushed and
			// the cover flow still shown.
			try {
				currentScene.setData();
			} catch (Error e) {
			} catch (Exception e) {
			}
			previousScene.setNextSceneList(currentScene);
			CCDirector.sharedDirector().pushScene(
					CCRotoZoomOutTransition.transition_2(0.5F, currentScene));
			int groupId = msg.arg1;
			// Pictures are reloaded only when the group differs from GroupScene.selectedGroup. The
			// selection is the middle item: count 5 gives ceil(2.5)-1 = 2, count 4 gives
			// ceil(2.0)-1 = 1, and count 0 gives -1.
			if (groupId != GroupScene.selectedGroup) {
				pictureList = KCPicturesSql.getInstance().listPictures(
						groupId);
				coverAdapter.notifyDataSetChanged();
				GroupScene.selectedGroup = groupId;

				coverFlow.setSelection((int)Math.ceil(coverAdapter.getCount() / 2.0) - 1, true);
			}
			showView(coverFlowLayout);
			coverFlowLayout.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.list_item_view_show));
			break;
		case 1300:
			showAppDialog(1300, msg.getData());
			break;
		// Replaces any earlier progress dialog with the syncing one; case 400, 1304 or 1500
		// dismisses it after the check-in replies.
		case 1301:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = AlertUtil.createProgressDialog(this,
					R.string.syncing);
			progressDialog.show();
			new PostDataCmd(new CheckInNc()).execute();
			break;
		case 1302:
			showAppDialog(1302, null);
			break;
		case 1303:
			// MyDialogUtil is one shared dialog whose setters reconfigure it, so the update prompt
			// is skipped while it is already showing something else.
			if (!MyDialogUtil.getInstance().getDialog().isShowing()) {
				showAppDialog(1303, msg.getData());
			}
			break;
		case 1304:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			break;
		case 1305:
			showAppDialog(1305, null);
			break;
		case 1500:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// update_type 1 shows the update dialog with the same bundle's msg and url. Type 0
			// shows dialog 1302 only when arg1 is 1004, and any other type shows nothing.
			Bundle updateBundle = msg.getData();
			int type = updateBundle.getInt("update_type");
			if (type == 1) {
				showAppDialog(1303, updateBundle);
			} else if (type == 0) {
				if (1004 == msg.arg1) {
					showAppDialog(1302, null);
				}
			}
			break;
		case 1310:
			// The entry is read before it is removed so its id, folder, group and zip URL stay
			// available for the deletions that follow.
			PictureData pictureData = pictureList.get(msg.arg1);
			pictureList.remove(msg.arg1);
			coverFlow.setSelection((int)Math.ceil(coverAdapter.getCount() / 2.0) - 1, true);
			coverAdapter.notifyDataSetChanged();
			KCPicturesSql.getInstance().deletePicture(pictureData.id);
			FileUtils.deleteRecursively(new File(FileUtils
					.getPictureFolderPath(pictureData)));
			// The saved drawing, under the name PaintScene saves it with: ".../a1.zip" in group 7
			// becomes <filesDir>/7/<hash>_a1.png.
			String pictureName = FileUtils.getLocalFileName(pictureData.zipUrl);
			String cachePath = getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ File.separator
					+ pictureData.groupId
					+ File.separator + pictureName;
			File cache = new File(cachePath);
			if (cache.exists()) {
				cache.delete();
			}
			showAppDialog(1310, null);
			break;
		case 1400:
			// Check-in without a progress dialog; case 1007 posts this with a 1500 ms delay.
			new PostDataCmd(new CheckInNc()).execute();
			break;
		case 2000:
			// The feedback form is attached only if scene 1006 is still current, so a late message
			// cannot put it over another scene.
			if (currentScene.sceneId == 1006) {
				showView(feedbackLayout);
			}
			break;
		case 1903:
			// obj is the authorization URL. The loading dialog gives way to the login dialog built
			// in case 1312, and clearing weiboThread lets a later 1312 start a new fetch.
			if (weiboWebView != null) {
				weiboWebView.loadUrl(String.valueOf(msg.obj));
			}
			if (weiboDialog != null && !weiboDialog.isShowing()) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				weiboDialog.show();
			}
			weiboThread = null;
			break;
		case 1902:
			if (weiboDialog != null && weiboDialog.isShowing()) {
				weiboDialog.dismiss();
				weiboDialog = null;
			}
			break;
		case 1314:
			// The isShowing guard means repeated requests while the loading dialog is up start
			// only one NetworkCheckThread; case 1315 later opens dialog 1312.
			if (loadingDialog == null) {
				loadingDialog = AlertUtil.createProgressDialog(this,
						R.string.obtain_auth_url);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				weiboAccount = String.valueOf(msg.obj);
				new NetworkCheckThread(this).start();
			}
			break;
		case 1315:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			showAppDialog(1312, null);
			break;
		case 1311:
			showAppDialog(1311, null);
			break;
		case 1312:
			showAppDialog(1312, null);
			break;
		case 1801:
			// Only task type 1 updates the bars, and only when zipTask exists; both bars read the
			// same zipTask.getProgress value.
			if (msg.arg1 == 1 && zipTask != null) {
				if (floatingProgressBar != null) {
					floatingProgressBar.setProgress(zipTask.getProgress());
				}
				if (refreshPicAdapter != null
						&& refreshPicAdapter.getProgressBar() != null) {
					refreshPicAdapter.getProgressBar()
							.setProgress(zipTask.getProgress());
				}
			}
			break;
		case 1804:
			// On success the picture and its group are saved to the KC tables, and groupList is
			// reloaded. On failure both the zip and the picture folder are deleted and a fixed
			// toast is shown. Setting selectedGroup to 0 makes the next 1002 reload the pictures,
			// since its group id will no longer match.
			if (msg.arg1 == 1) {
				try {
					FileUtils.unzipFile(new File(FileUtils
							.getZipPath(zipTask.getPicture())));
					PictureData pic = zipTask.getPicture();
					KCPicturesSql.getInstance().savePicture(pic);
					KCGroupSql.getInstance().saveGroup(
							RefreshGroupSql.getInstance().getGroup(pic.groupId));
					groupList = KCGroupSql.getInstance().listGroups();
					groupAdapter.notifyDataSetChanged();
					AlertUtil.showToast(this, R.string.extracting_finish);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.deleteRecursively(new File(FileUtils
							.getZipPath(zipTask.getPicture())));
					FileUtils.deleteRecursively(new File(FileUtils
							.getPictureFolderPath(zipTask.getPicture())));
					Toast.makeText(this, "资源包解压失败！", Toast.LENGTH_SHORT)
							.show();
				}
				refreshPicAdapter.resetDownloadState();
				refreshPicAdapter.notifyDataSetChanged();
				if (1009 == currentScene.sceneId) {
					MyDialogUtil.getInstance().dismiss();
				}
				floatingProgressBar.setVisibility(View.GONE);

				GroupScene.selectedGroup = 0;

			}
			floatingProgressBar.setVisibility(View.GONE);
			break;
		case 1805:
			// obj must be a PictureData. Assigning a new zipTask means later progress and finish
			// messages read this download, not any earlier one.
			zipTask = new PictureZipTask((PictureData) msg.obj);
			new FileDlCmd(zipTask).execute();
			break;
		case 1802:
			// Failure path: resets the adapter only for task type 1, but always hides the floating
			// bar and shows the request-failed toast. Case 1803 below does the same for a cancel,
			// without the toast.
			if (msg.arg1 == 1) {
				refreshPicAdapter.notifyDataSetChanged();
				refreshPicAdapter.resetDownloadState();
			}
			floatingProgressBar.setVisibility(View.GONE);
			AlertUtil.showToast(this, R.string.request_failed);
			break;
		case 1803:
			if (msg.arg1 == 1) {
				refreshPicAdapter.resetDownloadState();
				refreshPicAdapter.notifyDataSetChanged();
			}
			floatingProgressBar.setVisibility(View.GONE);
			break;
		case 1530:
			// arg2 is the group id; it is recorded as fetched so case 1009 will not request it
			// again, and its pictures are reloaded from the table.
			refreshedPicGroups.add(msg.arg2);
			topProgressBar.setVisibility(View.GONE);
			refreshPicData.clear();
			refreshPicData = RefreshPicturesSql.getInstance().listByGroup(
					msg.arg2);
			refreshPicAdapter.notifyDataSetChanged();
			// Writes copies with isNew 0, so the table records the pictures as seen while the
			// list on screen still shows them as new.
			for (int i = 0; i < refreshPicData.size(); i++) {
				PictureData picture = refreshPicData.get(i);
				if (picture.isNew == 1) {
					PictureData seenCopy = new PictureData();
					seenCopy.id = picture.id;
					seenCopy.imgUrl = picture.imgUrl;
					seenCopy.paintPic = picture.paintPic;
					seenCopy.frontPic = picture.frontPic;
					seenCopy.showPic = picture.showPic;
					seenCopy.blinkPic1 = picture.blinkPic1;
					seenCopy.blinkPic2 = picture.blinkPic2;
					seenCopy.zipSize = picture.zipSize;
					seenCopy.zipUrl = picture.zipUrl;
					seenCopy.isDel = picture.isDel;
					seenCopy.lastTime = picture.lastTime;
					seenCopy.isNew = 0;
					seenCopy.groupId = picture.groupId;
					RefreshPicturesSql.getInstance().updatePicture(seenCopy);
				}
			}
			break;
		case 1532:
			// The group is recorded as fetched, but the list is not reloaded.
			refreshedPicGroups.add(msg.arg2);
			topProgressBar.setVisibility(View.GONE);
			break;
		case 1520:
			// Both replies stop further group requests from case 1007; 1520 also reloads the
			// recent groups and refreshes the group adapter.
			groupRefreshed = true;
			refreshGroupData.clear();
			refreshGroupData = RefreshGroupSql.getInstance()
					.loadRecentGroups();
			groupAdapter.notifyDataSetChanged();
			break;
		case 1522:
			groupRefreshed = true;
			break;
		case 1531:
			topProgressBar.setVisibility(View.GONE);
			break;
		case 1700:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// obj must be an Integer string-resource id; a different type throws
			// ClassCastException at this cast.
			AlertUtil.showToast(this, (Integer) msg.obj);
			break;
		case 1309:
			// Reads resourceid from the bundle, rebuilds progressDialog with that text, and shows
			// a fresh animated dialog; case 1510, 1511 or 1700 dismisses both.
			int resId = msg.getData().getInt("resourceid");
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = AlertUtil.createProgressDialog(this, resId);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = AlertUtil.createAnimatedDialog(this);
			dialog.show();
			break;
		case 1511:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (null != dialog) {
				dialog.dismiss();
				dialog = null;
			}
			AlertUtil.showToast(this, R.string.send_feedback_failed);
			break;
		case 1510:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (null != dialog) {
				dialog.dismiss();
				dialog = null;
			}
			// After a successful send the fields are emptied and the counter reset to "0/200", the
			// same format onCreate uses.
			EditText etTopic = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_topic);
			etTopic.setText("");
			EditText etEmail = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_email);
			etEmail.setText("");
			EditText etQQ = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_qq);
			etQQ.setText("");
			TextView tv = (TextView) feedbackLayout
					.findViewById(R.id.textview_feedback_count);
			tv.setText("0/200");
			TextView tvSubmitted = (TextView) feedbackLayout
					.findViewById(R.id.textview_feedback_submitted);
			tvSubmitted.setText("");
			AlertUtil.showToast(this, R.string.send_feedback_finished);
			break;
		case 1900:
			// String.valueOf turns a null obj into "null", which falls to the failure toast.
			String shareResult = String.valueOf(msg.obj);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// the share response reports success with a 200 status
			if (shareResult.contains("200")) {
				AlertUtil.showToast(this, R.string.share_success);
			} else {
				AlertUtil.showToast(this, R.string.share_failed);
			}
			break;
		}
	}

	/**
	 * Removing before adding moves a view that is already attached to the top of rootLayout and
	 * avoids adding a view that still has a parent. The add in finally runs even if removal
	 * throws.
	 */
	public void showView(View view) {
		try {
			if (rootLayout != null && view != null) {
				rootLayout.removeView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rootLayout != null && view != null) {
				rootLayout.addView(view);
			}
		}
	}

	/**
	 * Like onTaskFinished, onTaskFailed and onTaskProgress below, this forwards the task type as
	 * arg1 to a handler message, so the UI work runs on the handler's thread.
	 */
	@Override
	public void onTaskCancelled(Task task) {
		Message msg = handler.obtainMessage(1803);
		msg.arg1 = task.getType();
		msg.sendToTarget();
	}

	/**
	 * Each case rewrites the settings it needs on the shared MyDialogUtil, because values from an
	 * earlier call stay in place; an unknown id does nothing.
	 */
	public void showAppDialog(int id, Bundle args) {
		switch (id) {
		// 退出应用
		case 1306:
			MyDialogUtil.getInstance().setCancelVisible(true);
			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setIconResource(R.drawable.dialog_exit);
			MyDialogUtil.getInstance().setConfirmListener(
					new ExitAppClickListener(this));
			MyDialogUtil.getInstance().setCancelListener(
					new CancelExitClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		// 删除图片弹出对话框
		case 1300:
			// args must be non-null and carry "path"; the confirm listener deletes the drawing at
			// that path.
			String imgPath = args.getString("path");
			MyDialogUtil.getInstance().setCancelVisible(true);
			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setIconResource(
					R.drawable.dialog_delete_drawing);
			MyDialogUtil.getInstance().setConfirmListener(
					new DeleteDrawingClickListener(this, imgPath));
			MyDialogUtil.getInstance().setCancelListener(
					new HideDialogClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		// 检查更新
		case 1303:
			// args must be non-null; msg becomes the dialog text and url goes to the confirm
			// listener.
			String msg = args.getString("msg");
			String url = args.getString("url");
			MyDialogUtil.getInstance().setCancelVisible(true);

			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setMessage(msg);
			MyDialogUtil.getInstance().setConfirmListener(
					new OpenLinkClickListener(this, url));
			MyDialogUtil.getInstance().setCancelListener(
					new DismissDialogClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		case 1302:
			MyDialogUtil.getInstance().setIconResource(R.drawable.default_icon);
			MyDialogUtil.getInstance().setCancelVisible(false);
			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setConfirmListener(
					new CloseDialogClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		case 1307:
			MyDialogUtil.getInstance().setMessageResource(
					R.string.show_boot_intro);
			MyDialogUtil.getInstance().setCancelVisible(false);
			MyDialogUtil.getInstance().setBottomVisible(true);
			MyDialogUtil.getInstance().setConfirmListener(
					new RememberChoiceClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		case 1308:
			MyDialogUtil.getInstance().setMessageResource(
					R.string.show_boot_intro_800);
			MyDialogUtil.getInstance().setCancelVisible(false);
			MyDialogUtil.getInstance().setBottomVisible(true);
			MyDialogUtil.getInstance().setConfirmListener(
					new RememberChoiceConfirmListener(this));
			// Unlike the other cases, this shows the underlying dialog directly instead of calling
			// MyDialogUtil.show.
			MyDialogUtil.getInstance().getDialog().show();
			break;
		// 删除图片完成
		case 1310:
			MyDialogUtil.getInstance().setMessageResource(
					R.string.delete_drawing_finish);
			MyDialogUtil.getInstance().setCancelVisible(false);
			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setConfirmListener(
					new CancelDialogClickListener(this));
			// Adds a cancel listener on the underlying dialog, so closing it with back runs
			// DialogCancelListener rather than only hiding it.
			MyDialogUtil.getInstance().getDialog()
					.setOnCancelListener(new DialogCancelListener(this));
			MyDialogUtil.getInstance().show();
			break;
		case 1311:
			MyDialogUtil.getInstance().setCancelVisible(true);
			MyDialogUtil.getInstance().setBottomVisible(false);
			MyDialogUtil.getInstance().setMessageResource(
					R.string.no_valid_network);
			MyDialogUtil.getInstance().setConfirmListener(
					new DismissAndResetClickListener(this));
			MyDialogUtil.getInstance().setCancelListener(
					new DismissOnlyClickListener(this));
			MyDialogUtil.getInstance().show();
			break;
		case 1312:
			if (weiboDialog != null && weiboDialog.isShowing()) {
				weiboDialog.dismiss();
			}
			weiboDialog = null;
			// A null token for weiboAccount selects the login branch; any saved token selects the
			// share branch.
			Token accessToken = FileUtils
					.loadToken(this, weiboAccount);

			if (accessToken == null // User is NOT authorized.
			) {
				LinearLayout loginDialogLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.sina_login, null);
				weiboWebView = (WeiboWebView) loginDialogLayout
						.findViewById(R.id.webview_sina_login);
				LinearLayout loginLoadingLayout = (LinearLayout) loginDialogLayout
						.findViewById(R.id.layout_sina_loading);
				weiboWebView.setVisibility(View.VISIBLE);
				loginLoadingLayout.setVisibility(View.GONE);
				weiboWebView.requestFocus();

				// The login dialog is only created here; case 1903 shows it once the auth URL has
				// been loaded into weiboWebView.
				weiboDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.sina_login).setPositiveButton(
								R.string.confirm, null).setView(
								loginDialogLayout).create();
				if (weiboThread == null) {
					weiboThread = new AuthUrlFetchThread(this);
					weiboThread.start();
				}
			} else {
				LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.sina_login, null);
				WebView loginWebView = (WebView) dialogLayout
						.findViewById(R.id.webview_sina_login);
				LinearLayout shareLayout = (LinearLayout) dialogLayout
						.findViewById(R.id.layout_sina_loading);
				loginWebView.setVisibility(View.GONE);
				shareLayout.setVisibility(View.VISIBLE);
				EditText sinaWeiboContent = (EditText) dialogLayout
						.findViewById(R.id.edittext_weibo_content);
				TextView textViewLimitLeft = (TextView) dialogLayout
						.findViewById(R.id.textview_limit_left);
				// The counter starts as length plus "/140", e.g. "0/140" for empty text, and
				// WeiboTextCounterWatcher updates it on each edit.
				int length = sinaWeiboContent.getText().toString().length();
				textViewLimitLeft
						.setText(length + "/140");
				sinaWeiboContent.addTextChangedListener(new WeiboTextCounterWatcher(
						this, textViewLimitLeft, sinaWeiboContent));
				final ImageView imageViewDrawing = (ImageView) dialogLayout
						.findViewById(R.id.imageview_weibo_drawing);
				// The drawing preview is loaded on a separate thread, so the share dialog opens
				// without waiting for it.
				new LoadDrawingImageThread(this, imageViewDrawing)
						.start();
				weiboDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.weibo_share)
						.setPositiveButton(R.string.confirm, null)
						.setNeutralButton(
								R.string.weibo_save,
								new SignOutClickListener(
										this))
						.setNegativeButton(R.string.weibo_share,
								new ShareConfirmClickListener(
										this,
										sinaWeiboContent, accessToken))
						.setView(dialogLayout).show();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
			break;
		}
	}

	/**
	 * Returns 1000 when no scene has been set yet.
	 */
	public int getCurrentSceneId() {
		return currentScene != null ? currentScene.sceneId
				: 1000;
	}

	@Override
	public void onTaskFinished(Task task) {
		Message msg = handler.obtainMessage(1804);
		msg.arg1 = task.getType();
		msg.sendToTarget();
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public void onTaskFailed(Task task) {
		Message msg = handler.obtainMessage(1802);
		msg.arg1 = task.getType();
		msg.sendToTarget();
	}

	@Override
	public void callBackWhenGetVerifier(String verifierStr) {
		weiboDialog.dismiss();
		Verifier verifier = new Verifier(verifierStr);
		Token accessToken = Weibo.getOAuthService().getAccessToken(
				Weibo.getRequestToken(), verifier);
		FileUtils.saveToken(this, accessToken, weiboAccount);
		handler.obtainMessage(1312, weiboAccount)
				.sendToTarget();
	}

	public ImageView getLeftArrow() {
		return leftArrow;
	}

	@Override
	public void onTaskProgress(Task task) {
		Message msg = handler.obtainMessage(1801);
		msg.arg1 = task.getType();
		msg.sendToTarget();
	}

	public ImageView getRightArrow() {
		return rightArrow;
	}

	public List<GroupData> getGroupList() {
		return groupList;
	}

	public GroupAdapter getGroupAdapter() {
		return groupAdapter;
	}

	public List<GroupData> getRefreshGroupData() {
		return refreshGroupData;
	}

	public RefreshGroupAdapter getRefreshGroupAdapter() {
		return refreshGroupAdapter;
	}

	public List<PictureData> getRefreshPicData() {
		return refreshPicData;
	}

	public RefreshPicAdapter getRefreshPicAdapter() {
		return refreshPicAdapter;
	}

	public List<PictureData> getPictureList() {
		return pictureList;
	}

	public ImageAdapter getCoverAdapter() {
		return coverAdapter;
	}

	public Task getZipTask() {
		return zipTask;
	}

	/**
	 * Removes each of the six overlays from rootLayout; the window-level progress bars are handled
	 * by their callers instead.
	 */
	public void hideLayouts() {
		if (rootLayout != null) {
			if (coverFlowLayout != null) {
				rootLayout.removeView(coverFlowLayout);
			}
			if (wonderfulList != null) {
				rootLayout.removeView(wonderfulList);
			}
			if (feedbackLayout != null) {
				rootLayout.removeView(feedbackLayout);
			}
			if (groupLayout != null) {
				rootLayout.removeView(groupLayout);
			}
			if (refreshGroupLayout != null) {
				rootLayout.removeView(refreshGroupLayout);
			}
			if (refreshPicLayout != null) {
				rootLayout.removeView(refreshPicLayout);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored when there is no scene, when touch dispatch is off, or on scene 1001.
		if (currentScene == null
				|| !CCTouchDispatcher.sharedDispatcher().getDispatchEvents()
				|| 1001 == currentScene.sceneId) {
			return;
		}
		if (topProgressBar != null) {
			topProgressBar.setVisibility(View.GONE);
		}
		if (1007 == currentScene.sceneId) {
			showAppDialog(1306, null);
		} else {
			switch (currentScene.sceneId) {
			case 1003:
				// While the dim layer is visible, the first back press only restores touch. A back
				// press without it saves the drawing before the scene is popped.
				PaintScene paintScene = (PaintScene) currentScene;
				if (paintScene.isDimVisible()) {
					paintScene.restoreTouch();
					return;
				} else {
					paintScene.saveDrawing();
					paintScene.hidePenSelect();
				}
				break;
			case 1009:
				// No break, so this case falls through to default and the layouts are hidden as
				// well. The list is reloaded from the group id of its first item, and an empty
				// list is left as it is.
				if (refreshPicAdapter.isDownloading()) {
					floatingProgressBar.setVisibility(View.VISIBLE);
				}
				int groupId = 0;
				if (refreshPicData != null && refreshPicData.size() > 0) {
					groupId = refreshPicData.get(0).groupId;
					refreshPicData = RefreshPicturesSql.getInstance()
							.listByGroup(groupId);
				}
				refreshPicAdapter.notifyDataSetChanged();
			default:
				hideLayouts();
			}
			if (playBackSound) {
				SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.scene_switch);
			} else {
				playBackSound = true;
			}
			// The top scene becomes previousScene and the one below it currentScene, so both
			// fields match the stack after popScene.
			previousScene = CCDirector.sharedDirector().getTopScene();
			currentScene = CCDirector.sharedDirector().getBeforeTopScene();
			if (currentScene != null) {
				currentScene.setData();
				previousScene.setNextSceneList(currentScene);
				CCDirector.sharedDirector().popScene();
			}

			// The overlay belonging to the scene returned to is attached again; other scenes get
			// none.
			switch (currentScene.sceneId) {
			case 1002:
				showView(coverFlowLayout);
				break;
			case 1007:
				showView(groupLayout);
				groupLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.list_item_view_show));
				break;
			case 1008:
				showView(refreshGroupLayout);
				refreshGroupLayout.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.list_item_view_show));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Locale setup runs before SceneManager and TextureKey use it. The handler exists before
	 * anything can post to it, and the GL view is attached before the first scene is pushed. The
	 * tables are created before any list is read from them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting to 0 makes the first 1002 message always load that group's pictures.
		GroupScene.selectedGroup = 0;
		language = getResources().getConfiguration().locale.getLanguage();
		SceneManager.getInstanceFor(language);
		if ("zh".equals(language)) {
			localeDirPrefix = "";
		} else {
			localeDirPrefix = "en/";
		}
		TextureKey.refreshPaths();
		isPaused = false;
		sceneSwitching = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler = new MessageHandler(this);
		// rootLayout and glView are built only when not yet present, and the director is attached
		// to that glView.
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rootLayout.setLayoutParams(rootParam);
			glView = new CCGLSurfaceView(this);
			rootLayout.addView(glView);
		}
		setContentView(rootLayout);
		CCDirector.sharedDirector().attachInView(glView);
		CCDirector.sharedDirector().setLandscape(false);
		CCDirector.sharedDirector().setAnimationInterval(
				1 / 60f);
		// Screens other than 1024x600 get a one-time intro dialog
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width is taken as the longer side and height as the shorter, so a 600x1024 portrait
		// screen counts as 1024x600 and gets no dialog, while 800x1280 gets dialog 1308 and any
		// other size gets 1307.
		int width = 0;
		int height = 0;
		if (metrics.widthPixels > metrics.heightPixels) {
			width = metrics.widthPixels;
		} else {
			width = metrics.heightPixels;
		}
		if (metrics.widthPixels > metrics.heightPixels) {
			height = metrics.heightPixels;
		} else {
			height = metrics.widthPixels;
		}
		if (width != 1024 || height != 600) {
			if (prefs == null) {
				prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
				prefsEditor = prefs.edit();
			}
			// A true "checkbox" value in the "share" preferences suppresses the intro dialog.
			if (!prefs.getBoolean("checkbox", false)) {
				if (width == 1280 && height == 800) {
					showAppDialog(1308, null);
				} else {
					showAppDialog(1307, null);
				}
			}
		}
		currentScene = SceneManager.getInstance().getSplashScene();
		currentScene.setData();
		// The stack is cleared first so that the splash scene is its only entry, which
		// onBackPressed treats as the bottom.
		CCDirector.sharedDirector().clearCCScenesStack();
		CCDirector.sharedDirector().pushScene(currentScene);

		SoundEngine.sharedEngine().preloadSound(this, R.raw.background_music);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.button_share);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.palette_touch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.clickbutton);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.paint_fill);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.scene_switch);
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.button_back);

		// Both progress bars go into their own top-right window that keeps the screen on, takes no
		// touches or focus, and has no window animation.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (topProgressBar == null) {
			topProgressBar = (ProgressBar) LayoutInflater.from(this).inflate(
					R.layout.top_progress, null);
			windowManager.addView(topProgressBar, params);
		}
		topProgressBar.setVisibility(View.GONE);

		if (floatingProgressBar == null) {
			floatingProgressBar = (ProgressBar) LayoutInflater.from(this)
					.inflate(R.layout.floating_progress, null);
			floatingProgressBar
					.setOnClickListener(new SelectCurrentItemClickListener(this));
			windowManager.addView(floatingProgressBar, params);
		}
		floatingProgressBar.setVisibility(View.GONE);
		KPSqlBase.getInstance().createAllTables();
		// The list object is kept but emptied, so the cover flow starts with no pictures until a
		// 1002 message loads a group.
		pictureList = KCPicturesSql.getInstance().listPictures(-1);

		pictureList.clear();
		// 获取coverflowview
		if (null == coverFlowLayout) {
			coverFlowLayout = (FrameLayout) getLayoutInflater().inflate(
					R.layout.coverflow, null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			coverFlowLayout.setLayoutParams(layoutParams);
			coverFlow = (CoverFlow) coverFlowLayout.findViewById(R.id.coverflow);
			coverAdapter = new ImageAdapter(this);
			coverFlow.setAdapter(coverAdapter);
			coverFlow.setImageReflection(true);
			coverFlow.setSelection(
					(int) Math.ceil(coverAdapter.getCount() / 2.0) - 1, true);
			coverFlow.setAnimationDuration(1);
			coverFlow
					.setOnItemClickListener(new CoverFlowItemClickListener(this));
		}
		if (null == wonderfulList) {
			// The three arrays are parallel: index 0 of each goes together, and so does index 1.
			// They are passed to WonderfulAdapter in that order.
			Integer resourceArray[] = new Integer[] { R.drawable.icon_hd,
					R.drawable.icon_paipai };
			Integer imageArray[] = new Integer[] { R.drawable.wonderful_bs,
					R.drawable.wonderful_paipai };
			String urlArray[] = new String[] { "com.telsarel.babydraw_1024x600",
					"cn.telsarel.paipai1024" };
			wonderfulList = (ListView) getLayoutInflater().inflate(
					R.layout.wonderful, null);
			wonderfulList.setAdapter(new WonderfulAdapter(this,
					resourceArray, imageArray, urlArray));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(140, 140, 0, 0);
			wonderfulList.setLayoutParams(layoutParams);
		}
		if (null == feedbackLayout) {
			feedbackLayout = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.feedback, null);
			RelativeLayout.LayoutParams feedbackLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			feedbackLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			feedbackLayoutParams.setMargins(185, 90, 199, 40);
			feedbackLayout.setLayoutParams(feedbackLayoutParams);
			if (prefs == null) {
				prefs = this.getSharedPreferences("share", Context.MODE_PRIVATE);
				prefsEditor = prefs.edit();
			}
			// The form is filled from the saved content, email and qq preferences, and the counter
			// starts from the restored text length.
			EditText etTopic = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_topic);
			etTopic.setText(prefs.getString("content", ""));

			EditText etEmail = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_email);
			etEmail.setText(prefs.getString("email", ""));

			EditText etQQ = (EditText) feedbackLayout
					.findViewById(R.id.edittext_feedback_qq);
			etQQ.setText(prefs.getString("qq", ""));

			TextView tv = (TextView) feedbackLayout
					.findViewById(R.id.textview_feedback_count);
			tv.setText(etTopic.getText().toString().length() + "/200");

			Button btnSave = (Button) feedbackLayout
					.findViewById(R.id.btn_save);

			etTopic.addTextChangedListener(new TextCounterWatcher(this, tv,
					etTopic));
			btnSave.setOnClickListener(new FeedbackSubmitListener(this,
					etTopic, etEmail, etQQ));
		}
		// groupList is loaded before GroupAdapter is created, so the gallery has data on its first
		// layout.
		groupList = KCGroupSql.getInstance().listGroups();
		if (null == groupLayout) {
			groupLayout = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.groups, null);
			RelativeLayout.LayoutParams groupLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			groupLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			groupLayoutParams.setMargins(0, 140,
					0, 0);
			groupLayout.setLayoutParams(groupLayoutParams);
			groupGallery = (MyGallery) groupLayout
					.findViewById(R.id.gallery_group);
			groupAdapter = new GroupAdapter(this);
			groupGallery.bindAdapter(groupAdapter);
			groupGallery.setItemClickListener(new GroupListItemClickListener(this));
		}
		if (null == refreshGroupLayout) {
			refreshGroupLayout = (LinearLayout) this.getLayoutInflater()
					.inflate(R.layout.refresh_group, null);
			RelativeLayout.LayoutParams refreshGroupLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			refreshGroupLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			refreshGroupLayoutParams.setMargins(0,
					25, 0, 0);
			refreshGroupLayout.setLayoutParams(refreshGroupLayoutParams);
			leftArrow = (ImageView) refreshGroupLayout
					.findViewById(R.id.imageview_open_refresh_group);
			// The left and right arrows open and close the refresh-group panel through their click
			// listeners.
			leftArrow.setOnClickListener(new PanelOpenClickListener(this));
			rightArrow = (ImageView) refreshGroupLayout
					.findViewById(R.id.imageview_close_refresh_group);
			rightArrow.setOnClickListener(new PanelCloseClickListener(this));
			refreshGroupGallery = (MyGallery) refreshGroupLayout
					.findViewById(R.id.gallery_refresh_group);
			refreshGroupGallery
					.setLeftMargin(30);
			refreshGroupGallery
					.setItemClickListener(new GroupSelectItemClickListener(this));
		}
		// Only the layout and list are built here; the adapter is attached on the first 1009
		// message.
		if (null == refreshPicLayout) {
			refreshPicLayout = (FrameLayout) this.getLayoutInflater().inflate(
					R.layout.refresh_picture, null);
			refreshPicList = (ListView) refreshPicLayout
					.findViewById(R.id.listview_refresh_picture);
			RelativeLayout.LayoutParams refreshPicLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			refreshPicLayout.setLayoutParams(refreshPicLayoutParams);
		}
		try {
			// The palette is loaded with the handler passed in; a failure is only logged, and
			// startup carries on.
			DrawingImage.getInstance().loadPalette(handler, "colorBoard.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.exit ends the process, so static state such as isPaused, localeDirPrefix and
		// GroupScene.selectedGroup starts from scratch on the next launch.
		System.exit(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sound and the director are paused with the activity. The progress dialog is dismissed
		// but keeps its reference, and the shared dialog is dismissed unless the activity is
		// finishing.
		isPaused = true;
		SoundEngine.sharedEngine().pauseSound();
		CCDirector.sharedDirector().pause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (MyDialogUtil.getInstance() != null && !this.isFinishing()) {
			MyDialogUtil.getInstance().dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// If the app is still on the splash scene 1001, case 1007 is posted 1500 ms later to move
		// to the group scene. Sound resumes only when the engine is not muted.
		if (currentScene != null && 1001 == currentScene.sceneId) {
			handler.sendEmptyMessageDelayed(1007, 1500L);
		}
		if (!SoundEngine.sharedEngine().isMute()) {
			SoundEngine.sharedEngine().resumeSound();
		}
		CCDirector.sharedDirector().resume();
	}
}
