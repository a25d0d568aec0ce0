/*
 * Draws a track bitmap and a thumb bitmap, both scaled by one factor so that side by side they
 * fill the padded width, and lets the user drag the thumb rightward along the track. onMeasure
 * must run before layout, and layout before onDraw and onTouchEvent: measuring creates the two
 * rects and the scale, and layout positions them and builds the drawing matrices. During a drag
 * only the thumb's matrix moves, and thumbRect stays at the rest position that touch maths
 * measures from. Releasing short of the end snaps back and reports onReleased; releasing at or
 * past it reports onCancelled.
 */
package com.solratix.uplusally.components.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solratix.uplusally.R;

public class TrakerView extends View {

    /**
     * Drag callbacks: onPressed on a touch-down inside the thumb, and onMoved with the thumb's
     * drawn left and top in view pixels. onReleased fires on a snap-back and onCancelled on a
     * release at or past the end limit.
     */
    public interface Listener {
        void onPressed(TrakerView trakerView);
        void onMoved(TrakerView trakerView, int left, int top);
        void onReleased(TrakerView trakerView);
        void onCancelled(TrakerView trakerView);
    }

    private Bitmap thumbBitmap;
    private Bitmap trackBitmap;
    /**
     * Resting bounds of the thumb in view coordinates; it is sized once in onMeasure and never
     * shifted by dragging.
     */
    private Rect thumbRect;
    private Rect trackRect;
    private Matrix thumbMatrix;
    private Matrix trackMatrix;

    private int thumbResId;
    private int trackResId;
    /**
     * One factor for both bitmaps, set in onMeasure from the padded width.
     */
    private float scale;

    private Paint paint;
    private Listener listener;

    /**
     * True only between a touch-down inside thumbRect and the matching up or cancel.
     */
    private boolean dragging;

