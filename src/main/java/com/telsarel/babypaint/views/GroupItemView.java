/*
 * Renders one cell of the group strip in one of three forms chosen by position. Position 0 is a
 * home cell with a theme background, the last position is a download entry, and every position
 * between them shows a group from the app's group list at position minus one. The constructor
 * inflates group_list_item once and keeps its image references, so bind only changes content on a
 * recycled cell. When bind asks ResLoader for a thumbnail it passes this cell as notifier. On load
 * the cell posts GroupItemNotifyTask to refresh the adapter, and on load or failure it
 * unregisters.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.ResLoader.ResLoadNotifier;
import com.telsarel.babypaint.ResLoader.ResLoader;
import com.telsarel.babypaint.ResLoader.ResTask;
import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.utils.FileUtils;

import org.cocos2d.nodes.CCDirector;

class GroupItemView extends LinearLayout implements ResLoadNotifier {

    final GroupAdapter adapter;
    public ImageView thumbnail;
    public ImageView flagIcon;
    public ImageView newBadge;
    public LinearLayout itemLayout;
    LayoutInflater inflater;
    
	public GroupItemView(GroupAdapter adapter, Context context) {
		super(context);
		
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
		itemLayout = (LinearLayout) inflater.inflate(R.layout.group_list_item, null);
		thumbnail = (ImageView) itemLayout.findViewById(R.id.thumbnail_image);
		flagIcon = (ImageView) itemLayout.findViewById(R.id.flag_icon_image);
		newBadge = (ImageView) itemLayout.findViewById(R.id.new_badge_image);
		addView(itemLayout);
		
	}

	/**
	 * The cell may be recycled, so the home background is cleared first and each branch sets both
	 * badge visibilities and the layout size itself.
	 */
	public void bind(final int position) {
		final BabyPaintAty theApp = (BabyPaintAty) CCDirector.theApp;
		
		itemLayout.setBackgroundResource(0);
        if (position == 0) {
                // The home cell is 320 by 348, wider than the 235 by 348 used by the other two
                // branches.
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(320, 348));
                itemLayout.setBackgroundResource(R.drawable.themehome_theme_02a);
                flagIcon.setVisibility(View.GONE);
                newBadge.setVisibility(View.GONE);
        } else if (position == adapter.getCount() - 1) {
                // The download entry shows its new badge only when at least one refreshed group has
                // hasNew 1.
                Bitmap origin = FileUtils.decodeAssetBitmap(BabyPaintAty.localeDirPrefix+"download.png");
                // The download image is tilted by -15 degrees, the same angle used for group
                // thumbnails below.
                Bitmap downbp = FileUtils.rotateBitmap(origin, -15);
                thumbnail.setImageBitmap(downbp);
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(235, 348));
                flagIcon.setVisibility(View.VISIBLE);
                newBadge.setVisibility(View.GONE);
                
                // Show the new badge as soon as any refreshed group is marked new
                for (int i = 0; i < theApp.getRefreshGroupData().size(); i++) {
                	GroupData data = theApp.getRefreshGroupData().get(i);
                	if (data.hasNew == 1) {
                		newBadge.setVisibility(View.VISIBLE);
                		break;
                	}
                	
                }
        } else {
                // Index is position minus one because position 0 is taken by the home cell.
                GroupData data = theApp.getGroupList().get(position - 1);
                
                // The cell is passed as notifier, so a load completes through onTaskLoaded, which
                // refreshes the adapter and leads to a rebind.
                Bitmap bp = ResLoader.getInstance().getBitmap(data.imgUrl, this);
                bp = FileUtils.rotateBitmap(bp, -15);
                // The null test is made on rotateBitmap's result. When it is null, the loading
                // asset is shown with the same -15 degree tilt.
                if (bp == null) {
                        thumbnail.setImageBitmap(FileUtils.rotateBitmap(FileUtils.decodeAssetBitmap(BabyPaintAty.localeDirPrefix+"loading.png"), -15));
                } else {
                		// Drops the thumbnail's cached drawing before the loaded image replaces
                		// it.
                		thumbnail.destroyDrawingCache();
                        thumbnail.setImageBitmap(bp);
                }
                
                flagIcon.setVisibility(View.VISIBLE);
                newBadge.setVisibility(View.GONE);
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(235, 348));
        }
	}

	@Override
	public void onTaskLoaded(ResTask task) {
		// The adapter refresh is posted to the UI thread through runOnUiThread rather than run
		// inside this callback.
		CCDirector.theApp.runOnUiThread(new GroupItemNotifyTask(this));
		// The notifier is removed after one callback, so each bind that requests a bitmap
		// registers again.
		ResLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onTaskFailed(ResTask task, String info) {
		ResLoader.getInstance().removeNotifier(this);
	}

}
