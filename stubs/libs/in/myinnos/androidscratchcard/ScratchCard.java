// Stand-in for the AndroidScratchCard library (com.github.myinnos, not served here): a cover drawn from a
// drawable that the finger wipes away; on lifting the finger it reports the share of the cover gone.
// Only what the app calls.
package in.myinnos.androidscratchcard;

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

public class ScratchCard extends View {
    private Drawable scratchDrawable;
    private OnScratchListener scratchListener;
    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to View and are not read here, unlike the library, whose scratchDrawable
     * and scratchWidth layout attributes set the cover and stroke; here the cover comes only from
     * setScratchDrawable (plain grey until then) and the stroke is fixed at 20 dp.
     */
    public ScratchCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(20 * context.getResources().getDisplayMetrics().density);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        if (getWidth() > 0 && getHeight() > 0) {
            makeCover(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnScratchListener(OnScratchListener listener) {
        scratchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            makeCover(w, h);
        }
    }

    private void makeCover(int w, int h) {
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (scratchDrawable != null) {
            scratchDrawable.setBounds(0, 0, w, h);
            scratchDrawable.draw(coverCanvas);
        } else {
            coverCanvas.drawColor(0xFFC0C0C0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (coverCanvas == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(path, erasePaint);
                path.reset();
                if (scratchListener != null) {
                    scratchListener.onScratch(this, clearedPercent());
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Share (0..1) of cleared cover pixels, sampled on every 3rd pixel in each direction. */
    private float clearedPercent() {
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < cover.getWidth(); x += 3) {
            for (int y = 0; y < cover.getHeight(); y += 3) {
                total++;
                if (cover.getPixel(x, y) >>> 24 == 0) {
                    cleared++;
                }
            }
        }
        return total == 0 ? 0 : (float) cleared / total;
    }

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }
}
