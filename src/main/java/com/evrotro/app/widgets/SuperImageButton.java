/*
 * Frame layout holding one centred ImageView, set up from an image attribute and an optional
 * square size, with setImage calls forwarded to that ImageView. After normal frame measurement its
 * width is widened by the left and right padding, while the height stays as measured.
 */
package com.evrotro.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hx.wheel.R;

/**
 * 加强版的ImageButton
 */
public class SuperImageButton extends FrameLayout {
    protected ImageView imageView;

    public SuperImageButton(Context context) {
        this(context, null);
    }

    public SuperImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The array is recycled once the image and its size in pixels are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperImageButton, defStyleAttr, 0);
        // A size of 0, which is also the default when the attribute is absent, leaves the image at
        // its own size; any other value makes it a square of that many pixels.
        int imageSize = typedArray.getDimensionPixelSize(R.styleable.SuperImageButton_imageSize, 0);
        Drawable imageDrawable = typedArray.getDrawable(R.styleable.SuperImageButton_image);
        typedArray.recycle();

        imageView = new ImageView(getContext());
        // Without an image attribute the ImageView starts empty until one of the setImage methods
        // is called.
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }

        FrameLayout.LayoutParams lp;
        if (imageSize == 0) {
            lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);
        } else {
            lp = new LayoutParams(imageSize, imageSize);
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The left and right padding are added to the width the frame has just measured, so a 48px
        // measured width with 8px padding on each side reports 64px; this can exceed what the
        // parent's width spec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                getMeasuredHeight());
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int resID) {
        imageView.setImageResource(resID);
    }
}
