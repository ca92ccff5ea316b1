// Stand-in for the XBanner library, old 1.2 API (com.xhb:xbanner, not served here): shows one image per
// model, turns the page every pageChangeDuration ms, and reports a click on the shown page. Only what the
// app calls.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks one ImageView per model and switches them by visibility on a timer, with no swiping by
 * hand and no slide between pages, and it draws the indicator as a line of text dots; the library
 * pages through a ViewPager that the user can also swipe, and it draws drawable points.
 */
public class XBanner extends FrameLayout {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private final List<ImageView> pages = new ArrayList<>();
    private final TextView points;
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int pageChangeDuration = 5000;
    private int current = 0;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                showPage((current + 1) % pages.size());
                postDelayed(this, pageChangeDuration);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new TextView(context);
        points.setTextColor(Color.WHITE);
        points.setPadding(16, 4, 16, 4);
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public int getRealCount() {
        return pages.size();
    }

    /** One page per model; the tips (may be null) are not shown. */
    public void setData(List<?> models, List<String> tips) {
        removeCallbacks(nextPage);
        for (ImageView page : pages) {
            removeView(page);
        }
        pages.clear();
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            pages.add(page);
            addView(page, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage(0);
        bindPages();
        startTurning();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
        bindPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPageChangeDuration(int duration) {
        pageChangeDuration = duration;
        startTurning();
    }

    public void setPoinstPosition(int position) {
        int gravity = position == LEFT ? Gravity.LEFT : position == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) points.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        points.requestLayout();
    }

    private void bindPages() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            adapter.loadBanner(this, pages.get(i), i);
        }
    }

    private void showPage(int position) {
        current = position;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
            dots.append(i == position ? '●' : '○');
        }
        points.setText(pages.size() > 1 ? dots : "");
    }

    private void startTurning() {
        removeCallbacks(nextPage);
        if (isAttachedToWindow() && pages.size() > 1) {
            postDelayed(nextPage, pageChangeDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
