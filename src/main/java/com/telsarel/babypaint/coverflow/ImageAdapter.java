package com.telsarel.babypaint.coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;

public class ImageAdapter extends BaseAdapter
{
    private Context context;

    public ImageAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Reads the app's list live, so notifyDataSetChanged is needed after the list changes.
     */
    public int getCount()
    {
        return ((BabyPaintAty)CCDirector.theApp).getPictureList().size();
    }

    public Object getItem(int position)
    {
        return ((BabyPaintAty)CCDirector.theApp).getPictureList().get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View itemView, ViewGroup parent)
    {
        CoverItemView civ = null;
        if (itemView == null)
        {
            // Recycled views are cast unchecked. This is valid only while every view from this
            // adapter is a CoverItemView.
            civ = new CoverItemView(this, context);
        }
        else
        {
            civ = (CoverItemView) itemView;
        }
        
        // Reloads even on reuse, so a recycled view never keeps another position's bitmap. The
        // cover flow asking for the view decides whether the cover gets its reflection.
        civ.loadImage(position, parent instanceof CoverFlow && ((CoverFlow) parent).isImageReflection());
        
        return civ;
        
    }
}
