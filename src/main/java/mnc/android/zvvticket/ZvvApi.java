/*
 * Client side of the app's ticket server protocol: static data sync into local SQLite tables,
 * profile and phone number management, coupons, Nova offers and tickets, preorders, refunds and
 * reports. Each method builds form parameters, mostly starting with reseller_network, language and
 * AppState.clientId, and posts them through HttpManager. It then records in the shared
 * networkFailed flag whether a response arrived. Bodies are read in one of three ways: as a
 * length-prefixed binary record stream, as XML through XmlParser callbacks that fill DataHolder
 * objects, caller lists and stored preferences, or as plain text or JSON. The table sync methods
 * wipe and refill their table inside one transaction that commits only after the whole stream was
 * read; the other methods return 0 or a string resource id for the UI. The settings fetched by
 * syncSettings include the static data base URL that several table syncs read first.
 */
package mnc.android.zvvticket;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.SystemClock;

import ch.datatrans.payment.PaymentTransaction;

import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.SelectStopActivity;
import mnc.android.zvvticket.model.Coupon;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.NovaSavOffer;
import mnc.android.zvvticket.model.NovaStop;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.model.NovaLeistung;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.HttpManager;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.PreorderResponse;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.VolatileDataHolder;
import mnc.android.zvvticket.util.XmlParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the three fields below are shared by all
 * calls from any thread.
 */
@SuppressWarnings("OverlyComplexBooleanExpression")
@Instrumented
public class ZvvApi {

	/**
	 * Monitor held by syncSettings while it parses a settings response and applies the time shift,
	 * so two overlapping settings syncs apply their values one after the other.
	 */
	private static Object syncLock = new Object();
	/**
	 * Set to true when a request throws IOException before any response arrives, and back to false
	 * once one does; clearNetworkError also resets it. Volatile so a reader on another thread sees
	 * the latest write without locking.
	 */
	public static volatile boolean networkFailed;
	/**
	 * Minute-precision pattern used for coupon validity, Nova leistung dates and the V2 offer
	 * validFrom attribute.
	 */
	private static final DateFormat dateTimeFormat = Util.createDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Day-precision pattern for birthdates, cancellation dates and customer validity. DateFormat
	 * keeps mutable state during parse and format, so every use in this class wraps the call in a
	 * synchronized block on this instance.
	 */
	private static final DateFormat dateFormat = Util.createDateFormat("yyyy-MM-dd");

