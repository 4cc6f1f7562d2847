package app.bitmask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.storage.KeyValue;
import app.storage.ExternalStorageCache;
import app.storage.HashParams;
import app.storage.Operation;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * A helper class that assists with reading device specific settings.
 */
@Instrumented
public final class DeviceHelper {

	public static boolean versionMismatch = false;

	private static final String idKey;
	private static final String macAlgorithm;
	private static final String columnName;
	private static final String charsetName;
	private static final String signingPrefix;
	private static final String launchCountKey;
	public static final String logTag;
	private static final String[] stringTable;
	private static final String tag;
	private static final boolean debugLogging;
	private static final boolean traceLogging;
	private static final Uri contentUri;

	static {
		logTag = decodeString("");
		launchCountKey = decodeString("");
		signingPrefix = decodeString("");
		charsetName = decodeString("");
		columnName = decodeString("");
		macAlgorithm = decodeString("");
		idKey = decodeString("");

		final String[] table = new String[27];
		for (int index = 0; index < table.length; index++) {
			table[index] = decodeString("");
		}
		stringTable = table;

		tag = Operation.class.getSimpleName() + "" + DeviceHelper.class.getSimpleName();
		debugLogging = Boolean.valueOf(System.getProperties().getProperty(decodeString(""), Boolean.FALSE.toString()));
		traceLogging = Boolean.valueOf(System.getProperties().getProperty(decodeString(""), Boolean.FALSE.toString()));

		final String uriString = decodeString("");
		Uri uri = null;
		try {
			uri = Uri.parse(uriString);
		} catch (Exception e) {
			// The content URI stays null if it cannot be parsed.
		}
		contentUri = uri;
	}

	/**
	 * Reverses the XOR masking of an embedded string. A blank string stays blank.
	 *
	 * @param masked The masked string.
	 * @return The plain, interned string.
	 */
	private static String decodeString(String masked) {
		final char[] chars = masked.toCharArray();
		final int length = chars.length;
		int index = 0;
		if (length > 0) do {
			int slot = index % 5;
			chars[index] ^= slot == 0 ? 46 : slot == 1 ? 123 : slot == 2 ? 87 : slot == 3 ? 7 : 28;
			index++;
		} while (index < length);
		return new String(chars).intern();
	}

		private DeviceHelper() {
			// Only static methods.
		}
		

		public static long getStorageSize() {
		    try {

		        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		        int bSize = stat.getBlockSize();
		        int tBlocks = stat.getBlockCount();

		        return (long) bSize * tBlocks;
		    }

		    catch (IllegalArgumentException iae) {
		        logError(tag, iae.getLocalizedMessage(), iae);
		        return 0;
		    }
		}
	
		/**
		 * Decodes a given string using Base64 decoding and a given charset name.
		 * 
		 * @param   encoded         Base64 encoded String.
		 * @return
		 * @throws UnsupportedEncodingException
		 */
		public static String decode(String encoded) throws UnsupportedEncodingException {
		    return new String(Base64.decode(encoded, Base64.NO_WRAP), charsetName);
		}
		
		/**
		 * Retrieves the current count of this device's SDK client launch.
		 * 
		 * @param context
		 * @return
		 */
		public static String getLaunchCount(Context context) {
			final SharedPreferences preferences = context.getSharedPreferences(launchCountKey, Context.MODE_PRIVATE);
			final int launchCount = preferences.getInt(launchCountKey, 0);
		
			return launchCount + "";
		}
		
		
		/**
		 * Determines the device GUID, generates it if needed, and saves it in the application preferences.
		 * 
		 * @param id			The device ID to store.
		 * @param context	
		 * @return The unique ID of the device as a string.
		 */
		public static String getOrStoreId(Context context, String id) { 
			final SharedPreferences preferences = context.getSharedPreferences(idKey, Context.MODE_PRIVATE);
			final String deviceId = preferences.getString(idKey, "");
			final SharedPreferences.Editor pEditor = preferences.edit();
			String currentId = deviceId;
			
			if (id != null && !id.equals(deviceId)) {
				pEditor.putString(idKey, id);
				pEditor.commit();
				
				if(!versionMismatch) {
					return id;
				}
				currentId = id;
			}
			
			if (currentId.equals("")){
				final String newId = generateUuid(true);
				pEditor.putString(idKey, newId);
				pEditor.commit();
				return newId;			
			}
			else {				
				return currentId;				
			}
		}

