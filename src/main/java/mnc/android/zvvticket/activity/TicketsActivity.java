/*
 * Shows the user's current tickets in a horizontally paging card view, or an empty-state screen
 * when none are current. refreshTickets loads the stored tickets and multicards, prunes old
 * entries from storage, and builds the sorted list that the pager adapter and its fragments index
 * into. When a later refresh changes the count, the activity relaunches itself instead of updating
 * in place. Fragments borrow inflated card views from two static pools and give them back in
 * onDestroyView, and TicketCardRenderer binds each card and refreshes it between onResume and
 * onPause.
 */
package mnc.android.zvvticket.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.TicketCardRenderer;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TicketsActivity extends BaseTicketActivity {

    /**
     * Read and cleared in onResume; because it is static, a value set before this activity starts
     * is still seen by the next instance.
     */
    public static boolean adPending = false;

    // Ticket views kept for reuse by the pager fragments
    public static List<View> reusableTicketViews = new ArrayList<>();
    /**
     * Static, so the pools outlive any single fragment and are shared by every instance until
     * onDestroy clears them.
     */
    public static List<View> reusableMulticardViews = new ArrayList<>();

    private ViewPager pager = null;
    private ViewGroup positionIndicator;
    private TicketCardRenderer renderer;
    /**
     * tickets is what the pager shows (entries whose end lies within the '5m' window, sorted by
     * start); allTickets and groups hold the stored singles and multicards after pruning.
     */
    private List<TicketData2> tickets;
    private List<TicketData2> allTickets;
    private List<TicketRecord> groups;
    /**
     * Wall-clock time of the last refresh that actually ran; refreshTickets returns early for
     * calls within three seconds of it.
     */
    private long lastRefreshMillis = 0;
    private AlertDialog adDialog = null;

    /**
     * Each page stores only its index, and the ticket is looked up in the activity's tickets list
     * when the view is created, so that index must still be in range.
     */
    public static class TicketFragment extends Fragment {
        private boolean regularTicket;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TicketsActivity activity = (TicketsActivity) getActivity();
            if (activity.isFinishing()) return null;
            Bundle arguments = getArguments();
            int index = arguments.getInt("index");
            // An index the current list no longer holds means the list changed under the pager, so
            // the activity is restarted to build an adapter that matches it.
            if (index >= activity.tickets.size()) {
                if (!activity.isFinishing()) {
                    launch(activity);
                    activity.finish();
                }
                return null;
            }
            // The same flag picks the pool here and in onDestroyView, so a view always goes back
            // to the pool it was taken from and the two layouts never mix.
            regularTicket = activity.tickets.get(index).fromMulticardTransactionAccessToken == null;
            View view;
            List<View> views = regularTicket ? reusableMulticardViews : reusableTicketViews;
            if (!views.isEmpty()) {
                view = views.remove(0);
            } else {
                view = inflater.inflate(regularTicket ? R.layout.ticket : R.layout.ticket_from_multicard, container, false);
            }
            // The renderer exists only on the non-empty layout; without it the activity restarts,
            // though the view is still returned.
            if (activity.renderer == null) {
                launch(activity);
                activity.finish();
            } else {
                try {
                    activity.renderer.bindTicket(view, activity.tickets.get(index));
                } catch (RuntimeException ignored) {
                    Toast.makeText(activity, "Failed displaying ticket, resetting app.", Toast.LENGTH_LONG).show();
                    MainActivity.Companion.launch(activity);
                    activity.finish();
                    Logger2.log("Failed displaying ticket, resetting app. If that happens multiple times in a row for a given customer we know we have to do something else about it.");
                    return null;
                }
            }
            Util.applyFonts(activity, (ViewGroup) view);
            return view;
        }

        @Override
        public void onDestroyView() {
            // getView() still returns this fragment's view here; pooling it lets a later page skip
            // inflation.
            View p = getView();
            if (p != null)
                (regularTicket ? reusableMulticardViews : reusableTicketViews).add(p);
            super.onDestroyView();
        }
    }

    /**
     * The count follows activity.tickets; the notifyDataSetChanged call in refreshTickets is what
     * tells the adapter that the list changed.
     */
    private static class TicketPagerAdapter extends FragmentStatePagerAdapter {
        private TicketsActivity activity;

        public TicketPagerAdapter(TicketsActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.tickets.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new TicketFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            f.setArguments(args);
            return f;
        }
    }

    /**
     * Expects tickets to be loaded and the activity_tickets layout to be set.
     */
    private void setupPager() {
        pager = findViewById(R.id.tickets_pager);
        pager.setAdapter(new TicketPagerAdapter(this, getSupportFragmentManager()));
        pager.setClipToPadding(false);

        // 25dp of side padding with clipToPadding off leaves the neighbouring cards visible at the
        // edges; at a display density of 2 this is 50 px on each side.
        int s = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        pager.setPadding(s, 0, s, 0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offsetFraction, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePositionIndicator(position);
            }
        });

        positionIndicator = findViewById(R.id.tickets_position);
        // The listener fires only on later changes, so the indicator is drawn once here for the
        // starting page.
        updatePositionIndicator(pager.getCurrentItem());

        pager.setVisibility(tickets.isEmpty() ? View.GONE : View.VISIBLE);
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Alpha falls with distance from the centre: the current page (position 0) is
                // opaque, and a neighbour at 1 or -1 is drawn at 0.5.
                page.setAlpha(1f - Math.abs(position) / 2f);
            }
        });

        String ticketIdToDisplay = getIntent().getStringExtra("mnc.android.zvvticket.ticket.id.to.display");
        if (ticketIdToDisplay != null) {
            for (int i = 0; i < tickets.size(); i++) {
                TicketData2 ticket = tickets.get(i);
                // Entries with no ticket field are identified by their LEISTUNG_ID attribute, the
                // others by the second '~'-separated field of eticket; for example, 'a~b~c' gives
                // 'b'.
                String id = ticket.ticket == null ? ticket.novaAttributes.get("LEISTUNG_ID") : ticket.eticket.split("~")[1];
                if (id.equals(ticketIdToDisplay)) {
                    // Jumps to the first match; with no match the pager stays on its current item.
                    pager.setCurrentItem(i);
                    break;
                }
            }
        }

        Util.applyFonts(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A screenBrightness of 1 is the maximum and applies only to this window.
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);
    }

    public static void launch(Context context) {
        // Unlike launchEmpty, every launch variant runs MainActivity.launchIfNotRunning before starting the
        // activity.
        MainActivity.Companion.launchIfNotRunning(context);
        context.startActivity(new Intent(context, TicketsActivity.class));
    }

    /**
     * The purchase session id goes into the extra that onCreate uses to request an app review.
     */
    public static void launchForTicket(Context context, String id, String purchaseSessionId) {
        MainActivity.Companion.launchIfNotRunning(context);
        Intent i = new Intent(context, TicketsActivity.class);
        i.putExtra("mnc.android.zvvticket.ticket.id.to.display", id);
        i.putExtra("trigger offer rate app from multicard", purchaseSessionId);
        context.startActivity(i);
    }

    /**
     * The boolean tells onCreate to show the refund confirmation dialog.
     */
    public static void launchAfterRefund(Context context, boolean purchaseInProgress) {
        MainActivity.Companion.launchIfNotRunning(context);
        Intent i = new Intent(context, TicketsActivity.class);
        i.putExtra("just refunded", purchaseInProgress);
        context.startActivity(i);
    }

    public static void launchEmpty(Context context) {
        context.startActivity(new Intent(context, TicketsActivity.class));
    }

    /**
     * Rebuilds the indicator from scratch with one inflated view per ticket, using the main layout
     * for the selected index; 3 tickets with index 1 selected gives other, main, other.
     */
    private void updatePositionIndicator(int selected) {
        positionIndicator.removeAllViews();
        for (int i = 0; i < tickets.size(); i++) {
            View view = getLayoutInflater().inflate(i == selected ? R.layout.tickets_position_main : R.layout.tickets_position_other, null);
            positionIndicator.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialised app state the activity hands over to MainActivity and closes.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        // this.tickets is still null here, so this call only sets the list; the flag would matter
        // only once a pager exists.
        refreshTickets(false);
        if (tickets.size() == 0) {
            setContentView(R.layout.activity_tickets_empty);
            Util.applyFonts(this);
            // Past end of life, the empty-screen hint and its link are hidden.
            if (Util.isEolReached(this)) {
                findViewById(R.id.tickets_info_appear).setVisibility(View.GONE);
                findViewById(R.id.tickets_empty_link).setVisibility(View.GONE);
            } else {
                TextView prompt4 = findViewById(R.id.tickets_empty_link);
                prompt4.setMovementMethod(LinkMovementMethod.getInstance());
                // Util.replaceUrlSpans is given a Runnable that opens ShopActivity for the
                // prompt's link.
                Util.replaceUrlSpans(this, prompt4, new Runnable() {
                    @Override
                    public void run() {
                        ShopActivity.start(TicketsActivity.this);
                    }
                });
            }
        } else {
            setContentView(R.layout.activity_tickets);
            // FLAG_SECURE keeps the ticket cards out of screenshots and the recent-apps preview.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            Util.applyFonts(this);
            renderer = new TicketCardRenderer(this);
            setupPager();
        }
        ActionBarHelper.setup(this);
        String multicardPurchaseSessionId = getIntent().getStringExtra("trigger offer rate app from multicard");
        // A multicard purchase session takes priority; the refund flag is checked only when no
        // session id was passed.
        if (multicardPurchaseSessionId != null) {
            Util.requestReview(this, multicardPurchaseSessionId);
        } else if (getIntent().getBooleanExtra("just refunded", false)) {
            Util.setDialog(this, CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_done)));
        }
    }

    @Override
    public void onDestroy() {
        // The ad dialog is tracked apart from the base dialog field, so it is dismissed here
        // before the base cleanup runs.
        if (adDialog != null) {
            CommonUtils.dismissSafely(adDialog);
            adDialog = null;
        }
        super.onDestroy();
        // Pooled views were inflated for this instance, so they must not be reused by the next
        // one; super.onDestroy has returned the last fragments' views to them.
        reusableTicketViews.clear();
        reusableMulticardViews.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The renderer is null on the empty layout.
        if (renderer != null)
            renderer.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty layout has no renderer, so nothing below runs for it, and adPending stays set.
        if (renderer == null) return;
        // Shown once: the static flag is cleared before the dialog opens, and only while
        // Util.isLegacyCutoffPassed() is false.
        if (adPending && !Util.isLegacyCutoffPassed()) {
            adPending = false;
            adDialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.nz_ad));
        }
        renderer.startRefresh();
        // true lets a changed ticket count relaunch the activity; right after onCreate this call
        // usually returns at once because of the three-second throttle.
        refreshTickets(true);
    }

    public void refreshTickets(boolean allowReinitialization) {
        // Returns when the last refresh ran under three seconds ago, and Math.abs also treats a
        // clock set back by less than three seconds as recent. The first call passes because
        // lastRefreshMillis starts at 0.
        if (Math.abs(System.currentTimeMillis() - lastRefreshMillis) < CommonUtils.parseDuration("3s")) return;
        allTickets = Util.getTickets(this);
        groups = Util.getMulticards(this);
        lastRefreshMillis = System.currentTimeMillis();
        // Validity is judged against Util.getCurrentTimeMillis(), not the System clock used by the
        // throttle above.
        long now = Util.getCurrentTimeMillis();
        long sixMonthsAgo = now - CommonUtils.parseDuration("6M");
        long fiveMinutesAgo = now - CommonUtils.parseDuration("5m");

        // Shown: ended less than five minutes ago; stored: ended less than six months ago
        List<TicketData2> tickets1 = new ArrayList<>();
        List<TicketData2> ticketsWithinSixMonths = new ArrayList<>();
        List<TicketRecord> multicardsWithinSixMonths = new ArrayList<>();
        for (TicketData2 t : allTickets) {
            // Entries with no ticket field use their own validity end; the others decode the
            // ticket to get it.
            long end = t.ticket == null ? t.getValidUntilTime() : TicketDecoder.decode(t.ticket).getEndMillis(this);
            // Each list is capped at 100 entries, so further qualifying tickets are dropped from
            // display and, through the rewrite below, from storage as well.
            if (end > fiveMinutesAgo && tickets1.size() < 100)
                tickets1.add(t);
            if (end > sixMonthsAgo && ticketsWithinSixMonths.size() < 100)
                ticketsWithinSixMonths.add(t);
        }
        // Storage is rewritten only when something was dropped; for example, 40 stored tickets
        // with 3 outside the window writes back 37.
        if (ticketsWithinSixMonths.size() < allTickets.size()) {
            allTickets = ticketsWithinSixMonths;
            Util.setTicketsInternalRepr(this, allTickets);
        }
        // Multicard tickets are added to the same display list and share its cap of 100.
        for (TicketRecord r : groups) {
            boolean keep = false;
            for (TicketData2 t : r.tickets) {
                Operation order = TicketDecoder.decode(t.ticket);
                if (order.getEndMillis(this) > fiveMinutesAgo && tickets1.size() < 100)
                    tickets1.add(t);
                if (order.getEndMillis(this) > sixMonthsAgo)
                    keep = true;
            }
            // A record is kept if any of its tickets ended inside the '6M' window or it holds
            // fewer than 6 tickets in total; 2 old plus 3 current, all expired, is still kept.
            if (keep || r.oldTickets.size() + r.tickets.size() < 6)
                multicardsWithinSixMonths.add(r);
        }
        if (multicardsWithinSixMonths.size() < groups.size()) {
            groups = multicardsWithinSixMonths;
            Util.setMulticards(this, groups);
        }

        // Sorted ascending by start time, with ties broken by reception time.
        Collections.sort(tickets1, new Comparator<TicketData2>() {
            @Override
            public int compare(TicketData2 lhs, TicketData2 rhs) {
                long from1 = lhs.ticket == null ? lhs.getValidFromTime() : TicketDecoder.decode(lhs.ticket).getStartMillis(TicketsActivity.this);
                long from2 = rhs.ticket == null ? rhs.getValidFromTime() : TicketDecoder.decode(rhs.ticket).getStartMillis(TicketsActivity.this);
                int fromOrder = Long.valueOf(from1).compareTo(from2);
                if (fromOrder != 0) return fromOrder;
                // getDate() is multiplied by 1000L in long arithmetic, so a value such as
                // 1,700,000,000 cannot overflow int; the stored attribute must hold a number for
                // parseLong to succeed.
                long reception1 = lhs.ticket == null ? Long.parseLong(lhs.novaAttributes.get("MNC_TICKET_RECEPTION_DATE")) : TicketDecoder.decode(lhs.ticket).getDate() * 1000L;
                long reception2 = rhs.ticket == null ? Long.parseLong(rhs.novaAttributes.get("MNC_TICKET_RECEPTION_DATE")) : TicketDecoder.decode(rhs.ticket).getDate() * 1000L;
                return Long.valueOf(reception1).compareTo(reception2);
            }
        });
        // The first call just takes the list. Later, a different count with a pager and
        // allowReinitialization relaunches the activity so the pager, indicator and fragments are
        // rebuilt; a change that keeps the count leaves the shown list as it was.
        if (this.tickets == null)
            this.tickets = tickets1;
        else if (this.tickets.size() != tickets1.size() && pager != null && allowReinitialization) {
            this.tickets = tickets1;
            pager.getAdapter().notifyDataSetChanged();
            launch(this);
            finish();
        }
    }
}
