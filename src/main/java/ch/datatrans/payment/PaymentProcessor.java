/*
 * Drives one payment through its lifecycle as an abstract state machine, with subclasses supplying
 * screens, logging and network callbacks. The constructors copy the inputs and set the state to
 * CREATED. beginPayment checks the configuration, then branches to wallet setup, form setup or a
 * gateway session. From there, work runs as Runnables on a single-thread executor, which re-enter
 * the processor through the static package-level accessors. The flow ends in COMPLETED through
 * fetchToken, FAILED through handleError or CANCELLED through cancelTransaction. Each of these
 * teardowns notifies listeners and shuts the executor down, so a processor instance runs at most
 * one payment.
 */
package ch.datatrans.payment;

import android.util.Log;

import ch.datatrans.payment.android.FormResultCallback;
import ch.datatrans.payment.android.FormSetupCallback;
import ch.datatrans.payment.android.WalletResultCallback;
import ch.datatrans.payment.android.WalletSetupCallback;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

import vendor.device.session.core.api.DeviceSessionManager;

/**
 * Implements PaymentCallback, so cancel, result and error events from outside come in through
 * onCancel, onEvent and onError and are routed to the internal handlers.
 */
public abstract class PaymentProcessor implements PaymentCallback {
	/**
	 * These format strings go through String.format with a single option or method name. They are
	 * assigned once in the static initializer below.
	 */
	private static final String EXTRA_OPTION_FORMAT;
	private static final String MISSING_SETTING_FORMAT;
	private static final String MISSING_OPTION_FORMAT;
	private static final String NOT_RUNNING_WARNING;
	private static final String METHOD_UNAVAILABLE_FORMAT;
	/**
	 * Holds the 36 decoded entries that follow the five named formats. Every strings[n] lookup in
	 * this class depends on this fixed order.
	 */
	private static final String[] strings;

