/*
 * Sets up a text counter for the share box with a limit of 140; TextCounterWatcher does the
 * counting and the display.
 */
package com.telsarel.babypaint;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the character count of the share text as "n/140" next to it, counted as
 * TextCounterWatcher counts.
 */
class WeiboTextCounterWatcher extends TextCounterWatcher {

    WeiboTextCounterWatcher(BabyPaintAty activity, TextView textView, EditText editText) {
        super(activity, textView, editText, 140);
    }
}
