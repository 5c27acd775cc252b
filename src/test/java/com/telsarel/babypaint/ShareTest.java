/*
 * Shares a drawing to two weibo services through a server whose base URL goes in the
 * babypaint.weibo.server property. start opens the built-in group's first picture in the paint
 * scene by sending handler messages 1002 and 1003 as the group list and cover flow do. Then share
 * taps a share button read from the paint scene, signIn follows the login page's redirect and
 * hands it to the web view client, openForm waits for the form, and upload presses its share
 * button. Tokens are saved and read per service through FileUtils, so a test can preload or check
 * them.
 */
package com.telsarel.babypaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telsarel.babypaint.Scenes.SceneManager;
import com.telsarel.babypaint.utils.FileUtils;
import com.telsarel.babypaint.weibo.Weibo;
import com.telsarel.babypaint.weibo.WeiboWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.scribe.model.Token;

import stubs.WeiboServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ShareTest {
	private WeiboServer server;
	private BabyPaintAty aty;

	@Before
	public void start() throws Exception {
		aty = AppHarness.launch();
		// Port 0 picks a free port.
		server = WeiboServer.start(0);
		System.setProperty("babypaint.weibo.server", server.baseUrl());
		// The built-in group's first picture, opened as the group list and cover flow open it.
		aty.getHandler().obtainMessage(1002, -1, 0).sendToTarget();
		AppHarness.idle(1000);
		// Message 1003 with arg 0 opens picture 0 of that list; each idle lets a scene switch
		// finish.
		aty.getHandler().obtainMessage(1003, 0, 0).sendToTarget();
		AppHarness.idle(1000);
		assertEquals(1003, aty.getCurrentSceneId());
	}

	@After
	public void stop() {
		server.stop();
		// Reset to loopback port 9, so later tests do not reach this server.
		System.setProperty("babypaint.weibo.server", "http://127.0.0.1:9");
	}

	@Test
	public void sinaShareSignsInOnceThenUploadsTheDrawing() throws Exception {
		share("sinaButton");
		signIn();
		// Signing in stores a Sina token, which the second share reuses.
		Token saved = FileUtils.loadToken(aty, "Sina");
		assertNotNull(saved);
		openForm().setText("My rainbow");
		upload();
		assertEquals(aty.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		WeiboServer.Upload upload = server.uploads().get(0);
		assertEquals("sina", upload.svc);
		assertEquals("My rainbow", upload.fields.get("status"));
		assertEquals("image/png", upload.contentType);
		// The uploaded bytes equal the exported image file exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get(aty.exportedImagePath)), upload.picture);
		// Signed in: the next share opens the form at once.
		share("sinaButton");
		openForm();
		// The token is unchanged, so no second sign-in took place.
		assertEquals(saved.getToken(), FileUtils.loadToken(aty, "Sina").getToken());
	}

	@Test
	public void qqSharesThroughItsOwnEndpoints() throws Exception {
		share("qqButton");
		signIn();
		// The QQ sign-in stores nothing under Sina.
		assertNull(FileUtils.loadToken(aty, "Sina"));
		openForm().setText("For grandma");
		upload();
		assertEquals(aty.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		WeiboServer.Upload upload = server.uploads().get(0);
		assertEquals("qq", upload.svc);
		// QQ carries the text in content and asks for JSON, unlike Sina's status field.
		assertEquals("For grandma", upload.fields.get("content"));
		assertEquals("json", upload.fields.get("format"));
	}

	@Test
	public void signingOutFromTheFormAsksToSignInAgain() throws Exception {
		share("sinaButton");
		WeiboWebView first = signIn();
		String firstToken = FileUtils.loadToken(aty, "Sina").getToken();
		openForm();
		// The neutral button signs out and deletes the saved token.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(FileUtils.loadToken(aty, "Sina"));
		// A new login page loads; the request token kept from the share is authorised again.
		assertNotEquals(first, signIn());
		assertNotEquals(firstToken, FileUtils.loadToken(aty, "Sina").getToken());
		openForm();
	}

	@Test
	public void formRefusesEmptyTextAndTokensTheServiceDidNotIssue() throws Exception {
		// A token the server never issued is saved first, so the share skips sign-in and goes
		// straight to the form.
		FileUtils.saveToken(aty, new Token("bogus", "secret"), "Sina");
		share("sinaButton");
		openForm().setText("   ");
		// Blank text is refused with a toast.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(aty.getString(R.string.share_text_empty), ShadowToast.getTextOfLatestToast());
		assertNull(aty.dialog);
		// The button closed the form all the same; it opens again from the paint scene.
		share("sinaButton");
		openForm().setText("Hello");
		upload();
		// The server refuses the token: the app toasts failure and no upload is recorded.
		assertEquals(aty.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(server.uploads().isEmpty());
	}

	@Test
	public void unknownAccountShowsTheInitErrorDialog() throws Exception {
		// An unknown name throws; message 1314 then sends the same name to the activity, which
		// must show the init-error alert.
		assertThrows(IllegalArgumentException.class, () -> Weibo.initWithWeiboCategory("Twitter"));
		aty.getHandler().obtainMessage(1314, "Twitter").sendToTarget();
		// The alert comes from the handler, so the test polls until its title matches.
		AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && aty.getString(R.string.share_init_error_title)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No loading dialog is left open.
		assertNull(aty.loadingDialog);
	}

	/** Touches the paint scene's share button held in the named field. */
	private void share(String button) throws Exception {
		// The button is read by reflection from the paint scene's own class by field name.
		Field field = SceneManager.getInstance().getPaintScene().getClass()
				.getDeclaredField(button);
		field.setAccessible(true);
		AppHarness.tap(aty, (CCNode) field.get(SceneManager.getInstance().getPaintScene()));
	}

	/** Waits for the login page, follows its redirect as the browser would, hands the URL to the client. */
	private WeiboWebView signIn() throws Exception {
		AppHarness.waitFor(() -> aty.weiboDialog != null && aty.weiboDialog.isShowing()
				&& shadowOf(aty.weiboWebView).getLastLoadedUrl() != null);
		WeiboWebView view = aty.weiboWebView;
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.baseUrl() + "/"));
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the Location header can be handed to the client itself;
		// true from shouldOverrideUrlLoading shows the client took the callback URL.
		connection.setInstanceFollowRedirects(false);
		assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, connection.getResponseCode());
		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, connection.getHeaderField("Location")));
		AppHarness.idle(200);
		return view;
	}

	/** Waits for the share form to show the drawing and returns its text field. */
	private EditText openForm() {
		AppHarness.waitFor(() -> aty.weiboDialog != null && aty.weiboDialog.isShowing()
				&& ((ImageView) aty.weiboDialog.findViewById(R.id.imageview_weibo_drawing)).getDrawable() != null);
		// The login web view is hidden once the form is up.
		assertEquals(View.GONE, aty.weiboDialog.findViewById(R.id.webview_sina_login).getVisibility());
		return aty.weiboDialog.findViewById(R.id.edittext_weibo_content);
	}

	/** Presses the form's share button: the form closes, and the upload's answer is toasted. */
	private void upload() {
		// Counting toasts first lets the wait see the upload's new toast even if its text matches
		// an earlier one.
		int toasts = ShadowToast.shownToastCount();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(aty.weiboDialog);
		AppHarness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private void press(int which) {
		// Clicks the dialog button, then idles so its handlers run.
		aty.weiboDialog.getButton(which).performClick();
		AppHarness.idle(200);
	}
}
