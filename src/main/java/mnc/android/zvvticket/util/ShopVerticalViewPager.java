/*
 * Pages vertically in the same way as the cico pager, by swapping the touch axes and letting a
 * page transformer slide pages along the y axis. The first time it transforms the page whose id is
 * shop_frame, it fits the purchase buttons to the room left on that page in up to four steps. It
 * then caches a scroll height for index 0 in pageHeights and may set the static compactButtons
 * flag. Every later call uses that one cached height for all pages.
 */
package mnc.android.zvvticket.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mnc.android.zvvticket.R;
import androidx.viewpager.widget.ViewPager;

public class ShopVerticalViewPager extends ViewPager {

    /**
     * Static, so it is shared by every instance. It is set only when the buttons overflow;
     * otherwise it keeps its earlier value, which is false until first set.
     */
    public static boolean compactButtons;
    private Map<Integer, Integer> pageHeights = new HashMap<Integer,Integer>();

    public ShopVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setPageTransformer(true, new ShopPageTransformer());
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapAxes(MotionEvent ev) {
        final float width = getWidth();
        final float height = getHeight();

        final float swappedX = (ev.getY() / height) * width;
        final float swappedY = (ev.getX() / width) * height;

        ev.setLocation(swappedX, swappedY);
        return ev;
    }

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

    public boolean y() {
        return true;
    }

    private class ShopPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            final int TICKET_FRAME_IDX = 0;
            final int SHOP_FRAME_IDX = 1;

            // The page whose id is shop_frame gets index 0 and is the only one measured; every
            // other page gets index 1.
            int PAGE_IDX = SHOP_FRAME_IDX;
            if (view.getId() == R.id.shop_frame)
                PAGE_IDX = TICKET_FRAME_IDX;

            if (! pageHeights.containsKey(TICKET_FRAME_IDX) && PAGE_IDX == TICKET_FRAME_IDX) {

                final int topHeight = view.findViewById(R.id.shop).getHeight();
                // The room for the buttons is the page height minus 65dp.
                final int maxHeight = view.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());

                final Button zone = view.findViewById(R.id.main_button_purchase_zone_110);
                final Button nz =  (Button) view.findViewById(R.id.main_button_purchase_nz);
                final Button lok =  (Button) view.findViewById(R.id.main_button_purchase_lokalnetz);

                // Heights read in this block come from the last layout pass. setLayoutParams takes
                // effect only at the next pass, so within this call zone and nz still report their
                // old sizes.
                int currentHeight = lok.getHeight();
                int newHeight = currentHeight;
                int totalNeededHeight = topHeight;

