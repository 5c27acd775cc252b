/*
 * Gives the cover image press feedback and opens a link. A press shows a highlight background. A
 * release clears it and starts an ACTION_VIEW intent for the holder's uri, and a cancel only
 * clears the background.
 */
package com.telsarel.babypaint.views;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.telsarel.babypaint.R;

class WonderfulTouchListener implements View.OnTouchListener {
	
	final WonderfulItemView holder;
	final WonderfulAdapter adapter;
	
	WonderfulTouchListener(final WonderfulItemView holder, final WonderfulAdapter adapter){
		this.holder = holder;
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if(MotionEvent.ACTION_DOWN == action){
			v.setBackgroundResource(R.drawable.exccstar_bkg_blue);
		}else if(MotionEvent.ACTION_UP == action){
			v.setBackgroundColor(Color.TRANSPARENT);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);   
            intent.setData(holder.uri);
			holder.adapter.context.startActivity(intent);
		}else if(MotionEvent.ACTION_CANCEL == action){
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP or
		// ACTION_CANCEL coming to this listener.
		return true;
	}

}
