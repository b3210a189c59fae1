/*
 * Records the canvas's maximum bitmap width and height in TextureLimits during its first draw, if
 * that canvas is hardware-accelerated on API 14 or later. It then turns drawing off, so onDraw
 * stops being called. The constructors enable drawing because LinearLayout otherwise skips onDraw.
 */
package com.mivorio.dev678369.app715652;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (canvas.isHardwareAccelerated()))
    {
      TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
    }
    setWillNotDraw(true);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
  }
}
