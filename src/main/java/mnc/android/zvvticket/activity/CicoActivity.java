/*
 * Runs the check-in/check-out screen as a three-page vertical pager. Page 0 shows the ticket with
 * its QR code and a live clock, page 1 has a slider that checks the traveller in or out at a
 * nearby stop, and page 2 shows the day's travel summary. Track state lives in static fields so it
 * survives new activity instances and can be read by the static fragment. These fields are filled
 * from the SDK facade by fetchCheckinState and reset by clearCheckinData. The facade must be
 * started (loadCheckinData) before listeners, track queries or travel data are used. Background
 * threads drive the clock and slider animations and post their view updates back with
 * runOnUiThread.
 */
package mnc.android.zvvticket.activity;

import android.Manifest.permission;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.eventbus.InternetStateChangedNotification;
import ch.quaberen.mobile.android.sdk.utils.enumeration.InternetState;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaStop;
import mnc.android.zvvticket.util.AlarmReceiver;
import mnc.android.zvvticket.util.CicoVerticalViewPager;
import mnc.android.zvvticket.util.QuaberenService;
import mnc.android.zvvticket.util.ShopVerticalViewPager;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.QuaberenSdkFacade.AboCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.AboData;
import mnc.android.zvvticket.util.QuaberenSdkFacade.ActionCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.CheckoutCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.CheckoutResult;
import mnc.android.zvvticket.util.QuaberenSdkFacade.CurrentTrackCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.CurrentTrackResult;
import mnc.android.zvvticket.util.QuaberenSdkFacade.EventCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.EventType;
import mnc.android.zvvticket.util.QuaberenSdkFacade.JourneyData;
import mnc.android.zvvticket.util.QuaberenSdkFacade.StationData;
import mnc.android.zvvticket.util.QuaberenSdkFacade.TicketData2;
import mnc.android.zvvticket.util.QuaberenSdkFacade.TrackIdCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.TravelDayCallback;
import mnc.android.zvvticket.util.QuaberenSdkFacade.TravelDayData;
import mnc.android.zvvticket.util.QuaberenSdkFacade.TravelDaysCallback;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.Pair;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.VolatileDataHolder;
import mnc.android.zvvticket.util.AppState;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Every page view is created by TicketPageFragment, which writes it into ticketView, mainView or
 * travelDetailsView, so any method that touches a page must cope with that view not existing yet.
 */
@Instrumented
public class CicoActivity extends BaseTicketActivity  {

	/**
	 * Stop the user picked by hand, paired with its distance in metres (-1 means no distance, see
	 * stopLabel); null means the first entry of stops is used instead.
	 */
	private static Pair<NovaStop, Integer> selectedStop;
	/**
	 * Travel class chosen with the class buttons on page 1; defaults to 2 and onCreate may switch
	 * it to 1.
	 */
	private static int travelClass = 2;
	/**
	 * Non-null exactly while the app believes the traveller is checked in; slider direction,
	 * onSlideComplete and the consistency check in onResume all branch on it.
	 */
	private static StationData checkinInfo;
	/**
	 * checkinExpiry is compared with the current time in onResume and proceedCheckout; once it has
	 * passed, the screen switches to the checked-out state without asking the SDK.
	 */
	private static Date checkinTime, checkinExpiry;
	/**
	 * Base64-encoded image bytes from the current track, decoded into the QR bitmap by
	 * showTicketQr.
	 */
	private static String qrCodeData;
	private static Short ticketClass;
	private static String fqCode;
	private static String ticketId;
	private static String pendingMessage;
	/**
	 * Cached right-hand limit of the slider in pixels; 0 means not measured yet (see
	 * getSlideMaxMargin).
	 */
	private static int slideMaxMargin;
	/**
	 * Static formatters shared by all instances; they are only used from the UI thread here.
	 */
	private static SimpleDateFormat dateFormat = Util.createDateFormat("dd.MM.yyyy");
	private static SimpleDateFormat timeFormat = Util.createDateFormat("HH:mm' Uhr'");
	private static SimpleDateFormat shortTimeFormat = Util.createDateFormat("HH:mm");
	/**
	 * Guard set while a getAbos call is running, so that fetchTicketInfo never starts a second one
	 * in parallel.
	 */
	private static boolean isRefreshingTicket = false;
	/**
	 * Compared with today's date string in fetchTicketInfo; when it matches, the refresh is
	 * skipped for the day.
	 */
	private static String lastRefreshToken = null;
	/**
	 * Guard set while the access check thread runs, so that a second onCreate does not start
	 * another one.
	 */
	private static boolean isCheckingAccess = false;
	/**
	 * Day string of the last finished access check; while it equals today, checkAccessInBackground
	 * returns at once, so the check runs at most once a day per process.
	 */
	private static String storedToken = null;
	/**
	 * Guard set while setExternalId is pending, so that registerExternalId does not fire twice.
	 */
	private static boolean isExternalIdPending = false;
	private static SimpleDateFormat timeSecondsFormat = Util.createDateFormat("HH:mm:ss");
	private static SimpleDateFormat minuteSecondsFormat = Util.createDateFormat("mm:ss");

	/**
	 * View of page 1 (check-in/check-out); stays null until the fragment for index 1 is created.
	 */
	private volatile View mainView;
	/**
	 * View of page 2 (travel summary); loadTravelInfos returns early while it is null.
	 */
	private View travelDetailsView;
	/**
	 * View of page 0 (ticket); showCheckedInState fills it only when it exists.
	 */
	private View ticketView;
	private TextView locationText = null;
	/**
	 * Blinks the location text until the first non-empty stop list arrives; it is then ended,
	 * cancelled and set to null.
	 */
	private Animator blinkAnimator = null;
	private ImageView changeLocationIcon = null;
	private View startLocationContainer = null;
	/**
	 * True while a checkout call is pending; the slider's touch handler refuses to grab the slider
	 * during that time.
	 */
	private boolean checkinInProgress = false;
	/**
	 * True while QuaberenSdkFacade.start runs; onResume skips the track-id consistency check until
	 * it finishes.
	 */
	private boolean isLoading;
	/**
	 * Window brightness from before page 0 was first shown; null until then, and restored whenever
	 * another page is selected.
	 */
	private Float savedBrightness = null;
	/**
	 * Read by the SDK event callbacks to decide between in-app dialogs (resumed) and silence or
	 * system notifications (paused).
	 */
	private boolean isPaused = false;
	/**
	 * Nearby stops with their distances from the last location event; index 0 is the default stop,
	 * and null stands for "no stops known".
	 */
	private static List<Pair<NovaStop, Integer>> stops;
	/**
	 * Time the stops list was last replaced; checkout without a hand-picked stop is refused once
	 * this is more than 60 seconds old.
	 */
	private static long stopsTimestamp;
	/**
	 * Set when a location event reports a mocked location; hideLocationOverlay then keeps the
	 * blocking overlay visible.
	 */
	private static boolean locationMocked;

