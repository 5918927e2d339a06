package com.torbenix.littlechess.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * Version of {ImageView} that stretches to the maximum size possible in the scalling specified.
 * src calculated at creation time.
 */
public class StretchingImageView extends ImageView {

    /**
     * Used as the log tag, and as the prefix of it when a view tag is set.
     */
    private static final String TAG = StretchingImageView.class.getSimpleName();

    private int src;

    public StretchingImageView(Context context) {
        super(context);
        initialize();
        src = 0;
    }

    public StretchingImageView(Context context, Object tag) {
        this(context);
        this.setTag(tag);
    }

    public StretchingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        src = getSrc(attrs);
    }

    public StretchingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        src = getSrc(attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String debugInfo;
        if (this.getTag() == null) {
            debugInfo = TAG;
        } else {
            debugInfo = TAG + "(" + this.getTag() + ")";
        }

        // Runs first so a measured size already exists on every early return below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Get drawable source and reference values.
        final Drawable drawing = super.getDrawable();
        if (drawing == null) {
            return; // Keep the measures from the parent.
        }
        final int currentDrawableWidth = drawing.getIntrinsicWidth();
        final int currentDrawableHeight = drawing.getIntrinsicHeight();

        // Get view and reference values.
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // View must contain sanity values for us to proceed.
        if (widthSpecSize <= 0 || heightSpecSize <= 0) {
            return; // Keep the measures from the parent.
        }

        // Scale factor per axis, e.g. a 300 px wide spec over a 100 px wide drawable gives 3.0.
        final float wMag = widthSpecSize / (float) currentDrawableWidth;
        final float hMag = heightSpecSize / (float) currentDrawableHeight;

        String W = "W (" + widthSpecSize +")";
        String H = "H (" + heightSpecSize +")";
        String w = "w (" + currentDrawableWidth +")";
        String h = "h (" + currentDrawableHeight +")";
        // Check for changes, we want to avoid infinitely re-sizing!
        if (widthSpecSize == currentDrawableWidth || heightSpecSize == currentDrawableHeight) {
            return; // Nothing changes.
        }

        // Only one side is set to its spec size, and the other is scaled by the same factor, so
        // the drawable keeps its aspect ratio.
        int chosenWidth;
        int chosenHeight;

        if (widthSpecSize > currentDrawableWidth) {
            if (heightSpecSize > currentDrawableHeight) {
                // Example: spec 300x200, drawable 100x100 gives wMag 3 and hMag 2. The smaller
                // factor wins, so the result is 200x200.
                if (wMag > hMag) {
                    // Fill height, use height as a constraint.
                    chosenWidth = (int) (currentDrawableWidth * hMag);
                    chosenHeight = heightSpecSize;

                } else {
                    // Fill width, use width as a constraint.
                    chosenWidth = widthSpecSize;
                    chosenHeight = (int) (currentDrawableHeight * wMag);

                }
            } else {
                // Fill height, use height as a constraint.
                chosenWidth = (int) (currentDrawableWidth * hMag);
                chosenHeight = heightSpecSize;

            }
        } else if (widthSpecSize > currentDrawableWidth) {
            // Fill width, use width as a constraint.
            chosenWidth = widthSpecSize;
            chosenHeight = (int) (currentDrawableHeight * wMag);

        } else {
            // Neither side exceeds its spec. The smaller factor is used here too, so the whole
            // drawable fits inside the spec.
            if (wMag > hMag) {
                // Fill height, use height as a constraint.
                    chosenWidth = (int) (currentDrawableWidth * hMag);
                    chosenHeight = heightSpecSize;
            } else {
                // Fill width, use width as a constraint.
                    chosenWidth = widthSpecSize;
                    chosenHeight = (int) (currentDrawableHeight * wMag);
            }
        }

        // Truncating to int can give 0. Example: spec 100x50 with a 1000x1 drawable gives wMag
        // 0.1, so the height is (int) 0.1 = 0. The measurement from super.onMeasure then stays.
        if (chosenWidth > 0 && chosenHeight > 0) {
            super.setMeasuredDimension(chosenWidth, chosenHeight);
        } else {
            Log.wtf(debugInfo, debugInfo + " might be infinitely shrinking!");
        }
    }

    // ================================================================================ //

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Remembers the resource id. Images set from a URI or a Drawable have no id, so those
        // paths reset it to 0.
        src = resId;
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        src = 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        src = 0;
    }

    private void initialize() {
        // Applied in every constructor before any image is set, so scaling never goes above the
        // drawable's own size inside the view's bounds.
        super.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        super.setAdjustViewBounds(true);
    }

    private static int getSrc(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Reads the android:src resource id from XML. It is 0 when the attribute is absent or
            // is not a resource reference.
            return attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        }
        return 0;
    }

    // ================================================================================ //

    /**
     * Convert a drawable to a bitmap, or return its bitmap if it is already a
     * BitmapDrawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Short-circuit if it is already a BitmapDrawable.
        Bitmap bitmap;
        // A BitmapDrawable with a null bitmap falls through and is drawn like any other drawable.
        // A null drawable fails at the size check below.
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = bitmapDrawable.getBitmap();
                return bitmap;
            }
        }

        // If it does not have dimensions, set a default...
        if ((drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0)) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Drawables without an intrinsic size, which report -1, get a 1x1 bitmap, since
            // Bitmap.createBitmap rejects sizes of zero or less.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds. The drawable only paints inside its bounds, so
        // the call is needed.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
