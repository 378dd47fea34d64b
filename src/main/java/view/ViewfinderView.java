/*
 * Draws a green, four-pixel stroked square centred in the view, with a side three quarters of the
 * shorter dimension.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a plain frame over the camera preview, where the code is to be held.
 */
public final class ViewfinderView extends View
{
    public final Paint paint=new Paint();

    public ViewfinderView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        int width=getWidth();
        int height=getHeight();
        // For a 1080x1920 view: side 810, left (1080-810)/2 = 135, top (1920-810)/2 = 555.
        int side=Math.min(width,height)*3/4;
        int left=(width-side)/2;
        int top=(height-side)/2;
        canvas.drawRect(left,top,left+side,top+side,paint);
    }
}