	/**
	 * Receives the stop picked in SelectCheckinStopActivity under the "stop" extra; the icon turns
	 * to reload, so that the next tap on the location container clears the choice again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without initialized app state the static fields and the SDK are not usable here, so the
		// screen closes and the main screen is relaunched.
		if (!AppState.isInitialized()) {
			finish();
			MainActivity.Companion.launch(this);
			return;
		}
	    // A result without extras leaves selectedStop as it was.
	    if (data!=null && data.getExtras()!=null){
			selectedStop = (Pair<NovaStop, Integer>) data.getExtras().get("stop");
	        locationText.setText(stopLabel(selectedStop));
	        changeLocationIcon.setImageResource(R.drawable.reload);
	    }
	}

	/**
	 * Order matters here: the guards come first, then the layout and pager with page 1 shown, then
	 * either the SDK start or a ticket refresh, the location checks, and finally the pending
	 * denial message or the access check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppState.isInitialized()) {
			MainActivity.Companion.launch(this);
			finish();
			return;
		}
		// The traveller's name, birthdate and half-fare flag are read on every page, so without a
		// main traveller the user is sent to enter one first.
		if (Util.getMainTraveler(this)==null) {
			SetTravelerActivity.startCico(this);
			finish();
			return;
		}
		setContentView(R.layout.activity_cico);
		ActionBarHelper.setup(this);
		Util.applyFonts(this);

		// An offscreen limit of 3 covers all three pages, so every fragment stays alive and the
		// page view fields keep pointing at live views.
		final CicoVerticalViewPager pager = findViewById(R.id.main_pager);
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new CicoPagerAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(1);
		pager.setFirstDisplayedPage(1);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Page 0 is the ticket: the SDK is told it is shown and the screen goes to full
			// brightness. The original brightness is captured only once, so a second visit does
			// not store 1 as the value to restore.
			@Override
			public void onPageSelected(int position) {
				if (position==0) {
					QuaberenSdkFacade.reportTicketShown(CicoActivity.this, true);
					WindowManager.LayoutParams layout = getWindow().getAttributes();
					if (savedBrightness==null) {
						savedBrightness = layout.screenBrightness;
					}
					layout.screenBrightness = 1f;
					getWindow().setAttributes(layout);
				} else if (savedBrightness!=null) {
					WindowManager.LayoutParams layout = getWindow().getAttributes();
					layout.screenBrightness = savedBrightness;
					getWindow().setAttributes(layout);
				}
			}

		});

		// When the stored supplementary travellers value equals 1, the default class becomes 1
		// before page 1 applies it through performClick.
		if (Util.getSupplementaryTravelers(this)!=null && Util.getSupplementaryTravelers(this).equals(1)) {
			travelClass = 1;
		}

		// If master data is missing, the SDK is started first and its success handler fetches the
		// track and ticket info. Otherwise only the ticket is refreshed here, and listeners and
		// the travel summary are set up by onResume.
		if (!QuaberenSdkFacade.isMasterDataLoaded()) {
			loadCheckinData();
		} else {
			fetchTicketInfo();
		}

		// With GPS off or the fine-location permission missing, the blocking overlay is shown; the
		// permission request uses code 0 and is answered in onRequestPermissionsResult.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showLocationOverlay();
		} else if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
			showLocationOverlay();
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION}, 0);
		}

		// The notice about an automatic checkout is shown once and its flag is cleared at the same
		// time.
		if (Util.isQuaberenAutomaticCheckout(this)) {
			Util.setQuaberenAutomaticCheckout(this, false);
			CommonUtils.showAlert(this, getString(R.string.cico_automatic_checkout_nexttime));
		}
		// pendingMessage is static, so after one denial every new instance shows the message and
		// leads to the main screen instead of checking again.
		if (pendingMessage!=null) {
			CommonUtils.showTextDialogWithAction(this, pendingMessage, () -> openMainScreen());
		} else {
			checkAccessInBackground();
		}
	}

	private void openMainScreen() {
		MainActivity.Companion.launch(this);
	}

	/*
	 * sync access rights with server. If access rights have been revoked, warn the user
	 * and show the message instead
	 */
	private void checkAccessInBackground() {
		if (storedToken!=null && storedToken.equals(Util.getTodayDateString())) { // already executed today, do not retry
			return;
		}
		if (isCheckingAccess) {
			return;
		}
		// The flag is raised before the thread starts, so a call made while the check is still
		// running returns early.
		isCheckingAccess = true;
		new Thread() {
			@Override
			public void run() {
				DataHolder<String> message = new DataHolder<String>();
				// Runs off the UI thread. The result is 0 on success or a string resource id, and
				// the server text for a denial is written into message.
				int res = ZvvApi.checkAccess(CicoActivity.this, Util.getMainTraveler(CicoActivity.this), Util.getPhoneNumberToken(CicoActivity.this), message);
				runOnUiThread(() -> {
					isCheckingAccess = false;
					// Success and denial both count as a finished check for today; any other
					// result leaves storedToken unchanged, so a later onCreate tries again.
					if (res==0 || res==R.string.checkaccess_denied) {
						storeCheckinToken();
					}
					// A denial is kept in the static pendingMessage so that the same message
					// blocks later instances too.
					if (res==R.string.checkaccess_denied) {
						pendingMessage = message.value;
						Activity activity = CicoActivity.this;
						CommonUtils.showTextDialogWithAction(CicoActivity.this, pendingMessage, () -> MainActivity.Companion.launch(activity));
					}
				});
			}
		}.start();
	}

	/**
	 * Marks today's access check as done by storing today's date string, which
	 * checkAccessInBackground compares against.
	 */
	public static void storeCheckinToken() {
		storedToken = Util.getTodayDateString();
	}

	/**
	 * Registers the external id once; the persisted flag is set on success and on error alike, so
	 * a failed registration is logged but not tried again.
	 */
	private void registerExternalId() {
		if (Util.isQuaberenExternalIdSet(this)) {
			return;
		}
		if (isExternalIdPending) {
			return;
		}
		isExternalIdPending = true;
		QuaberenSdkFacade.setExternalId(this, new ActionCallback() {

			@Override
			public void onSuccess() {
				isExternalIdPending = false;
				Util.setQuaberenExternalIdSet(CicoActivity.this, true);
			}

			@Override
			public void onError(int error, Throwable e) {
				isExternalIdPending = false;
				Logger2.error("unexpected setExternalId failure: " + error + " / " + CommonUtils.describeThrowable(e));
				Util.setQuaberenExternalIdSet(CicoActivity.this, true);
			}

		});
	}

	/*
	 * open the check-in screen
	 */
	public static void start(Context context) {
		// Makes sure the main activity runs underneath, so that leaving this screen lands there.
		MainActivity.Companion.launchIfNotRunning(context);
		context.startActivity(new Intent(context, CicoActivity.class));
	}

	/**
	 * Re-registers the listeners removed in onPause, reloads the summary, handles an expired
	 * check-in, restarts the clock, syncs stale settings and compares the local check-in state
	 * with the SDK's track id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		if (QuaberenSdkFacade.isMasterDataLoaded()) {
			registerNotificationListeners();
			loadTravelInfos();
			CicoVerticalViewPager pager = findViewById(R.id.main_pager);
			// Resuming on the ticket page reports it as shown with false, while a page selection
			// reports true.
			if (pager!=null && pager.getCurrentItem()==0) {
				QuaberenSdkFacade.reportTicketShown(this, false);
			}
		}

		// A check-in that expired while the screen was away is shown as checked out.
		if (checkinExpiry!=null && Util.getCurrentTimeMillis()>checkinExpiry.getTime()) {
			showCheckedOutState();
		}

		// A new clock thread replaces the old one; the old loop ends because clockThread no longer
		// points at it.
		startClockUpdates();

		/*
		 * restart animations if needed
		 */
		if (checkinInfo!=null && mainView!=null) {
			startCheckedInAnimations();
		}