                // attempt a) give the lower buttons the height of the zone buttons
                if (totalNeededHeight < maxHeight) {

                    // Example: with max 1000, top 900, lower row 80 and zone 150, the rise of 70
                    // fits in the 100 left, so the lower row becomes 150 and the total 970. With
                    // only 40 left, it would stop at 120.
                    newHeight = zone.getHeight();

                    int heightDiff = newHeight - currentHeight;
                    int heightDiff2 = maxHeight - totalNeededHeight;
                    if (heightDiff2 < heightDiff)
                        newHeight = currentHeight + heightDiff2;
                    totalNeededHeight = totalNeededHeight + newHeight - currentHeight;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lok.getWidth(), newHeight);
                    params.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0);
                    view.findViewById(R.id.main_button_purchase_lokalnetz).setLayoutParams(params);
                    view.findViewById(R.id.main_button_purchase_kurzstrecke).setLayoutParams(params);
                    view.findViewById(R.id.main_button_destination).setLayoutParams(params);
                }

                // attempt b) enlarge the buttons to fill the available height
                if (totalNeededHeight < maxHeight) {

                    double buttonDimensionRatio = (double) zone.getWidth() / zone.getHeight();
                    final double OVERSCALE_FACTOR = 1.463;
                    // With a zone button of 300 × 150, the ratio is 2 and the target is (int)(150
                    // × 2 / 1.463) = 205.
                    int scaledHeight = (int) (zone.getHeight() * buttonDimensionRatio / OVERSCALE_FACTOR);

                    // The growth counts twice, because both the zone row and the lower row get
                    // scaledHeight. In the example, 55 × 2 + 970 exceeds 1000, so the height is
                    // capped at (1000 − 970) / 2 + 150 = 165 and the total becomes 1000.
                    if ((scaledHeight-zone.getHeight()) * 2 + totalNeededHeight > maxHeight) {
                        scaledHeight = (maxHeight - totalNeededHeight)/2 + zone.getHeight();
                    }

                    totalNeededHeight = totalNeededHeight + (scaledHeight-zone.getHeight()) * 2;



                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zone.getWidth(), scaledHeight);
                    params.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0);
                    view.findViewById(R.id.main_button_purchase_zone_110).setLayoutParams(params);
                    view.findViewById(R.id.main_button_purchase_zone_120).setLayoutParams(params);
                    view.findViewById(R.id.main_button_purchase_alle_zonen).setLayoutParams(params);

                    params = new LinearLayout.LayoutParams(lok.getWidth(), scaledHeight);
                    params.setMargins(0, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0);
                    view.findViewById(R.id.main_button_purchase_lokalnetz).setLayoutParams(params);
                    view.findViewById(R.id.main_button_purchase_kurzstrecke).setLayoutParams(params);
                    view.findViewById(R.id.main_button_destination).setLayoutParams(params);
                }

                // attempt c) bring the nz button closer to the other buttons' height
                if (nz.getHeight() > newHeight) {
                    // Reached only when nz is taller than newHeight from step a, not the step-b
                    // height. For example, nz 200 and newHeight 150 set nz and the lower row to
                    // 175, replacing the lower-row params from step b.
                    currentHeight = newHeight;
                    newHeight = (nz.getHeight() + currentHeight) / 2;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nz.getWidth(), newHeight);
                    params.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0);
                    view.findViewById(R.id.main_button_purchase_nz).setLayoutParams(params);
                    view.findViewById(R.id.main_button_purchase_nz).setPadding(0,0,0,0);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(lok.getWidth(), newHeight);
                    params2.setMargins(0, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0);
                    view.findViewById(R.id.main_button_purchase_lokalnetz).setLayoutParams(params2);
                    view.findViewById(R.id.main_button_purchase_kurzstrecke).setLayoutParams(params2);
                    view.findViewById(R.id.main_button_destination).setLayoutParams(params2);
                }

                // attempt d) reset the line spacing of the zone buttons
                if (totalNeededHeight >= view.getHeight()) {
                    ((TextView)view.findViewById(R.id.main_button_purchase_zone_110)).setLineSpacing(0, 1);
                    ((TextView)view.findViewById(R.id.main_button_purchase_zone_120)).setLineSpacing(0, 1);
                    ((TextView)view.findViewById(R.id.main_button_purchase_alle_zonen)).setLineSpacing(0, 1);
                }

                // On overflow, the cached height is the needed total minus 10dp, and
                // compactButtons is set when the total exceeds the room by more than 10%; for
                // example, 1150 over 1000 gives 1.15 and true. Otherwise the cached height is the
                // page height minus 55dp.
                if (totalNeededHeight > maxHeight) {
                    newHeight = totalNeededHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

                    pageHeights.put(TICKET_FRAME_IDX, newHeight);

                    compactButtons = (double) totalNeededHeight / maxHeight > 1.1;
                } else {
                    newHeight = view.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
                    pageHeights.put(TICKET_FRAME_IDX, newHeight);
                }
            }


            if (position < -2) {
                view.setAlpha(0);
            } else if (position <= 2) {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);

                // The fallback to a page's own height applies only before the shop_frame page has
                // been measured.
                final Integer ticketFrameHeight = pageHeights.containsKey(TICKET_FRAME_IDX) ? pageHeights.get(TICKET_FRAME_IDX) : view.getHeight();

                // Every page moves by the same cached height per unit of position.
                float yPosition = ticketFrameHeight * position;
                view.setTranslationY(yPosition);
            } else { // (position > 2)
                view.setAlpha(0);
            }
        }
    }
}
