package com.telsarel.babypaint;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the character count of the share text as "n/140" next to it.
 */
class WeiboTextCounterWatcher implements TextWatcher {
    final BabyPaintAty activity;
    final TextView counterView;
    final EditText input;

    WeiboTextCounterWatcher(BabyPaintAty activity, TextView textView, EditText editText) {
        this.activity = activity;
        this.counterView = textView;
        this.input = editText;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the trimmed text, the same way TextCounterWatcher does, so "  hi " shows 2/140.
        this.counterView.setText(String.valueOf(this.input.getText().toString().trim().length()) + "/140");
    }
}
