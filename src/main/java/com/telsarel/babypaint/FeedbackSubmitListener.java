/*
 * Checks and sends the user's feedback form. On each click it reads the three inputs, trims them,
 * and checks the feedback text and then the optional e-mail. On the first failure it shows a toast
 * and moves focus to the field at fault. When both checks pass, it replaces any progress or
 * animated dialog the activity holds with new ones and shows the animated one. It then hands the
 * data to a PostDataCmd that wraps a FeedbackNc.
 */
package com.telsarel.babypaint;

import android.view.View;
import android.widget.EditText;

import com.telsarel.babypaint.command.PostDataCmd;
import com.telsarel.babypaint.netcontrol.FeedbackNc;
import com.telsarel.babypaint.utils.AlertUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FeedbackSubmitListener implements View.OnClickListener {
    final BabyPaintAty activity;
    final EditText feedbackInput;
    final EditText emailInput;
    final EditText qqInput;

    FeedbackSubmitListener(BabyPaintAty activity, EditText feedbackInput, EditText emailInput, EditText qqInput) {
        this.activity = activity;
        this.feedbackInput = feedbackInput;
        this.emailInput = emailInput;
        this.qqInput = qqInput;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String feedback = this.feedbackInput.getText().toString().trim();
        String email = this.emailInput.getText().toString().trim();
        String qq = this.qqInput.getText().toString().trim();
        // The feedback text is required and is checked after trimming, so input of only spaces
        // counts as empty. More than 200 trimmed characters is rejected.
        if (feedback.length() == 0) {
            AlertUtil.showToast(this.activity, R.string.feedback_empty);
            this.feedbackInput.requestFocus();
        } else if (feedback.length() > 200) {
            AlertUtil.showToast(this.activity, R.string.feedback_too_long);
            this.feedbackInput.requestFocus();
        } else {
            Pattern patt = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher mch = patt.matcher(email);
            // The e-mail address is optional, but must be valid when given
            if (email.length() > 0 && !mch.matches()) {
                AlertUtil.showToast(this.activity, R.string.email_invalid);
                this.emailInput.requestFocus();
                return;
            }
            // Old dialogs are dismissed and their fields cleared before new ones are created, so a
            // replaced dialog is not left showing on screen.
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            }
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
                this.activity.dialog = null;
            }
            this.feedbackInput.requestFocus();
            this.activity.progressDialog = AlertUtil.createProgressDialog(this.activity, R.string.sending_feedback);
            this.activity.dialog = AlertUtil.createAnimatedDialog(this.activity);
            this.activity.dialog.show();
            // The QQ number is sent trimmed, with no emptiness or length check here.
            new PostDataCmd(new FeedbackNc(feedback, email, qq)).execute();
        }
    }
}
