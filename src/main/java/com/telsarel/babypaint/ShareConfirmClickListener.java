/*
 * Handles the confirm button of the share dialog. The exported image file must exist and the
 * entered text must not be blank, and on either failure it reports the problem and returns early.
 * Otherwise it closes and clears weiboDialog and shows the activity's animated dialog, creating it
 * if needed. It then starts a ShareUploadThread with the text and this listener's token.
 */
package com.telsarel.babypaint;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telsarel.babypaint.utils.AlertUtil;

import java.io.File;

import org.scribe.model.Token;

class ShareConfirmClickListener implements DialogInterface.OnClickListener {
    final BabyPaintAty activity;
    final EditText textInput;
    final Token token;

    ShareConfirmClickListener(BabyPaintAty activity, EditText textInput, Token token) {
        this.activity = activity;
        this.textInput = textInput;
        this.token = token;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
        File image = new File(this.activity.exportedImagePath);
        if (!image.exists()) {
            this.activity.handler.obtainMessage(1700, R.string.export_failed).sendToTarget();
            return;
        }
        String content = this.textInput.getText().toString();
        // Only the emptiness check trims. The untrimmed text is what gets uploaded, so spaces
        // around the message are kept.
        if (content == null || "".equals(content.trim())) {
            AlertUtil.showToast(this.activity, R.string.share_text_empty);
            return;
        }
        this.activity.weiboDialog.dismiss();
        this.activity.weiboDialog = null;
        if (this.activity.dialog == null) {
            this.activity.dialog = AlertUtil.createAnimatedDialog(this.activity);
        }
        this.activity.dialog.show();
        new ShareUploadThread(this, content).start();
    }
}