		if (Util.getAlarmTime(this)==null) {
			AlarmReceiver.update(this);
		}
		// A null value skips the settings sync entirely; otherwise a missing last sync time always
		// triggers it, and so does a gap larger than the refresh interval.
		final Long time = Util.getTimeShiftOrNull();
		if (time!=null) {
			/*
			 * refresh settings if the last sync is older than refreshIntervalMillis
			 */
			Long lastSettingsTime = Util.getLastSettingsTime(this);
			if (lastSettingsTime==null || time - lastSettingsTime > AppState.SETTINGS_REFRESH_INTERVAL) {
				final AlertDialog dialog = CommonUtils.showProgressDialog(this, getString(R.string.please_wait));
				new Thread() {
					@Override
					public void run() {
						// Runs off the UI thread; a non-zero result is a string resource id and is
						// shown after the progress dialog is dismissed.
						final int syncResult = ZvvApi.syncSettings(CicoActivity.this, Util.getPhoneNumberToken(CicoActivity.this), Util.getSortedMulticards(CicoActivity.this), null);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtils.dismissSafely(dialog);
								if (syncResult!=0) {
									CommonUtils.showTextDialogDismiss(CicoActivity.this, getString(syncResult));
								}
								// The obsolete-token dialog closes this screen on confirmation,
								// and the flag is reset at once so that the dialog appears only
								// once.
								if (Util.isPhoneNumbersTokenObsoleted(CicoActivity.this)) {
									CommonUtils.showTextDialogWithAction(CicoActivity.this,
											getString(R.string.phonenumbertoken_obsolete_cico), new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
									Util.setPhoneNumbersTokenObsoleted(CicoActivity.this, false);
								}
							}
						});
					}
				}.start();
			}

		}

		// The overlay is first removed when the situation allows it and then re-added if GPS or
		// the permission is still missing, so it always matches the current state.
		hideLocationOverlay();
		LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				ContextCompat.checkSelfPermission(CicoActivity.this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
			showLocationOverlay();
		}
		// During the SDK start the check is skipped; loadCheckinData calls fetchCheckinState
		// itself once the start succeeds.
		if (!isLoading) {
			QuaberenSdkFacade.getCurrentTrackId(this, new TrackIdCallback() {

				@Override
				public void onError(int error, Throwable e) {
					Logger2.debug("failed getCurrentTrackId: " + QuaberenSdkFacade.getErrorMessage(CicoActivity.this, error, e));
				}

				@Override
				public void onSuccess(Long trackId) {
					// The SDK has a track but the local state says checked out, so the track is
					// fetched and the checked-in state is restored.
					if (trackId!=null && checkinInfo==null) {
						Logger2.debug("oops we think we are checked out and SDK thinks we are checked in; trigger getCurrentTrack via checkIfAlreadyCheckedIn");
						ProgressDialog dialog = CommonUtils.showProgressDialog(CicoActivity.this, getString(R.string.please_wait));
						fetchCheckinState(dialog);
					} else if (trackId==null && checkinInfo!=null) {
						Logger2.debug("oops we think we are checked in and SDK thinks we are checked out, update data for checked out");
						showCheckedOutState();
					}
				}

			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only one permission is ever requested, so the first grant result decides; a denial
		// leaves the overlay in place.
		if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
			hideLocationOverlay();
		}
	}

	/**
	 * Copies the SDK's current track into the static fields and shows the checked-in state. A null
	 * track changes nothing, and the passed dialog is dismissed on every path.
	 */
	private void fetchCheckinState(final AlertDialog dialog) {
		QuaberenSdkFacade.getCurrentTrack(this, new CurrentTrackCallback() {

			@Override
			public void onSuccess(final CurrentTrackResult result) {
				CommonUtils.dismissSafely(dialog);
				if (result.track!=null) {
					checkinInfo = result.track.startStation;
					checkinTime = result.track.checkinTime;
					checkinExpiry = result.track.validUntil;
					qrCodeData = result.track.barcodeBase64;
					fqCode = result.track.fqCode;
					ticketId = result.track.ticketId;
					ticketClass = result.track.travellingClass;
					showCheckedInState();
				}
			}

			@Override
			public void onError(int error, Throwable e) {
				CommonUtils.dismissSafely(dialog);
				// NO_TRACK_FOUND only means nobody is checked in, so it produces no error message.
				if (error != APIError.Code.NO_TRACK_FOUND) { // ignore not-checked-in errors
					QuaberenSdkFacade.showError(CicoActivity.this, error, e);
				}
			}

		});
	}

	/*
	 * refresh the abo data in the background
	 */
	private void fetchTicketInfo() {
		if (lastRefreshToken!=null && lastRefreshToken.equals(Util.getTodayDateString())) {
			return;
		}
		AboData abo = Util.getQuaberenAbo(CicoActivity.this);
		if (abo!=null && abo.mncManuallyAdded && abo.usableTo.getTime() > Util.getCurrentTimeMillis()) {
			return;
		}
		if (isRefreshingTicket) { // don't have the same call twice in a row
			return;
		}
		isRefreshingTicket = true;
		QuaberenSdkFacade.getAbos(this, new AboCallback() {

			@Override
			public void onError(int error, Throwable e) {
				isRefreshingTicket = false;
			}

			@Override
			public void onSuccess(AboData result) {
				isRefreshingTicket = false;
			}

		});
	}

	/**
	 * Registers five listeners keyed by event type and then asks for station updates; onPause
	 * removes three of these types and stops the station updates.
	 */
	private void registerNotificationListeners() {
		/*
		 * show blocking location dialog or update stops from notification
		 */
        QuaberenSdkFacade.addEventListener(EventType.CurrentLocationDidChangeNotification,
				new EventCallback() {
			@Override
			public void onEvent(Object event) {
				// The payload pairs the nearby stop list (stop and distance) with a flag telling
				// whether the location is mocked.
				Pair<List<Pair<NovaStop, Integer>>, Boolean> data = (Pair<List<Pair<NovaStop, Integer>>, Boolean>) event;
				if (data.second) {
					locationMocked = true;
					showLocationOverlay();
				} else {
					// A hand-picked stop pins the text and the list: stops and stopsTimestamp are
					// only replaced while there is no manual choice and page 1 exists.
					if (selectedStop==null && locationText!=null) {
						stops = data.first;
						stopsTimestamp = Util.getCurrentTimeMillis();
						if (stops==null || stops.size()==0) {
							stops = null;
							locationText.setText(getString(R.string.cico_no_gps_possibility));
						} else {
							// The first non-empty list ends the blinking placeholder and shows the
							// first stop in black.
							if (blinkAnimator!=null) {
								blinkAnimator.end();
								blinkAnimator.cancel();
								blinkAnimator = null;
							}
							locationText.clearAnimation();
							locationText.setText(stopLabel(stops.get(0)));
							locationText.setTextColor(Color.BLACK);
						}
					}
					// The mock flag is cleared before hiding, because hideLocationOverlay returns
					// early as long as it is set.
					locationMocked = false;
					hideLocationOverlay();
				}
			}
		});
		QuaberenSdkFacade.addEventListener(EventType.InternetStateChangedNotification,
				new EventCallback() {
			@Override
			public void onEvent(Object event) {
				// Offline notices are only shown while the screen is in the foreground.
				if (isPaused) {
					return;
				}
				InternetStateChangedNotification notification = (InternetStateChangedNotification) event;
				if (notification.getInternetState()==InternetState.DISCONNECTED) {
					CommonUtils.showTextDialogDismiss(CicoActivity.this, getString(R.string.cico_error_isofflinenotification));
				}
			}
		});
		QuaberenSdkFacade.addEventListener(EventType.LocationSettingsChangedNotification,
				new EventCallback() {
			@Override
			public void onEvent(Object event) {
				LocationManager manager = (LocationManager) CicoActivity.this.getSystemService(Context.LOCATION_SERVICE);
				if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
						ContextCompat.checkSelfPermission(CicoActivity.this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
					// In the foreground the overlay blocks the screen; in the background a system
					// notification is posted, but only while checked in.
					if (!isPaused) {
						showLocationOverlay();
					} else {
						if (checkinInfo!=null) {
							Util.showCicoNotification(CicoActivity.this, Util.NotificationType.CICO_LOCATION_UNAVAILABLE,
									getString(R.string.notification_cico_location_unavailable));
						}
					}
				}
			}
		});
		QuaberenSdkFacade.addEventListener(EventType.AutomaticCheckoutNotification,
				new EventCallback() {
			@Override
			public void onEvent(Object event) {
				// In the foreground the user is told and the UI is reset; in the background only
				// the static track data and the persisted checked-in flag are cleared.
				if (!isPaused) {
					CommonUtils.showTextDialogDismiss(CicoActivity.this, getString(R.string.cico_automatic_checkout));
					showCheckedOutState();
				} else {
					clearCheckinData();
					Util.setQuaberenCheckedIn(CicoActivity.this, false);
				}
			}
		});
		QuaberenSdkFacade.addEventListener(EventType.GooglePlayServiceConnectionFailed,
				new EventCallback() {
			@Override
			public void onEvent(Object event) {
				if (!isPaused) {
					CommonUtils.showTextDialogDismiss(CicoActivity.this, getString(R.string.cico_google_play_error));
				}
			}
		});
		QuaberenSdkFacade.requestStationUpdates(this);
	}

	/**
	 * Volatile, so that the clock loop sees onPause setting it to null or a new thread replacing
	 * it.
	 */
	private volatile Thread clockThread = null;

	/**
	 * Ticks every 500 ms and keeps running only while clockThread still refers to this thread; the
	 * display is updated only while the pager shows page 0.
	 */
	private void startClockUpdates() {
		 clockThread = new Thread() {
		        public void run() {
		          while (clockThread==this) {
		        	  // only update clock if ticket page is visible
		        	  if (((CicoVerticalViewPager) findViewById(R.id.main_pager)).getCurrentItem()==0) {
				            runOnUiThread(new Runnable() {
				              public void run() {
				            	  updateClockDisplay();
				              }
				            });
				          }
		            try {
		              Thread.sleep(500);
		            } catch (InterruptedException e) {
		              Logger2.debug("interrupted");
		            }
		          }

		        }
		      };
		      clockThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		QuaberenSdkFacade.removeEventListener(EventType.GooglePlayServiceConnectionFailed);
		QuaberenSdkFacade.removeEventListener(EventType.CurrentLocationDidChangeNotification);
		QuaberenSdkFacade.removeEventListener(EventType.InternetStateChangedNotification);
		QuaberenSdkFacade.stopStationUpdates();
		clockThread = null;
		isPaused = true;
	}

	/**
	 * Used for the "Reisebeginn" line below the clock.
	 */
	private static SimpleDateFormat dateAndTimeFormat = Util.createDateFormat("dd.MM.yyyy, HH:mm 'Uhr'");

	/**
	 * Shows either the time elapsed since check-in or the current clock. Example: 75 seconds after
	 * check-in, with a known time shift, the text reads the recent label, then "01:15", then the
	 * suffix for more than one minute. From 2 minutes on, the current time is shown as HH:mm:ss.
	 */
	public void updateClockDisplay() {
		/*
		 * time
		 */
		if (checkinTime!=null) {
			final boolean autoTime = Util.getTimeShift()!=null;
			final long now = Util.getCurrentTimeMillis();
			long time = now - checkinTime.getTime();
			// Yields 0–99, the hundredths of the current second; at 730 ms it is 73. Values above
			// 50 turn the colons white, so with 500 ms ticks the colons blink once per second.
			final int tenthOfSecond = (int)((System.currentTimeMillis() % 1000) / 10);
			// The elapsed view needs both a check-in less than 2 minutes ago and a non-null time
			// shift.
			if (time < CommonUtils.parseDuration("2m") && autoTime) {
				// "Erfassung vor xy Min/Sek erfolgt"
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.cico_recent)).append(" ").append(minuteSecondsFormat.format(new Date(time))).append(" ");
				if (time < CommonUtils.parseDuration("1m")) {
					sb.append(getString(R.string.ticket_recent_2s));
				} else {
					sb.append(getString(R.string.ticket_recent_2m));
				}
				if (tenthOfSecond>50) {
					((TextView) ticketView.findViewById(R.id.time_recent)).setText(Html.fromHtml(sb.toString().replaceAll(":", "<font color='#ffffff'>:</font>")));
				} else {
					((TextView) ticketView.findViewById(R.id.time_recent)).setText(sb.toString());
				}
				((TextView) ticketView.findViewById(R.id.time_recent)).setVisibility(View.VISIBLE);
				((TextView) ticketView.findViewById(R.id.time)).setVisibility(View.INVISIBLE);
			} else {
				if (tenthOfSecond>=50) {
					((TextView) ticketView.findViewById(R.id.time)).setText(Html.fromHtml(timeSecondsFormat.format(new Date(now)).replaceAll(":", "<font color='#ffffff'>:</font>")));
				} else {
					((TextView) ticketView.findViewById(R.id.time)).setText(timeSecondsFormat.format(new Date(now)));
				}
				((TextView) ticketView.findViewById(R.id.time_recent)).setVisibility(View.INVISIBLE);
				((TextView) ticketView.findViewById(R.id.time)).setVisibility(View.VISIBLE);
			}
			((TextView) ticketView.findViewById(R.id.time_validity)).setText("Reisebeginn: " + dateAndTimeFormat.format(checkinTime));

			/*
			 * record validity indicator (green/red text background)
			 */
			LocationManager manager = (LocationManager) CicoActivity.this.getSystemService(Context.LOCATION_SERVICE);
			// The "Reisebeginn" line is green only while GPS is on and the permission is granted,
			// and red otherwise, so recording problems are visible on the ticket.
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
					(ContextCompat.checkSelfPermission(CicoActivity.this, permission.ACCESS_FINE_LOCATION))==PackageManager.PERMISSION_GRANTED) {
				((TextView) ticketView.findViewById(R.id.time_validity)).setBackgroundColor(Color.parseColor("#239c46"));
			} else {
				((TextView) ticketView.findViewById(R.id.time_validity)).setBackgroundColor(Color.parseColor("#e2000f"));
			}
		}
	}

	/**
	 * Inflates the overlay at most once and picks its message in the order GPS off, permission
	 * missing, location mocked. If none of these applies, the overlay just added is removed again
	 * and nothing is shown.
	 */
	private void showLocationOverlay() {
		if (findViewById(R.id.blocking_centered_overlay)!=null) {
			return; // avoid inflating twice
		}
		CicoActivity.this.getLayoutInflater().inflate(R.layout.blocking_centered_overlay, (ViewGroup) CicoActivity.this.findViewById(R.id.main_content));
		CicoActivity.this.getLayoutInflater().inflate(R.layout.overlay_location_unavailable, (ViewGroup) CicoActivity.this.findViewById(R.id.blocking_inner));
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			((TextView) findViewById(R.id.overlay_location_unavailable_message)).setText(R.string.cico_error_needgps);
		} else if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
			((TextView) findViewById(R.id.overlay_location_unavailable_message)).setText(R.string.cico_error_needpermission);
		} else if (!locationMocked) {
			Logger2.warn("cowardly refusing to display an empty blocking popup");
			((ViewGroup) CicoActivity.this.findViewById(R.id.main_content)).removeView(findViewById(R.id.blocking_centered_overlay));
			return;
		} else {
			((TextView) findViewById(R.id.overlay_location_unavailable_message)).setText(R.string.cico_error_mock);
			// A mocked location cannot be fixed from settings, so the settings button is hidden in
			// that case.
			findViewById(R.id.overlay_location_unavailable_settings).setVisibility(View.GONE);
		}
		// The button follows the same order of causes. While a rationale is due the permission is
		// requested again; otherwise the app's details screen is opened so that the permission can
		// be granted there.
		findViewById(R.id.overlay_location_unavailable_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationManager manager = (LocationManager) CicoActivity.this.getSystemService(Context.LOCATION_SERVICE);
				if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			    	startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
				} else if (ContextCompat.checkSelfPermission(CicoActivity.this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(CicoActivity.this, permission.ACCESS_FINE_LOCATION)) {
						ActivityCompat.requestPermissions(CicoActivity.this, new String[] {permission.ACCESS_FINE_LOCATION}, 0);
					} else {
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				} else {
			    	startActivity(new Intent("android.settings.SETTINGS"));
				}
		    }
		});
		Util.applyFonts(this);
	}

	/**
	 * Removes the overlay only when GPS is on, the permission is granted and no mocked location
	 * was reported.
	 */
	private void hideLocationOverlay() {
		if (locationMocked) { // keep warning if someone is messing with the location
			return;
		}
		LocationManager manager = (LocationManager) CicoActivity.this.getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
				(ContextCompat.checkSelfPermission(CicoActivity.this, permission.ACCESS_FINE_LOCATION))==PackageManager.PERMISSION_GRANTED) {
			((ViewGroup) CicoActivity.this.findViewById(R.id.main_content)).removeView(findViewById(R.id.blocking_centered_overlay));
		}
	}

	/**
	 * Starts the SDK behind a progress dialog that is passed on to fetchCheckinState, which
	 * dismisses it. On error a dialog offers "Wiederholen", which calls this method again.
	 */
	private void loadCheckinData() {
		final AlertDialog dialog = CommonUtils.showProgressDialog(this, getString(R.string.please_wait));
		this.isLoading = true;
		QuaberenSdkFacade.start(this, new ActionCallback() {

			@Override
			public void onSuccess() {
				isLoading = false;
				// While the screen is paused this step is skipped; onResume registers the
				// listeners and loads the travel infos once master data is loaded.
				if (!isPaused) {
					registerNotificationListeners();
					loadTravelInfos();
				}
				fetchCheckinState(dialog);
				fetchTicketInfo();
				registerExternalId();
			}

			@Override
			public void onError(final int error, Throwable e) {
				isLoading = false;
				CommonUtils.dismissSafely(dialog);
				CommonUtils.showTwoButtonDialog(CicoActivity.this, QuaberenSdkFacade.getErrorMessage(CicoActivity.this, error, e),
						"Wiederholen", new Runnable() {
					@Override
					public void run() {
						loadCheckinData();
					}
				}, "Abbrechen", null);
			}

		});
	}

	/**
	 * An already expired check-in is turned into the checked-out state locally, without a checkout
	 * call.
	 */
	private void proceedCheckout() {
		if (checkinExpiry!=null && Util.getCurrentTimeMillis() > checkinExpiry.getTime()) {
			showCheckedOutState();
		} else {
			checkLocationThenCheckin();
		}
	}

	/**
	 * Refuses checkout and slides the slider back when no stops are known, GPS is off or the
	 * permission is missing. It also refuses when no stop was picked and the list is stale:
	 * received 90 s ago means 90000 > 60000 ms, so it is refused.
	 */
	private void checkLocationThenCheckin() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (stops==null || stops.size()==0 ||
				!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
			animateCheckinSlider();
			CommonUtils.showAlert(this, getString(R.string.cico_no_location));
		} else if (selectedStop==null && Util.getCurrentTimeMillis()-stopsTimestamp > CommonUtils.parseDuration("60s")) {
			animateCheckinSlider();
			CommonUtils.showAlert(this, getString(R.string.cico_close_stops_too_old));
		} else {
			performCheckout();
		}
	}

	/**
	 * Switches page 1 to the "in progress" look and pulses the slider until a callback sets
	 * loading to false. The hand-picked stop is sent if there is one, otherwise the first nearby
	 * stop, together with a flag telling whether it was picked by hand.
	 */
	private void performCheckout() {
		final VolatileDataHolder<Boolean> loading = new VolatileDataHolder<Boolean>(true);
		mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.GONE);
		mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.cico_checkin_process_title)).setText("Abmeldung läuft...");
		findViewById(R.id.cico_checkin_process_expl).setVisibility(View.GONE);
		startPulsingAnimation(loading);
		this.checkinInProgress = true;
		QuaberenSdkFacade.checkout(this, (selectedStop!=null ? selectedStop : stops.get(0)).first.getDidok(), selectedStop!=null, new CheckoutCallback() {

			@Override
			public void onSuccess(final CheckoutResult result) {
				loading.value = false;
				checkinInProgress = false;
				selectedStop = null;
				// stops is non-empty here, as checkLocationThenCheckin verified; the text goes
				// back to the nearest stop and the icon back to the pen.
				locationText.setText(stopLabel(stops.get(0)));
				changeLocationIcon.setImageResource(R.drawable.pen);
				showCheckedOutState();
				if (result.messageCode!=null) {
					QuaberenSdkFacade.showMessage(CicoActivity.this, result.messageCode);
					// Messages with codes other than 504, 506 and 508 also move the pager to the
					// travel summary page.
					if (result.messageCode!=504 && result.messageCode!=506 && result.messageCode!=508) { 
						((CicoVerticalViewPager) findViewById(R.id.main_pager)).setCurrentItem(2);
					}
				} else {
					loadTravelInfos();
					CommonUtils.showTextDialogWithAction(CicoActivity.this, "Check-out erfolgreich!\n"
							+ "Die Reiseerfassung wurde beendet. Ihr Fahrtprotokoll wird nun angezeigt.", new Runnable() {
						public void run() {
							((CicoVerticalViewPager) findViewById(R.id.main_pager)).setCurrentItem(2);
							// The review request fires only when the successful-checkout count
							// reaches exactly 25, and only if the rate offer was not dismissed.
							if (!Util.isOfferRateAppDismissed(CicoActivity.this) &&
									Util.incrementSuccessfulCheckoutCount(CicoActivity.this)==25) {
								Util.requestReview(CicoActivity.this, "checkout");
							}
						}
					});
				}
			}

			@Override
			public void onError(final int error, Throwable e) {
				loading.value = false;
				checkinInProgress = false;
				QuaberenSdkFacade.showError(CicoActivity.this, error, e);
				// A track the server has already closed is treated as a finished checkout locally.
				if (error == APIError.Code.TRACK_ALREADY_CHECKED_OUT) {
					loadTravelInfos();
					showCheckedOutState();
				}
				// The slider image goes back to "checked in", and animateCheckinSlider moves it
				// according to checkinInfo: to the right if still checked in, to the left if the
				// state was just cleared.
				mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.GONE);
				((ImageView) mainView.findViewById(R.id.cico_checkin)).setImageResource(R.drawable.checkedin);
				animateCheckinSlider();
			}

		});
	}

	/**
	 * With no check-in, a completed slide opens onboarding and terms (unless the end-of-life flag
	 * is set) and closes this screen. With a check-in, it logs the checkout attempt and continues
	 * with proceedCheckout.
	 */
	private void onSlideComplete() {
		if (checkinInfo==null) {
			if (!Util.isEolReached(this)) {
				ZalririxOnboardingActivity.start(this);
				ZalririxTermsAndConditionsActivity.start(this);
			}
			this.finish();
		} else {
			ZvvApi.sendInfoAsync("cico checkout", null);
			proceedCheckout();
		}
	}

	/**
	 * Combines class and fare type. Class 1 with half fare gives "1. Klasse, Reduziert 1/2"; no
	 * class with full fare gives just "Vollpreis".
	 */
	private void updateClassAndPriceText() {
		String classText;
		if (ticketClass!=null) {
			if (ticketClass.equals((short) 1)) {
				classText = "1. Klasse";
			} else if (ticketClass.equals((short) 2)) {
				classText = "2. Klasse";
			} else {
				classText = "";
			}
		} else {
			classText = "";
		}
		String text = Util.getMainTraveler(this).hashalffare ? (!classText.isEmpty() ? classText + ", " : classText) + "Reduziert 1/2"
				: (!classText.isEmpty() ? classText + ", " : classText) + "Vollpreis";
		((TextView) ticketView.findViewById(R.id.cico_klass_and_price_category)).setText(text);
	}

	/**
	 * Expects qrCodeData to be set and ticketId to have at least 8 characters; "ABCD1234XYZ" is
	 * shown as "ABCD-1234-XYZ". The QR view replaces the plus-code parts.
	 */
	private void showTicketQr() {
		ticketView.findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
		final byte[] decodedString = Base64.decode(CicoActivity.qrCodeData, Base64.NO_WRAP);
		((ImageView) ticketView.findViewById(R.id.qrcode)).setImageBitmap(BitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.length));
		// hide plus-code for QR ticket
		ticketView.findViewById(R.id.pluscode).setVisibility(View.GONE);
		ticketView.findViewById(R.id.pluscodecontainer).setVisibility(View.GONE);
		// show id on ticket
		((TextView) ticketView.findViewById(R.id.vertical_fq_code)).setVisibility(View.VISIBLE);
		((TextView) ticketView.findViewById(R.id.vertical_fq_code)).setText(CicoActivity.fqCode);
		((TextView) ticketView.findViewById(R.id.ticketid)).setVisibility(View.VISIBLE);
		((TextView) ticketView.findViewById(R.id.ticketid)).setText(CicoActivity.ticketId.substring(0, 4) + "-" + CicoActivity.ticketId.substring(4, 8)
					+ "-" + CicoActivity.ticketId.substring(8, CicoActivity.ticketId.length()));
		if (ShopVerticalViewPager.compactButtons) {
			((TextView) ticketView.findViewById(R.id.time_validity)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 + 2);
		}
	}

	/**
	 * Right end of the slider path equals container width minus slider width, e.g. 600 - 120 =
	 * 480. A zero result before layout is not kept as measured, so it is computed again on the
	 * next call.
	 */
	private int getSlideMaxMargin() {
		if (slideMaxMargin==0 && mainView!=null) {
			slideMaxMargin = mainView.findViewById(R.id.cico_checkin_container).getWidth()
					- mainView.findViewById(R.id.cico_checkin).getWidth();
		}
		return slideMaxMargin;
	}

	/**
	 * The check-in hint fades out over the first slider width and the checkout hint fades in over
	 * the last one. Container 600 and slider 120: margin 60 gives check-in alpha 0.5 and checkout
	 * alpha 0, because 60 < 360. Margin 420 gives checkout alpha 1 - 60/120 = 0.5.
	 */
	private void updateSliderAlpha() {
		View container = mainView.findViewById(R.id.cico_checkin_container);
		View slider = mainView.findViewById(R.id.cico_checkin);
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) slider.getLayoutParams());
		View cico_checkin_expl = mainView.findViewById(R.id.cico_checkin_expl);
		View cico_checkout_expl = mainView.findViewById(R.id.cico_checkout_expl);
		if (params.leftMargin > slider.getWidth()) {
			cico_checkin_expl.setAlpha(0.f);
		} else {
			cico_checkin_expl.setAlpha(1f - ((float) params.leftMargin) / ((float) slider.getWidth()));
		}
		if (params.leftMargin < container.getWidth() - 2*slider.getWidth()) {
			cico_checkout_expl.setAlpha(0.f);
		} else {
			cico_checkout_expl.setAlpha(1f - ((float) (container.getWidth() - slider.getWidth() - params.leftMargin)) / ((float) slider.getWidth()));
		}
	}

	/**
	 * A distance of -1 shows only the name; otherwise e.g. "Bahnhof, 120m".
	 */
	private static String stopLabel(final Pair<NovaStop, Integer> stop) {
		if (stop.second==-1) {
			return stop.first.getName();
		} else {
			return stop.first.getName() + ", " + stop.second + "m";
		}
	}

	/**
	 * Moves the slider on a background thread every 10 ms, with a step that grows by 2 per tick:
	 * to the right end while checked in, to 0 otherwise. The loop re-reads checkinInfo on each
	 * tick, so a state change during the run reverses the direction.
	 */
	private void animateCheckinSlider() {
		final View container = mainView.findViewById(R.id.cico_checkin_container);
		final View slider = mainView.findViewById(R.id.cico_checkin);
		/*
		 * fastMargin: unit is pixels
		 */
		final RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) slider.getLayoutParams());
		final DataHolder<Integer> fastMargin = new DataHolder<Integer>(params.leftMargin);
		final DataHolder<Integer> delay = new DataHolder<Integer>(0);
		new Thread() {
			@Override
			public void run() {
				while ((checkinInfo!=null && fastMargin.value < container.getWidth() - slider.getWidth()) ||
					   (checkinInfo==null && fastMargin.value > 0)) {
			        try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					// The step starts at 0, so from 300 moving left the margins go 300, 298, 294,
					// 288, …; after n ticks the slider has moved n(n-1) pixels, always clamped to
					// 0..right end.
					fastMargin.value = CommonUtils.clamp(fastMargin.value + (checkinInfo!=null ? 1 : -1) * delay.value, 0, (container.getWidth() - slider.getWidth()));
					delay.value += 2;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) slider.getLayoutParams());
							params.leftMargin = fastMargin.value;
							slider.setLayoutParams(params);
							updateSliderAlpha();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Cycles the twelve pulse frames back and forth every 40 ms, for at most 10000 frames, until
	 * running becomes false.
	 */
	private void startPulsingAnimation(final VolatileDataHolder<Boolean> running) {
		new Thread() {
			@Override
			public void run() {
				int up = 1;
				DataHolder<Integer> value = new DataHolder<Integer>(1);
				for (int i=0; i<10000 && running.value; i++) {
					final int value_fin = value.value;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// running is checked again on the UI thread, so frames queued before
							// the stop do not overwrite the image set afterwards.
							if (running.value) {
								Map<Integer, Integer> map = CommonUtils.varargsToMap(
										1, R.drawable.pulsating_checkin_1,
										2, R.drawable.pulsating_checkin_2,
										3, R.drawable.pulsating_checkin_3,
										4, R.drawable.pulsating_checkin_4,
										5, R.drawable.pulsating_checkin_5,
										6, R.drawable.pulsating_checkin_6,
										7, R.drawable.pulsating_checkin_7,
										8, R.drawable.pulsating_checkin_8,
										9, R.drawable.pulsating_checkin_9,
										10, R.drawable.pulsating_checkin_10,
										11, R.drawable.pulsating_checkin_11,
										12, R.drawable.pulsating_checkin_12);
								ImageView imageView = findViewById(R.id.cico_checkin);
								if (imageView!=null) { // the view may already be gone
									imageView.setImageResource(map.get(value_fin));
								}
							}
						}
					});
					// Ping-pong sequence 1..12, 11..1, 2..12, …: after 12 the value jumps from 13
					// to 11, and after 1 it jumps from 0 to 2, so no end frame is shown twice in a
					// row.
					if (up==1) {
						value.value++;
						if (value.value==13) {
							value.value = 11;
							up = 0;
						}
					} else {
						value.value--;
						if (value.value==0) {
							value.value = 2;
							up = 1;
						}
					}
					 try {
						Thread.sleep(40);
					}
					catch (InterruptedException e) {
					}
				}

			}
		}.start();
	}

	/**
	 * Clears any running animations first, so that calling this again from onResume does not stack
	 * them, then starts the three elements with offsets of 0, 1000 and 2500 ms.
	 */
	private void startCheckedInAnimations() {
		mainView.findViewById(R.id.cico_checkedin_anim_element1).clearAnimation();
		mainView.findViewById(R.id.cico_checkedin_anim_element2).clearAnimation();
		mainView.findViewById(R.id.cico_checkedin_anim_element3).clearAnimation();
		Animation anim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.checkedin);
		mainView.findViewById(R.id.cico_checkedin_anim_element1).startAnimation(anim);
		Animation anim2 = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.checkedin);
		anim2.setStartTime(AnimationUtils.currentAnimationTimeMillis()+1000);
		mainView.findViewById(R.id.cico_checkedin_anim_element2).setAnimation(anim2);
		Animation anim3 = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.checkedin);
		anim3.setStartTime(AnimationUtils.currentAnimationTimeMillis()+2500);
		mainView.findViewById(R.id.cico_checkedin_anim_element3).setAnimation(anim3);
	}

	/**
	 * Expects mainView and the static track fields to be set. It switches page 1 to the checked-in
	 * look with the slider at its right end, fills the ticket page if it exists, makes page 0 the
	 * first displayed page and starts the reminder service.
	 */
	private void showCheckedInState() {
		// main panel
		((TextView) mainView.findViewById(R.id.cico_title)).setText("Eingecheckt!");
		mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.GONE);
		mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.VISIBLE);
		((TextView) mainView.findViewById(R.id.cico_checkout_process_title)).setText("Check-out");
		mainView.findViewById(R.id.cico_checkout_process_expl).setVisibility(View.VISIBLE);
		((ImageView) mainView.findViewById(R.id.cico_checkin)).setImageResource(R.drawable.checkedin);
		// shift slider to the right
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mainView.findViewById(R.id.cico_checkin).getLayoutParams());
		// The right end is the checked-in resting position; the drag handler only completes a
		// checkout once the slider reaches 0.
		params.leftMargin = getSlideMaxMargin();
		mainView.findViewById(R.id.cico_checkin).setLayoutParams(params);
		// checkin animations
		mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.VISIBLE);
		mainView.findViewById(R.id.cico_profile_change_button).setVisibility(View.GONE);
		mainView.findViewById(R.id.cico_checkedout_subtitle_spacer).setVisibility(View.GONE);
		mainView.findViewById(R.id.cico_klasse_choice).setVisibility(View.INVISIBLE);
		mainView.findViewById(R.id.cico_start_info).setVisibility(View.VISIBLE);
		((TextView) mainView.findViewById(R.id.cico_starting_point_title)).setText("Ankunftsort");

		startCheckedInAnimations();

		// show start location & time
		((TextView) mainView.findViewById(R.id.cico_checkedin_info_from)).setText(checkinInfo.name);
		((TextView) mainView.findViewById(R.id.cico_checkedin_info_at)).setText(timeFormat.format(checkinTime));

		((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("");
		mainView.findViewById(R.id.cico_checkedin_ticket).setVisibility(View.VISIBLE);
		if (ticketClass.equals((short) 1)) {
			((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("1. Klasse");
		} else if (ticketClass.equals((short) 2)) {
			((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("2. Klasse");
		}
		if (ticketView!=null) {
			updateClassAndPriceText();
			showTicketQr();
			updateClockDisplay();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // avoid screenshots
		}
		((CicoVerticalViewPager) findViewById(R.id.main_pager)).setFirstDisplayedPage(0);
		// the counterpart of showCheckedOutState: QuaberenService turns the SDK's reminders into notifications while checked in
		Util.setQuaberenCheckedIn(this, true);
		startService(new Intent(this, QuaberenService.class));
	}

	/*
	 * reset user interface and display "checked out" visuals
	 */
	private void showCheckedOutState() {
		/*
		 * clear current track data
		 */
		clearCheckinData();
		if (mainView!=null) {
			/*
			 * reset UI
			 */
			((TextView) mainView.findViewById(R.id.cico_title)).setText("Check-in-Ticket");
			mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.GONE);
			((TextView) mainView.findViewById(R.id.cico_checkin_process_title)).setText("Check-in");
			mainView.findViewById(R.id.cico_checkin_process_expl).setVisibility(View.VISIBLE);
			((ImageView) mainView.findViewById(R.id.cico_checkin)).setImageResource(R.drawable.btn_check_in);

			// hide animations
			mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.GONE);
			mainView.findViewById(R.id.cico_profile_change_button).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.cico_checkedout_subtitle_spacer).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.cico_klasse_choice).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.cico_start_info).setVisibility(View.INVISIBLE);
			((TextView) mainView.findViewById(R.id.cico_starting_point_title)).setText("Abfahrtsort");
			mainView.findViewById(R.id.cico_checkedin_anim_element1).clearAnimation();
			mainView.findViewById(R.id.cico_checkedin_anim_element2).clearAnimation();
			mainView.findViewById(R.id.cico_checkedin_anim_element3).clearAnimation();
			mainView.findViewById(R.id.cico_checkedin_ticket).setVisibility(View.GONE);
			((CicoVerticalViewPager) findViewById(R.id.main_pager)).setFirstDisplayedPage(1);
			animateCheckinSlider();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE); // enable screenshots again on checked-out ticket
		}
		/*
		 * stop alarm clock
		 */
		Util.setAlarmTime(this, null);
		AlarmReceiver.update(this);
		Util.setQuaberenCheckedIn(this, false);
		/*
		 * stop QuaberenService
		 */
		stopService(new Intent(this, QuaberenService.class));
	}

	/**
	 * Static, so that an event received while paused can reset the track state without touching
	 * any view.
	 */
	private static void clearCheckinData() {
		checkinInfo = null;
		checkinTime = null;
		checkinExpiry = null;
		qrCodeData = null;
		ticketClass = null;
		fqCode = null;
		ticketId = null;
	}

	/**
	 * Does nothing until page 2 exists; its fragment calls this once master data is loaded. It
	 * shows the spinner and hides every box until the SDK answers.
	 */
	private void loadTravelInfos() {
		if (travelDetailsView==null) {
			return;
		}
		travelDetailsView.findViewById(R.id.cico_travel_infos_progress).setVisibility(View.VISIBLE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_nothing_yet).setVisibility(View.GONE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel).setVisibility(View.GONE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos).setVisibility(View.GONE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_summary).setVisibility(View.GONE);
		QuaberenSdkFacade.getCurrentTravelDay(this, new TravelDayCallback() {

			@Override
			public void onError(int error, Throwable e) {
				travelDetailsView.findViewById(R.id.cico_travel_infos_progress).setVisibility(View.GONE);
				QuaberenSdkFacade.showError(CicoActivity.this, error, e);
			}

			@Override
			public void onSuccess(TravelDayData result) {
				travelDetailsView.findViewById(R.id.cico_travel_infos_progress).setVisibility(View.GONE);
				bindTravelSummary(result);
			}

		});
	}


    /**
     * Prices arrive in francs as BigDecimal and are turned into cents for formatting: 4.20 × 100
     * gives 420. intValue drops anything below a cent.
     */
    private void bindTravelSummary(final TravelDayData summary) {
		// default: leave out all optional boxes
		travelDetailsView.findViewById(R.id.cico_travel_infos_nothing_yet).setVisibility(View.VISIBLE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel).setVisibility(View.GONE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos).setVisibility(View.GONE);
		travelDetailsView.findViewById(R.id.cico_travel_infos_summary).setVisibility(View.VISIBLE);
		// top summary
    	((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_best_price)).setText(
    			CommonUtils.formatCents(summary.bestPrice.multiply(new BigDecimal(100)).intValue()) + " CHF");
    	((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_sum_price)).setText(
    			CommonUtils.formatCents(summary.sumPrice.multiply(new BigDecimal(100)).intValue()) + " CHF");
    	// latest travel
    	if (summary.journeys.size()>0) {
    		// show box for the latest finished journey
    		ListIterator<JourneyData> iterator = summary.journeys.listIterator(summary.journeys.size());
    		while (iterator.hasPrevious()) {
    			JourneyData data = iterator.previous();
    			if (data.checkoutTime!=null) {
		    		travelDetailsView.findViewById(R.id.cico_travel_infos_nothing_yet).setVisibility(View.GONE);
    				travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel).setVisibility(View.VISIBLE);
    				((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_start_time)).setText(shortTimeFormat.format(data.checkinTime));
    				((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_start_stop_name)).setText(data.startStation.name);
    				((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_end_time)).setText(shortTimeFormat.format(data.checkoutTime));
    				((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_end_stop_name)).setText(data.endStation.name);
    				break;
    			}
    		}
    	}
    	// The last ticket in the list is the one shown.
    	if (summary.tickets.size()>0) {
    		// show box with the latest ticket
    		travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos).setVisibility(View.VISIBLE);
    		TicketData2 selTicket = summary.tickets.get(summary.tickets.size()-1);
    		String ticketTitle = selTicket.ticketTitle;
    		if (selTicket.travellingClass==1) {
    			ticketTitle += ", 1. Klasse";
    		} else if (selTicket.travellingClass==2) {
    			ticketTitle += ", 2. Klasse";
    		}
    		((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos_title))
    			.setText(ticketTitle);
    		((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos_detail))
    			.setText(selTicket.ticketDetails);
    		((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos_price))
    			.setText(CommonUtils.formatCents(selTicket.price.multiply(new BigDecimal(100)).intValue()) + " CHF");
    	}
    	Util.applyFonts(this, (ViewGroup) travelDetailsView);
	}

	/**
	 * One fragment class serves all three pages, chosen by the "index" argument; it stores each
	 * created view in the matching field of the activity.
	 */
	public static class TicketPageFragment extends Fragment {

		/**
		 * Shows the abo description in an overlay. The second line appears only when the
		 * description has exactly two lines, and a third line with class and validity date is
		 * added when an abo exists.
		 */
		private static void showAboOverlay(final CicoActivity activity) {
			activity.getLayoutInflater().inflate(R.layout.overlay, (ViewGroup) activity.findViewById(R.id.main_content));
			activity.findViewById(2131362574).setOnClickListener(v -> ((ViewGroup) activity.findViewById(R.id.main_content))
					.removeView(activity.findViewById(2131362567)));
			activity.getLayoutInflater().inflate(R.layout.overlay_abo_info, (ViewGroup) activity.findViewById(R.id.overlay_content));
			AboData abo = Util.getQuaberenAbo(activity);
			String[] lines = ShowAboActivity.describeAbo(abo).split("\n");
			((TextView) activity.findViewById(R.id.abo_info_first)).setText(lines[0]);
			if (lines.length==2) {
				((TextView) activity.findViewById(R.id.abo_info_second)).setText(lines[1]);
			} else {
				activity.findViewById(R.id.abo_info_second).setVisibility(View.GONE);
			}
			if (abo!=null) {
				TextView thirdLine = activity.findViewById(R.id.abo_info_third);
				StringBuilder sb = new StringBuilder();
				int aboClass = abo.travellingClass;
				thirdLine.setText(sb.append(aboClass==1 ? "1. Klasse"
						: aboClass==2 ? "2. Klasse" : "unsupported class (value=" + abo.travellingClass + ")").append(", g\u00fcltig bis ")
						.append(Util.dateFormat.format(abo.usableTo)).toString());
			}
			Util.applyFonts(activity);
		}

		/**
		 * Loads all travel days behind a progress dialog and hands the list to
		 * CicoAllTravelsActivity; errors are shown through the facade.
		 */
		private void showAllTravels(final CicoActivity activity, View view) {
			final AlertDialog dialog = CommonUtils.showProgressDialog(activity, getString(R.string.please_wait));
			QuaberenSdkFacade.getTravelDays(activity, new TravelDaysCallback() {

				@Override
				public void onError(int error, Throwable e) {
					CommonUtils.dismissSafely(dialog);
					QuaberenSdkFacade.showError(activity, error, e);
				}

				@Override
				public void onSuccess(List<TravelDayData> list) {
					CommonUtils.dismissSafely(dialog);
					CicoAllTravelsActivity.start(activity, (ArrayList) list);
				}

			});
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final CicoActivity activity = (CicoActivity) getActivity();
			// Index 0 is the ticket page, 1 the check-in/check-out page, and any other index the
			// travel summary.
			int index = getArguments().getInt("index");
			if (index==0) {
				// ticket page
				activity.ticketView = inflater.inflate(R.layout.activity_cico_ticket, container, false);
				activity.ticketView.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
				activity.ticketView.findViewById(R.id.container_cico).setVisibility(View.VISIBLE);
				((TextView) activity.ticketView.findViewById(R.id.cico_name))
						.setText(Util.getMainTraveler(activity).firstname + " " + Util.getMainTraveler(activity).lastname);
				((TextView) activity.ticketView.findViewById(R.id.cico_bday))
						.setText(CicoActivity.dateFormat.format(new Date(Util.getMainTraveler(activity).birthdate)));
				// Without an abo the zones row is hidden and cannot be tapped.
				if (Util.getQuaberenAbo(activity)==null) {
					ZvvApi.sendInfoAsync("cico no abo to display", null);
					activity.ticketView.findViewById(R.id.cico_abo_zones).setVisibility(View.GONE);
				} else {
					ZvvApi.sendInfoAsync("cico display abo",
							CommonUtils.varargsToMap("aboId", String.valueOf(Util.getQuaberenAbo(activity).aboId),
									"aboNo", String.valueOf(Util.getQuaberenAbo(activity).aboNo)));
					activity.ticketView.findViewById(R.id.cico_abo_zones).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showAboOverlay(activity);
						}
					});
				}
				// If the activity is already checked in when this page is created, the QR code is
				// shown right away.
				activity.updateClassAndPriceText();
				if (CicoActivity.qrCodeData!=null) {
					activity.showTicketQr();
				}
				Util.applyFonts(activity, (ViewGroup) activity.ticketView);
				return activity.ticketView;
			}
			if (index==1) {
				// check-in / check-out page
				activity.mainView = inflater.inflate(R.layout.activity_cico_main, container, false);
				activity.mainView.findViewById(R.id.shift_above_cico_main)
						.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.getScaledWidth(getResources())));
				activity.mainView.findViewById(R.id.cico_feedback).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZalririxHelpActivity.start(activity);
					}
				});
				activity.mainView.findViewById(R.id.cico_profile_change_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetTravelerActivity.startCico(activity);
					}
				});
				((TextView) activity.mainView.findViewById(R.id.cico_name_details))
						.setText(Util.getMainTraveler(activity).firstname + " " + Util.getMainTraveler(activity).lastname + ", "
						+ CicoActivity.dateFormat.format(new Date(Util.getMainTraveler(activity).birthdate)));
				// Builds the fare text; for example half fare, night surcharge active and an abo
				// present give " / Reduziert 1/2 / NZ".
				String parameters;
				if (Util.getMainTraveler(activity).hashalffare) {
					parameters = "Reduziert 1/2";
				} else {
					parameters = "";
				}
				// The "NZ" part is added unless the night surcharge is switched off locally or
				// excluded globally.
				if (!Util.isNightSurchargeDisabled(activity) && !Util.isNzExcludedGlobally()) {
					if (!parameters.isEmpty()) {
						parameters = parameters + " / ";
					}
					parameters = parameters + "NZ";
				}
				if (Util.getQuaberenAbo(activity)==null) {
					activity.mainView.findViewById(R.id.cico_zones_details).setVisibility(View.GONE);
				} else {
					if (!parameters.isEmpty()) {
						parameters = " / " + parameters;
					}
					activity.mainView.findViewById(R.id.cico_zones_details).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showAboOverlay(activity);
						}
					});
				}
				((TextView) activity.mainView.findViewById(R.id.cico_parameters)).setText(parameters);
				((Button) activity.mainView.findViewById(R.id.cico_klasse_1)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CicoActivity.travelClass = 1;
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1))
								.setTextColor(TicketPageFragment.this.getResources().getColor(R.color.zvv_blue));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1))
								.setBackgroundResource(R.drawable.amountselect_button_left);
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1)).setTypeface(Util.getBoldFont(activity));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2))
								.setTextColor(TicketPageFragment.this.getResources().getColor(R.color.PGrey));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2))
								.setBackgroundResource(R.drawable.amountselect_button_right_inactive);
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2)).setTypeface(Util.getRegularFont(activity));
					}
				});
				((Button) activity.mainView.findViewById(R.id.cico_klasse_2)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CicoActivity.travelClass = 2;
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1))
								.setTextColor(TicketPageFragment.this.getResources().getColor(R.color.PGrey));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1))
								.setBackgroundResource(R.drawable.amountselect_button_left_inactive);
						((Button) activity.mainView.findViewById(R.id.cico_klasse_1)).setTypeface(Util.getRegularFont(activity));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2))
								.setTextColor(TicketPageFragment.this.getResources().getColor(R.color.zvv_blue));
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2))
								.setBackgroundResource(R.drawable.amountselect_button_right);
						((Button) activity.mainView.findViewById(R.id.cico_klasse_2)).setTypeface(Util.getBoldFont(activity));
					}
				});
				((Button) activity.mainView.findViewById(CicoActivity.travelClass!=1 ? R.id.cico_klasse_2 : R.id.cico_klasse_1)).performClick();
				activity.locationText = (TextView) activity.mainView.findViewById(R.id.cico_location);
				// The location text blinks until the first stop list arrives in the location
				// listener.
				activity.blinkAnimator = AnimatorInflater.loadAnimator(activity, R.animator.blink_text);
				activity.blinkAnimator.setTarget(activity.locationText);
				activity.blinkAnimator.start();
				activity.changeLocationIcon = (ImageView) activity.mainView.findViewById(R.id.cico_change_start_location);
				activity.startLocationContainer = activity.mainView.findViewById(R.id.cico_start_location_container);
				activity.startLocationContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without stops only an alert is shown. Without a hand-picked stop the
						// picker opens, titled by the current state; with one, the choice is
						// cleared back to the nearest stop.
						if (CicoActivity.stops!=null && CicoActivity.stops.size()!=0) {
							if (CicoActivity.selectedStop==null) {
								SelectCheckinStopActivity.startForResult(activity, (ArrayList) CicoActivity.stops,
										CicoActivity.checkinInfo==null ? "Abfahrtsort" : "Ankunftsort");
							} else {
								CicoActivity.selectedStop = null;
								activity.locationText.setText(CicoActivity.stopLabel(CicoActivity.stops.get(0)));
								activity.changeLocationIcon.setImageResource(R.drawable.pen);
							}
						} else {
							CommonUtils.showAlert(activity, TicketPageFragment.this.getString(R.string.cico_no_location));
						}
					}
				});
				if (CicoActivity.selectedStop!=null) {
					((TextView) activity.mainView.findViewById(R.id.cico_location)).setText(CicoActivity.stopLabel(CicoActivity.selectedStop));
					((TextView) activity.mainView.findViewById(R.id.cico_location)).setTextColor(Color.BLACK);
				}
				// the slider can be dragged within its container
				final View slider = activity.mainView.findViewById(R.id.cico_checkin);
				final DataHolder<Boolean> dragging = new DataHolder<Boolean>(Boolean.FALSE);
				// A drag starts only when the finger lands on the slider and no checkout is in
				// progress. Moving centres the slider under the finger within 0..right end: finger
				// at 300 with a 120-wide slider gives margin 240. Lifting completes the slide only
				// at the end that matches the state, otherwise the slider springs back.
				activity.mainView.findViewById(R.id.cico_checkin_container).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						int x = (int) event.getX();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slider.getLayoutParams();
						if (action==MotionEvent.ACTION_DOWN) {
							boolean grabbed = false;
							if (!activity.checkinInProgress) {
								float touchX = x;
								if (touchX > slider.getX() && touchX < slider.getX() + slider.getWidth()) {
									grabbed = true;
								}
							}
							dragging.value = grabbed;
						} else if (action==MotionEvent.ACTION_UP) {
							if (dragging.value) {
								if (CicoActivity.checkinInfo==null) {
									if (slider.getX()==activity.getSlideMaxMargin()) {
										activity.onSlideComplete();
									} else {
										activity.animateCheckinSlider();
									}
								} else if (slider.getX()==0f) {
									activity.onSlideComplete();
								} else {
									activity.animateCheckinSlider();
								}
								dragging.value = Boolean.FALSE;
							}
						} else if (action==MotionEvent.ACTION_MOVE && dragging.value) {
							params.leftMargin = CommonUtils.clamp(x - slider.getWidth() / 2, 0, activity.getSlideMaxMargin());
							slider.setLayoutParams(params);
							activity.updateSliderAlpha();
						}
						// Every touch on the container is consumed, including those that do not
						// start a drag.
						return true;
					}
				});
				activity.mainView.findViewById(R.id.cico_title).setOnClickListener(v -> {
					if (((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem()!=1) {
						((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1);
					}
				});
				activity.mainView.findViewById(R.id.cico_checkedin_ticket)
						.setOnClickListener(v -> ((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(0));
				// A page recreated while checked in gets its checked-in look back right away.
				if (CicoActivity.checkinInfo!=null) {
					activity.showCheckedInState();
				}
				Util.applyFonts(activity, (ViewGroup) activity.mainView);
				return activity.mainView;
			}
			// travel details page
			activity.travelDetailsView = inflater.inflate(R.layout.activity_cico_traveldetails, container, false);
			activity.travelDetailsView.findViewById(R.id.cico_travel_infos_show_all)
					.setOnClickListener(v -> showAllTravels(activity, v));
			activity.travelDetailsView.findViewById(R.id.cico_travel_infos_title).setOnClickListener(v -> {
				if (((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem()!=2) {
					((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(2);
				}
			});
			activity.travelDetailsView.findViewById(R.id.traveldetails_btn_up)
					.setOnClickListener(v -> ((CicoVerticalViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1));
			Util.applyFonts(activity, (ViewGroup) activity.travelDetailsView);
			// Before the SDK has loaded its master data the summary is not requested here; it is
			// loaded later by onResume or by loadCheckinData.
			if (QuaberenSdkFacade.isMasterDataLoaded()) {
				activity.loadTravelInfos();
			}
			return activity.travelDetailsView;
		}

	}

	/**
	 * Provides exactly three pages, each a new TicketPageFragment told its position through the
	 * "index" argument.
	 */
	private class CicoPagerAdapter extends FragmentPagerAdapter {

		public CicoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
            Fragment fragment = new TicketPageFragment();
            Bundle args = new Bundle();
            args.putInt("index", index);
            fragment.setArguments(args);
            return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}
	
}