	static {
		// every entry is XOR-decoded with a repeating five-value key
		String[] encoded = {
				"", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", ""
		};
		// Each encoded entry is decoded character by character into a parallel array, so
		// decoded[i] always corresponds to encoded[i].
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int position = 0; position < data.length; position++) {
				int key;
				// The key depends only on the character's position modulo 5. For example, position
				// 7 uses the case-2 key and position 10 starts again at case 0, so each string
				// restarts the cycle at its own first character.
				switch (position % 5) {
					case 0: key = 78; break;
					case 1: key = 94; break;
					case 2: key = 3; break;
					case 3: key = 9; break;
					default: key = 104; break;
				}
				data[position] = (char) (data[position] ^ key);
			}
			// Interning makes each decoded value the canonical String instance for its content.
			decoded[index] = new String(data).intern();
		}
		// The first five decoded entries fill the named format constants, in reverse of their
		// declaration order.
		METHOD_UNAVAILABLE_FORMAT = decoded[0];
		NOT_RUNNING_WARNING = decoded[1];
		MISSING_OPTION_FORMAT = decoded[2];
		MISSING_SETTING_FORMAT = decoded[3];
		EXTRA_OPTION_FORMAT = decoded[4];
		// Entries 5 through 40 are copied, so strings[0] is decoded[5]. System.arraycopy would
		// throw IndexOutOfBoundsException if fewer than 41 entries were present.
		String[] res = new String[36];
		System.arraycopy(decoded, 5, res, 0, 36);
		strings = res;
	}

	protected boolean testMode;
	/**
	 * Set only by handleError, and returned by getError only while the state is FAILED.
	 */
	private volatile Exception lastError;
	private PaymentResponse settings;
	/**
	 * The transaction result published by getActiveSessionValue once the state is COMPLETED. It is
	 * written by both executor tasks and callers, hence volatile.
	 */
	private volatile PaymentTransaction activeSession;
	/**
	 * The single selected payment item, when there is one. onResult can later replace it with a
	 * richer subtype that carries the gateway's reply.
	 */
	private PaymentItem currentRequest;
	/**
	 * Set when a request holds exactly one ALIAS item. It routes resumeFlow and fetchToken through
	 * the alias path and suppresses sendAsync in onFailure.
	 */
	private boolean useCard;
	private Collection<PaymentItem> requests;
	/**
	 * Read from the executor thread and from callers. The CREATED checks and the terminal
	 * transitions in cancelTransaction and handleError happen under synchronized(this).
	 */
	private volatile PaymentStatus state;
	private volatile String transactionId;
	/**
	 * True while a response to a submitted request is outstanding. cancelTransaction then calls
	 * onSessionRefresh, and every result or error callback clears it.
	 */
	private volatile boolean awaiting;
	private String token;
	private String returnUrl;
	private String reference;
	private PaymentRequest provider;
	private Payment payment;
	private SettleRequest cardRequest;
	/**
	 * A single thread makes queued steps run strictly in submission order. Each terminal path
	 * calls shutdownNow, after which no further step runs.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private PaymentGateway transactionService;
	protected MerchantCredentials helper;
	/**
	 * Copy-on-write lets notifyListeners iterate safely while another thread adds a listener.
	 */
	private CopyOnWriteArrayList<ResultHandler> listeners = new CopyOnWriteArrayList<ResultHandler>();
	/**
	 * nextStep and pendingTask keep the last scheduled step, so start() can run it again when the
	 * state is STARTED or SUSPENDED respectively.
	 */
	private Runnable nextStep;
	private Runnable pendingTask;
	/**
	 * Accumulates extra parameters from every result, error and gateway response. It is created in
	 * initSession, so it exists before any callback arrives.
	 */
	private Map<String,String> extras;
	private boolean finished;

	/**
	 * Constructs PaymentProcessor with items.
	 * @param payment Payment object.
	 * @param items Items.
	 */
	public PaymentProcessor(Payment payment, Collection<PaymentItem> items) throws IllegalArgumentException {
		// validatePayment runs first, so state, token, settings and extras exist before the items
		// are copied. A null items collection leaves requests null. Each item is stored as its
		// clone() result rather than as the caller's instance.
		validatePayment(payment);
		if (items != null) {
			requests = new ArrayList<PaymentItem>();
			for (PaymentItem item : items) {
				requests.add(item.clone());
			}
		}
	}

	/**
	 * Constructs PaymentProcessor with single item.
	 * @param payment Payment object.
	 * @param item Item.
	 */
	public PaymentProcessor(Payment payment, PaymentItem item) throws IllegalArgumentException {
		// The same validation applies as in the collection constructor. A null item is rejected
		// here because this path has no item list to fall back on.
		validatePayment(payment);
		if (item == null) {
			throw new IllegalArgumentException(strings[11]);
		} else {
			// prepare() is called on the caller's wallet instance before it is cloned.
			if (item instanceof WalletOperation) {
				((WalletOperation) item).prepare();
			}
			this.currentRequest = item.clone();
		}
	}

	/**
	 * Constructs PaymentProcessor with a payment request.
	 * @param request Payment request.
	 */
	public PaymentProcessor(PaymentRequest request) {
		// This path never calls validatePayment, so the amount check and the Payment copy are
		// skipped. payment stays null until resumeFlow or bindPayment builds one with
		// createPayment.
		this.provider = request;
		WalletOperation wallet = request.getWalletOperation();
		if (wallet == null) {
			this.requests = request.getPaymentItems();
			// The assignment inside the condition sets currentRequest whenever there is exactly
			// one item, even when that item is not ALIAS. For example, a single card item becomes
			// currentRequest with useCard left false.
			if (this.requests != null && this.requests.size() == 1
					&& (this.currentRequest = (PaymentItem) this.requests.iterator().next()).getType() == TransactionType.ALIAS) {
				this.useCard = true;
			}
			initSession(request.getReference());
		} else {
			this.currentRequest = wallet;
			wallet.prepare();
			initSession(request.getReference());
		}
		// Always enables returning the transaction for request-driven payments. fetchToken reads
		// this to keep or derive activeSession.
		getSettingsValue().setReturnTransaction(true);
	}

	/**
	 * Each registered handler receives onStateChanged(this) on every notifyListeners call.
	 * Handlers are never removed.
	 */
	public void addListener(ResultHandler handler) {
		this.listeners.add(handler);
	}

	public void cancelTransaction() throws IllegalStateException {
		// Cancelling before beginPayment throws. A repeated cancel, or a cancel after failure or
		// completion, returns silently. Only the state change happens under the lock.
		synchronized (this) {
			if (this.state == PaymentStatus.CREATED) {
				throw new IllegalStateException(strings[12]);
			} else if (this.state == PaymentStatus.CANCELLED || this.state == PaymentStatus.FAILED || this.state == PaymentStatus.COMPLETED) {
				return;
			}
			this.state = PaymentStatus.CANCELLED;
		}
		// The subclass is asked to refresh its session only when a submitted request is still
		// awaiting its response.
		if (this.awaiting) {
			this.refreshSession();
		}
		setProcessing(false);
		releaseResources();
		cleanUp();
		notifyListeners();
		// Interrupts the running step and discards queued ones, so no later step runs after the
		// cancellation.
		executor.shutdownNow();
	}

	@Override
	public void onCancel() {
		cancelTransaction();
	}

	@Override
	public void onEvent(String appId, String merchantId, String en, String err, Integer ac, Integer r, String ret, Map<String, String> extras) {
		// Arguments pass through in the same order. onResult treats the first as the transaction
		// id and the second as the type identifier.
		onResult(appId, merchantId, en, err, ac, r, ret, extras);
	}

	@Override
	public void onError(Exception cause, Map<String,String> extras, String transactionId) {
		handleFailure(cause, extras, transactionId);
	}

	/**
	 * Handles an error reported for the running transaction.
	 * @param cause Cause exception.
	 * @param map Extra info.
	 * @param tid Transaction ID.
	 */
	protected void handleFailure(Exception cause, Map<String, String> map, String tid) throws IllegalArgumentException {
		// Clears the wait flag and merges the extras. The transaction id is kept from the first
		// callback that supplies one.
		this.awaiting = false;
		this.extras.putAll(map);
		if (this.transactionId == null) {
			this.transactionId = tid;
		}
		// A NetworkException during an active payment queues a NetworkRetryRunnable instead of
		// failing. After a terminal state it is only logged. Any other cause goes to handleError.
		if (cause instanceof NetworkException) {
			if (state != PaymentStatus.FAILED && state != PaymentStatus.CANCELLED && state != PaymentStatus.COMPLETED) {
				executor.execute(new NetworkRetryRunnable(this));
				return;
			}
			logError(strings[28] + state + strings[29], cause);
			return;
		}
		handleError(cause);
	}

	/**
	 * This calls setLoading directly, so an exception from the subclass hook propagates here
	 * instead of being logged as in setProcessing.
	 */
	protected void onFailure(final Exception err) {
		setLoading(false);
		// Outside the alias flow, the payment, transaction id and settings parameters are sent
		// asynchronously before the cancel or error is handled.
		if (!useCard) {
			transactionService.sendAsync(payment, transactionId, settings.getParameters());
		}
		// A null error is treated as a user cancellation and routed to cancelTransaction. A
		// non-null error fails the payment.
		if (err == null) {
			cancelTransaction();
		} else {
			handleError(err);
		}
	}

	/**
	 * Merges the result's extras and records the first transaction id. The flow then continues on
	 * the executor through scheduleRetry.
	 */
	protected void onResult(String _transactionId, String type, String _errCode, String errMsg, Integer acquirer, Integer auth, String boletoUrl, Map<String, String> extras) {
		this.awaiting = false;
		this.extras.putAll(extras);
		if (this.transactionId == null) {
			this.transactionId = _transactionId;
		}
		// Once currentRequest is a PaymentTransaction, later results no longer change it.
		// Otherwise the type identifier selects the subclass that records the reply. An identifier
		// that fromIdentifier maps to null leaves the request unchanged.
		if (!(this.currentRequest instanceof PaymentTransaction)) {
			final TransactionType optionType = TransactionType.fromIdentifier(type);
			if (optionType != null) {
				// With an error code, several types get a dedicated item class. Any other type
				// becomes CardData when an acquirer value is present, and a plain
				// PaymentTransaction otherwise.
				if (_errCode != null) {
					if (optionType == TransactionType.REKA) {
						this.currentRequest = new StateListener(_errCode, errMsg, acquirer, auth);
					} else if (optionType == TransactionType.POSTFINANCE && errMsg != null) {
						this.currentRequest = new FormRequest(_errCode, errMsg, acquirer, auth);
					} else if (optionType == TransactionType.TWINT) {
						this.currentRequest = new TokenTransaction(_errCode);
					} else if (optionType == TransactionType.INVOICE) {
						this.currentRequest = new TickerLogger(_errCode, extras.get(strings[35]));
					} else if (acquirer != null) {
						// A null URL is replaced with an empty string, so CardData never receives
						// null for this argument.
						if (boletoUrl == null) {
							boletoUrl = "";
						}
						this.currentRequest = new CardData(optionType, _errCode, errMsg, acquirer, auth, boletoUrl);
					} else {
						this.currentRequest = new PaymentTransaction(optionType, _errCode);
					}
				} else {
					// Without an error code, only the type is recorded, as a plain PaymentItem.
					this.currentRequest = new PaymentItem(optionType);
				}
			}
		}
		scheduleRetry();
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	/**
	 * Returns the settings.
	 * @return The settings.
	 */
	public PaymentResponse getSettingsValue() {
		return this.settings;
	}

	/**
	 * Returns the status.
	 * @return status.
	 */
	public PaymentStatus getState() {
		return state;
	}

	/**
	 * Returns the last error.
	 * @return The error saved when the payment failed.
	 * @throws java.lang.IllegalStateException The payment has not failed.
	 */
	public Exception getError() throws IllegalStateException {
		// Only a failed payment has an error to return. Any other state throws.
		if (state == PaymentStatus.FAILED) {
			return lastError;
		} else {
			throw new IllegalStateException(strings[30]);
		}
	}

	/**
	 * Returns the session.
	 * @return The transaction session.
	 * @throws java.lang.IllegalStateException The payment has not completed.
	 */
	public PaymentTransaction getActiveSessionValue() throws IllegalStateException {
		// The session is exposed only after COMPLETED, so callers cannot read a partial result
		// mid-flow.
		if (state == PaymentStatus.COMPLETED) {
			return activeSession;
		} else {
			throw new IllegalStateException(strings[31]);
		}
	}

	/**
	 * Checks if the transactions with given type are supported.
	 * @param v Type of the transaction to check.
	 * @return True if the transaction type is supported.
	 */
	protected boolean isSupported(TransactionType v) {
		// A null type is logged and treated as unsupported.
		if (v == null) {
			Log.e(strings[9], strings[16]);
			return false;
		}
		// Only types flagged APP_REQUIRED can be supported, and only when the subclass reports
		// card data. Every other type returns false, which makes submitRequest send it through the
		// gateway request path.
		if (v.hasFlag(StatusFlags.APP_REQUIRED)) {
			if (hasCardData()) {
				Log.d(strings[9], strings[17] + v + "");
				return true;
			}
			Log.w(strings[9], strings[18] + v + "");
			return false;
		}
		Log.d(strings[9], strings[15] + v + "");
		return false;
	}

	/**
	 * Continues the started or suspended payment.
	 */
	protected void start() throws IllegalStateException {
		// rotateUrl runs before the state check, so it also runs when the method then throws.
		// transactionService must already exist, which startSession ensures.
		transactionService.rotateUrl();
		if (state == PaymentStatus.STARTED) {
			executor.execute(nextStep);
		} else if (state == PaymentStatus.SUSPENDED) {
			// SUSPENDED resumes the task kept by scheduleTimeout rather than nextStep.
			executor.execute(pendingTask);
		} else {
			throw new IllegalStateException(strings[0] + state);
		}
	}

	/**
	 * Clears the loading indicator, then continues the flow on the executor unless the payment was
	 * cancelled or failed.
	 */
	protected void stopAndRelease() {
		setLoading(false);
		scheduleRetry();
	}

	/**
	 * Repeats the request.
	 * @param request Which request to send.
	 */
	protected void retryWithType(TransactionType request) {
		// currentRequest is replaced before the type is checked. A type that handleRequestType
		// rejects throws after resources are already released.
		this.awaiting = false;
		releaseResources();
		this.currentRequest = new PaymentItem(request);
		if (!handleRequestType(request)) {
			throw new IllegalArgumentException(strings[27] + request);
		}
	}

	/**
	 * Sends the secondary request for the given type.
	 * @param type Type of the secondary request.
	 */
	protected void onTransactionId(TransactionType type) {
		// Wraps the type in a fresh PaymentItem and sends it through the query-string path, which
		// fails the payment when no server config exists.
		sendSecondary(new PaymentItem(type));
	}

	/**
	 * Initializes security subsystem.
	 * @return False if initialization failed.
	 */
	protected boolean initSecurity() {
		// Each of the three checked SSL setup exceptions fails the payment through handleSslError
		// and returns false. Callers must not continue when this returns false.
		try {
			transactionService.configureSsl(settings.getSecurityOptions());
		} catch (NoSuchAlgorithmException e) {
			handleSslError(e);
			return false;
		} catch (KeyStoreException e) {
			handleSslError(e);
			return false;
		} catch (KeyManagementException e) {
			handleSslError(e);
			return false;
		}
		return true;
	}

	/**
	 * Starts the payment.
	 * @throws java.lang.IllegalStateException The payment was already started.
	 */
	public void beginPayment() throws IllegalStateException {
		// Only a CREATED processor can start. The state moves to STARTED under the lock, so a
		// second concurrent call throws.
		synchronized (this) {
			if (this.state != PaymentStatus.CREATED) {
				throw new IllegalStateException(strings[19]);
			} else {
				logInfo(strings[20] + getAppId() + strings[21] + getMerchantId() + "");
				this.state = PaymentStatus.STARTED;
			}
		}
		// Configuration checks run after the state change. An IllegalArgumentException from them
		// leaves the state at STARTED.
		checkPaymentPrerequisites();
		// A requested external wallet takes precedence and is set up through prepareWallet. Every
		// other request goes through beginFlow.
		if (!hasRequestType(TransactionType.EXTERNAL_WALLET)) {
			beginFlow();
			return;
		}
		startWalletSetup();
	}

	protected PaymentGateway createTransactionService() {
		// The credentials helper is created lazily unless a subclass already assigned helper. The
		// gateway's base URL comes from getClientInfo.
		MerchantCredentials credentials = getOrCreateHelper();
		PaymentGateway gateway = new PaymentGateway(getHeaders(), reference, testMode, isTestEnvironment(), credentials);
		gateway.setBaseUrl(getClientInfo());
		return gateway;
	}

	/**
	 * Returns a NetworkException, which handleFailure treats as retryable rather than fatal.
	 */
	protected Exception createError(String message) {
		return new NetworkException(message);
	}

	private void validatePayment(Payment payment) {
		if (payment != null) {
			// provider is still null when the first two constructors call this, so for them an
			// amount of 0 or less always throws.
			if (this.provider == null && payment.getAmount() <= 0) {
				throw new IllegalArgumentException(strings[22]);
			}
			// initSession runs before the clone, so the state and settings are reset even if
			// clone() fails.
			initSession(payment.getReference());
			this.payment = payment.clone();
		} else {
			throw new IllegalArgumentException(strings[23]);
		}
	}

	/**
	 * Resets the processor to CREATED with a fresh token, settings and extras map. Because the
	 * constructors call it, generateToken runs before any subclass field initializers.
	 */
	private void initSession(String orderId) {
		this.state = PaymentStatus.CREATED;
		this.token = generateToken();
		this.settings = new PaymentResponse();
		this.reference = orderId;
		this.extras = new HashMap<String, String>();
	}

	private void beginFlow() {
		// An external form takes precedence over starting a gateway session directly.
		if (hasRequestType(TransactionType.EXTERNAL_FORM)) {
			prepareForm(new FormSetupListener(this));
			return;
		}
		startSession();
	}

	private void startWalletSetup() {
		prepareWallet(new WalletSetupListener(this));
	}

	private void startSession() {
		// The gateway is created only here, so start(), resumeFlow and any other method that uses
		// transactionService depends on this step having run.
		this.transactionService = createTransactionService();
		notifyListeners();
		nextStep = new SessionRunnable(this);
		// nextStep is stored even when not executed. A cancellation or failure before this point
		// only produces a warning.
		if (state != PaymentStatus.CANCELLED && state != PaymentStatus.FAILED) {
			executor.execute(nextStep);
			return;
		}
		Log.w(strings[9], NOT_RUNNING_WARNING);
	}

	private void scheduleRequest() {
		// Replacing nextStep means a later start() in STARTED state reruns this step, not the
		// session step.
		nextStep = new PaymentRunnable(this);
		executor.execute(nextStep);
	}

	private void scheduleDeferred() {
		nextStep = new DeferredRunnable(this);
		executor.execute(nextStep);
	}

	private void checkAndLoadCard() {
		// Without a form config, the payment fails with code -1 and the EXTERNAL_FORM type instead
		// of throwing.
		if (getSettingsValue().getFormConfig() == null) {
			String message = String.format(MISSING_OPTION_FORMAT, strings[6]);
			handleError(new PaymentException(message, -1, TransactionType.EXTERNAL_FORM));
			return;
		}
		// A request-driven payment does not open the form. It records an EXTERNAL_FORM transaction
		// with an empty value and continues the flow.
		if (provider != null) {
			currentRequest = new PaymentTransaction(TransactionType.EXTERNAL_FORM, "");
			scheduleRetry();
			return;
		}
		// The loading state is set before the subclass shows the form, and the form reports back
		// through FormResultListener.
		setProcessing(true);
		startForm(payment, new FormResultListener(this));
	}

	private void handleCardRequest() {
		// Mirrors checkAndLoadCard for wallets: a config opens the wallet, and its absence fails
		// with code -1.
		if (getSettingsValue().getWalletConfig() != null) {
			setProcessing(true);
			startWallet(payment, new WalletResultListener(this));
			return;
		}
		String message = String.format(MISSING_OPTION_FORMAT, strings[14]);
		handleError(new PaymentException(message, -1, TransactionType.EXTERNAL_WALLET));
	}

	private void resumeFlow() {
		// Routes in fixed priority: alias flow, provider wallet, a single request, and finally the
		// full request list.
		if (this.useCard) {
			scheduleRequest();
			return;
		}
		WalletOperation activeWallet = provider.getWalletOperation();
		if (activeWallet != null) {
			bindPayment();
			return;
		}
		// The payment is rebuilt from the settings parameters before any request is sent.
		payment = createPayment();
		PaymentItem currentRequest = this.currentRequest;
		if (currentRequest != null) {
			// Form, wallet, registration and account types have their own flows. Any other single
			// item goes through submitRequest.
			if (handleRequestType(currentRequest.getType())) {
				return;
			}
			submitRequest(this.currentRequest);
			return;
		}
		final HttpRequest request = transactionService.createPaymentRequest(payment, settings, requests, token);
		// awaiting is set before the response is handled, so a cancel arriving meanwhile triggers
		// onSessionRefresh.
		awaiting = true;
		handleResponse(request);
	}

	private void applyCurrentRequest() {
		// A form item restarts the form check. Any other item must already be a
		// PaymentTransaction, because the cast below throws ClassCastException otherwise.
		if (currentRequest.getType() == TransactionType.EXTERNAL_FORM) {
			checkAndLoadCard();
			return;
		}
		activeSession = (PaymentTransaction) currentRequest;
		if (currentRequest.getType() == TransactionType.INVOICE) {
			// For invoice items, the device session id is stored in returnUrl and passed to the
			// subclass. sendRequestDetails later sends it as the session id.
			onSessionId(returnUrl = DeviceSessionManager.getInstance().getSessionId());
		}
		scheduleRetry();
	}

	/**
	 * Returns true when the type was dispatched to its own flow. false tells the caller to submit
	 * the item generically.
	 */
	private boolean handleRequestType(TransactionType type) {
		switch (type) {
			case REGISTRATION:
				scheduleRequest();
				return true;
			case ACCOUNT:
				scheduleDeferred();
				return true;
			case EXTERNAL_WALLET:
				handleCardRequest();
				return true;
			case EXTERNAL_FORM:
				checkAndLoadCard();
				return true;
			default:
				return false;
		}
	}

	private boolean handleUnavailableMethod(int code, String name, TransactionType type) {
		// With a single request, an unavailable method fails the payment and returns false.
		String message = String.format(METHOD_UNAVAILABLE_FORMAT, name);
		if (currentRequest != null) {
			handleError(new PaymentException(message, code, type));
			return false;
		}
		Collection<PaymentItem> items = requests;
		// With several requests, the unavailable one is dropped. For example, requests {A, B} with
		// B unavailable leaves {A}, so A becomes currentRequest and the method returns true. If
		// only B existed, the list empties and the payment fails.
		if (items != null) {
			PaymentItem item = findRequest(items, type);
			requests.remove(item);
			if (requests.size() == 0) {
				handleError(new PaymentException(message, code, type));
				return false;
			}
			if (requests.size() == 1) {
				currentRequest = (PaymentItem) requests.iterator().next();
			}
		}
		return true;
	}

	/**
	 * Returns the first item of the given type, or null if none matches.
	 */
	private PaymentItem findRequest(Collection<PaymentItem> items, TransactionType type) {
		for (PaymentItem item : items) {
			if (item.getType() == type) {
				return item;
			}
		}
		return null;
	}

	private void checkPaymentPrerequisites() {
		// The form check always runs. Wallet and account checks are skipped once currentRequest is
		// already a completed PaymentTransaction.
		requireState(strings[6], getSettingsValue().getFormConfig(), hasRequestType(TransactionType.EXTERNAL_FORM));
		if (!(currentRequest instanceof PaymentTransaction)) {
			requireState(strings[5], getSettingsValue().getWalletConfig(), hasRequestType(TransactionType.EXTERNAL_WALLET));
			checkTokenPresence();
			checkStartableState();
		}
	}

	private void checkStartableState() {
		// Both this method and checkTokenPresence require the account config, but each reports a
		// different option name.
		if (hasRequestType(TransactionType.REGISTRATION) && getSettingsValue().getAccountConfig() == null) {
			String message = String.format(MISSING_SETTING_FORMAT, strings[24]);
			throw new IllegalArgumentException(message);
		}
	}

	private void checkTokenPresence() {
		if (hasRequestType(TransactionType.ACCOUNT) && getSettingsValue().getAccountConfig() == null) {
			String message = String.format(MISSING_SETTING_FORMAT, strings[10]);
			throw new IllegalArgumentException(message);
		}
	}

	private void requireState(String name, Object data, boolean condition) {
		// A supplied config without any request is rejected as an extra option. For example, a
		// form config with requests and currentRequest both null throws. A missing config throws
		// only when its type is actually requested.
		if (data != null) {
			if (requests != null || currentRequest != null) {
				return;
			}
			String message = String.format(EXTRA_OPTION_FORMAT, name);
			throw new IllegalArgumentException(message);
		} else if (condition) {
			String message = String.format(MISSING_OPTION_FORMAT, name);
			throw new IllegalArgumentException(message);
		}
	}

	private boolean hasRequestType(TransactionType type) {
		// Matches either the single current request or any item in the request list.
		if (this.currentRequest != null && this.currentRequest.getType() == type) {
			return true;
		}
		if (requests != null) {
			for (PaymentItem e : requests) {
				if (e.getType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	private void sendRequestDetails() throws PaymentException, SSLException {
		// Combines the transaction id, payment and active session into one credit request. For
		// wallet items, the wallet token is added.
		final CreditRequest request = new CreditRequest(transactionId, payment, activeSession);
		PaymentItem current = this.currentRequest;
		if (current instanceof WalletOperation) {
			request.setToken(((WalletOperation) current).getToken());
		}
		request.setSessionId(this.returnUrl);
		request.setLanguage(settings.getLocale());
		String termFlag;
		// Deferred settlement takes precedence over recurring, which takes precedence over the
		// default mode.
		if (settings.isDeferredSettlement()) {
			termFlag = strings[4];
		} else if (settings.isRecurring()) {
			termFlag = strings[2];
		} else {
			termFlag = strings[3];
		}
		request.setMode(termFlag);
		request.setParameters(settings.getParameters());
		AuthorizationResponse response = transactionService.sendOperation(request);
		// The transaction id is overwritten unconditionally here, unlike sendRequest, which keeps
		// the previous id when the response has none.
		transactionId = response.getTransactionId();
		extras.putAll(response.getParameters());
	}

	private void submitRequest(PaymentItem request) {
		// Supported types go through the query-string path. Others are sent as a one-item gateway
		// request that includes the current transaction id.
		if (isSupported(request.getType())) {
			sendSecondary(request);
			return;
		}
		final List<PaymentItem> list = new ArrayList<PaymentItem>();
		list.add(request);
		final HttpRequest send = transactionService.createPaymentRequestWith(payment, settings, list, token, transactionId);
		awaiting = true;
		handleResponse(send);
	}

	private void handleResponse(final HttpRequest request) {
		// When no current request exists, the subclass receives type id 0 and a null identifier.
		int cardType = 0;
		String reqRef = null;
		try {
			final PaymentItem req = this.currentRequest;
			if (req != null) {
				cardType = req.getType().getId();
				reqRef = this.currentRequest.getType().getIdentifier();
			}
			onResponse(request.getUrl(), request.getBody(),
					cardType, reqRef);
		} catch (Exception e) {
			// Any exception goes to handleError. A checked exception other than SSLException or
			// PaymentException therefore makes handleError throw IllegalArgumentException out of
			// this method.
			handleError(e);
		}
	}

	private void sendSecondary(PaymentItem request) {
		// Without a server config, the payment fails with code -1. With one, the built query
		// string goes to the subclass through storeReturnUrl.
		if (settings.getServerConfig() != null) {
			final List<PaymentItem> list = new ArrayList<PaymentItem>();
			list.add(request);
			final String values = transactionService.buildQueryString(payment, settings, list, token, transactionId);
			storeReturnUrl(values);
			return;
		}
		handleError(new PaymentException(strings[8], -1, request.getType()));
	}

	private MerchantCredentials getOrCreateHelper() {
		// Built once from the current server config and test mode. Later changes to either are not
		// picked up.
		if (helper == null) {
			helper = new MerchantCredentials(settings.getServerConfig(), testMode);
		}
		return helper;
	}

	private void bindPayment() {
		WalletOperation activeWallet = provider.getWalletOperation();
		// The provider's wallet operation is sent with a freshly built payment, which also
		// replaces the stored one.
		startWithWallet(payment = createPayment(), activeWallet);
	}

	private Payment createPayment() {
		Map<String, String> settingsValue = settings.getParameters();
		String refno;
		// The reference number comes from the settings parameters when present. Otherwise it is a
		// random non-negative int below Integer.MAX_VALUE. The amount is always 0.
		if (settingsValue.containsKey(strings[7])) {
			refno = settingsValue.get(strings[7]);
		} else {
			refno = Integer.toString(new Random().nextInt(Integer.MAX_VALUE));
		}
		return new Payment(reference, refno, provider.getCurrency(), 0, null);
	}

	private void fetchToken() {
		try {
			setProcessing(true);
			// Branch order matters: an active non-form session sends credit details first, then
			// the alias flow, then a settle request for direct payments without deferred
			// settlement.
			if (activeSession != null && activeSession.getType() != TransactionType.EXTERNAL_FORM) {
				sendRequestDetails();
			} else if (useCard) {
				fetchTokenInternal();
			} else if (provider == null && !settings.isDeferredSettlement()) {
				// The settle request is created once and reused on later calls. Only its
				// parameters are refreshed.
				if (cardRequest == null) {
					cardRequest = new SettleRequest(transactionId, reference, payment.getRefno(), settings.isRecurring());
				}
				cardRequest.setParameters(settings.getParameters());
				sendRequest(cardRequest);
			}
			// With returnTransaction on, a completed current request becomes the session if none
			// was set. With it off, the session is cleared.
			if (getSettingsValue().isReturnTransaction()) {
				if (activeSession == null && currentRequest instanceof PaymentTransaction) {
					activeSession = (PaymentTransaction) currentRequest;
				}
			} else {
				activeSession = null;
			}
			setProcessing(false);
			cleanUp();
			// COMPLETED is set after cleanup, and listeners then see the final state before the
			// executor stops.
			state = PaymentStatus.COMPLETED;
			notifyListeners();
			executor.shutdownNow();
		} catch (NetworkException e) {
			setProcessing(false);
			finishPayment(false);
		} catch (Exception e) {
			setProcessing(false);
			handleError(e);
		}
	}

	private void fetchTokenInternal() throws SSLException, PaymentException {
		// The alias value comes from the gateway's cancel response for the provider and
		// transaction id.
		final CancelResponse res = transactionService.sendCancel(provider, transactionId);
		this.activeSession = new PaymentTransaction(TransactionType.ALIAS, res.getValue());
	}

	/**
	 * Returns null after a network or other error has already been handled, so callers must check
	 * for null.
	 */
	private AuthorizationResponse queryPaymentInfo(String identifier, TransactionType type) {
		try {
			return transactionService.createTransaction(payment, identifier, type);
		} catch (NetworkException e) {
			setProcessing(false);
			finishPayment(true);
		} catch (Exception e) {
			setProcessing(false);
			handleError(e);
		}
		return null;
	}

	private void sendRequest(SettleRequest request) throws PaymentException, SSLException {
		final AuthorizationResponse response = transactionService.sendOperation(request);
		extras.putAll(response.getParameters());
		String _transactionId = response.getTransactionId();
		// The response's transaction id wins, then the request's. If both are null, the current id
		// is kept.
		if (_transactionId != null) {
			transactionId = response.getTransactionId();
		} else if (request.getTransactionId() != null) {
			transactionId = request.getTransactionId();
		}
		// An alias in the response becomes the session. One type wraps it in TokenTransaction, and
		// all others in a PaymentTransaction of the current type.
		if (currentRequest != null && !(currentRequest instanceof PaymentTransaction)) {
			String token = response.getAlias();
			if (token != null) {
				TransactionType type = currentRequest.getType();
				if (type == TransactionType.TWINT) {
					activeSession = new TokenTransaction(response.getAlias());
				} else {
					activeSession = new PaymentTransaction(currentRequest.getType(), response.getAlias());
				}
			}
		}
	}

	private void startWithCard(final Payment payment, final CardData card) {
		try {
			setProcessing(true);
			// The query result's message is used as the transaction id. A successful query sends
			// the prepared request, and an unsuccessful one just continues the flow.
			PaymentResult queryResponse = transactionService.queryTransaction(card.getTransactionId(), payment.getCurrency(), provider != null);
			transactionId = queryResponse.getMessage();
			if (queryResponse.getSuccess()) {
				HttpRequest request = transactionService.prepareRequest(payment, card, transactionId, settings.getParameters());
				awaiting = true;
				handleResponse(request);
				return;
			}
			scheduleRetry();
		} catch (NetworkException e) {
			// Network errors here end the flow with onFinished(true), unlike fetchToken, which
			// passes false.
			setProcessing(false);
			finishPayment(true);
		} catch (Exception e) {
			setProcessing(false);
			handleError(e);
		}
	}

	private void startWithWallet(final Payment payment, final WalletOperation selection) {
		try {
			setProcessing(true);
			RequestResult response = transactionService.sendRequest(selection.getPaymentData(), settings.getParameters());
			// The wallet's converted transaction is cast to CardData. A ClassCastException is a
			// RuntimeException, so it fails the payment through handleError.
			activeSession = selection.toTransaction(response);
			extras.putAll(response.getParameters());
			startWithCard(payment, (CardData) activeSession);
		} catch (NetworkException e) {
			setProcessing(false);
			finishPayment(true);
		} catch (Exception e) {
			setProcessing(false);
			handleError(e);
		}
	}

	private void notifyListeners() {
		// Each listener receives the processor itself and reads the state from it.
		for (ResultHandler l : listeners) {
			l.onStateChanged(this);
		}
	}

	/**
	 * Wraps the subclass loading hook so that its exceptions are logged instead of interrupting a
	 * teardown or flow step.
	 */
	private void setProcessing(boolean processing) {
		try {
			setLoading(processing);
		} catch (Exception e) {
			logError(strings[1], e);
		}
	}

	/**
	 * Same logging wrapper, applied to onSessionRefresh.
	 */
	private void refreshSession() {
		try {
			onSessionRefresh();
		} catch (Exception e) {
			logError(strings[1], e);
		}
	}

	private void scheduleRetry() {
		final ScheduleRetryRunnable task = new ScheduleRetryRunnable(this);
		// Cancelled or failed payments only log a warning. Continuation is not queued for them.
		if (this.state != PaymentStatus.CANCELLED && state != PaymentStatus.FAILED) {
			executor.execute(task);
		} else {
			Log.w(strings[9], NOT_RUNNING_WARNING);
		}
	}

	private void scheduleTimeout() {
		// The timeout task is also kept as pendingTask, so start() in SUSPENDED state can run it
		// again.
		pendingTask = new TimeoutRunnable(this);
		executor.execute(pendingTask);
	}

	/**
	 * Same logging wrapper, applied to onFinished.
	 */
	private void finishPayment(boolean keepCancelable) {
		try {
			onFinished(keepCancelable);
		} catch (Exception e) {
			logError(strings[1], e);
		}
	}

	private void handleError(Exception err) throws IllegalArgumentException {
		// Only PaymentException, RuntimeException and SSLException are accepted. Any other type
		// throws IllegalArgumentException before the state changes.
		if (!(err instanceof PaymentException) && !(err instanceof RuntimeException) && !(err instanceof SSLException)) {
			throw new IllegalArgumentException(strings[34]);
		}
		if (err instanceof PaymentException) {
			// A PaymentException without a type takes the current request's type, or else the
			// active session's type.
			if (((PaymentException) err).getType() == null) {
				TransactionType e = null;
				PaymentItem request = this.currentRequest;
				if (request != null) {
					e = request.getType();
				} else if (activeSession != null) {
					e = activeSession.getType();
				}
				((PaymentException) err).setType(e);
			}
			if (this.transactionId == null) {
				this.transactionId = ((PaymentException) err).getTransactionId();
			}
			// A PaymentException with code 1020 is replaced by an SSLException with the same
			// message, so lastError becomes that SSLException.
			if (((PaymentException) err).getCode() == 1020) {
				err = new SSLException(err.getMessage());
			}
		}
		boolean failed;
		synchronized (this) {
			// Only the first error in a running payment is recorded. Errors after failure,
			// cancellation or completion are logged only.
			if (state != PaymentStatus.FAILED && state != PaymentStatus.CANCELLED && state != PaymentStatus.COMPLETED) {
				// A RuntimeException that is not already a GatewayException is wrapped in one, so
				// getError returns GatewayException for unexpected runtime failures.
				if (err instanceof RuntimeException && !(err instanceof GatewayException)) {
					lastError = new GatewayException(strings[33], err);
				} else {
					lastError = err;
				}
				state = PaymentStatus.FAILED;
				failed = true;
			} else {
				failed = false;
				logError(strings[32] + state + strings[29], err);
			}
		}
		// Teardown runs outside the lock, in the same order as cancelTransaction, and ends with
		// shutting down the executor.
		if (failed) {
			setProcessing(false);
			releaseResources();
			cleanUp();
			notifyListeners();
			executor.shutdownNow();
		}
	}

	private void handleSslError(Exception e) {
		// Prints the trace, then fails the payment with an SSLException that keeps the original as
		// its cause.
		e.printStackTrace();
		handleError(new SSLException(e.getMessage(), e));
	}

	/**
	 * These static methods give classes in the same package, such as the Runnables and listeners
	 * created with this, access to private state and steps. They add no checks of their own.
	 */
	static PaymentResponse settingsOf(PaymentProcessor processor) {
		return processor.settings;
	}

	static void runStartWithCard(PaymentProcessor processor, Payment payment, CardData card) {
		processor.startWithCard(payment, card);
	}

	static Collection requestsOf(PaymentProcessor processor) {
		return processor.requests;
	}

	static void runStartWithWallet(PaymentProcessor processor, Payment payment, WalletOperation selection) {
		processor.startWithWallet(payment, selection);
	}

	static void runSubmitRequest(PaymentProcessor processor, PaymentItem request) {
		processor.submitRequest(request);
	}

	static String tokenOf(PaymentProcessor processor) {
		return processor.token;
	}

	static void runHandleResponse(PaymentProcessor processor, HttpRequest request) {
		processor.handleResponse(request);
	}

	static void runHandleError(PaymentProcessor processor, Exception error) throws IllegalArgumentException {
		processor.handleError(error);
	}

	static PaymentGateway transactionServiceOf(PaymentProcessor processor) {
		return processor.transactionService;
	}

	static PaymentTransaction activeSessionOf(PaymentProcessor processor) {
		return processor.activeSession;
	}

	static boolean runHandleUnavailableMethod(PaymentProcessor processor, int code, String name, TransactionType type) {
		return processor.handleUnavailableMethod(code, name, type);
	}

	static void runApplyCurrentRequest(PaymentProcessor processor) {
		processor.applyCurrentRequest();
	}

	static boolean runHandleRequestType(PaymentProcessor processor, TransactionType type) {
		return processor.handleRequestType(type);
	}

	/**
	 * The setter-style accessors return the value they assigned. setState writes the state without
	 * the lock or the checks used by cancelTransaction and handleError.
	 */
	static boolean setAwaiting(PaymentProcessor processor, boolean awaiting) {
		processor.awaiting = awaiting;
		return awaiting;
	}

	static Runnable nextStepOf(PaymentProcessor processor) {
		return processor.nextStep;
	}

	static void runNotifyListeners(PaymentProcessor processor) {
		processor.notifyListeners();
	}

	static boolean finishedOf(PaymentProcessor processor) {
		return processor.finished;
	}

	static PaymentStatus stateOf(PaymentProcessor processor) {
		return processor.state;
	}

	static void runStartSession(PaymentProcessor processor) {
		processor.startSession();
	}

	static void runSetProcessing(PaymentProcessor processor, boolean processing) {
		processor.setProcessing(processing);
	}

	static void runFetchToken(PaymentProcessor processor) {
		processor.fetchToken();
	}

	static void runScheduleTimeout(PaymentProcessor processor) {
		processor.scheduleTimeout();
	}

	static boolean setUseCard(PaymentProcessor processor, boolean useCard) {
		processor.useCard = useCard;
		return useCard;
	}

	static PaymentRequest providerOf(PaymentProcessor processor) {
		return processor.provider;
	}

	static ExecutorService executorOf(PaymentProcessor processor) {
		return processor.executor;
	}

	static PaymentTransaction setActiveSession(PaymentProcessor processor, PaymentTransaction activeSession) {
		processor.activeSession = activeSession;
		return activeSession;
	}

	static void runScheduleRetry(PaymentProcessor processor) {
		processor.scheduleRetry();
	}

	static void runFinishPayment(PaymentProcessor processor, boolean keepCancelable) {
		processor.finishPayment(keepCancelable);
	}

	static SettleRequest cardRequestOf(PaymentProcessor processor) {
		return processor.cardRequest;
	}

	static PaymentStatus setState(PaymentProcessor processor, PaymentStatus state) {
		processor.state = state;
		return state;
	}

	static AuthorizationResponse runQueryPaymentInfo(PaymentProcessor processor, String identifier, TransactionType type) {
		return processor.queryPaymentInfo(identifier, type);
	}

	static PaymentItem currentRequestOf(PaymentProcessor processor) {
		return processor.currentRequest;
	}

	static Runnable setNextStep(PaymentProcessor processor, Runnable nextStep) {
		processor.nextStep = nextStep;
		return nextStep;
	}

	static String setTransactionId(PaymentProcessor processor, String transactionId) {
		processor.transactionId = transactionId;
		return transactionId;
	}

	static void runResumeFlow(PaymentProcessor processor) {
		processor.resumeFlow();
	}

	static Map extrasOf(PaymentProcessor processor) {
		return processor.extras;
	}

	static Payment paymentOf(PaymentProcessor processor) {
		return processor.payment;
	}

	/**
	 * Called by beginFlow with a FormSetupListener that carries this processor.
	 */
	protected abstract void prepareForm(FormSetupCallback callback);

	protected abstract void prepareWallet(WalletSetupCallback callback);

	protected abstract void logInfo(String message);

	protected abstract void onSessionId(String sessionId);

	protected abstract void logError(String tag, Throwable err);

	/**
	 * Receives the request's URL and body, the current type's id and its identifier, or 0 and null
	 * when there is no current request.
	 */
	protected abstract void onResponse(String id, byte[] message, int appData, String responseType);

	protected abstract String getMerchantId();

	protected abstract String getAppId();

	/**
	 * Passed into every gateway that createTransactionService builds.
	 */
	protected abstract Map<String, String> getHeaders();

	protected abstract boolean isTestEnvironment();

	protected abstract void onMessage(String message);

	/**
	 * Called on each of the cancel, failure and completion paths.
	 */
	protected abstract void cleanUp();

	protected abstract void onSessionRefresh();

	/**
	 * Called on cancellation, on failure and before retryWithType replaces the request.
	 */
	protected abstract void releaseResources();

	protected abstract String getClientInfo();

	/**
	 * Runs during construction through initSession, so subclass fields are not yet initialized
	 * when it is called.
	 */
	protected abstract String generateToken();

	/**
	 * Decides whether APP_REQUIRED types count as supported in isSupported.
	 */
	protected abstract boolean hasCardData();

	protected abstract void onStatus(String message);

	/**
	 * Receives true from the card, wallet and query paths on network errors, and false from
	 * fetchToken.
	 */
	protected abstract void onFinished(boolean keepCancelable);

	/**
	 * Receives the query string that sendSecondary built for the current item.
	 */
	protected abstract void storeReturnUrl(String returnUrl2);

	/**
	 * Wrapped by setProcessing, but called directly by onFailure and stopAndRelease, where its
	 * exceptions propagate.
	 */
	protected abstract void setLoading(boolean loading);

	/**
	 * The callback is a FormResultListener, and the loading state is already on when this is
	 * called.
	 */
	protected abstract void startForm(Payment payment, FormResultCallback callback);

	protected abstract void startWallet(Payment payment, WalletResultCallback callback);

}
