/*
 * Makes a ViewPager page vertically by swapping the touch axes and by using a page transformer
 * that cancels the horizontal slide and moves each page vertically instead. Pages with id
 * ticket_frame or cico_main_frame get indices 0 and 1, and any other page is handled as the shop
 * page. The first time the transformer sees the ticket or cico page, it measures a scroll height
 * for it and caches it in pageHeights. For the cico page it also changes that page's layout at the
 * same time. Later calls read the cached heights, so each page is measured once per pager
 * instance.
 */
package mnc.android.zvvticket.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mnc.android.zvvticket.R;
import androidx.viewpager.widget.ViewPager;

public class CicoVerticalViewPager extends ViewPager {

    private Map<Integer, Integer> pageHeights = new HashMap<Integer, Integer>();

    public CicoVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setPageTransformer(true, new CicoPageTransformer());
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps each coordinate proportionally onto the other axis and changes the event itself; with
     * width 400 and height 800, a touch at (100, 400) becomes (200, 200).
     */
    private MotionEvent swapAxes(MotionEvent ev) {
        final float width = getWidth();
        final float height = getHeight();

        final float swappedX = (ev.getY() / height) * width;
        final float swappedY = (ev.getX() / width) * height;

        ev.setLocation(swappedX, swappedY);
        return ev;
    }

    /**
     * The axes are swapped back after the check, because when the event is not intercepted it is
     * still dispatched to the child views, which expect real coordinates.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        swapAxes(ev);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        swapAxes(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swapAxes(ev);
        return super.onTouchEvent(ev);
    }

    /** Shows the page at once, without the scrolling animation. */
    public void setFirstDisplayedPage(int page) {
        setCurrentItem(page, false);
    }

    public boolean y() {
        return true;
    }

    private class CicoPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            final int TICKET_FRAME_IDX = 0;
            final int CICO_MAIN_FRAME_IDX = 1;
            final int SHOP_FRAME_IDX = 2;

            int PAGE_IDX = SHOP_FRAME_IDX;
            if (view.getId() == R.id.ticket_frame)
                PAGE_IDX = TICKET_FRAME_IDX;
            if (view.getId() == R.id.cico_main_frame)
                PAGE_IDX = CICO_MAIN_FRAME_IDX;

            // The ticket scroll height is the view height minus 40dp minus Util.getScaledWidth.
            // For example, a 1200 px view at density 3 (40dp = 120 px) with a scaled width of 300
            // gives 780.
            if (!pageHeights.containsKey(TICKET_FRAME_IDX) && PAGE_IDX == TICKET_FRAME_IDX) {
                int maxHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                int height = view.getHeight() - maxHeightInPx;
                int blackSpacerHeight = Util.getScaledWidth(getResources());
                int newHeight = height - blackSpacerHeight;
                pageHeights.put(TICKET_FRAME_IDX, newHeight);
            }

            if (!pageHeights.containsKey(CICO_MAIN_FRAME_IDX) && PAGE_IDX == CICO_MAIN_FRAME_IDX) {
                int maxHeightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                int height = view.getHeight() - maxHeightInPx;
                int cicoContentHeight = view.findViewById(R.id.shift_above_cico_main).getHeight() + view.findViewById(R.id.cico_main_card).getHeight();
                // If the content is shorter than the room left after 40dp, the slider frame's
                // minimum height grows by the gap and the cached height is the view height minus
                // 50dp. Otherwise the spacers are hidden, both explanation texts shrink to 12dp,
                // and the cached height is the view height minus 10dp.
                if (cicoContentHeight < height) {
                    view.findViewById(R.id.cico_frame_for_slider).setMinimumHeight(view.findViewById(R.id.cico_frame_for_slider).getHeight() + height - cicoContentHeight);
                    int newHeight = view.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                    pageHeights.put(CICO_MAIN_FRAME_IDX, newHeight);
                } else {
                    view.findViewById(R.id.cico_top_spacer).setVisibility(View.GONE);
                    view.findViewById(R.id.cico_middle_spacer).setVisibility(View.GONE);
                    view.findViewById(R.id.cico_middle_secondary_spacer).setVisibility(View.GONE);
                    view.findViewById(R.id.cico_middle_tertiary_spacer).setVisibility(View.GONE);
                    ((TextView)view.findViewById(R.id.cico_checkin_process_expl)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    ((TextView)view.findViewById(R.id.cico_checkout_process_expl)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    int newHeight = view.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    pageHeights.put(CICO_MAIN_FRAME_IDX, newHeight);
                }
            }

            // Pages more than two positions away are hidden, and so are those past 2 on the other
            // side.
            if (position < -2) {
                view.setAlpha(0);
            } else if (position <= 2) {
                view.setAlpha(1);
                // Cancels ViewPager's own horizontal offset, so the page stays in place
                // horizontally.
                view.setTranslationX(view.getWidth() * -position);

                // Until a page has been measured, its slot falls back to this view's own height.
                final Integer ticketFrameHeight = pageHeights.containsKey(TICKET_FRAME_IDX) ? pageHeights.get(TICKET_FRAME_IDX) : view.getHeight();
                final Integer cicoFrameHeight = pageHeights.containsKey(CICO_MAIN_FRAME_IDX) ? pageHeights.get(CICO_MAIN_FRAME_IDX) : view.getHeight();

                // Uses the ticket height once position exceeds PAGE_IDX - 1 and the cico height
                // otherwise. For the cico page, that means the ticket height when position > 0 and
                // its own height when at or above 0.
                float yPosition = (position > PAGE_IDX -1 ? ticketFrameHeight : cicoFrameHeight)* position;

                // With a ticket height of 1000 and a cico height of 1200, the shop at position 2
                // lands at 2000 + 200 = 2200.
                if (PAGE_IDX == SHOP_FRAME_IDX && position > 1) // move shop beyond cico
                    yPosition += (cicoFrameHeight - ticketFrameHeight);

                view.setTranslationY(yPosition);

                // if we are on TICKET (top) -- alpha up when swiping
                if (PAGE_IDX == TICKET_FRAME_IDX && position < -0.5)
                    view.setAlpha(1 + (position + 0.5f)*2);

                // if we are on CICO -- alpha down when swiping
                if (PAGE_IDX == CICO_MAIN_FRAME_IDX) {
                    // check if we moved down enough to make the tabs disappear
                    if (position >= 0.5)
                        view.findViewById(R.id.cico_tab).setAlpha(0);
                        // else fade out the whole page when moved far up
                    else if (position < -0.9)
                        view.setAlpha(10+position*10);
                    // else fade the tabs while moving
                    else if (position < 0.5)
                        view.findViewById(R.id.cico_tab).setAlpha((float) 1 - position * 2);
                    else
                        view.findViewById(R.id.cico_tab).setAlpha(1);
                }

            } else { // (position > 2)
                view.setAlpha(0);
            }
        }
    }
}
