/*
 * Posted to the UI thread to make the activity's cover adapter rebuild its views, so newly loaded
 * bitmaps are shown.
 */
package com.telsarel.babypaint.coverflow;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;

class CoverItemRefresher implements Runnable
{
    final CoverItemView itemView;
    
    CoverItemRefresher(CoverItemView itemView)
    {
        this.itemView = itemView;
    }
    
    @SuppressWarnings("deprecation")
    public void run()
    {
        ((BabyPaintAty)CCDirector.theApp).getCoverAdapter().notifyDataSetChanged();
    }
}