		/**
		 * Calculates a checksum for the given string.
		 * 
		 * @param string The string to calculate the checksum for.
		 * @return The checksum of the given string as a HEX string.
		 */
		public static String computeChecksum(String string) {
			final boolean skip = versionMismatch;
			if (string == null) {
				return null;
			}
			
			StringBuilder sb = new StringBuilder();
			int checksum = 0;
			List<Integer> values = new ArrayList<Integer>();
			
			for (int i = 0; i < string.length(); i++) {
				if (skip) {
					break;
				}
				char c = string.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
					int value = Integer.parseInt("" + string.charAt(i), 16); // Convert to int '0'-'f' character
					checksum += value;
					values.add(value);
				}
			}
			
			checksum += 1;
			
			for (int i = 0; i < (values.size() - (values.size() % 4)); i += 4) {
				int r = ((values.get(i + (values.get(i + 3) % 4)) + (checksum)) % 16);
				sb.append(Integer.toHexString(r));
			}
			
			if (sb.toString().length() == 0) {
				return null;
			}
			else if (sb.toString().length() >= 4) {
				return sb.toString().substring(0, 4);
			}
			else {
				return sb.toString();
			}
		}
		
		/**
	 * Compares two version strings part by part.
	 * 
	 * @param currentVersion The version to check
	 * @param updatedVersion The version to compare against
	 * @return true if the current version is greater than or equal to the updated version,
	 * false if not
	 */
		public static boolean compareVersions(String currentVersion, String updatedVersion) {			
			final boolean mismatch = versionMismatch;
			boolean result = false;
			
			final String[] version1 = currentVersion.split(stringTable[6]);
			final String[] version2 = updatedVersion.split(stringTable[6]);
			
			int resultInteger;
			int i = 0;

			logDebug(stringTable[5], stringTable[8] + currentVersion);
			logDebug(stringTable[5], stringTable[7] + updatedVersion);
			// test for equality looping over common part
			while ((i < version1.length && i < version2.length) && (version1[i].equals(version2[i]))) {
				if (mismatch) {
					break;
				}
				i++;
			}
	
			// compare first non-equal ordinal number
			if (i < version1.length && i < version2.length) {
				resultInteger = Integer.signum(Integer.valueOf(version1[i]).compareTo(Integer.valueOf(version2[i])));
				if (mismatch) {
					resultInteger = Integer.signum(version1.length - version2.length);
				}
			}
			else {				
				// if all the common ordinal numbers are equal, then the longer is newer
				resultInteger = Integer.signum(version1.length - version2.length);
			}
			
			result = resultInteger >= 0;
			
			if (!result) {
				if (ch.datatrans.payment.PaymentItem.countEnabled) {
					versionMismatch = !mismatch;
				}
			}
					
			return result;
		}
		
		/**
		 * Generates a random UUID string.
		 * 
		 * @param dashes	Whether to return the UUID string unchanged.
		 * @return A UUID string.
		 */
		public static String generateUuid(boolean dashes) {
			if (dashes) {
				return UUID.randomUUID().toString();
			}
			else {
				return UUID.randomUUID().toString().replaceAll("", "");
			}
		}
		
		/**
		 * Returns the last known location of the first provider, searched from the end of the
		 * provider list, that has one.
		 * 
		 * @param locationManager The location manager instance
		 * @return The last known location, or null if none is available
		 */
		@SuppressLint("MissingPermission")
		public static Location getLastKnownLocation(LocationManager locationManager) {
			boolean result = versionMismatch;
		   Location bestLocation = null;
		   
		   try {
			   final List<String> providers = locationManager.getProviders(true);
			   
			   for (int i = providers.size() - 1; i >= 0; i--) {
				   bestLocation = locationManager.getLastKnownLocation(providers.get(i)); 
				   		   
				   if (result || bestLocation != null) break;
			   }
		   }
		   catch (RuntimeException runtimeException) {
			   logError(tag, stringTable[1], runtimeException);
		   }
		   return bestLocation;
		}

		/**
		 * Returns the application's package name and version name.
		 * 
		 * @param context The context to get the package information from
		 * @return The package name and version name
		 */
		public static KeyValue getApplicationVersion(Context context) {
			final KeyValue info = new KeyValue();
			info.setKey(context.getPackageName());
			try {
				info.setValue(context.getPackageManager().getPackageInfo(info.getKey(), 0).versionName);
			}
			catch (PackageManager.NameNotFoundException nameNotFoundException) {
				logError(tag, stringTable[26], nameNotFoundException);
			}
			return info;
		}

		/**
		 * Reads the ID stored on the external storage, or generates and stores a new one.
		 * 
		 * @return The stored ID, or an empty string if it cannot be read.
		 */
		public static String getExternalStorageId() {
			String id = "";
			try {
				final ExternalStorageCache cache = new ExternalStorageCache();
				cache.setDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + stringTable[2]);
				final String key = stringTable[4];
				id = cache.readFile(key);
				if ("".equals(id.trim())) {
					id = generateUuid(true);
					cache.writeFile(key, id.getBytes(charsetName));
				}
			}
			catch (Exception ex) {
				logError(tag, stringTable[3], ex);
			}
			return id;
		}

		/**
		 * Computes a keyed MAC over the given parameters and returns the first 32 HEX characters.
		 * 
		 * @param params		The values to sign.
		 * @param encodedKey	The Base64 encoded signing key.
		 * @return The signature as a HEX string.
		 */
		public static String sign(HashParams params, String encodedKey) {
			try {
				final boolean mismatch = versionMismatch;
				final boolean allEmpty = isEmptyValue(params.prefix) && isEmptyValue(params.suffix)
						&& isEmptyValue(params.number);
				String message;
				
				if (allEmpty && !mismatch) {
					message = signingPrefix;
				}
				else {
					if (allEmpty) {
						ch.datatrans.payment.PaymentItem.countEnabled = !ch.datatrans.payment.PaymentItem.countEnabled;
					}
					String prefix = params.prefix;
					String suffix = "";
					if (isEmptyValue(prefix)) {
						prefix = "";
					}
					if (!isEmptyValue(params.suffix)) {
						suffix = params.suffix;
					}
					message = isEmptyValue(Long.valueOf(params.number)) ? prefix + suffix : prefix + params.number + suffix;
				}
				
				final String algorithm = decode(macAlgorithm);
				String key;
				if (isEmptyValue(params.number) && !mismatch) {
					key = decode(encodedKey);
				}
				else {
					key = decode(encodedKey) + params.number;
				}
				
				final Mac mac = Mac.getInstance(algorithm);
				mac.init(new SecretKeySpec(key.getBytes(), algorithm));
				final byte[] bytes = mac.doFinal(message.getBytes());
				
				StringBuffer hash = new StringBuffer();
				for (int i = 0; i < bytes.length; i++) {
					hash.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
					if (mismatch) break;
				}
				return hash.toString().substring(0, 32);
			}
			catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}
		
		/**
		 * Computes a message digest of the given string and returns the first 32 HEX characters.
		 * 
		 * @param given The string to hash; an empty value is replaced by a default.
		 * @return The digest as a HEX string.
		 */
		public static String computeHash(String given) {
			try {
				final boolean mismatch = versionMismatch;
				final String input = isEmptyValue(given) ? stringTable[17] : given;
				
				MessageDigest digest = MessageDigest.getInstance(stringTable[16]);
				digest.update(input.getBytes());
				byte[] messageDigest = digest.digest();
				
				StringBuffer hash = new StringBuffer();
				for (int i = 0; i < messageDigest.length; i++) {
					hash.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
					if (mismatch) break;
				}
				return hash.toString().substring(0, 32);
			}
			catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}

	/**
	 * Returns a String property from a given String to Object map for a key. If
	 * the property is not found, then returns the given default value.
	 * 
	 * @param properties The map of properties
	 * @param key The case sensitive key finds the value
	 * @defaultValue If the property is not found, then the method returns this
	 * parameter
	 * @return The value of the property or the default value.
	 */
	public static String getStringValue(Map<String, Object> properties,
			String key, String defaultValue) {
		return getTypedValue(properties, String.class, key, defaultValue);
	}
	
	
	/**
	 * Returns a boolean property from a given String to Object map for a key. If
	 * the property is not found, then returns the given default value.
	 * 
	 * @param properties The map of properties
	 * @param key The case sensitive key finds the value
	 * @defaultValue If the property is not found, then the method returns this
	 * parameter
	 * @return The value of the property or the default value.
	 */
	public static boolean getBooleanValue(Map<String, Object> properties,
			String key, Boolean defaultValue) {
		return getTypedValue(properties, Boolean.class, key, defaultValue).booleanValue();
	}
	
	/**
	 * Returns a property cast to the expected type. A property of another type is
	 * logged and the default value is returned instead.
	 * 
	 * @param properties
	 *            The map of properties
	 * @param type
	 *            The expected type of the property
	 * @param key
	 *            The key for the property in the map
	 * @param defaultValue
	 *            If the property is not found or its class does not match the
	 *            expected type then the property value
	 * @return The property in the expected type or if it is not, then the
	 *         default property value
	 */
	public static <T> T getTypedValue(Map<String, Object> properties, Class<T> type, String key,
			T defaultValue) {
		if (properties == null) return defaultValue;
		final Object uncastedValue = properties.get(key);
		if (uncastedValue == null) return defaultValue;
		if (type.isAssignableFrom(uncastedValue.getClass())) return type.cast(uncastedValue);
		logWithThrowable(Log.ERROR, logTag, stringTable[21] + key, new Exception(stringTable[21] + key));
		return defaultValue;
	}
	
	/**
	 * Returns the first IP address of the device. If no IP addresses can be
	 * obtained, then returns empty string.
	 * 
	 * @return The first IP address or empty string.
	 */
	public static String getFirstIpAddress() {
		final List<String> ipAddresses = getIpAddresses(false);
		return (ipAddresses.isEmpty()) ? "" : ipAddresses.get(0);
	}

	/**
	 * Retrieve a list of available IP addresses.
	 * 
	 * @param 	useIPv6	If set to <code>true</code>, IPv6 addresses are included as well.
	 * @return			List of IP addresses.
	 */
	public static List<String> getIpAddresses(boolean useIPv6) {
		final boolean result = versionMismatch;
		final List<String> addrs = new ArrayList<String>();
		  
		try {
			final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			
		    for (final NetworkInterface iface : interfaces) {		    	
		    	if (result) return addrs;
		        final List<InetAddress> hostAddrs = Collections.list(iface.getInetAddresses());

		        for (final InetAddress inetAddress : hostAddrs) {		        	
		            if (!inetAddress.isLoopbackAddress()) {
		            	final String addr = inetAddress.getHostAddress();
		                if (useIPv6 || !(inetAddress instanceof Inet6Address)) {
		                	addrs.add(addr);
		                }
		            }
		        }
		    }
		} catch (Exception ex) {
		    logError(tag, stringTable[15], ex);
		}
		
		return addrs;
	}
	
	/**
	 * Retrieve the name of the first matching network interface (or <code>null</code> if none is
	 * present).
	 * 
	 * @return	Name of the first matching network interface, or null if no network interface is
	 *			available.
	 */
	public static String getNetworkInterfaceName() {
		boolean result = versionMismatch;
	    try {
	    	final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			
	    	for (final NetworkInterface iface : interfaces) { // Return first matching interface that is up
	    		if (iface.isUp() && iface.getInterfaceAddresses().size() != 0) {
	    			final String name = iface.getName();
	    			if (name.startsWith(stringTable[19]) || name.startsWith(stringTable[20]) || name.startsWith(stringTable[18])) return name;
	    			
	    			if (result) return null;
	    		}						    	
	    	}
	    }
	    catch (Exception ex) {
	    	logError(tag, stringTable[15], ex);
	    }
	    return null;
	}
		
		/**
		 * Reads an asset file and decodes its Base64 content to a string.
		 * 
		 * @param context	The activity context
		 * @param fileName	Name of the asset file
		 * @return			Decoded file contents
		 */
		public static String readAssetBase64(Context context, String fileName) {
			try {
				boolean findLastNode = versionMismatch;
			    final AssetManager am = context.getAssets();
			    final InputStream is = am.open(fileName);
			    final BufferedReader r = new BufferedReader(new InputStreamReader(is));
			    final StringBuilder total = new StringBuilder();
			    String line;
			    while ((line = r.readLine()) != null) {
			        total.append(line);
			        
			        if(findLastNode) break;
			    }
			    if (line == null) {
			    	r.close();
			    }
			    
			    final byte[] pemData = Base64.decode(total.toString(), Base64.DEFAULT);
			    return new String(pemData, charsetName);
			}
			catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}
		
		/**
		 * Returns the object cast to the given type if it is an instance of it.
		 * 
		 * @param obj
		 *            The object to check
		 * @param clazz
		 *            The expected type of the property
		 * @return The object in the expected type, or null if it is not of
		 *         that type
		 */
		public static <T> T castIfInstance(Object obj, Class<T> clazz) {
			return (obj != null && clazz.isAssignableFrom(obj.getClass())) ? clazz.cast(obj) : null;			
		}
		
		/**
		 * Checks if any activity can resolve the given intent package manager and
		 * intent.
		 * 
		 * @param packManager The package manager instance
		 * @param intent The intent instance
		 * @return True if an activity can resolve the intent
		 */
		public static boolean canResolveIntent(PackageManager packManager,
				Intent intent) {
			final List<ResolveInfo> resolveInfos = packManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			return (resolveInfos != null && resolveInfos.size() > 0);
		}
		
		/**
		 * Tries to get the application stored meta data string value. Returns the
		 * given default value, if the application has no meta data.
		 * 
		 * @param context
		 *            The context to get application info
		 * @param metaDataKey
		 *            The meta data string key
		 * @param defaultValue
		 *            The default value in case of no meta data is found
		 * @return The given default value, if the application has no meta data,
		 *         else the application stored meta data's string value for the
		 *         given key.
		 */
		public static String getMetaDataString(Context context, String metaDataKey, String defaultValue) {
			try {
				logDebug(tag, stringTable[12] + metaDataKey);
				final PackageManager packageManager = context.getPackageManager();
				final ApplicationInfo ai = packageManager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);

				// Retrieve meta data -- if there is no such then return default value
				if (ai.metaData != null) {
					logDebug(tag, stringTable[9] + metaDataKey);
					return ai.metaData.getString(metaDataKey);
				}
			}
			catch (PackageManager.NameNotFoundException nameNotFoundException) {
				logError(tag, stringTable[11] + metaDataKey, nameNotFoundException);
			}
			
			logDebug(tag, stringTable[10] + metaDataKey);
			return defaultValue;
		}
	
		/**
		 * Logs the given key with its property in JSON format on the logcat with a logDebug priority.
		 * 
		 * @param key Key of the log message
		 * @param jsonObject Any object to be converted to JSON object
		 */
		public static void logJson(String key, JSONObject jsonObject) {
			if (debugLogging) {
				String message = stringTable[0];
				if (jsonObject != null) {
					if (jsonObject instanceof JSONObject) {
				          message = JSONObjectInstrumentation.toString(jsonObject);
				      } else {
				        message = jsonObject.toString();
				      }
				}
				
				Log.d(key, message);		
			}
		}

		/**
		 * Logs the given message as throwable on the logcat with the given key.
		 * 
		 * @param priority Priority of the log message
		 * @param key Key of the log message
		 * @param message Message of the log entry
		 * @param throwable Throwable message
		 */
		public static void logWithThrowable(int priority, String key, String message, Throwable throwable) {
			if (traceLogging) {
				Log.println(priority, key, message + "\n" + Log.getStackTraceString(throwable));			
			}
		}

		/**
		 * Logs the given message and priority number on the logcat.
		 * 
		 * @param priority Priority of the log message
		 * @param key Key of the log message
		 * @param message Message of the log entry
		 */
		public static void logPrintln(int priority, String key, String message) {
			if (traceLogging) {
				Log.println(priority, key, message);			
			}
		}
		
		/**
		 * Queries the content provider for an identifier and returns it.
		 * 
		 * @param context			The context used for database queries.
		 * @return The content provider specific unique ID.
		 */
		public static String queryProviderId(Context context) {
			String id = null;		
			
			if (contentUri != null && hasPermission(context, stringTable[13])) {
				String select = columnName; 
				
				final Cursor cursor = context.getContentResolver().query(contentUri, null, null, new String[] {select}, null);
				
				if (cursor == null) {
					return null;
				}
				
				try {
					if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
						id = Long.toHexString(Long.parseLong(cursor.getString(1)));
					}
				}
				catch (NumberFormatException nfe) {
					// Do nothing here, id will be handled below.
				}
				finally {
					cursor.close();
				}
			}
			
			if (id == null) {
				return null;
			}
			else {
				return id;
			}
		}
		
		/**
		 * Increments the device's SDK client launch count in the preferences.
		 * 
		 * @param context
		 */
		public static void incrementLaunchCount(Context context){			
			final SharedPreferences preferences = context.getSharedPreferences(launchCountKey, Context.MODE_PRIVATE);
			final int launchCount = preferences.getInt(launchCountKey, 0);
			
			final SharedPreferences.Editor pEditor = preferences.edit();			
			pEditor.putInt(launchCountKey, (launchCount > 0 && launchCount < Integer.MAX_VALUE) ? launchCount + 1 : 1);
			
			pEditor.commit();
		}
	
		/**
		 * Retrieve the Java VM vendor and version (if supported by the system)
		 * 
		 * @return			Java VM version information
		 */
		public static String getVmVersionInfo() {
			if (Build.VERSION.SDK_INT >= 14) {
				final String vmVendor = System.getProperty(stringTable[25]);
	            if (vmVendor != null) {
	            	final String vmVersion = System.getProperty(stringTable[24]);
	            	if (vmVersion != null) return stringTable[22] +  vmVendor + stringTable[23] + vmVersion;            	
	            }          
			}
			return null;
		}
		
		/**
		 * Checks if the given permission is granted to the calling process or the application.
		 * 
		 * @param activity The context to determine "permission"
		 * @param permission String of the "permission"
		 * @return true if the given permission is granted.
		 */
		public static boolean hasPermission(Context activity, String permission) {
			boolean result = false;
			try {
				if (activity.getApplicationContext().checkCallingOrSelfPermission(permission)
		                == PackageManager.PERMISSION_GRANTED) {				
					result = true;
				}
			}
			catch (Exception ex) {
				logError(tag, stringTable[15], ex);
			}
			
			return result;
		}
		
		/**
		 * Checks if the given value is null, or equals with the given primitive type.
		 * In this method only long, integer and string initialized values are considered.
		 * Verifies the empty property of the value or the null value. If the type of the value is not
		 * long, integer or string then the function returns true.
		 * 
		 * @param value The value to compare
		 * @return True if the value is an empty property.
		 */
		public static boolean isEmptyValue(Object value) {
			if (value == null) {
				return true;
			}
			else if (value instanceof String) {
				return value == null || ((String)value).isEmpty();
			}
			else if (value instanceof Long) {
				return ((Long)value).longValue() == 0; // Hard empty property for long equals with 0
			}
			else if (value instanceof Integer) {
				return ((Integer)value).intValue() == 0; // Hard empty property for int equals with 0
			}
			else {
				return true;
			}
		}

	/**
	 * Closes a given Closeable quietly and handles possible exceptions.
	 * 
	 * @param closeable The object to be closed.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			logError(tag, stringTable[14], e);
		}
	}
	
	/**
	 * Logs the given key with its property on the logcat with a logDebug priority.
	 * 
	 * @param key Key of the log message
	 * @param message Message of the log entry
	 */
	public static void logDebug(String key, String message) {
		if (debugLogging) Log.d(key, message);		
	}
	
	/**
	 * Logs the given message as throwable on the logcat with the given key.
	 * 
	 * @param key Key of the log message
	 * @param message Message of the log entry
	 * @param throwable Throwable message
	 */
	public static void logError(String key, String message, Throwable throwable) {
		if (debugLogging) Log.d(key, message, throwable);
	}

	/**
	 * Rethrows the given throwable unchanged, without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
