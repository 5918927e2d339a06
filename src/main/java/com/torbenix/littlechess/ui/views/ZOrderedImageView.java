/*
 * An ImageView that carries an integer stacking value and an optional tag used for debug logging.
 * Both are read from the ZOrderedImageView styleable attributes when the view is inflated from
 * XML, and setters can change them later. When the tag is non-null, touch events and z-order reads
 * and writes are logged with the tag as a prefix. With a null tag nothing is logged.
 */
package com.torbenix.littlechess.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torbenix.littlechess.R;

public class ZOrderedImageView extends ImageView {

    private static final String TAG = ZOrderedImageView.class.getSimpleName();

    private int zOrder;
    private String debuggingTag;

    // BOILERPLATE!
    public ZOrderedImageView(Context context) {
        // This constructor skips attribute parsing, so zOrder starts at 0 and debuggingTag at
        // null.
        super(context);
    }

    // BOILERPLATE!
    public ZOrderedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);
    }

    // BOILERPLATE!
    public ZOrderedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs, defStyle, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (debuggingTag != null) {
            String eventDescription = "";
            // Only down and up actions are named. Any other action logs an empty description,
            // giving output such as "board#onTouchEvent()".
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventDescription = "ACTION_DOWN";
                    break;
                case MotionEvent.ACTION_UP:
                    eventDescription = "ACTION_UP";
                    break;
                default:
                    break;
            }
            Log.d(TAG, debuggingTag + "#onTouchEvent(" + eventDescription + ")");
        }
        // Logging never consumes the event; ImageView still decides whether the touch is handled.
        return super.onTouchEvent(event);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // defStyleRes is passed as the default style resource. 0 means none.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ZOrderedImageView, defStyle, defStyleRes);
        // A missing zOrder attribute defaults to 0. A missing debuggingTag yields null, which
        // keeps all logging off.
        zOrder = styledAttributes.getInt(R.styleable.ZOrderedImageView_zOrder, 0);
        debuggingTag = styledAttributes.getString(R.styleable.ZOrderedImageView_debuggingTag);
        // Both values are copied out before the shared TypedArray is recycled, as it must not be
        // read afterwards.
        styledAttributes.recycle();
    }

    /**
     * Every read is logged while a tag is set, so a caller that reads this often, such as during
     * layout, fills the log.
     */
    public int getZOrder() {
        if (debuggingTag != null) {
            Log.d(TAG, debuggingTag + "#zOrder = " + zOrder);
        }
        return zOrder;
    }

    public String getDebuggingTag() {
        return debuggingTag;
    }

    public void setZOrder(int zOrder) {
        if (debuggingTag != null) {
            Log.d(TAG, debuggingTag + "#setZOrder(" + zOrder + ")");
        }
        this.zOrder = zOrder;
    }

    public void setDebuggingTag(String debuggingTag) {
        this.debuggingTag = debuggingTag;
    }

}
