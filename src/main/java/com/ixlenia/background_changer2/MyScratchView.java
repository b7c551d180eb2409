/*
 * Shows a scratch-off layer. A surface drawable, grey by default, is painted into an offscreen
 * bitmap, and each finger stroke is erased from it with a CLEAR paint, so whatever lies behind the
 * view shows through the holes. Touch events build paths, and each path is stored with the reveal
 * size in force when it started. Every onDraw rebuilds the bitmap from the surface plus all stored
 * paths. Because of that replay, undo, redo and resetView only move or drop paths between the two
 * lists and request a redraw. onDraw relies on the bitmap and canvas that onSizeChanged creates.
 */
package com.ixlenia.background_changer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyScratchView extends View {

    private final int DEFAULT_REVEAL_SIZE = 30;

    /**
     * Stroke width in pixels given to each new path at ACTION_DOWN; changing it leaves earlier
     * strokes at their own width.
     */
    private int mRevealSize;

    private Drawable mScratchSurface;
    private Canvas mFillCanvas;
    private Bitmap mFillCache;

    private Path mNullPath = new Path();
    private final Paint mNullPaint = new Paint();
    private final RectF mPathBounds = new RectF();

    private float mViewArea = 0;

    private final PathMeasure measure = new PathMeasure();

    /**
     * Strokes in drawing order; the last element is the newest, which undo takes first.
     */
    List<pathsave> mPathList = new ArrayList<>();
    List<pathsave> mPathListRedo = new ArrayList<>();

    private OnScratchCallback mScratchCallback = null;
    /**
     * Added to each touch y, so the erased line runs that many pixels away from the finger; with
     * -100 a touch at y=500 erases at y=400.
     */
    private int mOffset = -100;

    public interface OnScratchCallback{
        void onScratch(float x,float y);
    }

    public MyScratchView(Context context) {
        super(context);
        init();
    }

    public MyScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);

        mRevealSize=DEFAULT_REVEAL_SIZE;
        mNullPaint.setColor(Color.TRANSPARENT);
        mNullPaint.setStyle(Paint.Style.STROKE);
        // Starting width only; onDraw sets the width from each path before drawing it.
        mNullPaint.setStrokeWidth(64.0f);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the covered bitmap pixels to transparent instead of painting a colour, which
        // is how strokes cut holes in the surface.
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setScratchSurfaceDrawable(new ColorDrawable(Color.GRAY));
    }

    /**
     * define the scratch surface of the custom view; by default it is set as a colour drawable of grey color
     * @param d the surface drawable
     * @throws NullPointerException if d is null
     */

    public void setScratchSurfaceDrawable(Drawable d) {
        if (d == null)
            throw new NullPointerException("Scratch Surface can not be null");

        this.mScratchSurface = d;
        // Before the first layout getWidth and getHeight are 0, so these bounds can be empty;
        // onSizeChanged sets them again from the real size.
        this.mScratchSurface.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        this.mViewArea = (getWidth() * getHeight()) + 0.1f;

        postInvalidate();
    }

    //! get scratch width
    public float getScratchWidth() {
        return mRevealSize;
    }

    //! set scratch width
    public void setScratchWidth(float w) {
        // The fraction is dropped, so 12.7 becomes a width of 12.
        mRevealSize = (int) w;
    }


    public void setOnScratchCallback(OnScratchCallback cb){
        mScratchCallback = cb;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(mScratchSurface!=null){
            this.mScratchSurface.setBounds(getPaddingLeft(), getPaddingTop(),
                    w - getPaddingRight(), h - getPaddingBottom());
        }

        this.mViewArea = w*h;

        if(mFillCanvas!=null){
            // Frees the pixels of the bitmap made for the previous size before it is replaced.
            mFillCache.recycle();
        }

        this.mFillCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.mFillCanvas = new Canvas(mFillCache);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A fresh Path per gesture leaves earlier strokes unchanged; the list entry shares
            // this object, so later ACTION_MOVE points extend the stored stroke without re-adding
            // it.
            mNullPath = new Path();
            mNullPath.moveTo(event.getX(), event.getY()+mOffset);
            // A zero-length segment to the same point, which with the round cap lets a single tap
            // erase a dot.
            mNullPath.lineTo(event.getX(), event.getY()+mOffset);
            mPathList.add(new pathsave(mNullPath,mRevealSize));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mNullPath.lineTo(event.getX(), event.getY()+mOffset);
        }

        postInvalidate();

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each frame starts from an empty bitmap, so a removed path shows as covered surface
        // again.
        mFillCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (mScratchSurface != null) {
            // The surface goes in before the strokes; in the other order it would paint over every
            // hole.
            mScratchSurface.draw(mFillCanvas);
        }

        try {
            for (pathsave apath : mPathList) {
                mNullPaint.setStrokeWidth(apath.getRevealSize());
                mFillCanvas.drawPath(apath.getPath(), mNullPaint);
            }
        } catch (Exception e) {

        }
        canvas.drawBitmap(mFillCache,0,0,null);
    }

    /**
     * undo the paths
     */
    public void undo(){
        // Undo and redo act as stacks. The newest stroke moves to mPathListRedo, and redo restores
        // the most recently undone stroke.
        if (mPathList.size()>=1){
            mPathListRedo.add(mPathList.remove(mPathList.size()-1));
            invalidate();
        }
    }

    /**
     * redo the paths
     */

    public void redo(){
        if (mPathListRedo.size()>=1){
            mPathList.add(mPathListRedo.remove(mPathListRedo.size() - 1));
            invalidate();
        }
    }

    /**
     * reset all paths and view
     */

    public void resetView(){
        // Clearing the redo list too means strokes removed here cannot be brought back by redo.
        mPathList.clear();
        mPathListRedo.clear();
        invalidate();
    }

    //! Set the reveal size of the finger
    public void setRevealSize(int size){
        mRevealSize=size;
    }

    //! Set the offset of the finger
    public void setOffset(int value){
        mOffset=value;
    }

    //! Get the offset of the finger
    public int getOffset(){
        return mOffset;
    }

    //! Get the reveal size of the finger
    public int getRevealSize() {
        return mRevealSize;
    }


}
