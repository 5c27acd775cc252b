/*
 * Builds the app's short-lived feedback UI: a blocking loading dialog assembled in code from a
 * spinning image over a panel image, a standard indeterminate progress dialog, and a short toast
 * whose default look is replaced by a custom text view. Each method builds a fresh object from the
 * given context. Only the toast is shown here; the two dialogs are returned for the caller to show
 * and dismiss.
 */
package com.telsarel.babypaint.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babypaint.R;

/**
 * Helpers for dialogs and toasts.
 */
public final class AlertUtil {
	
	
	/**
	 * Creates a non-cancelable dialog with an animated progress image above a panel image.
	 * @return the dialog.
	 */
	public static Dialog createAnimatedDialog(final Context context) {
		
		// Uses the shared progressDialog style. Being non-cancelable, the back key does not close
		// it, so the caller must dismiss it.
		Dialog dialog = new Dialog(context, R.style.progressDialog);
		dialog.setCancelable(false);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
    	
		ImageView progress = new ImageView(context);
		// The image's background comes from one animation resource, while a separate rotate
		// animation from progress_rotate spins the whole view.
		progress.setBackgroundResource(R.anim.progress_animation);
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_rotate);
		progress.startAnimation(rotateAnimation);
		
		layout.addView(progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ImageView progressBG = new ImageView(context);
		progressBG.setBackgroundResource(R.drawable.loadpanel);
		layout.addView(progressBG, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// addContentView is used here rather than setContentView. The layout fills the dialog
		// window and stacks the spinner above the panel image.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The listener receives the spinner view and is attached after startAnimation has already
		// been called.
		rotateAnimation.setAnimationListener(new ViewAnimationListener(progress));
		
		return dialog;
	}
	
	
	/**
	 * Creates a progress dialog with the given context and resource-string message.
	 * @return the dialog.
	 */
	public static ProgressDialog createProgressDialog(Context context, int resMessage) {
		
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setTitle(R.string.label_msg);
		dialog.setMessage(context.getResources().getString(resMessage));
		// Unlike the animated dialog, this one can be closed with the back key.
		dialog.setCancelable(true);

		return dialog;
	}
	
	
	/**
	 * Shows an alert toast with the given context and resource-string message.
	 */
	public static void showToast(Context context, int resMessage) {        	
					
		// makeText with the resource id supplies the duration and a default view, and that view is
		// swapped out below.
		Toast toast = Toast.makeText(context, resMessage, Toast.LENGTH_SHORT);
		
		// Override standard view decoration
		LinearLayout toastView = new LinearLayout(context);
		toastView.setOrientation(LinearLayout.VERTICAL);
		
		//... add this view
		TextView txView = new TextView(context);
		txView.setBackgroundResource(R.drawable.toast);
		txView.setText(resMessage);
		txView.setTextSize(20f);
		txView.setTextColor(0xFF8F4938);
		txView.setGravity(Gravity.CENTER);
		
		toastView.addView(txView);
		
		// setView replaces the default toast layout, so the toast shows only the custom text on
		// its toast background drawable.
		toast.setView(toastView);
		toast.show();
	}
}
