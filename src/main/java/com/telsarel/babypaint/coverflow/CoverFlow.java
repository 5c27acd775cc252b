/*
 * Draws a Gallery's children as a 3D cover flow, turning each child's horizontal distance from the
 * center into a Y-axis rotation, a depth and side shift and an optional fade. The constructors
 * enable static transformations, so the Gallery asks getChildStaticTransformation for each child
 * as it draws; that method measures against centerX, which onSizeChanged recomputes, and
 * transformImage builds the matrix with one shared Camera. getChildDrawingOrder reorders drawing
 * so one child is drawn last, on top.
 */
package com.telsarel.babypaint.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery
{
    /**
     * Middle of the padded content area in this view's coordinates, the same frame as
     * getViewCenter; it stays 0 until the first onSizeChanged.
     */
    public int centerX;

    /**
     * Reused for every child; transformImage saves and restores it so no translation or rotation
     * carries over to the next child.
     */
    private Camera camera = new Camera();

    /**
     * Both the cap in degrees and the scale: a child one full width from the center gets exactly
     * this angle.
     */
    private int maxRotationAngle = 45;
    /**
     * Base camera Z move; each degree of rotation adds 1.5 to it.
     */
    private int baseDepth = -320;
    private boolean fadeEnabled = true;
    private boolean lowerImages = false;
    private boolean imageReflection = false;

    public CoverFlow(Context context)
    {
        super(context);
        // Without this the Gallery would not call getChildStaticTransformation.
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    public static int getViewCenter(View view)
    {
        return view.getLeft() + view.getWidth() / 2;
    }

    private void transformImage(ImageView child, Transformation t,
            int rotationAngle)
    {
        camera.save();

        final Matrix imageMatrix = t.getMatrix();
        // The pivot comes from the layout params, so children need exact pixel sizes there, such
        // as CoverItemView's 160 by 320.
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        if (rotation <= maxRotationAngle)
        {
            // At 20 degrees this is -320 + 30 = -290.
            float zoomDepth = (float) (baseDepth + rotation * 1.5);

            camera.translate(0.0F, 0.0F, zoomDepth);
            if (lowerImages)
            {
                // Below 40 degrees covers drop a fixed 155; from 40 the drop is 255 - 2.5 per
                // degree, 155 at 40 and 142.5 at 45.
                if (rotation < 40)
                    camera.translate(0.0F, 155.0F, 0.0F);
                else
                {
                    camera.translate(0.0F, 255.0F - rotation * 2.5F, 0.0F);
                }
            }
            else
            {
                // Camera moves add up until restore: at 20 degrees this is 100 + 40 = 140, so the
                // net depth is -290 + 140 = -150.
                float zoomDownDepth = 100 + rotation * 2;
                float shiftX = 0;
                // A positive angle, from a child left of center, gives a negative shift of
                // rotation + 5, such as -25 at 20 degrees; a zero angle gives no shift.
                if (rotationAngle > 0)
                {
                    shiftX = -(rotation + 5);
                }
                else if (rotationAngle < 0)
                {
                    shiftX = rotation + 5;
                }
                camera.translate(shiftX, 0, zoomDownDepth);
            }
            // Alpha falls 2.5 per degree, from 255 at the center to 142 at 45, the int cast
            // dropping the .5.
            if (fadeEnabled)
                child.setAlpha((int) (255 - rotation * 2.5));
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(imageMatrix);
        // preTranslate moves the child's center to the origin before the camera matrix and
        // postTranslate moves it back after, so the child turns about its own center.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
        camera.restore();
    }

    public int computeCenter()
    {
        // Width 480 with paddings 10 and 30 gives (480 - 40) / 2 + 10 = 230.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    public void setFadeEnabled(boolean fadeEnabled)
    {
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * Whether the covers are drawn with their mirrored reflection beneath. Read by the adapter
     * when it loads each cover, so it applies from the next load on.
     */
    public void setImageReflection(boolean imageReflection)
    {
        this.imageReflection = imageReflection;
    }

    public boolean isImageReflection()
    {
        return imageReflection;
    }

    /**
     * Reorder the index such that the center item is highest.
     * 
     */

    @Override
    protected int getChildDrawingOrder(int childCount, int index)
    {
        // Taken as the child index to draw last; a negative value keeps the normal order.
        int selectedIndex = super.computeHorizontalScrollOffset()
                - super.getFirstVisiblePosition();

        if (selectedIndex < 0)
        {
            return index;
        }
        else if (index == childCount - 1)
        {
            return selectedIndex;
        }
        else if (index >= selectedIndex)
        {
            // With 5 children and selectedIndex 2 the order is 0, 1, 4, 3, 2: children before it
            // first, then the later ones from the far end inward, and the selected child last.
            return childCount - 1 - (index - selectedIndex);
        }
        else
        {
            return index;
        }
    }

    /*
     * Transform the image by its distance from the center
     */

    @Override
    protected boolean getChildStaticTransformation(View child,
            Transformation transformation)
    {

        final int childCenter = getViewCenter(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        // The Transformation passed in may hold the previous child's values, so it is cleared
        // first.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == this.centerX)
        {
            // Every child must be an ImageView, or this cast throws.
            transformImage((ImageView) child, transformation, 0);
        }
        else
        {
            // A 160-wide child centered 80 px left of centerX gets 80 / 160 * 45 = 22, truncated
            // toward zero; at 320 px it gets 90, clamped to 45 below.
            rotationAngle = (int) (((float) (this.centerX - childCenter) / childWidth) * this.maxRotationAngle);
            if (Math.abs(rotationAngle) > this.maxRotationAngle)
            {
                rotationAngle = (rotationAngle < 0) ? -this.maxRotationAngle
                        : this.maxRotationAngle;
            }

            transformImage((ImageView) child, transformation, rotationAngle);
        }

        // Returning true makes the Gallery apply the transformation.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Recomputed before the superclass handles the new size, so the next layout and draw use
        // the new middle.
        centerX = computeCenter();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    
}
