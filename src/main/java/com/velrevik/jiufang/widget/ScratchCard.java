/*
 * Draws an opaque cover that the finger erases along its path, and reports the cleared share of
 * the area after each touch step. reset rebuilds the cover bitmap whenever the drawable is set or
 * the size changes; touches stroke the current path onto it with a CLEAR paint. Coverage is
 * counted separately on a grid of 8-pixel cells: markCleared flags cells near each stroke segment,
 * and their count over the cell total is what OnScratchListener receives.
 */
package com.velrevik.jiufang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡覆盖层：把 scratch drawable 画在下面的图片上，手指划过的地方被擦掉。
 * 每次擦除后回调 OnScratchListener，参数是已擦掉的面积比例 (0..1)。reset() 重新盖上。
 */
public class ScratchCard extends View {

    private static final int CELL = 8;

    private Drawable mDrawable;
    private float mScratchWidth = 30f;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Path mPath;
    private float mLastX, mLastY;
    // 擦除面积按 CELL 像素的格子统计
    private boolean[] mCleared;
    /**
     * mClearedCount equals the number of true entries in mCleared and only grows until reset.
     */
    private int mCols, mRows, mClearedCount;
    private OnScratchListener mListener;

    public interface OnScratchListener {
        void onScratch(ScratchCard card, float visibleWatermark);
    }

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes stroked pixels fully transparent in the cover, exposing what lies beneath
        // the view.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStrokeWidth(mScratchWidth);
        mPath = new Path();
    }

    public void setScratchDrawable(Drawable drawable) {
        mDrawable = drawable;
        reset();
    }

    public void setScratchWidth(float width) {
        mScratchWidth = width;
        mPaint.setStrokeWidth(width);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        mListener = listener;
    }

    /**
     * 重新盖上覆盖层，擦除记录清零
     */
    public void reset() {
        int w = getWidth(), h = getHeight();
        mPath.reset();
        // Before layout the size is 0, e.g. when setScratchDrawable runs in an activity's
        // onCreate; the bitmap stays null, touches are declined, and onSizeChanged later builds it
        // with the stored drawable.
        if (w <= 0 || h <= 0) {
            mBitmap = null;
            mCleared = null;
            invalidate();
            return;
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, w, h);
            mDrawable.draw(mCanvas);
        } else {
            // Without a drawable the cover is solid grey.
            mCanvas.drawColor(0xFFBDBDBD);
        }
        // Rounds up so a partial last column or row counts, e.g. width 1001 gives 126 columns.
        mCols = (w + CELL - 1) / CELL;
        mRows = (h + CELL - 1) / CELL;
        mCleared = new boolean[mCols * mRows];
        mClearedCount = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap or a hidden view the event is declined: no erasing and no listener call.
        if (mBitmap == null || getVisibility() != VISIBLE) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                // A tap still erases a dot: the path holds only a moveTo, so drawPoint does the
                // clearing and a zero-length segment is marked.
                scratch(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                scratch(mLastX, mLastY, x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                return true;
        }
        return false;
    }

    private void scratch(float x0, float y0, float x1, float y1) {
        mCanvas.drawPath(mPath, mPaint);
        mCanvas.drawPoint(x1, y1, mPaint);
        invalidate();
        markCleared(x0, y0, x1, y1);
        if (mListener != null) {
            // Value is cleared cells over all cells, e.g. 400 of 1000 gives 0.4.
            mListener.onScratch(this, mCleared.length == 0 ? 0f : (float) mClearedCount / mCleared.length);
        }
    }

    // 把离线段 (x0,y0)-(x1,y1) 不超过笔宽一半的格子记为已擦除
    private void markCleared(float x0, float y0, float x1, float y1) {
        float r = mScratchWidth / 2;
        // Cells are searched in the segment's bounding box widened by r and clipped to the grid;
        // truncation plus max(0) maps negative coordinates to index 0.
        int c0 = Math.max(0, (int) ((Math.min(x0, x1) - r) / CELL));
        int c1 = Math.min(mCols - 1, (int) ((Math.max(x0, x1) + r) / CELL));
        int r0 = Math.max(0, (int) ((Math.min(y0, y1) - r) / CELL));
        int r1 = Math.min(mRows - 1, (int) ((Math.max(y0, y1) + r) / CELL));
        float dx = x1 - x0, dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        for (int row = r0; row <= r1; row++) {
            for (int col = c0; col <= c1; col++) {
                int i = row * mCols + col;
                if (mCleared[i]) {
                    continue;
                }
                float cx = col * CELL + CELL / 2f, cy = row * CELL + CELL / 2f;
                // t projects the cell centre onto the segment, clamped to 0..1 so the nearest
                // point lies on it; a zero-length segment uses its start.
                float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((cx - x0) * dx + (cy - y0) * dy) / len2));
                float ex = x0 + t * dx - cx, ey = y0 + t * dy - cy;
                // With width 80 (r 40), a tap at (100,100) flags the cell centred at (60,100),
                // whose distance is exactly 40.
                if (ex * ex + ey * ey <= r * r) {
                    mCleared[i] = true;
                    mClearedCount++;
                }
            }
        }
    }
}