    public TrakerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TrakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TrakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrakerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * A missing attribute returns the -1 default, and the code-only constructor leaves the ids at
     * 0. Either way the > 0 checks skip decoding and the bitmap stays null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        dragging = false;
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TrakerView);
            thumbResId = arr.getResourceId(R.styleable.TrakerView_trackerThumb, -1);
            trackResId = arr.getResourceId(R.styleable.TrakerView_trackerTrack, -1);
            arr.recycle();
        }
        if (trackResId > 0) {
            trackBitmap = BitmapFactory.decodeResource(getResources(), trackResId);
        }
        if (thumbResId > 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        }
    }

    /**
     * Scale is set first and the translate applied after it, so the offset is in view pixels. With
     * scale 0.5 and left 20, bitmap x 10 lands at view x 25.
     */
    private void scaleAndTranslate(Matrix m, int rectLeft, int rectTop) {
        if (m != null) {
            m.setScale(scale, scale);
            m.postTranslate(rectLeft, rectTop);
        }
    }

    /**
     * The track starts half a thumb width in, so the resting thumb's centre sits on the track's
     * left edge, and the shorter bitmap is centred vertically on the taller. Thumb 50x30 and track
     * 100x20 with no padding put the track at (25,5) and the thumb at (0,0).
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        int trackRectLeft = getPaddingLeft() + thumbRect.width() / 2;
        int trackRectTop = getPaddingTop() +
                (thumbRect.height() > trackRect.height() ? (thumbRect.height() - trackRect.height()) / 2 : 0);
        // Each matrix is created and placed only on the first layout; later passes move only the
        // rects.
        if (trackMatrix == null) {
            trackMatrix = new Matrix();
            scaleAndTranslate(trackMatrix, trackRectLeft, trackRectTop);
        }
        trackRect.offsetTo(trackRectLeft, trackRectTop);

        int thumbRectLeft = getPaddingLeft();
        int thumbRectTop = getPaddingTop() +
                (thumbRect.height() > trackRect.height() ? 0 : (trackRect.height() - thumbRect.height()) / 2);
        if (thumbMatrix == null) {
            thumbMatrix = new Matrix();
            scaleAndTranslate(thumbMatrix, thumbRectLeft, thumbRectTop);
        }
        thumbRect.offsetTo(thumbRectLeft, thumbRectTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // The track is drawn before the thumb so the thumb paints over it, and nothing draws until
        // layout has built the matrices.
        if (trackBitmap != null && trackMatrix != null) {
            canvas.drawBitmap(trackBitmap, trackMatrix, paint);
        }
        if (thumbBitmap != null && thumbMatrix != null) {
            canvas.drawBitmap(thumbBitmap, thumbMatrix, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (trackBitmap != null && thumbBitmap != null) {
            // Content width divided by the sum of both bitmap widths makes the scaled pair fill
            // it. A content width of 150 with track 200x40 and thumb 100x60 gives 0.5, track
            // 100x20 and thumb 50x30.
            scale = 1.0f * (width - getPaddingLeft() - getPaddingRight()) / (trackBitmap.getWidth() + thumbBitmap.getWidth());
            int thumbWidth = (int) (thumbBitmap.getWidth() * scale);
            int thumbHeight = (int) (thumbBitmap.getHeight() * scale);
            int trackWidth = (int) (trackBitmap.getWidth() * scale);
            int trackHeight = (int) (trackBitmap.getHeight() * scale);
            // The rects are sized only on the first measure, so later scale changes do not resize
            // them.
            if (trackRect == null) {
                trackRect = new Rect();
                trackRect.set(0, 0, trackWidth, trackHeight);
            }
            if (thumbRect == null) {
                thumbRect = new Rect();
                thumbRect.set(0, 0, thumbWidth, thumbHeight);
            }
            height = getPaddingTop() + getPaddingBottom() + Math.max(thumbRect.height(), trackRect.height());
        }
        // Under AT_MOST (wrap_content) the height becomes padding plus the taller scaled bitmap,
        // 30 in the example above. Any other mode keeps the height from super.onMeasure.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch inside the resting thumb claims the gesture. Returning true is what
                // makes the later move and up events arrive here.
                if (thumbRect != null && thumbRect.contains(x, y)) {
                    dragging = true;
                    if (listener != null) {
                        listener.onPressed(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && thumbMatrix != null && thumbRect != null && trackRect != null) {
                    // dx is the finger's distance right of the resting centre, clamped to 0, so
                    // the thumb is never drawn left of rest.
                    int dx = x >= thumbRect.centerX() ? x - thumbRect.centerX() : 0;
                    int newLeft = thumbRect.left + dx;
                    // The limit is track right minus half a thumb. In the example that is 125 - 25
                    // = 100: a finger at 90 gives newLeft 65 and moves the thumb, while a finger
                    // at 130 gives 105 and leaves it at its last drawn spot.
                    if (newLeft < trackRect.right - thumbRect.width() / 2) {
                        scaleAndTranslate(thumbMatrix, newLeft, thumbRect.top);
                        if (listener != null) {
                            listener.onMoved(this, newLeft, thumbRect.top);
                        }
                    }
                    postInvalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && thumbMatrix != null && thumbRect != null) {
                    int dx = x >= thumbRect.centerX() ? x - thumbRect.centerX() : 0;
                    int newLeft = thumbRect.left + dx;
                    // The same limit as a move decides the outcome. Short of it, the thumb snaps
                    // back; at or past it, onCancelled fires and the thumb stays drawn where it
                    // was.
                    if (newLeft < trackRect.right - thumbRect.width() / 2) {
                        snapBack();
                    } else {
                        if (listener != null) {
                            listener.onCancelled(this);
                        }
                    }
                    dragging = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the thumb snaps back as on a release short of the end.
                if (dragging && thumbMatrix != null && thumbRect != null) {
                    snapBack();
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Puts the thumb back at its resting place and reports onReleased. */
    private void snapBack() {
        // thumbRect never moved, so reapplying it restores the rest position.
        scaleAndTranslate(thumbMatrix, thumbRect.left, thumbRect.top);
        postInvalidate();
        if (listener != null) {
            listener.onReleased(this);
        }
    }

    /**
     * Holds a single listener, and passing null stops the callbacks.
     */
    public void setTrackerViewListener(Listener listener) {
        this.listener = listener;
    }
}
