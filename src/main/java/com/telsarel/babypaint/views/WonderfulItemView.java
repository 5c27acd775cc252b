/*
 * Holds one entry's views: it inflates ex_item and keeps references to the cover image, the
 * overlay image and a uri. Touches on the cover go to WonderfulTouchListener, which opens the uri
 * in a view intent. The uri must be set before the cover is released.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.babypaint.R;

class WonderfulItemView extends LinearLayout {

	public ImageView coverImage;
    public ImageView overlayImage;
    public Uri uri;
    
    final WonderfulAdapter adapter;
    LayoutInflater inflater;
    
	public WonderfulItemView(WonderfulAdapter adapter, Context context) {
		super(context);
		
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ex_item, null);
        // FOCUS_AFTER_DESCENDANTS lets the layout's children take focus before the layout itself.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        coverImage = (ImageView) layout.findViewById(R.id.cover_image);
        coverImage.setOnTouchListener(new WonderfulTouchListener(this, adapter));
        overlayImage = (ImageView) layout.findViewById(R.id.overlay_image);
        // The content fills the parent's width and wraps its height.
        addView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

}
