/*
 * ImageView whose measured height is forced to equal its measured width, whatever height the
 * layout asks for.
 */
package com.teltatix.videoplayer2020;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{

    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // The parent measures first so getMeasuredWidth holds the allowed width; for example,
        // 300×120 becomes 300×300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // always square: height follows the measured width
        int widthDesc = getMeasuredWidth();
        setMeasuredDimension(widthDesc, widthDesc);
    }
}
