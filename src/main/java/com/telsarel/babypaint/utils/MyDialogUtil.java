package com.telsarel.babypaint.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;

/**
 * Wraps one reusable dialog inflated from my_dialog, which shows either an icon or a message,
 * confirm and cancel buttons, an optional bottom panel and a checkbox. getInstance builds it
 * lazily with the app held by CCDirector. Callers set content and listeners, then show it; dismiss
 * drops the instance, so the next getInstance builds a fresh dialog without the earlier settings.
 */
public class MyDialogUtil {
	private Dialog dialog;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout bottomLayout;
	private CheckBox checkBox;
	private static MyDialogUtil instance = null;
	private ImageView iconView;
	
	/**
	 * The constructor is public, so dialogs can also be made outside the shared instance.
	 */
	public MyDialogUtil() {
		this.dialog = new Dialog(CCDirector.theApp,R.style.progressDialog);
		// The lookups below depend on ids in my_dialog; an id that is absent leaves its field
		// null.
		this.dialog.setContentView(R.layout.my_dialog);
		this.iconView = (ImageView) this.dialog.findViewById(R.id.dialog_icon);
		this.messageView = (TextView) this.dialog.findViewById(R.id.dialog_Message);
		this.confirmButton = (Button) this.dialog.findViewById(R.id.btnSubmit);
		this.cancelButton = (Button) this.dialog.findViewById(R.id.btnCancel);
		this.bottomLayout = (LinearLayout) this.dialog.findViewById(R.id.rl_ExportOption);
		this.checkBox = (CheckBox) this.dialog.findViewById(R.id.checkBox);
	}
	
	public static synchronized MyDialogUtil getInstance() {
		if (instance == null) {
			instance = new MyDialogUtil();
		}
		return instance;
	}
	
	public void setIconResource(int resId) {
		// Icon and message share one spot, so showing one hides the other.
		this.iconView.setVisibility(View.VISIBLE);
		this.messageView.setVisibility(View.GONE);
		this.iconView.setImageResource(resId);
	
	}
	
	public void setConfirmListener(View.OnClickListener listener) {
		// The listener is only attached here; closing the dialog is left to the listener, which
		// can call dismiss.
		this.confirmButton.setOnClickListener(listener);
	}
	
	public void setMessage(String message) {
		this.messageView.setVisibility(View.VISIBLE);
		this.iconView.setVisibility(View.GONE);
		this.messageView.setText(message);
	}
	
	public void setCancelVisible(boolean visible) {
		if (visible) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the button takes no layout space.
			this.cancelButton.setVisibility(View.GONE);
		}
	}
	
	public Dialog getDialog() {
		return this.dialog;
	}
	
	public void setMessageResource(int resMessage) {
		this.messageView.setVisibility(View.VISIBLE);
		this.iconView.setVisibility(View.GONE);
		this.messageView.setText(resMessage);
	}
	
	public void setCancelListener(View.OnClickListener listener) {
		this.cancelButton.setOnClickListener(listener);
	}
	
	public void setBottomVisible(boolean visible) {
		if (visible) {
			this.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			this.bottomLayout.setVisibility(View.GONE);
		}
	}
	
	public void show() {
		if (this.dialog != null) {
			this.dialog.show();
		}
	}
	
	public void dismiss() {
		// A dialog that is not showing is not dismissed, but the instance is cleared either way.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// From here on, getInstance returns a new dialog; references to the old one still point at
		// the dismissed dialog.
		instance = null;
	}
	
	public boolean isChecked() {
		return this.checkBox.isChecked();
	}
	
}