	/**
	 * synchronizes connections
	 * @param ctx context
	 * @return true on success
	 */
	@SuppressWarnings("deprecation")
	public static boolean syncConnections(Context ctx, final DataHolder<Integer> connectionCount) {
		// Replaces the connections table with the server's binary connection list. The stored
		// static data base URL wins when set; otherwise the ticket server is used. Returns true
		// only when the stream was read completely and at least one row was inserted. The caller's
		// connectionCount is bumped for each decoded record before its insert, so after a failed
		// insert it counts one more than the local tally that is logged below.
		String db = CommonUtils.defaultIfEmpty(Util.getStaticDataBase(ctx), AppState.ticketServerUrl);
		HttpResponse response;
		String url = db + "/connections/getbinary";
		// Start time for the duration reported in the success log line.
		long t0 = SystemClock.uptimeMillis();
		try {
			// A transport failure here returns before the database is touched, so the existing
			// connections stay in place.
			response = HttpManager.post(url, CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId)));
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}

		networkFailed = false;
		HttpEntity postEntity = response.getEntity();
		// Compiled once and rebound for every record. clearBindings before each use keeps a record
		// from inheriting values of the previous one. The finally block closes it.
		final SQLiteStatement insert = AppState.stopDatabase.compileStatement(
				"INSERT INTO connections ( zone_from, zone_to, network, " +
				"number_via, description_via, description_zones_validity, price_level ) " +
				"VALUES ( ?, ?, ?, ?, ?, ?, ? )");

		// The transaction opens before the status check so that the delete and all inserts commit
		// together. Any path that skips setTransactionSuccessful, including an unchecked exception
		// from a malformed record, makes endTransaction roll back and restores the previous rows.
		AppState.stopDatabase.beginTransaction();
		try {
			if (response.getStatusLine().getStatusCode() == 200) {

				// Clearing inside the transaction means the old rows only disappear if the new
				// list commits.
				AppState.stopDatabase.delete("connections", null, null);

				// Local tally of rows actually inserted, used for the log line and the return
				// value.
				final DataHolder<Integer> connectionCountHolder = new DataHolder<>(0);

				boolean success = true;
				boolean flextaxFound = false;
				InputStream is = postEntity.getContent();
				
				// read magic
				int a = is.read();
				int b = is.read();
				int c = is.read();
				int d = is.read();
				
				// The four header bytes must match exactly. A stream shorter than four bytes
				// yields -1 for the missing reads, fails this test, and the method returns false
				// with the transaction rolled back.
				if (a == 0x0e && b == 0x12 && c == 0x27 && d == 0x2d) {
					// magic is ok
					byte[] buf = new byte[256];
					
					// Each record is one length byte (0 to 255, so it always fits the 256-byte
					// buffer) followed by that many UTF-8 bytes. End of stream where a length byte
					// is expected is the normal end of the list.
					done: for (;;) {
						int len = is.read();
						if (len == -1) {
							break done;
						}
						// False means the stream ended inside a record; the partial list is
						// discarded because the transaction is never marked successful.
						if (!CommonUtils.readFully(is, buf, len)) {
							Logger2.warn("sync connections: unexpected EOS");
							success = false;
							break done;
						}
						
						// Fields are separated by '~', so 'a~b~7~0~c~d~3' gives seven parts, bound
						// in order to the seven columns. String.split drops trailing empty fields,
						// so a record ending in empty fields yields fewer parts. Too few parts, or
						// a non-numeric value in part 2, 3 or 6, throws an unchecked exception
						// that leaves the method; the finally block still rolls back.
						String[] parts = CommonUtils.decodeRange(buf, 0, len, "UTF-8").split("~");
						
						connectionCount.value++;

						insert.clearBindings();

						insert.bindString(1, parts[0]);
						insert.bindString(2, parts[1]);
						long networkId = Long.parseLong(parts[2]);
						// Seeing this network id on any record marks flextax as present; the flag
						// is only acted on after a successful read.
						if (networkId == 469L) {
							flextaxFound = true;
						}
						insert.bindLong(3, networkId);
						insert.bindLong(4, Long.parseLong(parts[3]));
						insert.bindString(5, parts[4]);
						insert.bindString(6, parts[5]);
						insert.bindLong(7, Long.parseLong(parts[6]));

						try {
							// An insert failure stops the loop and skips the commit, so no partial
							// list is kept.
							insert.executeInsert();
						} catch (SQLException e) {
							Logger2.warn("failed SQL insertion");
							success = false;
							break done;
						}

						connectionCountHolder.value ++;
					}
					
					// Commit is marked only when every record was read and inserted; an empty but
					// well-formed stream also commits, leaving the table empty.
					if (success) {
						AppState.stopDatabase.setTransactionSuccessful();

						Logger2.info("connections: synchronization of " + connectionCountHolder.value +
								" connections in " + (SystemClock.uptimeMillis() - t0) + " ms");

						// When no record carried the checked network id, the stored flag is set;
						// this method never sets it back to false.
						if (!flextaxFound) {
							Logger2.info("connections: flextax does not exist");
							Util.setFlextaxDisappeared(ctx, true);
						}

						// An empty list is committed but still reported as failure, since true
						// requires at least one row.
						return connectionCountHolder.value > 0;
					} else {
						return false;
					}
				} else {
					Logger2.warn("magic not found");
					return false;
				}

			} else {
				// A non-200 status returns before the delete, and the transaction ends with
				// nothing changed.
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			// Releases the response body on every exit; a failure while draining is ignored
			// because the result is already decided.
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			try {
				// If ending the transaction throws, the false returned here replaces any result
				// returned from the try block.
				AppState.stopDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
			insert.close();
		}
	}

	/**
	 * synchronizes static discount information
	 * @param ctx context
	 * @return true on success
	 */
	public static boolean syncDiscounts(Context ctx, final VolatileDataHolder<Runnable> listener) {
		// Replaces the discounts table in the product database from the ticket server's XML.
		// Unlike the stop syncs it always uses the ticket server URL, and it passes listener on to
		// HttpManager.postWithListener. Returns true when the response parsed and the transaction
		// ended cleanly, even with zero discount rows.
		String url = AppState.ticketServerUrl + "/discounts/get";
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.postWithListener(url,
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId)),
					listener);

			// Cleared inside the try, so it is only reset when postWithListener returned a
			// response.
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}
		HttpEntity postEntity = response.getEntity();

		// Product database transaction: the delete below and every inserted row commit together or
		// roll back together.
		AppState.productDatabase.beginTransaction();
		boolean success = true;

		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				//noinspection deprecation
				AppState.productDatabase.delete("discounts", null, null);

				// These holders carry the latest discount element's values; each product or
				// multicard_product element that follows writes one row with them. For example, a
				// discount with uid 5 followed by two product elements inserts two rows with uid
				// 5, each with its own productUid.
				final DataHolder<Integer> count = new DataHolder<Integer>(0);
				final DataHolder<Integer> uid = new DataHolder<Integer>();
				final DataHolder<Long> validSince = new DataHolder<Long>();
				final DataHolder<Long> validUntil = new DataHolder<Long>();
				final DataHolder<Integer> discountPerThousand = new DataHolder<Integer>();
				final DataHolder<String> popupLabel = new DataHolder<String>();
				final DataHolder<Boolean> forceDisplayPopup = new DataHolder<Boolean>();

				String e2;
				if ((e2 = XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
						// The thrown type ends the parse with a non-null result, so the check
						// below leaves success false and the transaction uncommitted.
						if (name.equals("error")) {
							Logger2.warn("unexpected error: " + attr);
							throw new RuntimeException(attr.get("type"));
						}
						if (name.equals("ok")) {
							// initial synchronization successful
						} else if (name.equals("discount")) {
							// Every numeric attribute is parsed without a fallback, so a discount
							// element missing one of them throws NumberFormatException from the
							// callback.
							uid.value = Integer.parseInt(attr.get("uid"));
							validSince.value = Long.parseLong(attr.get("validSince"));
							validUntil.value = Long.parseLong(attr.get("validUntil"));
							discountPerThousand.value =
									Integer.parseInt(attr.get("discountPerThousand"));
							popupLabel.value = attr.get("popupLabel");
							forceDisplayPopup.value = Boolean.parseBoolean(
									attr.get("forceDisplayPopup"));
						} else if (name.equals("product") || name.equals("multicard_product")) {
							ContentValues values = new ContentValues();
							values.put("productUid", attr.get("uid"));
							values.put("uid", uid.value);
							values.put("validSince", validSince.value);
							values.put("validUntil", validUntil.value);
							values.put("discountPerThousand", discountPerThousand.value);
							values.put("popupLabel", popupLabel.value);
							values.put("forceDisplayPopup", forceDisplayPopup.value);
							// One table holds both element kinds; the multicard column records
							// which element name produced the row.
							values.put("multicard", name.equals("multicard_product"));

							// SQLiteDatabase.insert reports failure as -1 instead of throwing, so
							// the handler throws XmlParseException itself to stop parsing and
							// force the rollback.
							if (AppState.productDatabase.insert("discounts", null, values) == -1) {
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							count.value ++;
						}
					}

					@Override
					public void onTextValue(String name, String value) {
					}
				})) != null) {
					success = false;
				} else {
					// No minimum row count applies here, so an empty discount list commits and
					// returns true.
					AppState.productDatabase.setTransactionSuccessful();

					Logger2.info("discounts: synchronization of " + count.value +
							" discounted product entries in " +
							(SystemClock.uptimeMillis() - t0) + " ms");
				}
			} else {
				// Any non-200 status counts as failure, and the table is left untouched.
				success = false;
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			success = false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			
			// A failing endTransaction overrides success with false.
			try {
				AppState.productDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
		}


		return success;
	}

	/**
	 * synchronizes static short distance features
	 * @param ctx context
	 * @return true on success
	 */
	@SuppressWarnings("deprecation")
	public static boolean syncShortDistances(Context ctx, final DataHolder<Integer> count) {
		// Replaces the kurzstrecke table with pairs of stop ids taken from the XML link elements.
		// count is the caller's running total: it is incremented per inserted link and never reset
		// here, so one holder can add up several syncs. Returns true only for a successful parse
		// with at least one link.
		String db = CommonUtils.defaultIfEmpty(Util.getStaticDataBase(ctx), AppState.ticketServerUrl);
		String url = db + "/kurzstrecke/get";
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.post(url,
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId)));
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}

		networkFailed = false;
		HttpEntity postEntity = response.getEntity();
		// Compiled once, rebound per link element, and closed in the finally block.
		final SQLiteStatement insert = AppState.stopDatabase.compileStatement(
				"INSERT INTO kurzstrecke ( " +
				"stop_didok_from, stop_didok_to ) " +
				"VALUES ( ?, ? )");
		
		AppState.stopDatabase.beginTransaction();
		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				
				// Deleted inside the transaction, so the previous pairs survive any failure below.
				AppState.stopDatabase.delete("kurzstrecke", null, null);
				
				boolean success = true;
				DataHolder<Integer> links = new DataHolder<>(0);

				String e2;
				if ((e2 = XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
						if (name.equals("error")) {
							Logger2.warn("unexpected error: " + attr);
							throw new RuntimeException(attr.get("type"));
						}
						if (name.equals("ok")) {
							// initial synchronization successful
						}
						else if (name.equals("link")) {
							insert.clearBindings();
							// Both ids are parsed as long; a missing or non-numeric attribute
							// throws NumberFormatException from the callback.
							insert.bindLong(1, Long.parseLong(attr.get("didokFrom")));
							insert.bindLong(2, Long.parseLong(attr.get("didokTo")));
							
							try {
								// executeInsert throws on a constraint failure. Converting it to
								// XmlParseException stops the parse, so the rollback discards
								// every earlier link.
								insert.executeInsert();
							} catch (SQLException e) {
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							links.value ++;
							count.value ++;
						}
					}

					@Override
					public void onTextValue(String name, String value) {
					}
				})) != null) {
					success = false;
				} else {
					// Commits even with zero links. The return below still reports false in that
					// case, so the table ends up empty while the caller sees a failure.
					AppState.stopDatabase.setTransactionSuccessful();
					
					Logger2.info("kurzstrecke: synchronization of " + links.value +
							" links in " +
							(SystemClock.uptimeMillis() - t0) + " ms");
				}

				return success && links.value > 0;
			} else {
				Logger2.error("status line error: " + 
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			
			try {
				// A failed endTransaction returns false, replacing the result of the try block.
				AppState.stopDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
			insert.close();
		}
	}

	/**
	 * synchronizes local network stops
	 * @param ctx context
	 * @return true on success
	 */
	@SuppressWarnings("deprecation")
	public static boolean syncLocalNetStops(Context ctx, final DataHolder<Integer> count) {
		// Replaces the lokalnetz table with one row of stop id and name per stop element. Uses the
		// same wipe-and-refill transaction as syncShortDistances and adds to the caller's count
		// for each inserted stop. Returns true only when parsing succeeded and at least one stop
		// arrived.
		String db = CommonUtils.defaultIfEmpty(Util.getStaticDataBase(ctx), AppState.ticketServerUrl);
		String url = db + "/lokalnetz/get";
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.post(url,
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId)));
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}
		networkFailed = false;

		HttpEntity postEntity = response.getEntity();
		final SQLiteStatement insert = AppState.stopDatabase.compileStatement(
				"INSERT INTO lokalnetz ( stop_didok, name ) VALUES ( ?, ? )");
		AppState.stopDatabase.beginTransaction();
		try {
			if (response.getStatusLine().getStatusCode() == 200) {

				AppState.stopDatabase.delete("lokalnetz", null, null);
				
				boolean success = true;
				final DataHolder<Integer> stops = new DataHolder<Integer>(0);

				// success is the parse outcome: true exactly when parseText returned null, and
				// only then is the transaction marked for commit.
				if ((success = (XmlParser.parseText(postEntity.getContent(), new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
						if (name.equals("error")) {
							Logger2.warn("unexpected error: " + attr);
							throw new RuntimeException(attr.get("type"));
						}
						if (name.equals("ok")) {
							// initial synchronization successful
						}
						else if (name.equals("stop")) {
							insert.clearBindings();
							insert.bindLong(1, Long.parseLong(attr.get("didok")));
							insert.bindString(2, attr.get("name"));
							
							try {
								insert.executeInsert();
							} catch (SQLException e) {
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							stops.value ++;
							count.value ++;
						}
					}

					@Override
					public void onTextValue(String name, String value) {
					}
				}) == null))) {
					AppState.stopDatabase.setTransactionSuccessful();
					
					Logger2.info("lokalnetz: synchronization of " + stops.value +
							" stops in " +
							(SystemClock.uptimeMillis() - t0) + " ms");
				}

				// An empty but successful parse commits an empty table yet returns false.
				return success && stops.value > 0;
			} else {
				Logger2.error("status line error: " + 
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			
			try {
				AppState.stopDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
			insert.close();
		}
	}


	/**
	 * synchronizes nova stops
	 * @param ctx context
	 * @return true on success
	 */
	public static boolean syncNovaStops(Context ctx, final DataHolder<Integer> totalCount) {
		// Replaces nova_stops from the same length-prefixed binary record format as
		// syncConnections, always fetched from the ticket server with origin set to sync.
		// totalCount counts every decoded record and stopCount only the stored ones. Returns true
		// when every record was read and at least one stop was stored; a non-empty sync also
		// refreshes SelectStopActivity's stop list.
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/novastops/get",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("origin", "sync")));
			// Only reset once a response exists; the catch below sets the flag instead.
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}
		HttpEntity postEntity = response.getEntity();

		final SQLiteStatement insert = AppState.stopDatabase.compileStatement(
				"INSERT INTO nova_stops ( didok, name, name_simplified, latitude, longitude ) VALUES ( ?, ?, ?, ?, ? )");

		//noinspection deprecation
		AppState.stopDatabase.beginTransaction();
		// The delete and every insert share this transaction, which rolls back in the finally
		// block unless it was marked successful.
		try {
			if (response.getStatusLine().getStatusCode() == 200) {

				AppState.stopDatabase.delete("nova_stops", null, null);

				final DataHolder<Integer> stopCount = new DataHolder<Integer>(0);
				boolean success = true;
				InputStream is = postEntity.getContent();

				// read magic
				int a = is.read();
				int b = is.read();
				int c = is.read();
				int d = is.read();

				// Same four-byte header check as syncConnections; on a mismatch the values
				// actually read are logged.
				if (a == 0x0e && b == 0x12 && c == 0x27 && d == 0x2d) {
					// magic is ok
					byte[] buf = new byte[256];

					// Each record holds the id, latitude, longitude and name at positions 0 to 3
					// of its '~'-separated fields. A record with fewer fields throws
					// ArrayIndexOutOfBoundsException, which leaves the method and rolls back
					// through the finally block.
					done: for (;;) {
						int len = is.read();
						if (len == -1) {
							break done;
						}
						if (!CommonUtils.readFully(is, buf, len)) {
							Logger2.warn("sync nova stops: unexpected EOS");
							success = false;
							break done;
						}

						String[] parts = CommonUtils.decodeRange(buf, 0, len, "UTF-8").split("~");
						String name = parts[3];

						// Records whose name contains the text Hbf are not stored, but they still
						// count toward totalCount. The test is case-sensitive.
						boolean swiss = !name.contains("Hbf");
						if (swiss) {
							insert.clearBindings();
							insert.bindString(1, parts[0]);
							insert.bindString(2, name);
							// The simplified name replaces every character outside [A-Za-z0-9_]
							// with a space after firstCharsNoAccent, so 'A-B.C' becomes 'A B C'.
							// Java's \w matches no non-ASCII letters by default, so any such
							// character left over also becomes a space.
							insert.bindString(3, CommonUtils.firstCharsNoAccent(name).replaceAll("[^\\w]", " "));
							// Coordinates are bound only when both fields are non-empty; otherwise
							// clearBindings leaves columns 4 and 5 as NULL.
							if (!parts[1].isEmpty() && !parts[2].isEmpty()) {
								insert.bindDouble(4, Double.parseDouble(parts[1]));
								insert.bindDouble(5, Double.parseDouble(parts[2]));
							}

							try {
								insert.executeInsert();
							} catch (SQLException e) {
								Logger2.warn("failed SQL insertion");
								success = false;
								break done;
							}

							stopCount.value++;
						}
						// Counted whether or not the record was stored, so totalCount can exceed
						// the number of stored rows.
						totalCount.value++;
					}

					if (success) {
						AppState.stopDatabase.setTransactionSuccessful();

						Logger2.info("nova stops: synchronization of " + stopCount.value +
								" stops in " +
								(SystemClock.uptimeMillis() - t0) + " ms");

						// The stop list is refreshed only when something was stored; an empty
						// committed table triggers no refresh.
						if (stopCount.value > 0) {
							SelectStopActivity.refreshNovaStops();
						}
					} else {
						return false;
					}

					return stopCount.value > 0;
				} else {
					Logger2.warn("magic not found: " + a + "/" + b + "/" + c + "/" + d);
					return false;
				}

			} else {
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			try {
				// Here any exception from ending the transaction is caught, not just
				// SQLiteException, and it turns the result into false.
				AppState.stopDatabase.endTransaction();
			} catch (Exception e) {
				Logger2.error("error ending transaction: " + e);
				return false;
			}
			insert.close();
		}
	}

	/**
	 * synchronizes static product information
	 * @param ctx context
	 * @return true on success
	 */
	@SuppressWarnings("deprecation")
	public static boolean syncProducts(Context ctx, final VolatileDataHolder<Runnable> listener) {
		// Replaces the products table from the v2 products XML, using the static data base URL
		// when one is stored. Attribute values are stored as given, without parsing, so no numeric
		// conversion can fail here. Returns true only for a committed list with at least one
		// product.
		String db = CommonUtils.defaultIfEmpty(Util.getStaticDataBase(ctx), AppState.ticketServerUrl);
		String url = db + "/v2/products/get";
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.postWithListener(url,
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId)),
					listener);

			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}
		HttpEntity postEntity = response.getEntity();

		AppState.productDatabase.beginTransaction();
		boolean success = true;

		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				// Wiped inside the transaction; the old products come back on rollback.
				AppState.productDatabase.delete("products", null, null);

				final DataHolder<Integer> products = new DataHolder<Integer>(0);
	
				if ((success = (XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
						if (name.equals("error")) {
							Logger2.warn("unexpected error: " + attr);
							throw new RuntimeException(attr.get("type"));
						}
						if (name.equals("ok")) {
							// initial synchronization successful
						} else if (name.equals("product")) {
							ContentValues values = new ContentValues();
	
							values.put("uid", attr.get("uid"));
							values.put("network", attr.get("network"));
							values.put("type", attr.get("type"));
							values.put("duration", attr.get("duration"));
							values.put("priceLevel", attr.get("priceLevel"));
							values.put("priceType", attr.get("priceType"));
							values.put("klass", attr.get("klass"));
							values.put("cost", attr.get("cost"));
							values.put("articleId", attr.get("articleId"));
							// multicardCost is written only when the element carries it, so rows
							// without it keep the column's default.
							if (attr.containsKey("multicardCost")) {
								values.put("multicardCost", attr.get("multicardCost"));
							}

							// insert returns -1 on failure; throwing XmlParseException aborts the
							// parse so nothing commits.
							if (AppState.productDatabase.insert("products", null, values) == -1) {
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							products.value ++;
						}
					}

					@Override
					public void onTextValue(String name, String value) {
					}
				}) == null))) {
					// The commit is marked first and the row count tested second, so an empty list
					// is committed yet reported as false.
					AppState.productDatabase.setTransactionSuccessful();

					Logger2.info("products: synchronization of " + products.value +
							" products in " +
							(SystemClock.uptimeMillis() - t0) + " ms");
					
					if (products.value <= 0) {
						success = false;
					}
				}
			} else {
				success = false;
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			success = false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			
			try {
				// A failed endTransaction forces false, whatever the parse outcome.
				AppState.productDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
		}


		return success;
	}

	/**
	 * synchronizes stops
	 * @param ctx context
	 * @param count holder for returning total count
	 * @return true on success
	 */
	public static boolean syncStops(Context ctx, final DataHolder<Integer> count) {
		// Replaces both the stops and stop_zones tables in one transaction from XML in which each
		// stop element is followed by its zone elements. count is the caller's total of stops plus
		// zones and is only ever added to. Returns true when the parse succeeded and at least one
		// stop was stored, and in that case refreshes SelectStopActivity's stop list.
		String db = CommonUtils.defaultIfEmpty(Util.getStaticDataBase(ctx), AppState.ticketServerUrl);
		String url = db + "/stops/get";
		long t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			response = HttpManager.post(url,
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId)));

			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}

		HttpEntity postEntity = response.getEntity();
		// Two compiled statements, one per table, both closed in the finally block.
		final SQLiteStatement stopInsert = AppState.stopDatabase.compileStatement(
				"INSERT INTO stops ( " +
						"didok, name, name_simplified, latitude, longitude, seezuschlag_proposal ) " +
				"VALUES ( ?, ?, ?, ?, ?, ? )");
		final SQLiteStatement zoneInsert = AppState.stopDatabase.compileStatement(
				"INSERT INTO stop_zones ( " +
						"didok, zone, network ) " +
				"VALUES ( ?, ?, ? )");
		
		AppState.stopDatabase.beginTransaction();
		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				
				// Both tables are cleared together, so stops and their zones stay consistent after
				// either a commit or a rollback.
				AppState.stopDatabase.delete("stops", null, null);
				AppState.stopDatabase.delete("stop_zones", null, null);

				final DataHolder<Integer> stopCount = new DataHolder<Integer>(0);
				final DataHolder<Integer> zoneCount = new DataHolder<Integer>(0);
				// Id of the latest stop element. Each zone element is linked to it, so a zone
				// belongs to the stop that precedes it in the document.
				final DataHolder<Integer> didok = new DataHolder<Integer>();

				if (XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
						if (name.equals("error")) {
							Logger2.warn("unexpected error: " + attr);
							throw new RuntimeException(attr.get("type"));
						}
						if (name.equals("ok")) {
							// initial synchronization successful
						} else if (name.equals("stop")) {
							didok.value = Integer.parseInt(attr.get("didok"));
							stopInsert.clearBindings();
							stopInsert.bindLong(1, didok.value);
							stopInsert.bindString(2, attr.get("name"));
							stopInsert.bindString(3, CommonUtils.firstCharsNoAccent(attr.get("name")).replaceAll("[^\\w]", " "));
							// The presence of latitude decides both coordinates; when it is
							// absent, columns 4 and 5 stay NULL after clearBindings.
							if (attr.containsKey("latitude")) {
								stopInsert.bindDouble(4, Double.parseDouble(attr.get("latitude")));
								stopInsert.bindDouble(5, Double.parseDouble(attr.get("longitude")));
							}
							// seezuschlag_proposal is always written as 0 by this sync.
							stopInsert.bindLong(6, 0);
							
							try {
								stopInsert.executeInsert();
							} catch (SQLException e) {
								
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							stopCount.value ++;
							count.value ++;
						} else if (name.equals("zone")) {
							zoneInsert.clearBindings();
							zoneInsert.bindLong(1, didok.value);
							zoneInsert.bindString(2, attr.get("name"));
							zoneInsert.bindLong(3, Long.parseLong(attr.get("network")));
							
							try {
								zoneInsert.executeInsert();
							} catch (SQLException e) {
								Logger2.warn("failed SQL insertion");
								throw new XmlParser.XmlParseException();
							}

							zoneCount.value ++;
							count.value ++;
						}
					}

					@Override
					public void onTextValue(String name, String value) {
					}
				}) != null) {
					// A parse error returns false before the commit, so the finally block rolls
					// back both deletes.
					return false;
				}

				AppState.stopDatabase.setTransactionSuccessful();
				
				Logger2.info("stops: synchronization of " + stopCount.value +
						" stops and " + zoneCount.value + " zones in " +
						(SystemClock.uptimeMillis() - t0) + " ms");

				if (stopCount.value > 0) {
					SelectStopActivity.refreshStops();
				}

				// Returns false for an empty stop list even though that empty list was committed.
				return stopCount.value > 0;

			} else {
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			
			try {
				AppState.stopDatabase.endTransaction();
			} catch (SQLiteException e) {
				Logger2.error("SQL error: " + e);
				return false;
			}
			stopInsert.close();
			zoneInsert.close();
		}
	}

	/**
	 * Brings nova_stops up to date in place instead of wiping it. It loads the stored stops keyed
	 * by id; for each received record it updates a changed row or inserts an unknown one, removing
	 * the id from the map. Ids still in the map afterwards are deleted. Stored {1, 2, 3} and
	 * received {2 renamed, 4} gives one update, one insert and two deletes. Returns true once the
	 * whole stream was applied, even if nothing changed. Unlike syncNovaStops, no records are
	 * filtered out by name.
	 */
	public static boolean updateNovaStops(Activity activity) {
		long t0 = SystemClock.uptimeMillis();
		final Map<Integer, NovaStop> stopMap = StopDatabaseHelper.getAllNovaStops(activity);
		// t1 keeps the local load time, and t0 restarts, so the log shows the database load and
		// the network-plus-apply time separately.
		long t1 = SystemClock.uptimeMillis() - t0;

		t0 = SystemClock.uptimeMillis();
		HttpResponse response;
		try {
			// origin update distinguishes this request from the full sync in syncNovaStops.
			response = HttpManager.post(AppState.ticketServerUrl + "/novastops/get",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("origin", "update")));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return false;
		}
		HttpEntity postEntity = response.getEntity();

		// Three statements for the three outcomes per id, each closed in the finally block.
		final SQLiteStatement insert = AppState.stopDatabase.compileStatement(
				"INSERT INTO nova_stops ( didok, name, name_simplified, latitude, longitude ) VALUES ( ?, ?, ?, ?, ? )");

		final SQLiteStatement update = AppState.stopDatabase.compileStatement(
				"UPDATE nova_stops SET name = ?, name_simplified = ?, latitude = ?, longitude = ? WHERE didok = ? ");

		final SQLiteStatement delete = AppState.stopDatabase.compileStatement(
				"DELETE FROM nova_stops WHERE didok = ?");

		// Each statement below takes effect as it runs; an early return leaves the rows written
		// before it in place.
		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				int stopsInserted = 0;
				int stopsUpdated = 0;
				int stopsDeleted = 0;

				InputStream is = postEntity.getContent();

				// read magic
				int a = is.read();
				int b = is.read();
				int c = is.read();
				int d = is.read();

				// Same header check as the full sync; a mismatch returns false before any row
				// changes.
				if (a == 0x0e && b == 0x12 && c == 0x27 && d == 0x2d) {
					// magic is ok
					byte[] buf = new byte[256];

					done: for (;;) {
						int len = is.read();
						if (len == -1) {
							break done;
						}
						if (!CommonUtils.readFully(is, buf, len)) {
							Logger2.warn("update nova stops: unexpected EOS");
							// A truncated record ends the update here, and the deletion pass for
							// ids missing from the response does not run.
							return false;
						}

						String[] parts = CommonUtils.decodeRange(buf, 0, len, "UTF-8").split("~");
						// The id is parsed as int to match the map's Integer keys; lookups compare
						// by value through boxing.
						int internationalDidok = Integer.parseInt(parts[0]);
						// Empty coordinates become 0.0 here and are written as 0.0, whereas
						// syncNovaStops leaves them NULL.
						double latitude = parts[1].isEmpty() ? 0.0 : Double.parseDouble(parts[1]);
						double longitude = parts[2].isEmpty() ? 0.0 : Double.parseDouble(parts[2]);
						String name = parts[3];
						String nameSimplified = CommonUtils.firstCharsNoAccent(parts[3]).replaceAll("[^\\w]", " ");
						NovaStop oldStop = stopMap.get(internationalDidok);
						if (oldStop != null) {
							// not new
							if (!oldStop.getName().equals(name) ||
									oldStop.getLat() != latitude ||
									oldStop.getLon() != longitude) {
								// An update is issued only when the name or either coordinate
								// differs. Coordinates are compared with exact double equality, so
								// any change in the received digits counts.
								update.clearBindings();
								update.bindString(1, name);
								update.bindString(2, nameSimplified);
								update.bindDouble(3, latitude);
								update.bindDouble(4, longitude);
								// The id is bound as its decimal string, as in the inserts of both
								// Nova stop syncs.
								update.bindString(5, String.valueOf(internationalDidok));
								try {
									update.executeUpdateDelete();
								} catch (SQLException e) {
									Logger2.warn("failed SQL update: " + e);
									return false;
								}
								stopsUpdated ++;
							}
							// Removing the id marks it as received, so it is excluded from the
							// deletion pass.
							stopMap.remove(internationalDidok);
						} else {
							insert.clearBindings();
							insert.bindString(1, String.valueOf(internationalDidok));
							insert.bindString(2, name);
							insert.bindString(3, nameSimplified);
							insert.bindDouble(4, latitude);
							insert.bindDouble(5, longitude);
							try {
								insert.executeUpdateDelete();
							} catch (SQLException e) {
								Logger2.warn("failed SQL insert: " + e);
								return false;
							}
							stopsInserted ++;
						}
					}

					// now delete all stops that were not re-fetched
					for (Map.Entry<Integer, NovaStop> entry : stopMap.entrySet()) {
						// Whatever is still in stopMap was not in the response and is deleted one
						// id at a time; stopsDeleted counts executed statements, not affected
						// rows.
						delete.clearBindings();
						delete.bindString(1, String.valueOf(entry.getKey()));
						try {
							delete.executeUpdateDelete();
							stopsDeleted ++;
						} catch (SQLException e) {
							Logger2.warn("failed SQL delete: " + e);
							return false;
						}
					}

					Logger2.info("nova stops: synchronization with " + stopsUpdated +
							" updates, " + stopsInserted + " inserts, " + stopsDeleted +
							" deletes in " + t1 + " + " + (SystemClock.uptimeMillis() - t0) + " ms");

					// The stop list is refreshed after every completed update, even when nothing
					// changed.
					SelectStopActivity.refreshNovaStops();

					return true;
				} else {
					Logger2.warn("magic not found: " + a + "/" + b + "/" + c + "/" + d);
					return false;
				}

			} else {
				Logger2.error("status line error: " +
						String.valueOf(response.getStatusLine()));
				return false;
			}
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			return false;
		} finally {
			// Releases the body and the three statements on every exit path.
			try {
				postEntity.consumeContent();
			} catch (IOException e) {}
			insert.close();
			update.close();
			delete.close();
		}
	}

	/**
	 * updates the user profile
	 * @param ctx context
	 * @param authType autenticationType
	 * @param accessToken of authentication service
	 * @param merge true if we offer a merge
	 * @param biometric true if locally authenticated throug biometric
	 * @param receiptEmail e-mail for receipt or null
	 * @return 0 on success, error string resource otherwise
	 */
	public static int updateUserProfile(Context ctx, String authType, String accessToken, boolean merge,
			String paymentPassword, boolean biometric, String phoneNumber, String phoneNumberToken,
			String receiptEmail, String paymentMethods, List<Traveler> travellers, List<String> hiddenAbos,
			List<String> multicardTokens,
			List<String> novaTicketsLeistungIds,
			List<String> novaMulticardTokens,
			final List<Traveler> travellersAdditional, final List<TicketData2> novaTickets,
			final List<TicketRecord> cicoMulticards) {
		// Sends the local profile to the server and applies the reply. Returned values overwrite
		// stored preferences; nova tickets, multicards and extra travellers are appended to the
		// caller's lists; refunded nova tickets are recorded. Returns 0 on success,
		// setuserprofile_authenticationfailed for an error type starting with
		// authenticationfailed, and server_failure or network_failure otherwise. After a
		// successful reply, a changed payment alias or phone number logs out of ZalririxManager
		// when it is configured.
		HttpResponse response;
		try {
			// paymentMethods is sent as an empty string when null or empty; merge and biometric
			// are sent as true or false.
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("authType", authType),
					new BasicNameValuePair("accessToken", accessToken),
					new BasicNameValuePair("merge", String.valueOf(merge)),
					new BasicNameValuePair("biometric", String.valueOf(biometric)),
					new BasicNameValuePair("paymentMethods",
							CommonUtils.defaultIfEmpty(paymentMethods, "")));
			
			// Each optional list is joined with commas; a null list omits the parameter entirely.
			if (multicardTokens != null) {
				paramList.add(new BasicNameValuePair("_multicardsTransactionAccessTokens", CommonUtils.join(multicardTokens, ",")));
			}
			if (novaTicketsLeistungIds != null) {
				paramList.add(new BasicNameValuePair("novaTicketsLeistungIds", CommonUtils.join(novaTicketsLeistungIds, ",")));
			}
			if (novaMulticardTokens != null) {
				paramList.add(new BasicNameValuePair("novaMulticardsTransactionAccessTokensAndSecrets", CommonUtils.join(novaMulticardTokens, ",")));
			}

			if (paymentPassword != null) {
				paramList.add(new BasicNameValuePair("hashedPaymentPassword", paymentPassword));
			}
			// phoneNumberToken is only sent together with a phone number.
			if (phoneNumber != null) {
				paramList.add(new BasicNameValuePair("phoneNumber", phoneNumber));
				paramList.add(new BasicNameValuePair("phoneNumberToken", phoneNumberToken));
			}
			if (receiptEmail != null) {
				paramList.add(new BasicNameValuePair("receiptEmail", receiptEmail));
			}
			// Travellers are numbered from 0, so the second one produces traveller1firstname,
			// traveller1lastname, traveller1birthdate and traveller1hashalffare. The list must not
			// be null because it is iterated directly.
			int i = 0;
			for (Traveler traveller : travellers) {
				paramList.add(new BasicNameValuePair(
						"traveller" + i + "firstname", traveller.firstname));
				paramList.add(new BasicNameValuePair(
						"traveller" + i + "lastname", traveller.lastname));
				// birthdate is held as epoch milliseconds and sent as yyyy-MM-dd.
				synchronized (dateFormat) {
					paramList.add(new BasicNameValuePair(
							"traveller" + i + "birthdate",
							dateFormat.format(new Date(traveller.birthdate))));
				}
				paramList.add(new BasicNameValuePair(
						"traveller" + i + "hashalffare",
						String.valueOf(traveller.hashalffare)));
				i ++;
			}
			if (hiddenAbos != null) {
				paramList.add(new BasicNameValuePair("hiddenAbos", CommonUtils.join(hiddenAbos, ",")));
			}

			response = HttpManager.post(AppState.ticketServerUrl + "/userprofile/update", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		// Without an entity there is nothing to parse, which is reported as a network failure.
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {

					String e2;

					// Parser state: novaTicket is the nova ticket whose attr children are being
					// read, cicoMulticard the open novaMulticard, cicoMulticard2 the multicard
					// that following ticket elements attach to, and novaSureCancellationDate the
					// savDate of the latest nova element.
					final DataHolder<TicketData2> novaTicket = new DataHolder<TicketData2>();
					final DataHolder<TicketRecord> cicoMulticard = new DataHolder<TicketRecord>();
					final DataHolder<TicketRecord> cicoMulticard2 = new DataHolder<TicketRecord>();
					final DataHolder<String> novaSureCancellationDate = new DataHolder<String>();
					// store current phone number to see whether it changed
					PaymentTransaction oldPaymentTransaction = Util.getPaymentAlias(ctx);
					// Read before parsing because the handlers below overwrite the stored phone
					// number and payment alias.
					String oldPhone = Util.getPhoneNumber(ctx);
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							// The merge reset only helps when ok precedes the profile values in
							// the reply: stored values are cleared first, then the text callbacks
							// refill whatever the server sends.
							if (name.equals("ok")) {
								// on merge, reset the locally stored profile values
								if (merge) {
									Util.setPaymentPassword(ctx, null);
									Util.setPaymentFingerprint(ctx, false);
									Util.setReceiptEmail(ctx, null);
									Util.setPaymentAlias(ctx, null);
								}
							} else if (name.equals("error")) {
								// The thrown type is what the check after parsing matches, for
								// example a type starting with authenticationfailed.
								throw new RuntimeException(attr.get("type"));
							} else if (name.equals("ticket")) {
								// A ticket element belongs to the multicard or novaMulticard
								// opened before it, and it receives that card's transaction access
								// token.
								TicketData2 ticketData = new TicketData2(attr.get("value"),
										null, null, attr.get("eticket"), null, null);
								cicoMulticard2.value.tickets.add(ticketData);
								ticketData.fromMulticardTransactionAccessToken = cicoMulticard2.value.transactionAccessToken;
							} else if (name.equals("multicard")) {
								// Opens a multicard. The list gets the record right away, and its
								// ticket children are added to it afterwards.
								cicoMulticard2.value = new TicketRecord(attr.get("value"),
										attr.get("transactionAccessToken"), (Operation)null, null, null);
								cicoMulticard2.value.canceled = Boolean
										.parseBoolean(attr.get("canceled"));
								cicoMulticards.add(cicoMulticard2.value);
							} else if (name.equals("novaTicket")) {
								// A new nova ticket is appended immediately and then filled by
								// attr elements; its reception date is the server's creationTime
								// value.
								novaTicket.value = new TicketData2(null, null);
								novaTickets.add(novaTicket.value);
								novaTicket.value.novaAttributes.put(
										"MNC_TICKET_RECEPTION_DATE", attr.get("creationTime"));
								// savDate is parsed as yyyy-MM-dd and reformatted with
								// Util.dateFormat. Without savDate the holder is reset to null, so
								// the previous ticket's date is not reused.
								if (attr.containsKey("savDate")) {
									try {
										synchronized (dateFormat) {
											novaSureCancellationDate.value =
													Util.dateFormat.format(
															dateFormat.parse(
																	attr.get("savDate")));
										}
									} catch (ParseException e) {
										Logger2.warn("failed parsing date: " + e);
									}
								} else {
									novaSureCancellationDate.value = null;
								}
							} else if (name.equals("novaMulticard")) {
								// A novaMulticard is built from its transaction access token and
								// secret; a savDate both records the date and marks the card
								// canceled.
								cicoMulticard.value = new TicketRecord(attr.get("transactionAccessToken"),
										attr.get("secret"), (NovaOrder)null, (ProductType)null, null);
								cicoMulticards.add(cicoMulticard.value);
								if (attr.containsKey("savDate")) {
									try {
										synchronized (dateFormat) {
											novaSureCancellationDate.value = Util.dateFormat.format(dateFormat.parse(attr.get("savDate")));
										}
									} catch (ParseException e) {
										Logger2.warn("failed parsing date: " + e);
									}
									cicoMulticard.value.canceled = true;
								} else {
									novaSureCancellationDate.value = null;
								}
								// Also made the attach target, so ticket elements inside it are
								// collected on this record.
								cicoMulticard2.value = cicoMulticard.value;
							} else if (name.equals("attr")) {
								// Key-value pairs go to the open nova ticket first, else to the
								// open novaMulticard; with neither open, they are dropped.
								if (novaTicket.value != null) {
									novaTicket.value.novaAttributes.put(
											attr.get("key"), attr.get("value"));
								} else if (cicoMulticard.value != null) {
									cicoMulticard.value.novaAttributes.put(
											attr.get("key"), attr.get("value"));
								}
							} else if (name.equals("traveller")) {
								// An unparsable birthdate skips that traveller and logs a warning;
								// parsing continues.
								try {
									synchronized (dateFormat) {
										travellersAdditional.add(
												new Traveler(attr.get("firstname"),
														attr.get("lastname"),
														dateFormat.parse(
																attr.get("birthdate")).getTime(),
														Boolean.parseBoolean(
																attr.get("hashalffare")), null, null, null));
									}
								} catch (ParseException e) {
									Logger2.warn("failed parsing date: " + e);
								}
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							// Text callbacks carry plain profile values, and they also mark the
							// end of multicard, novaMulticard and novaTicket elements, which are
							// closed below.
							if (name.equals("id")) {
								Util.setUserProfileId(ctx, value);
							}
							if (name.equals("hashedPaymentPassword")) {
								// store new value
								Util.setPaymentPassword(ctx, value);
							}
							if (name.equals("biometric")) {
								// store new value
								Util.setPaymentFingerprint(ctx, Boolean.parseBoolean(value));
							}
							if (name.equals("phoneNumber")) {
								// store new value
								Util.setPhoneNumber(ctx, value);
							}
							if (name.equals("phoneNumberToken")) {
								// store new value
								Util.setPhoneNumberToken(ctx, value);
							}
							if (name.equals("receiptEmail")) {
								// store new value
								Util.setReceiptEmail(ctx, value);
							}
							if (name.equals("paymentMethod")) {
								// store new value
								try {
									// A payment method that fails to decode is logged and leaves
									// the stored alias as it was, which after a merge reset means
									// none.
									Util.setPaymentAlias(ctx, PaymentTransaction.fromJson(value));
								} catch (Exception e) {
									Logger2.warn("failed creating alias payment method from json: " + e);
								}
							}
							// Closing either card element stops later tickets from attaching to
							// it.
							if (name.equals("multicard") || name.equals("novaMulticard")) {
								cicoMulticard2.value = null;
							}
							if (name.equals("novaTicket")) {
								// A cancellation date registers the ticket's LEISTUNG_ID attribute
								// as refunded before the ticket is closed.
								if (novaSureCancellationDate.value != null) {
									Util.addRefundedNovaTicket(ctx, novaTicket.value.novaAttributes.get("LEISTUNG_ID"), novaSureCancellationDate.value);
								}
								novaTicket.value = null;
							}
							if (name.equals("novaMulticard")) {
								if (novaSureCancellationDate.value != null) {
									// Same refund registration for a novaMulticard, keyed by its
									// own LEISTUNG_ID attribute.
									Util.addRefundedNovaTicket(ctx, cicoMulticard.value.novaAttributes.get("LEISTUNG_ID"), novaSureCancellationDate.value);
								}
								cicoMulticard.value = null;
							}
							if (name.equals("hiddenAbo")) {
								Util.addHiddenAbo(ctx, value);
							}
						}
					})) != null) {
						// Prefix match, so any error type beginning with authenticationfailed maps
						// to this message; all other error types become server_failure.
						if (e2.startsWith("authenticationfailed")) {
							return R.string.setuserprofile_authenticationfailed;
						}
						return R.string.server_failure;
					} else {
						// Payment aliases are compared by their JSON text. Objects.equals treats
						// two nulls as equal, so having no alias before and after counts as
						// unchanged.
						String oldMobileNumber = oldPaymentTransaction == null ? null : oldPaymentTransaction.toJson();
						// retrieve current phone number to see whether it changed
						PaymentTransaction newPaymentTransaction = Util.getPaymentAlias(ctx);
						String newMobileNumber = newPaymentTransaction != null ? newPaymentTransaction.toJson() : null;
						// A changed number, taken either from toJson() of the Util.getPaymentAlias value or from
						// the stored phone number, logs out of ZalririxManager and clears the
						// purchase data. Check-out failures are ignored so the logout still
						// happens.
						if (Util.isZalririxConfigured(ctx) && (
								!Objects.equals(oldMobileNumber, newMobileNumber) ||
										!Objects.equals(oldPhone, Util.getPhoneNumber(ctx)))) {
							// mobile phone number changed => log out
							try {
								ZalririxManager.INSTANCE.checkOut();
							} catch (Exception ignored) {
							}
							ZalririxManager.INSTANCE.logout();
							Util.clearPurchaseData(ctx);
						}
					}

					return 0;
				} else {
					// EntityUtils.toString drains the body for the log, so the consumeContent in
					// the finally block finds nothing left.
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * POSTs a phone number for validation
	 * @param ctx context
	 * @param phoneNumber international mobile number
	 * @return response
	 */
	public static int validatePhoneNumber(Context ctx, String phoneNumber, String otp,
			List<String> multicardTokens, List<String> novaMulticardTokens,
			List<TicketRecord> discoveredCicoMulticardTickets,
			String authType, String accessToken) {
		// Submits the phone number with a one-time code and the known multicard tokens. On success
		// the number and its new token are stored, and multicards the server recognises are added
		// to discoveredCicoMulticardTickets. Known error types map to specific messages; any other
		// failure returns server_failure.
		HttpResponse response;
		try {
			ArrayList<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("phone_number", phoneNumber),
					new BasicNameValuePair("otp", otp),
					new BasicNameValuePair("_multicard_tats", CommonUtils.join(multicardTokens, ",")),
					new BasicNameValuePair("_nova_multicard_tats_and_secrets", CommonUtils.join(novaMulticardTokens, ",")));

			// Authentication is attached only when both type and token are present.
			if (authType != null && accessToken != null) {
				paramList.add(new BasicNameValuePair("authType", authType));
				paramList.add(new BasicNameValuePair("accessToken", accessToken));
			}

			response = HttpManager.post(AppState.ticketServerUrl + "/customer/validatephonenumber", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					// Holds the nova multicard being read, so its attr children can be added
					// before it is listed.
					final DataHolder<TicketRecord> current = new DataHolder<TicketRecord>(null);

					String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								String type = attr.get("type");
								// The thrown type is matched against the known validation errors
								// after parsing.
								Logger2.info("error: " + type);
								throw new RuntimeException(type);
							} else if (name.equals("multicard")) {
								// A plain multicard is listed at once; ticketsTimes is split on
								// commas and each part is parsed as int into oldTickets.
								TicketRecord mc = new TicketRecord(attr.get("value"),
										attr.get("transactionAccessToken"), (Operation)null, null, null);
								for (String s :
										CommonUtils.splitKeepTrailing(attr.get("ticketsTimes"), ",")) {
									mc.oldTickets.add(Integer.parseInt(s));
								}
								mc.canceled = Boolean.parseBoolean(attr.get("canceled"));
								discoveredCicoMulticardTickets.add(mc);
							} else if (name.equals("attr")) {
								// attr elements are only expected inside a nova_multicard, which
								// is what sets current.
								current.value.novaAttributes.put(attr.get("key"), attr.get("value"));
							} else if (name.equals("nova_multicard")) {
								// Unlike multicard, a nova_multicard is only listed when its
								// closing text arrives, once all its attr children are in.
								current.value = new TicketRecord(attr.get("transactionAccessToken"),
										attr.get("secret"), (NovaOrder)null, (ProductType)null, null);
								for (String s :
										CommonUtils.splitKeepTrailing(attr.get("ticketsTimes"), ",")) {
									current.value.oldTickets.add(Integer.parseInt(s));
								}
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("phoneNumberToken")) {
								// Stores the number passed in, not a value from the reply,
								// together with the issued token.
								Util.setPhoneNumber(ctx, phoneNumber);
								Util.setPhoneNumberToken(ctx, value);
							} else if (name.equals("nova_multicard")) {
								discoveredCicoMulticardTickets.add(current.value);
							}
						}
					})) != null) {
						final String error = e2;
						// antispam and temporarydisabled must match exactly, while the other types
						// match by substring. An error not listed falls through to the
						// server_failure at the end of the method.
						if (error.equals("antispam")) {
							return R.string.validatephonenumber_antispam;
						} else if (error.equals("temporarydisabled")) {
							return R.string.validatephonenumber_temporarydisabled;
						} else if (error.contains("incorrectcode")) {
							return R.string.validatephonenumber_incorrectcode;
						} else if (error.contains("expiredcode")) {
							return R.string.validatephonenumber_expiredcode;
						} else if (error.contains("ticketstillvalid")) {
							return R.string.setphonenumber_ticketstillvalid;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
		return R.string.server_failure;
	}

	/**
	 * Asks the server whether a traveller may use the cico realm. birthdate is sent as raw epoch
	 * milliseconds, unlike in updateUserProfile. Returns 0 when access is allowed,
	 * checkaccess_denied for a denied error, and server_failure or network_failure otherwise; on
	 * an error, the server's text is placed in error.
	 */
	public static int checkAccess(Context ctx, Traveler traveller, String phoneNumberToken, final DataHolder<String> error) {
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/access/check",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("firstname", traveller.firstname),
							new BasicNameValuePair("lastname", traveller.lastname),
							new BasicNameValuePair("birthdate", String.valueOf(traveller.birthdate)),
							new BasicNameValuePair("phone_number_token", phoneNumberToken),
							new BasicNameValuePair("realm", "cico")));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					
					// An error element only records its type. The next text callback, whatever its
					// element, copies its text into error and aborts with that type.
					final DataHolder<String> errorType = new DataHolder<String>(null);
					final String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								errorType.value = attr.get("type");
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (errorType.value != null) {
								error.value = value;
								throw new RuntimeException(errorType.value);
							}
						}
					})) != null) {
						final String error0 = e2;
						if (error0.equals("denied")) {
							return R.string.checkaccess_denied;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
		return R.string.server_failure;
	}

	/**
	 * Looks up a coupon for a product number and user code. The coupon's fields arrive as text
	 * child elements collected into couponAttributes, and the coupon is built when the coupon
	 * element's own text arrives. Returns 0 on success, a specific message for the listed error
	 * types, and server_failure otherwise; message receives an error type or message code.
	 */
	public static int getCoupon(Context ctx, int productNumber, NovaOffer.TicketClass tc, int amount, String user, final DataHolder<Coupon> coupon, final DataHolder<String> message) {
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("product_number", String.valueOf(productNumber)),
					new BasicNameValuePair("leistung_amount", String.valueOf(amount)),
					new BasicNameValuePair("user_code", user));
			// The customer number is added only when a non-empty one is stored.
			String customerNumber = Util.getSwisspassCustomerNumber(ctx);
			if (customerNumber != null && !customerNumber.isEmpty())
				paramList.add(new BasicNameValuePair("customer_number", customerNumber));
			if (tc != null) {
				// The class is sent by its enum constant name; without a class the parameter is
				// omitted.
				paramList.add(new BasicNameValuePair("class_type", tc.name()));
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/coupon/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					final Map<String, String> couponAttributes = new HashMap<String, String>();

					final String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							// Both error and message elements abort parsing; the thrown value is
							// matched after parsing and is also left in message.
							if (name.equals("error")) {
								Logger2.error("error: " + attr);
								message.value = attr.get("type");
								throw new RuntimeException(attr.get("type"));
							} else if (name.equals("message")) {
								message.value = attr.get("code");
								throw new RuntimeException(attr.get("code"));
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("coupon")) {
								try {
									// Any failure while building, such as a missing field or an
									// unparsable date, is logged and leaves coupon null, while the
									// method still returns 0.
									coupon.value = new Coupon(Integer.parseInt(couponAttributes.get("productNumber")),
											Integer.parseInt(couponAttributes.get("discount")),
											Boolean.parseBoolean(couponAttributes.get("percent")),
											dateTimeFormat.parse(couponAttributes.get("validSince")),
											dateTimeFormat.parse(couponAttributes.get("validUntil")),
											couponAttributes.get("userCode"),
											couponAttributes.get("classType"));
								} catch (Exception e1) {
									Logger2.warn("failed creating Coupon out of server response: " + e1);
								}
							} else {
								couponAttributes.put(name, value);
							}
						}
					})) != null) {
						final String error = e2;
						// Only these exact types have their own messages; any other error or
						// message code ends at the server_failure return.
						if (error.equals("coupon_exists_but_expired")) {
							return R.string.getcoupon_coupon_exists_but_expired;
						} else if (error.equals("coupon_exists_for_other_product")) {
							return R.string.getcoupon_coupon_exists_for_other_product;
						} else if (error.equals("coupon_exists_but_max_usage_reached")) {
							return R.string.getcoupon_coupon_exists_but_max_usage_reached;
						} else if (error.equals("coupon_exists_but_for_other_ckm")) {
							return R.string.getcoupon_coupon_exists_but_for_other_ckm;
						} else if (error.equals("coupon_exists_but_for_other_canal.ONEAPP")) {
							return R.string.coupon_exists_but_for_other_canal_oneapp;
						} else if (error.equals("coupon_exists_but_for_other_canal.WEBSHOP")) {
							return R.string.coupon_exists_but_for_other_canal_webshop;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " + String.valueOf(response.getStatusLine()) + ", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
		return R.string.server_failure;
	}

	/**
	 * Attempts to obtain a coupon from an old multicard
	 * @param multicard old multicard
	 * @return errorCode
	 */
	public static int getTicketFromOldMulticard(
			Activity activity, TicketRecord multicard, String phoneNumberToken,
			final DataHolder<String> phoneNumberHolder, final DataHolder<String> message) {
		// Posts a multicard's transaction access token, plus its secret and phone number token
		// when present, to get a ticket from it. A timeout is reported as data_timeout. On an
		// error element, its text goes to message and its type selects the result; the text of a
		// message element goes to phoneNumberHolder.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("transactionAccessToken", multicard.transactionAccessToken),
					new BasicNameValuePair("me", AppState.clientId));

			if (phoneNumberToken != null) {
				paramList.add(new BasicNameValuePair("phoneNumberToken", phoneNumberToken));
			}
			if (multicard.secret != null) {
				paramList.add(new BasicNameValuePair("secret", multicard.secret));
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/coupon/getfromoldmulticard", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			if (e instanceof SocketTimeoutException) {
				return R.string.data_timeout;
			}
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			// A missing entity counts as a server failure here.
			return R.string.server_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					final String e2;
					
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						
						// Type from the latest error element, consumed when that element's text
						// arrives.
						private String errorType;
						
						@Override
						public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
							if (name.equals("error")) {
								Logger2.info("error: " + attr);
								errorType = attr.get("type");
							}
						}
						
						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("error")) {
								message.value = value;
								throw new RuntimeException(errorType);
							} else if (name.equals("message")) {
								phoneNumberHolder.value = value;
							}
						}
					})) != null) {
						final String error = e2;
						// canceled and novacanceled share one message; unmatched types fall
						// through to server_failure.
						if (error.equals("phonenumbertokenobsolete")) {
							return R.string.getticketfrommulticard_phonenumbertokenobsolete;
						} else if (error.equals("canceled") || error.equals("novacanceled")) {
							return R.string.getticketfrommulticard_canceled;
						} else if (error.equals("productexpired")) {
							return R.string.product_expired;
						} else if (error.equals("specificerror")) {
							return R.string.specificerror;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				// Read or parse failures after a response are reported as server_failure here, not
				// network_failure.
				return R.string.server_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
		return R.string.server_failure;
	}

	/**
	 * server call to fetch an zalririx idtoken
	 * @return 0 on success, error code otherwise
	 */
	public static int fetchZalririxIdToken(Context ctx, String phonenumberToken, final DataHolder<String> idToken, final DataHolder<String> subject) {
		// Exchanges a phone number token for an id token and subject. Error elements are only
		// logged, so success depends on whether an idToken text element arrived.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("phone_number_token", phonenumberToken));

			response = HttpManager.post(AppState.ticketServerUrl + "/zalririx/idtoken/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					final String e2;

					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
								@Override
								public void onAttributes(String name, Map<String, String> attr) {
									if (name.equals("error")) {
										Logger2.info("error: " + attr.get("type"));
									}
								}
								
								@Override
								public void onTextValue(String name, String value) {
									if (name.equals("idToken")) {
										idToken.value = value;
									} else if (name.equals("subject")) {
										subject.value = value;
									}
								}
							})) != null) {
						return R.string.server_failure;
					} else if (idToken.value == null){
						return R.string.server_failure;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}

		// Reached only from the success branch, after the finally block has released the body.
		return 0;
	}

	/**
	 * Loads the customer's Nova leistungen for the given technical id into leistungs. Each
	 * leistung element appends a new entry right away, and the text and routeInfo elements that
	 * follow fill it. customernotfound and postcodemismatch both return searchcustomer_notfound;
	 * other failures return server_failure or network_failure.
	 */
	public static int fetchNovaLeistungen(Context ctx, String clientTechnicalId, final List<NovaLeistung> leistungs, final DataHolder<String> message) {
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("client_technical_id", clientTechnicalId),
					new BasicNameValuePair("filter_and_order_for_customer", "true"),
					new BasicNameValuePair("include_extra_zvv_abos", "true"));

			response = HttpManager.post(AppState.ticketServerUrl + "/v2/nova/customer/leistungs/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					final DataHolder<NovaLeistung> current = new DataHolder<>();

					String errorType2;
					if ((errorType2 = XmlParser.parseText(postEntity.getContent(), new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								Logger2.error("error: " + attr);
								message.value = attr.get("type");
								throw new RuntimeException(attr.get("type"));
							} else if (name.equals("leistung")) {
								leistungs.add(current.value = new NovaLeistung());
							} else if (name.equals("routeInfo")) {
								// fromCode and toCode become null when missing or not numeric,
								// through parseIntOrNull.
								current.value.getRouteInfos().add(new NovaLeistung.NovaLeistungRouteInfos(attr.get("itineraryInfo"), attr.get("from"), CommonUtils.parseIntOrNull(attr.get("fromCode")), attr.get("to"), CommonUtils.parseIntOrNull(attr.get("toCode")), attr.get("separator"), attr.get("info")));
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							// Empty text values are ignored, so those fields keep their defaults.
							if (value.isEmpty()) {
								return;
							}
							if (name.equals("leistungsId")) {
								current.value.setLeistungsId(value);
							} else if (name.equals("externalLeistungReferenceId")) {
								current.value.setExternalLeistungReferenceId(value);
							} else if (name.equals("refundReason")) {
								current.value.setRefundReason(value);
							} else if (name.equals("refundDate")) {
								try {
									// Dates here use minute precision; a parse failure is logged
									// and leaves that field unset.
									current.value.setRefundDate(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("refundLastDayOfUse")) {
								try {
									current.value.setRefundLastDayOfUse(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("productNumber")) {
								// Numeric fields are parsed without a fallback.
								current.value.setProductNumber(Integer.parseInt(value));
							} else if (name.equals("productName")) {
								current.value.setProductName(value);
							} else if (name.equals("halfFare")) {
								current.value.setHalfFare(Boolean.parseBoolean(value));
							} else if (name.equals("validFrom")) {
								try {
									current.value.setValidFrom(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("validUntil")) {
								try {
									current.value.setValidUntil(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("routeinfo")) {
								current.value.setRouteinfo(value);
							} else if (name.equals("routeInfoKey")) {
								current.value.setRouteInfoKey(value);
							} else if (name.equals("price")) {
								current.value.setPrice(Integer.parseInt(value));
							} else if (name.equals("klass")) {
								current.value.setKlass(value);
							} else if (name.equals("customerValidFrom")) {
								try {
									current.value.setCustomerValidFrom(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("customerValidUntil")) {
								try {
									current.value.setCustomerValidUntil(dateTimeFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							} else if (name.equals("priceLevel")) {
								current.value.setPriceLevel(Integer.parseInt(value));
							} else if (name.equals("priceLevelDesc")) {
								current.value.setPriceLevelDesc(value);
							} else if (name.equals("durationValue")) {
								current.value.setDurationValue(Integer.parseInt(value));
							} else if (name.equals("durationUnit")) {
								current.value.setDurationUnit(value);
							} else if (name.equals("clientSegment")) {
								current.value.setClientSegment(value);
							} else if (name.equals("clientSegmentDescr")) {
								current.value.setClientSegmentDescr(value);
							} else if (name.equals("isKnownAbo")) {
								current.value.setKnownAbo(Boolean.parseBoolean(value));
							} else if (name.equals("temporarySwisspass")) {
								current.value.setTemporarySwisspass(Boolean.parseBoolean(value));
							} else if (name.equals("reference")) {
								current.value.setReference(value);
							} else if (name.equals("seller")) {
								current.value.setSeller(value);
							}
						}
					})) != null) {
						if (errorType2.equals("customernotfound")) {
							return R.string.searchcustomer_notfound;
						} else if (errorType2.equals("postcodemismatch")) {
							return R.string.searchcustomer_notfound;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}

		return R.string.server_failure;
	}

	/**
	 * searches esav offers for a nova ticket
	 */
	public static int fetchNovaEsavOffers(final List<NovaSavOffer> results, final DataHolder<String> paymentMethod, final DataHolder<String> message, Map<String, String> parameters) {
		// Fetches refund offers for a Nova ticket, with the caller's parameters appended to the
		// base ones. The body is parsed whatever the HTTP status. Returns 0 on a clean parse,
		// getNovaESavOffers_leistungsidnomatch for that error, and server_failure for any other
		// error.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId));

			for (Map.Entry<String, String> e : parameters.entrySet()) {
				paramList.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}

			response = HttpManager.post(AppState.ticketServerUrl + "/nova/offers/esav/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				final String e2;
				if ((e2 = XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) {
						if (name.equals("error")) {
							Logger2.error("error: " + attr);
							message.value = attr.get("type");
							throw new RuntimeException(attr.get("type"));
						} else if (name.equals("esavOffer")) {
							// The offer is listed before its optional lastValidity is parsed, so a
							// date parse failure still keeps the offer.
							NovaSavOffer offer = new NovaSavOffer(attr.get("id"), Integer.parseInt(attr.get("refundAmount")), Integer.parseInt(attr.get("couponDiscount")), attr.get("refundReasonCode"));
							results.add(offer);
							String lastValidity = attr.get("lastValidity");
							if (lastValidity != null) {
								try {
									synchronized (dateFormat) {
										offer.setLastValidity(dateFormat.parse(lastValidity));
									}
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							}
						}
					}

					@Override
					public void onTextValue(String name, String value) {
						if (name.equals("paymentMethod")) {
							paymentMethod.value = value;
						}
					}
				})) != null) {
					if (e2.equals("leistungsidnomatch")) {
						return R.string.getNovaESavOffers_leistungsidnomatch;
					}
				} else {
					return 0;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}

		return R.string.server_failure;
	}




	/**
	 * searches offers for nova ticket
	 */
	public static int fetchNovaOffers(List<NovaOffer> results, final DataHolder<String> message, Map<String, String> parameters) {
		// Fetches offers for the caller's parameters. The status code is not checked, and any
		// parse error returns server_failure. message ends up holding either an error type or the
		// text of an infos element.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId));

			for (Map.Entry<String, String> e : parameters.entrySet()) {
				paramList.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}

			response = HttpManager.post(AppState.ticketServerUrl + "/nova/offers/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				final String e2;
				if ((e2 = XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) {
						if (name.equals("error")) {
							Logger2.error("error: " + attr);
							message.value = attr.get("type");
							throw new RuntimeException(attr.get("type"));
						} else if (name.equals("offer")) {
							// passenger must name a PassengerType constant; valueOf throws
							// IllegalArgumentException for any other value.
							NovaOffer offer = new NovaOffer(attr.get("id"), Integer.parseInt(attr.get("price")), NovaOffer.PassengerType.valueOf(attr.get("passenger")), Integer.parseInt(attr.get("changesAmount")), Long.parseLong(attr.get("tripTime")), attr.get("tripQuality"), attr.get("start"), attr.get("end"), attr.get("journeyPart"), attr.get("group"));
							// Optional attributes are applied only when present, leaving the
							// offer's defaults otherwise.
							if (attr.containsKey("class")) {
								offer.setKlass(NovaOffer.TicketClass.valueOf(attr.get("class")));
							}
							offer.setCityStart(attr.get("cityStart"));
							offer.setCityEnd(attr.get("cityEnd"));
							offer.setTripInfo(attr.get("tripInfo"));

							if (attr.containsKey("isKnownDv")) {
								offer.setKnownDv(Boolean.parseBoolean(attr.get("isKnownDv")));
							}
							if (attr.containsKey("tarifOwner")) {
								offer.setTarifOwner(Integer.parseInt(attr.get("tarifOwner")));
							}
							if (attr.containsKey("priceLevel")) {
								offer.setPriceLevel(Integer.parseInt(attr.get("priceLevel")));
							}
							if (attr.containsKey("productNumber")) {
								offer.setProductNumber(Integer.parseInt(attr.get("productNumber")));
							}

							// Listed only after every optional field has been applied.
							results.add(offer);
						}
					}

					@Override
					public void onTextValue(String name, String value) {
						if (name.equals("infos")) {
							message.value = value;
						}
					}
				})) != null) {
					return R.string.server_failure;
				} else {
					return 0;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}




	/**
	 * searches offers for nova ticket
	 */
	public static int fetchNovaOffersV2(List<NovaOffer> results, final DataHolder<String> message, Map<String, String> parameters) {
		// Same request flow as fetchNovaOffers against the v2 endpoint, but offers carry a
		// passengerReference string, the klass attribute, a duration code, and zone and validity
		// data. Product number mapping is only checked and logged; the offer is listed either way.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId));

			for (Map.Entry<String, String> e : parameters.entrySet()) {
				paramList.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}

			response = HttpManager.post(AppState.ticketServerUrl + "/v2/nova/offers/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				final String e2;
				if ((e2 = XmlParser.parseText(postEntity.getContent(),
						new XmlParser.XmlHandler() {
					@Override
					public void onAttributes(String name, Map<String, String> attr) {
						if (name.equals("error")) {
							Logger2.error("error: " + attr);
							message.value = attr.get("type");
							throw new RuntimeException(attr.get("type"));
						} else if (name.equals("offer")) {
							NovaOffer offer = new NovaOffer(attr.get("id"), Integer.parseInt(attr.get("price")), attr.get("passengerReference"), Integer.parseInt(attr.get("changesAmount")), Long.parseLong(attr.get("tripTime")), attr.get("tripQuality"), attr.get("start"), attr.get("end"), attr.get("journeyPart"), attr.get("group"));
							if (attr.containsKey("klass")) {
								offer.setKlass(NovaOffer.TicketClass.valueOf(attr.get("klass")));
							}
							offer.setCityStart(attr.get("cityStart"));
							offer.setCityEnd(attr.get("cityEnd"));
							offer.setTripInfo(attr.get("tripInfo"));
							offer.setRouteInfo(attr.get("routeInfo"));

							if (attr.containsKey("priceLevel")) {
								offer.setPriceLevel(Integer.parseInt(attr.get("priceLevel")));
							}

							// Duration codes are case-sensitive: 1M is a month, while 30m is
							// thirty minutes. A missing or unknown code is logged and leaves the
							// duration unset.
							if ("1M".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.Month);
							} else if ("1y".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.Year);
							} else if ("30m".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.ThirtyMinutes);
							} else if ("1h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.OneHour);
							} else if ("2h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.TwoHours);
							} else if ("3h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.ThreeHours);
							} else if ("18h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.EighteenHours);
							} else if ("24h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.TwentyFourHours);
							} else if ("72h".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.SeventyTwoHours);
							} else if ("1D".equals(attr.get("duration"))) {
								offer.setDuration(NovaOffer.Duration2.OneDay);
							} else {
								Logger2.error("unsupported duration " + attr.get("duration"));
							}

							// The mere presence of allZones sets the flag; its value is not read.
							if (attr.containsKey("allZones")) {
								offer.setAllZones(true);
							}
							if (attr.containsKey("uiZones")) {
								offer.setUiZones(attr.get("uiZones"));
							}
							if (attr.containsKey("uiAdditiveZones")) {
								offer.setUiAdditiveZones(attr.get("uiAdditiveZones"));
							}
							if (attr.containsKey("priceLevel")) {
								offer.setPriceLevel(Integer.parseInt(attr.get("priceLevel")));
							}
							if (attr.containsKey("productNumber")) {
								offer.setProductNumber(Integer.parseInt(attr.get("productNumber")));
								// Lookups through ProductType and ProductGroup only produce
								// warnings when a product number has no mapping.
								ProductType product = ProductType.Companion.fromProductNumber(offer.getProductNumber());
								if (product == null) {
									Logger2.warn("internal error, nova product number " + offer.getProductNumber() + " should be mapped as a NovaProduct");
								} else {
									ProductGroup productType = ProductGroup.Companion.findByNovaProduct(product);
									if (productType == null) {
										Logger2.warn("internal error, nova product number " + offer.getProductNumber() + " mapped as NovaProduct " + product + " should be member of a NovaProductType");
									}
								}
							}
							if (attr.containsKey("lokalnetz")) {
								offer.setLokalnetz(attr.get("lokalnetz"));
							}
							if (attr.containsKey("kurzstrecke")) {
								offer.setKurzstrecke(Boolean.parseBoolean(attr.get("kurzstrecke")));
							}
							if (attr.containsKey("clientSegment")) {
								// Unknown segment names fall back to ClientSegment.Other.
								offer.setClientSegment(CommonUtils.enumByName(NovaOffer.ClientSegment.class, attr.get("clientSegment"), NovaOffer.ClientSegment.Other));
							}
							if (attr.containsKey("validFrom")) {
								try {
									// validFrom uses minute precision, while the customer validity
									// dates below use day precision under the dateFormat lock.
									offer.setValidFrom(dateTimeFormat.parse(attr.get("validFrom")));
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							}
							if (attr.containsKey("customerValidFrom")) {
								try {
									synchronized (dateFormat) {
										offer.setCustomerValidFrom(dateFormat.parse(attr.get("customerValidFrom")));
									}
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							}
							if (attr.containsKey("customerValidUntil")) {
								try {
									synchronized (dateFormat) {
										offer.setCustomerValidUntil(dateFormat.parse(attr.get("customerValidUntil")));
									}
								} catch (ParseException e) {
									Logger2.error("failed parsing: " + e);
								}
							}

							if (attr.containsKey("isKnownDv")) {
								offer.setKnownDv(Boolean.parseBoolean(attr.get("isKnownDv")));
							}
							if (attr.containsKey("tarifOwner")) {
								offer.setTarifOwner(Integer.parseInt(attr.get("tarifOwner")));
							}
							if (attr.containsKey("priceLevel")) {
								offer.setPriceLevel(Integer.parseInt(attr.get("priceLevel")));
							}
							// Set unconditionally, so an absent attribute stores null.
							offer.setPriceLevelDesc(attr.get("priceLevelDesc"));

							results.add(offer);
						}
					}

					@Override
					public void onTextValue(String name, String value) {
						if (name.equals("infos")) {
							message.value = value;
						}
					}
				})) != null) {
					return R.string.server_failure;
				} else {
					return 0;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * fetches a push message
	 */
	public static int fetchPushMessage(String uid, final DataHolder<String> message) {
		// Fetches the text of a push message by uid into message; any error element returns
		// server_failure.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/pushmessage/get",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("uid", uid)));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					String e2;

					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								Logger2.warn("unexpected error: " + attr);
								throw new RuntimeException(attr.get("type"));
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("message")) {
								message.value = value;
							}
						}
					})) != null) {
						return R.string.server_failure;
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * synchronizes the server settings
	 */
	public static int syncSettings(Context ctx, String phoneNumberToken, List<TicketRecord> cicoMulticardTickets, final VolatileDataHolder<Runnable> listener) {
		// Fetches server settings and stores them in preferences. Canceled multicards are left out
		// of the request, and the rest are split by whether they hold a ticket. On a 200 response
		// several stored values are cleared first, so any the server no longer sends end up unset.
		// Returns 0 once the settings were applied, and server_failure or network_failure
		// otherwise.
		HttpResponse response;
		try {
			List<String> cicoMulticardTokens = new ArrayList<>();
			List<String> novaMulticardTokens = new ArrayList<>();
			// Canceled cards are skipped; a card with a ticket goes to the cico list, and any
			// other card to the nova list.
			for (TicketRecord t : cicoMulticardTickets) {
				if (!t.canceled) {
					if (t.ticket != null) {
						cicoMulticardTokens.add(t.transactionAccessToken);
					} else {
						novaMulticardTokens.add(t.transactionAccessToken);
					}
				}
			}
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("_multicard_tats", CommonUtils.join(cicoMulticardTokens, ",")),
					new BasicNameValuePair("_nova_multicard_tats", CommonUtils.join(novaMulticardTokens, ",")));
			if (phoneNumberToken != null) {
				paramList.add(new BasicNameValuePair("phone_number_token", phoneNumberToken));
			}
			// A stored last crash is sent along; setLastCrashFixed is reset below and set again
			// only if the reply contains crashFixedByExistingUpdate.
			String lastCrash = Util.getLastCrash(ctx);
			if (lastCrash != null) {
				paramList.add(new BasicNameValuePair("last_crash", lastCrash));
			}
			response = HttpManager.postWithListener(AppState.ticketServerUrl + "/settings/get", paramList, listener);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					
					// These resets happen before parsing and stay in place even if parsing then
					// fails. The table syncs pass the static data base through defaultIfEmpty, so
					// while it is unset they use the ticket server URL.
					Util.setStaticDataBase(ctx, null);
					Util.setHomeImage(ctx, null);
					Util.setHomeLink(ctx, null);
					Util.setLastCrashFixed(ctx, false);
					// days collects day values and is flushed by the next daysOff or nzDaysOff
					// element. For example, day A, day B, daysOff, day C, nzDaysOff stores [A, B]
					// as days off and [C] as nz days off.
					final List<String> days = new ArrayList<String>();
					final List<String> nzDays = new ArrayList<String>();
					final List<String> messages = new ArrayList<String>();
					final DataHolder<Long> time = new DataHolder<Long>();

					// The whole parse and the time shift run under syncLock, so overlapping
					// settings syncs do not mix their values.
					synchronized (syncLock) {
						String e2;
						if ((e2 = XmlParser.parseText(postEntity.getContent(), new XmlParser.XmlHandler() {
							@Override
							public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
								if (name.equals("error")) {
									Logger2.warn("unexpected error: " + attr);
									throw new RuntimeException(attr.get("type"));
								} else if (name.equals("nzInformation")) {
									// Entries are packed with '~' separators: date~message here,
									// and displaySince~displayUntil~uid~message for messages of
									// the day.
									nzDays.add(attr.get("date") + "~" + attr.get("message"));
								} else if (name.equals("messageOfTheDay")) {
									messages.add(attr.get("displaySince") + "~" + attr.get("displayUntil") + "~" + attr.get("uid") + "~" + attr.get("message"));
								}
							}

							@Override
							public void onTextValue(String name, String value) {
								if (name.equals("time")) {
									// Stores local time minus server time in milliseconds; local
									// 1000500 against server 1000000 gives a shift of 500.
									time.value = System.currentTimeMillis() - Long.parseLong(value);
								} else if (name.equals("dataVersion")) {
									Util.setServerDataVersion(ctx, value);
								} else if (name.equals("day")) {
									days.add(value);
								} else if (name.equals("daysOff")) {
									Util.setDaysOff(ctx, days);
									days.clear();
								} else if (name.equals("nzDaysOff")) {
									Util.setNzDaysOff(ctx, days);
									days.clear();
								} else if (name.equals("minVersion")) {
									Util.setMinVersion(ctx, Integer.parseInt(value));
								} else if (name.equals("latestVersion")) {
									Util.setLatestVersion(ctx, Integer.parseInt(value));
								} else if (name.equals("lokalnetzDisplayTicketZone")) {
									Util.setLokalnetzDisplayTicketZone(ctx, Boolean.parseBoolean(value));
								} else if (name.equals("zvvZonesPlan")) {
									Util.setZvvZonesPlan(ctx, value);
								} else if (name.equals("zpassZonesPlan")) {
									Util.setZpassZonesPlan(ctx, value);
								} else if (name.equals("staticDataBase")) {
									Util.setStaticDataBase(ctx, value);
								} else if (name.equals("maxBackgroundDataSyncCounterValue")) {
									// This value goes to MainActivity's sync progress maximum
									// rather than to preferences.
									MainActivity.Companion.setSyncProgressMax(Integer.parseInt(value));
								} else if (name.equals("discountLastChange")) {
									Util.setDiscountLastChange(ctx, value);
								} else if (name.equals("nzForceHideButtonOnStartPage")) {
									Util.setNzDisplayButtonOnStartPage(ctx, Boolean.parseBoolean(value));
								} else if (name.equals("nzInformations")) {
									// The collected lists are stored when their wrapping element
									// closes, after all entries were seen.
									Util.setNzInformations(ctx, nzDays);
								} else if (name.equals("messagesOfTheDay")) {
									Util.setMessagesOfTheDay(ctx, messages);
								} else if (name.equals("phoneNumberTokenObsolete")) {
									// remove multicards and phone number
									Util.removeAllMulticards(ctx);
									// An obsolete phone number token removes every stored
									// multicard and the phone number, and flags the token as
									// obsoleted.
									Util.setPhoneNumber(ctx, null);
									Util.setPhoneNumbersTokenObsoleted(ctx, true);
								} else if (name.equals("canceledMulticard")) {
									try {
										// Any failure while finding or updating the multicard is
										// logged, and parsing goes on.
										TicketRecord multicard = Util.findMulticardByToken(ctx, value);
										multicard.canceled = true;
										Util.updateMulticard(ctx, multicard);
									} catch (Exception e) {
										Logger2.error("failed marking multicard as canceled: " + e);
									}
								} else if (name.equals("novaStopsFingerprint")) {
									Util.setServerNovaStopsFingerprint(ctx, value);
								} else if (name.equals("homeImage")) {
									Util.setHomeImage(ctx, value);
								} else if (name.equals("homeLink")) {
									Util.setHomeLink(ctx, value);
								} else if (name.equals("crashFixedByExistingUpdate")) {
									Util.setLastCrashFixed(ctx, true);
								} else if (name.equals("eolTime")) {
									Util.setEolTime(ctx, Long.parseLong(value));
								}
							}
						})) != null) {
							// A parse failure returns before the time shift and the last settings
							// time are stored; values applied during parsing remain.
							return R.string.server_failure;
						}

						Util.setTimeShift(time.value);

						// A missing data version is only logged.
						if (Util.getServerDataVersion(ctx) == null) {
							Logger2.error("no server data version!");
						}

						// Recorded only after a fully parsed reply.
						Util.setLastSettingsTime(ctx);
					}

					return 0;
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * fetches tickets
	 * @param preorder transaction state
	 * @return 0 on success, error string resource otherwise
	 */
	public static int fetchTickets(
			Activity activity, PreorderResponse preorder, String phoneNumberToken, String userProfileId,
			PurchaseRequest purchaseRequest, ArrayList<TicketData2> tickets, final DataHolder<TicketRecord> cicoMulticard,
			final DataHolder<String> novaLeistungId, final DataHolder<String> paymentMethod) {
		// Collects the tickets of a preordered transaction. Plain ticket elements are listed with
		// purchaseRequest's order and products, and nova_ticket elements are built from its nova
		// order and listed when closed. One nova_multicard becomes cicoMulticard. A LEISTUNG_ID
		// outside any ticket or multicard goes to novaLeistungId, and the pmethod text goes to
		// paymentMethod. Three error types have their own messages; everything else is
		// server_failure.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("transaction_access_token", preorder.transactionAccessToken),
					new BasicNameValuePair("order_decoder_version", "4"),
					new BasicNameValuePair("can_handle_tickets_not_yet_available", "true"),
					new BasicNameValuePair("me", AppState.clientId));
			
			if (phoneNumberToken != null) {
				paramList.add(new BasicNameValuePair("phone_number_token", phoneNumberToken));
			}
			if (userProfileId != null) {
				paramList.add(new BasicNameValuePair("user_profile_id", userProfileId));
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/ticket/get", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					final DataHolder<TicketData2> novaTicket = new DataHolder<TicketData2>();
					
					String e2;
					
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						
						@Override
						public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
							if (name.equals("error")) {
								String type = attr.get("type");
								// These three types are logged at error level and any other at
								// warn level; all of them abort the parse.
								if ("ticketsnotyetavailable".equals(type)
										|| "ticketsallocationfailed".equals(type)
										|| "ticketsnomatch".equals(type)) {
									Logger2.error("unexpected error: " + attr);
								} else {
									Logger2.warn("unexpected error: " + attr);
								}
								throw new RuntimeException(attr.get("type"));
							} else if (name.equals("ticket")) {
								tickets.add(new TicketData2(attr.get("value"),
										null, null, attr.get("eticket"),
										purchaseRequest.order, purchaseRequest.products));
							} else if (name.equals("nova_ticket")) {
								// A nova ticket is only built when purchaseRequest has a nova
								// order; otherwise its attrs fall through to the next targets and
								// its text is ignored.
								if (purchaseRequest.novaOrder != null) {
									novaTicket.value = new TicketData2(purchaseRequest.novaOrder, purchaseRequest.novaProduct);
									// The reception date is the current time from
									// Util.getCurrentTimeMillis, stored as a millisecond string.
									novaTicket.value.novaAttributes.put("MNC_TICKET_RECEPTION_DATE",
											String.valueOf(Util.getCurrentTimeMillis()));
								}
							} else if (name.equals("attr")) {
								// attr pairs go to the open nova ticket first, then to the
								// multicard; with neither, only a LEISTUNG_ID is kept.
								if (novaTicket.value != null) {
									novaTicket.value.novaAttributes.put(attr.get("key"), attr.get("value"));
								} else if (cicoMulticard.value != null) {
									cicoMulticard.value.novaAttributes.put(attr.get("key"), attr.get("value"));
								} else if (attr.get("key").equals("LEISTUNG_ID")) {
									novaLeistungId.value = attr.get("value");
								}
							} else if (name.equals("nova_multicard")) {
								// A second nova_multicard aborts the parse, which is reported as
								// server_failure.
								if (cicoMulticard.value != null) {
									throw new RuntimeException("internal error, multiple multicards received");
								}
								// The multicard reuses the preorder's access token and secret,
								// along with the purchase's nova order, product and API
								// parameters.
								cicoMulticard.value = new TicketRecord(preorder.transactionAccessToken,
										preorder.secret,
										purchaseRequest.novaOrder,
										purchaseRequest.novaProduct,
										purchaseRequest.apiParameters);
							} else if (name.equals("phoneNumberTokenObsolete")) {
								// The parse continues after the local multicards and phone number
								// are cleared.
								Util.removeAllMulticards(activity);
								Util.setPhoneNumber(activity, null);
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							// A nova ticket is listed only when its closing text arrives, after
							// all its attrs.
							if (name.equals("nova_ticket")) {
								if (novaTicket.value != null) {
									tickets.add(novaTicket.value);
									novaTicket.value = null;
								}
							} else if (name.equals("pmethod")) {
								paymentMethod.value = value;
							}
						}
					})) != null) {
						final String error = e2;
						if (error.equals("ticketsnotyetavailable")) {
							return R.string.gettickets_ticketsnotyetavailable;
						} else if (error.equals("ticketsnomatch")) {
							return R.string.gettickets_ticketsnomatch;
						} else if (error.equals("ticketsallocationfailed")) {
							return R.string.gettickets_ticketsallocationfailed;
						} else {
							return R.string.server_failure;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				// IO errors while reading or parsing after a response count as server_failure.
				return R.string.server_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * fetches tickets from a multicard
	 * @param multicard multicard instance
	 * @param tickets ticket list to append to
	 * @return 0 on success, error string resource otherwise
	 */
	public static int fetchTicketsFromMulticard(Activity activity, final TicketRecord multicard,
			String phoneNumberToken, Map<String, String> extraParameters, List<TicketData2> tickets) {

		// Draws the next ticket from a multicard. A card with a ticket uses the cico endpoint and
		// any other card the nova one. Returns 0 with tickets appended, data_timeout on a timeout,
		// specific messages for the listed errors, and server_failure otherwise.
		String url = AppState.ticketServerUrl + (multicard.ticket != null ?
				"/ticket/getmultifrommulticard" : "/ticket/getmultifromnovamulticard");
		HttpResponse response;
		
		try {
			// ticket_index is the number of tickets drawn so far, old plus current; a card with 3
			// old and 2 current tickets sends 5.
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("transaction_access_token", multicard.transactionAccessToken),
					new BasicNameValuePair("ticket_index", String.valueOf(multicard.oldTickets.size() + multicard.tickets.size())),
					new BasicNameValuePair("me", AppState.clientId));
			
			if (phoneNumberToken != null) {
				paramList.add(new BasicNameValuePair("phone_number_token", phoneNumberToken));
			}
			// The last departure stop and zones are sent only when the card has them.
			if (multicard.lastDidokFrom != null) {
				paramList.add(new BasicNameValuePair("didok_from", String.valueOf(multicard.lastDidokFrom)));
			}
			if (multicard.lastLokalnetz != null) {
				paramList.add(new BasicNameValuePair("zones", multicard.lastLokalnetz));
			}
			if (multicard.secret != null) {
				paramList.add(new BasicNameValuePair("secret", multicard.secret));
			}
			// extraParameters must not be null; its entries are appended after the fixed ones.
			for (Map.Entry<String, String> e : extraParameters.entrySet()) {
				paramList.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			response = HttpManager.post(url, paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			if (e instanceof SocketTimeoutException) {
				return R.string.data_timeout;
			}
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					String e2;
					
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) throws XmlParser.XmlParseException {
							if (name.equals("error")) {
								Logger2.info("error: " + attr);
								throw new RuntimeException(attr.get("type"));
							} else if (name.equals("ticket")) {
								tickets.add(new TicketData2(attr.get("value"), null, null, attr.get("eticket"), null, null));
							}
						}
						@Override
						public void onTextValue(String name, String value) {
							
						}
					})) != null) {
						final String error = e2;
						if (error.equals("productexpired")) {
							return R.string.product_expired;
						} else if (error.equals("phonenumbertokenobsolete")) {
							// For phonenumbertokenobsolete, the local multicards and phone number
							// are removed before the message is returned.
							Util.removeAllMulticards(activity);
							Util.setPhoneNumber(activity, null);
							return R.string.getticketfrommulticard_phonenumbertokenobsolete;
						} else if (error.equals("canceled") || error.equals("novacanceled")) {
							return R.string.getticketfrommulticard_canceled;
						} else {
							return R.string.server_failure;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.server_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * POSTs an info
	 * @param postParams additional parameters
	 */
	public static void sendInfo(String info, Map<String, String> postParams) {
		// Posts a free-form info with optional extra parameters and ignores the reply, apart from
		// releasing it. A transport failure only sets networkFailed and is not logged.
		HttpResponse response;
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("info", info));
			if (postParams != null) {
				for (Map.Entry<String, String> entry : postParams.entrySet()) {
					paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/info", paramList);
			networkFailed = false;
		} catch (IOException e) {
			networkFailed = true;
			return;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			return;
		} else {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * POSTs an info asynchronously
	 * @param postParams additional parameters
	 */
	public static void sendInfoAsync(final String info, final Map<String, String> postParams) {
		// Starts a new thread per call, so the caller does not wait for the request; any exception
		// in it is logged, not rethrown.
		new Thread() {
			@Override
			public void run() {
				try {
					sendInfo(info, postParams);
				} catch (Exception e) {
					Logger2.error("failure: " + e);
				}
			}
		}.start();
	}

	/**
	 * clears network error status
	 */
	public static void clearNetworkError() {
		networkFailed = false;
	}

	/**
	 * Loads personal data from provider
	 * @param activity activity
	 * @param token identity token
	 * @return 0 on success, error string resource otherwise
	 */
	public static int loadPersonalData(Activity activity, String token, final DataHolder<NovaCustomer> customerHolder) {
		// Fetches personal data as JSON for the customer identified by the bearer token, stores
		// the customer number and postcode, and saves a NovaCustomer through Util.setNovaCustomer.
		// Returns zvv_login_not_linked when the customer number or tkid is JSON null or tkid is
		// absent. Returns kds_server_failure for a bad status, JSON or date, network_failure for
		// transport errors, and 0 otherwise.
		HttpResponse response;
		String url = AppState.customerDataUrl;
		try {
			long t0 = SystemClock.uptimeMillis();
			// A GET with an Authorization header, executed through ApacheInstrumentation on a
			// client from HttpManager.createClient instead of through HttpManager.post.
			HttpGet get = new HttpGet(url);
			get.addHeader("Authorization", "Bearer " + token);
			response = ApacheInstrumentation.execute(HttpManager.createClient(), get);
			long t1 = SystemClock.uptimeMillis();
			// Only logs requests slower than 10000 ms; the result is unaffected.
			if (t1 - t0 > 10000) {
				Logger2.error("Posting took a unusually long time :/ " + (t1 - t0) + " ms");
			}
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					// The body is read fully as text before JSON parsing.
					String body = EntityUtils.toString(postEntity);

					final NovaCustomer customer;

					JSONObject json = new JSONObject(body);
					// personalData is required; without it getJSONObject throws JSONException,
					// which is reported as kds_server_failure.
					JSONObject personalData = json.getJSONObject("personalData");

					if (json.has("customerNumber")) {
						String customerNumber = json.getString("customerNumber");
						// org.json's getString returns a JSON null as the text null, so both forms
						// count as not linked. An absent customerNumber is simply skipped.
						if (customerNumber != null && !customerNumber.equals("null")) {
							Util.setSwisspassCustomerNumber(activity, customerNumber);
						} else {
							return R.string.zvv_login_not_linked;
						}
					}
					if (personalData.has("zip")) {
						// The postcode is stored even when the login later turns out not to be
						// linked.
						Util.setSwisspassPostcode(activity, personalData.getString("zip"));
					}

					main_json: {
						customer = new NovaCustomer();
						if (personalData.has("firstname")) {
							customer.setFirstname(personalData.getString("firstname"));
						}
						if (personalData.has("lastname")) {
							customer.setLastname(personalData.getString("lastname"));
						}
						if (personalData.has("birthday")) {
							synchronized (dateFormat) {
								// The birthday uses the yyyy-MM-dd pattern; a parse failure
								// returns kds_server_failure.
								customer.setBirthdate(dateFormat.parse(personalData.getString("birthday")));
							}
						}
						if (personalData.has("gender")) {
							customer.setGender(personalData.getString("gender"));
						}
						if (personalData.has("street")) {
							customer.setStreet(personalData.getString("street"));
						}
						if (personalData.has("zip")) {
							customer.setZip(personalData.getString("zip"));
						}
						if (personalData.has("place")) {
							customer.setCity(personalData.getString("place"));
						}
						if (personalData.has("country")) {
							customer.setCountry(personalData.getString("country"));
						}
						if (json.has("tkid")) {
							String tkid = json.getString("tkid");
							if (tkid != null && !tkid.equals("null")) {
								customer.setTechnicalId(tkid);
							} else {
								return R.string.zvv_login_not_linked;
							}
						}

					}

					// Without a technical id the customer is not saved, although the customer
					// number and postcode may already be stored.
					if (customer.getTechnicalId() == null) {
						return R.string.zvv_login_not_linked;
					}

					Util.setNovaCustomer(activity, customer);
				} else {
					Logger2.error("status line error: " + response.getStatusLine() + ", body:\n" + EntityUtils.toString(postEntity));
					return R.string.kds_server_failure;
				}
			} catch (ParseException e) {
				Logger2.error("Date decoding: " + e);
				return R.string.kds_server_failure;
			} catch (JSONException e) {
				Logger2.error("JSON decoding: " + e);
				return R.string.kds_server_failure;
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}

			// Reached after a successful save, once the finally block has released the body.
			return 0;
		}
	}

	/**
	 * preorders a ticket and parses out the relevant auxilliary information
	 * @param replyHolder reply holder
	 * @param postParams additional parameters
	 * @return 0 on success, error string resource otherwise
	 */
	public static int preorderTicket(PreorderResponse replyHolder, Map<String, String> postParams,
			DataHolder<String> error) {
		// Preorders a ticket and extracts the payment fields from the XML reply with regular
		// expressions instead of XmlParser. It adds three flags to the caller's postParams map, so
		// the map changes for the caller too. Returns 0 when the reply contains the ok marker and
		// a transaction access token, specific messages for a few error words, and server_failure
		// otherwise. The HTTP status code is not checked.
		HttpResponse response;
		postParams.put("discounts", "true");
		postParams.put("eticket", "true");
		// let the server know that it can use server-side 3-d verification
		postParams.put("server_threeds", "true");
		
		try {
			List<BasicNameValuePair> paramList = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId));
			for (Map.Entry<String, String> entry : postParams.entrySet()) {
				paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/ticket/preorder", paramList);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				// The whole body is read as text because the checks below search it by substring.
				String body = EntityUtils.toString(postEntity);
				if (body.contains("<ok/>")) {
					// Each field is the first regex capture inside its tags; the check below
					// relies on a missing tag leaving the field null.
					replyHolder.transactionAccessToken = CommonUtils.findGroup(
							"<transactionAccessToken>(.*)</transactionAccessToken>",
							body);
					replyHolder.secret = CommonUtils.findGroup(
							"<secret>(.*)</secret>",
							body);
					replyHolder.externalPaymentReference = CommonUtils.findGroup(
							"<externalPaymentReference>(.*)</externalPaymentReference>",
							body);
					replyHolder.merchantId = CommonUtils.findGroup(
							"<merchantId>(.*)</merchantId>",
							body);
					replyHolder.signature = CommonUtils.findGroup(
							"<signature>(.*)</signature>",
							body);
					replyHolder.leistungId = CommonUtils.findGroup(
							"<leistungId>(.*?)</leistungId>",
							body);
					
					// Only the transaction access token is required; the other fields may stay
					// null.
					if (replyHolder.transactionAccessToken == null) {
						Logger2.error("Unexpectedly missing information in response: " + body + " -> " + replyHolder);
						return R.string.server_failure;
					} else {
						return 0;
					}
				} else if (body.contains("dataversionmismatch")) {
					// The checks run in order, so a body containing the ok marker never reaches
					// these branches.
					return R.string.dataversionmismatch;
				} else if (body.contains("totalcostnomatch")) {
					return R.string.totalcostnomatch;
				} else if (body.contains("specificerror")) {
					// The text of the error element becomes the message shown for specificerror.
					error.value = CommonUtils.findGroup(
							"<error.*?>(.*)</error>",
							body);
					return R.string.specificerror;
				} else {
					// Unmatched replies are logged and fall through to server_failure.
					Logger2.error("should maybe better handle error " + body);
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
		return R.string.server_failure;
	}




	/**
	 * refunds a nova ticket
	 * @return 0 on success, error string resource otherwise
	 */
	public static int refundNovaTicket(NovaSavOffer savOffer, Map<String, String> postParams,
										  DataHolder<String> error) {
		// Refunds a Nova ticket by accepting a refund offer. The caller's parameters are appended
		// after orderer APP and the offer id. The reply is matched by substring as in
		// preorderTicket, without checking the status code.
		HttpResponse response;

		try {
			List<BasicNameValuePair> list = CommonUtils.asMutableList(
					new BasicNameValuePair("reseller_network", "490"),
					new BasicNameValuePair("language", "de"),
					new BasicNameValuePair("me", AppState.clientId),
					new BasicNameValuePair("orderer", "APP"),
					new BasicNameValuePair("offer_id", savOffer.getId()));
			for (Map.Entry<String, String> entry : postParams.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			response = HttpManager.post(AppState.ticketServerUrl + "/nova/ticket/refund", list);
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.server_failure;
		} else {
			try {
				String body = EntityUtils.toString(postEntity);
				if (body.contains("<ok/>")) {
					return 0;
				} else if (body.contains("specificerror")) {
					// Within specificerror, three sub-reasons get their own messages and are
					// tested in this order; any other sub-reason uses the error element's text.
					if (body.contains("nooverlapping")) {
						return R.string.refund_replace_first_buy_other_one;
					} else if (body.contains("nodifferent")) {
						return R.string.refund_replace_not_possible_due_to_similarity;
					} else if (body.contains("nodurationok")) {
						return R.string.refund_replace_not_possible_due_to_yearly_monthly;
					} else {
						error.value = CommonUtils.findGroup(
								"<error.*?>(.*)</error>",
								body);
						return R.string.specificerror;
					}
				} else if (body.contains("productexpired")) {
					return R.string.product_expired;
				} else {
					// Unmatched replies are logged and fall through to server_failure.
					Logger2.error("should maybe better handle error " + body);
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}

		return R.string.server_failure;
	}


	/**
	 * Remove phone number association
	 * @param ctx context
	 * @param phoneNumberToken token of phone number
	 * @return errorcode
	 */
	public static int removePhoneNumber(Context ctx, String phoneNumberToken, final DataHolder<Boolean> removed) {
		// Asks the server to drop the phone number association. removed becomes true when the
		// reply contains a phoneNumberTokenObsolete element; any clean parse clears the stored
		// phone number and returns 0.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/customer/removephonenumber",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("phone_number_token", phoneNumberToken)));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								final String type = attr.get("type");
								Logger2.info("error: " + type);
								throw new RuntimeException(type);
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("phoneNumberTokenObsolete")) {
								removed.value = true;
							}
						}
					})) != null) {
						return R.string.server_failure;
					} else {
						Util.setPhoneNumber(ctx, null);
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Sends error report from android device
	 * @param report report
	 * @param level severity
	 */
	public static void sendReport(String report, LogLevel2 level) {
		// Posts a report together with its level's enum name and discards the reply; failures are
		// only logged.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/report",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("data", report),
							new BasicNameValuePair("logLevel", level.toString())));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return;
		} else {
			try {
				postEntity.consumeContent();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Search customer data
	 * @param ctx context
	 * @param number swisspass customer number
	 * @param postcode postcode of customer
	 * @return 0 on success, error string resource otherwise
	 */
	public static int searchCustomer(Context ctx, String number, String postcode, final DataHolder<NovaCustomer> customerHolder) {
		// Looks up a customer by number and postcode and fills customerHolder.value, which must
		// already hold a NovaCustomer. Success records the search time; customernotfound and
		// postcodemismatch both map to searchcustomer_notfound.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/nova/customer/search",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("customer_number", number),
							new BasicNameValuePair("postcode", postcode)));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					// Reset before parsing, so a reply without hasValidHalffare leaves it false
					// rather than keeping a value from an earlier search.
					customerHolder.value.setHasValidHalffare(false);
					String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								final String type = attr.get("type");
								Logger2.info("error: " + type);
								throw new RuntimeException(type);
							}
						}

						@Override
						public void onTextValue(String name, String value) {
							if (name.equals("firstname")) {
								customerHolder.value.setFirstname(value);
							} else if (name.equals("name")) {
								customerHolder.value.setLastname(value);
							} else if (name.equals("birthdate")) {
								try {
									// The birthdate uses Util.isoDateFormat; a parse failure is
									// logged and leaves the previous value.
									customerHolder.value.setBirthdate(Util.isoDateFormat.parse(value));
								} catch (ParseException e) {
									Logger2.error("woops: " + e);
								}
							} else if (name.equals("gender")) {
								customerHolder.value.setGender(value);
							} else if (name.equals("street")) {
								customerHolder.value.setStreet(value);
							} else if (name.equals("zip")) {
								customerHolder.value.setZip(value);
							} else if (name.equals("city")) {
								customerHolder.value.setCity(value);
							} else if (name.equals("country")) {
								customerHolder.value.setCountry(value);
							} else if (name.equals("technicalId")) {
								customerHolder.value.setTechnicalId(value);
							} else if (name.equals("hasValidHalffare")) {
								customerHolder.value.setHasValidHalffare(Boolean.parseBoolean(value));
							} else if (name.equals("swisspassValidity")) {
								customerHolder.value.setSwisspassValidity(value);
							}
						}
					})) != null) {
						final String error = e2;
						if (error.equals("customernotfound")) {
							return R.string.searchcustomer_notfound;
						} else if (error.equals("postcodemismatch")) {
							return R.string.searchcustomer_notfound;
						} else {
							return R.string.server_failure;
						}
					} else {
						Util.setLastSearchCustomer(ctx);
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * POSTs a new phone number
	 */
	public static int setPhoneNumber(String number, List<String> cicoMulticardTokens) {
		// Registers a new phone number together with the cico multicard tokens. Here
		// temporarydisabled shares the antispam message, unlike in validatePhoneNumber; blacklist,
		// ticketstillvalid and toomanymulticards match by substring.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/customer/setphonenumber",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("phone_number", number),
							new BasicNameValuePair("_multicard_tats", CommonUtils.join(cicoMulticardTokens, ","))));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								final String type = attr.get("type");
								Logger2.info("error: " + type);
								throw new RuntimeException(type);
							}
						}

						@Override
						public void onTextValue(String name, String value) {
						}
					})) != null) {
						final String error = e2;
						if (error.equals("antispam") || error.contains("temporarydisabled")) {
							return R.string.setphonenumber_antispam;
						} else if (error.contains("blacklist")) {
							return R.string.setphonenumber_blacklist;
						} else if (error.contains("ticketstillvalid")) {
							return R.string.setphonenumber_ticketstillvalid;
						} else if (error.contains("toomanymulticards")) {
							return R.string.setphonenumber_toomanymulticards;
						} else {
							return R.string.server_failure;
						}
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		
	}

	/**
	 * POSTs push information
	 * @param pushId push id
	 */
	public static int setPushInfo(String pushId) {
		// Registers a push id for this device. hardwareId joins Build.MANUFACTURER, Build.MODEL
		// and Build.SERIAL with hyphens, and pushType is always gcm.
		HttpResponse response;
		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/customer/setpushinfo",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("hardwareId",
									Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.SERIAL),
							new BasicNameValuePair("pushType", "gcm"),
							new BasicNameValuePair("pushId", pushId)));
			networkFailed = false;
		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					String e2;
					if ((e2 = XmlParser.parseText(postEntity.getContent(),
							new XmlParser.XmlHandler() {
						@Override
						public void onAttributes(String name, Map<String, String> attr) {
							if (name.equals("error")) {
								Logger2.warn("unexpected error: " + attr);
								throw new RuntimeException(attr.get("type"));
							}
						}

						@Override
						public void onTextValue(String name, String value) {
						}
					})) != null) {
						return R.string.server_failure;
					} else {
						return 0;
					}
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Signals a zalririx checkin
	 * @return 0 on success, error string resource otherwise
	 */
	public static int signalZalririxCheckin(Context ctx, String subject) {
		// Reports a check-in for the given subject. Only the status code is checked; the body is
		// not parsed and is read only for the log on a non-200 status.
		HttpResponse response;

		try {
			response = HttpManager.post(AppState.ticketServerUrl + "/zalririx/checkin/signal",
					CommonUtils.asMutableList(
							new BasicNameValuePair("reseller_network", "490"),
							new BasicNameValuePair("language", "de"),
							new BasicNameValuePair("me", AppState.clientId),
							new BasicNameValuePair("subject", subject)));
			networkFailed = false;

		} catch (IOException e) {
			Logger2.error("IO error: " + e);
			networkFailed = true;
			return R.string.network_failure;
		}
		HttpEntity postEntity = response.getEntity();
		if (postEntity == null) {
			Logger2.error("did not obtain a response");
			return R.string.network_failure;
		} else {
			try {
				if (response.getStatusLine().getStatusCode() == 200) {
					return 0;
				} else {
					Logger2.error("status line error: " +
							String.valueOf(response.getStatusLine()) +
							", body:\n" + EntityUtils.toString(postEntity));
					return R.string.server_failure;
				}
			} catch (IOException e) {
				Logger2.error("IO error: " + e);
				return R.string.network_failure;
			} finally {
				try {
					postEntity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * sendReport sends a level through toString, which for these constants is the constant name.
	 */
	public enum LogLevel2 {DEBUG, INFO, WARN, ERROR}
}
