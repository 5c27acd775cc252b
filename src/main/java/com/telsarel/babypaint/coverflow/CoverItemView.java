/*
 * Shows one cover, loading its picture through ResLoader with itself as the load's notifier.
 * loadImage takes the picture by adapter position, plain or reflected; a later completed load
 * posts a CoverItemRefresher to the UI thread, and both callbacks unregister the view.
 */
package com.telsarel.babypaint.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Gallery;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.ResLoader.ResLoadNotifier;
import com.telsarel.babypaint.ResLoader.ResLoader;
import com.telsarel.babypaint.ResLoader.ResTask;
import com.telsarel.babypaint.data.PictureData;

import org.cocos2d.nodes.CCDirector;

@SuppressWarnings("rawtypes")
class CoverItemView extends ReflectionImage implements ResLoadNotifier
{
    final ImageAdapter adapter;

    @SuppressWarnings("deprecation")
    public CoverItemView(ImageAdapter adapter, Context context)
    {
        super(context);
        this.adapter = adapter;
        // Fixed pixel size; CoverFlow uses these values as the rotation pivot.
        setLayoutParams(new Gallery.LayoutParams(160, 320));
    }

    public void loadImage(int index, boolean reflected)
    {
        try
        {
            PictureData picData = ((BabyPaintAty)CCDirector.theApp).getPictureList().get(index);
            Bitmap bitmap = reflected ? ReflectionImage.createReflectedImage(picData.imgUrl, this)
                    : ResLoader.getInstance().getBitmap(picData.imgUrl, this);
            setImageBitmap(bitmap);
        }
        catch (Error e)
        {
            // Only Error is caught, so an out-of-memory failure leaves the current bitmap in
            // place; exceptions still propagate.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskLoaded(ResTask task)
    {
        CCDirector.theApp.runOnUiThread(new CoverItemRefresher(this));
        ResLoader.getInstance().removeNotifier(this);
    }

    @Override
    public void onTaskFailed(ResTask task, String url)
    {
        ResLoader.getInstance().removeNotifier(this);
    }
}
