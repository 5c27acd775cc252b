/*
 * Builds cover bitmaps that stand on a faded mirror image of themselves, from the thumbnail that
 * ResLoader supplies. createReflectedImage stacks the original, a gap and the flipped reflection
 * into one new ARGB bitmap. It then masks the reflection with a gradient so it fades. The two
 * constructors only pass their arguments to ImageView.
 */
package com.telsarel.babypaint.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsarel.babypaint.ResLoader.ResLoadNotifier;
import com.telsarel.babypaint.ResLoader.ResLoader;

/**
 * Cover image that can show its thumbnail standing on a mirrored, fading reflection.
 */
public class ReflectionImage extends ImageView
{
    /**
     * Pixels left blank between the image and its reflection.
     */
    private static final int REFLECTION_GAP = 4;

    public ReflectionImage(Context context)
    {
        super(context);
    }

    public ReflectionImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns the thumbnail with the mirror image of its lower half beneath it, fading from
     * translucent to clear. Until ResLoader has the thumbnail this returns null, and the notifier
     * is told when it arrives.
     */
    public static Bitmap createReflectedImage(String imageUrl, ResLoadNotifier notifier)
    {
        Bitmap original = ResLoader.getInstance().getBitmap(imageUrl, notifier);
        if (original == null)
        {
            return null;
        }

        final int width = original.getWidth();
        final int height = original.getHeight();
        // Half the height, rounded down, but never less than one pixel. A 1-pixel-high image still
        // gets a 1-pixel reflection, and a 101-pixel one gets 50.
        final int reflectionHeight = Math.max(1, height / 2);

        // Flips the lower half upside down
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Copies the bottom reflectionHeight rows, flipped by the matrix; filter false copies the
        // pixels without smoothing.
        Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width,
                reflectionHeight, matrix, false);

        // For a 100 by 80 thumbnail, reflectionHeight is 40 and the result is 100 by 124, with the
        // reflection starting at y 84.
        Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflectionHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

        // DST_IN keeps the reflection only as far as the gradient's alpha reaches, so it fades out
        // towards the bottom.
        Paint paint = new Paint();
        // Alpha runs from 0x70 at the top of the reflection to 0 at the bottom. Under DST_IN only
        // the alpha of the shader counts, and CLAMP holds the end values beyond that span.
        paint.setShader(new LinearGradient(0, height + REFLECTION_GAP, 0, result.getHeight(),
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height + REFLECTION_GAP, width, result.getHeight(), paint);

        // Both were decoded or made for this call alone.
        original.recycle();
        reflection.recycle();
        return result;
    }
}
