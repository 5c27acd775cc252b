/*
 * Keeps a counter label in step with an EditText. The label shows the trimmed text length over a
 * limit, which is 200 unless another value is passed. Only onTextChanged does any work.
 */
package com.telsarel.babypaint;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class TextCounterWatcher implements TextWatcher {
    final BabyPaintAty activity;
    final TextView counterView;
    final EditText input;
    final int limit;

    TextCounterWatcher(BabyPaintAty activity, TextView textView, EditText editText) {
        this(activity, textView, editText, 200);
    }

    TextCounterWatcher(BabyPaintAty activity, TextView textView, EditText editText, int limit) {
        this.activity = activity;
        this.counterView = textView;
        this.input = editText;
        this.limit = limit;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count comes from the field itself rather than from s, and it is trimmed. So "  ab "
        // with the default limit shows 2/200, and 250 characters shows 250/200, since the count is
        // not capped.
        this.counterView.setText(String.valueOf(this.input.getText().toString().trim().length()) + "/" + this.limit);
    }
}
