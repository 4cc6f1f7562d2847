package ch.datatrans.payment;

import app.tls.FormEncoder;
import app.tls.PinnedHttp;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

final class PaymentGateway
{
    private static final String[] testUrls;
    private static final String[] liveUrls;
    private static final String keystorePath;
    private static final String charset;
    private Map<String, String> extraParams;
    private String merchantId;
    private boolean testMode;
    private boolean verifySignature;
    private int urlIndex;
    private String currentUrl;
    private MerchantCredentials credentials;
    private String overrideUrl;
    
    PaymentGateway(final Map<String, String> extraParams, final String merchantId, final boolean testMode, final boolean verifySignature, final MerchantCredentials credentials) {
        this.extraParams = extraParams;
        this.merchantId = merchantId;
        this.testMode = testMode;
        this.verifySignature = verifySignature;
        this.urlIndex = 0;
        this.currentUrl = (testMode ? PaymentGateway.testUrls[0] : PaymentGateway.liveUrls[0]);
        this.credentials = credentials;
    }
    
    static String baseUrlOf(final PaymentGateway gateway) {
        return gateway.getBaseUrl();
    }
    
    static Map extraParamsOf(final PaymentGateway gateway) {
        return gateway.extraParams;
    }
    
    private synchronized String getBaseUrl() {
        return (this.overrideUrl != null) ? this.overrideUrl : this.currentUrl;
    }
    
    synchronized void rotateUrl() {
        final int index = ++this.urlIndex;
        if (this.testMode) {
            this.currentUrl = PaymentGateway.testUrls[this.urlIndex = index % PaymentGateway.testUrls.length];
            if (TransactionType.counter == 0) {
                return;
            }
        }
        this.currentUrl = PaymentGateway.liveUrls[this.urlIndex = this.urlIndex % PaymentGateway.liveUrls.length];
    }
    
    private String getPathSuffix(final boolean resume) {
        String suffix;
        if (resume) {
            suffix = messages[0];
            if (TransactionType.counter != 0) {
                suffix = messages[1];
            }
        }
        else {
            suffix = messages[1];
        }
        suffix += "";
        return suffix;
    }
    
    private Map<String, List<String>> buildParams(final Payment payment, final PaymentResponse paymentResponse, final Collection<PaymentItem> collection, final String transactionKey, final String resumeToken) {
        // a non-zero TransactionType.counter changes the flow of this method
        final int counter = TransactionType.counter;
        PaymentItem paymentItem = (collection != null && collection.size() == 1) ? collection.iterator().next() : null;
        if (counter != 0) {
            paymentItem = null;
        }
        final HashMap<String, String> hashMap = new HashMap<String, String>(paymentResponse.getParameters());
        hashMap.put(messages[25], this.merchantId);
        hashMap.put(messages[40], Integer.toString(payment.getAmount()));
        hashMap.put(messages[17], payment.getCurrency());
        hashMap.put(messages[23], payment.getReference());
        hashMap.put(messages[29], transactionKey);
        hashMap.put(messages[20], this.credentials.getId());
        hashMap.put(messages[35], this.credentials.getVersion());
        hashMap.put(messages[19], this.credentials.getType());
        if (paymentResponse.isReturnTransaction()) {
            hashMap.put(messages[26], messages[28]);
            if (counter != 0) {
                hashMap.put(messages[26], messages[27]);
            }
        }
        else {
            hashMap.put(messages[26], messages[27]);
        }
        hashMap.put(messages[30], this.testMode ? messages[36] : messages[33]);
        hashMap.putAll(this.extraParams);
        if (payment.getSign() != null) {
            hashMap.put(messages[18], payment.getSign());
        }
        if (this.verifySignature) {
            hashMap.put(messages[24], messages[36]);
        }
        if (resumeToken != null) {
            hashMap.put(messages[21], resumeToken);
        }
        hashMap.put(messages[39], messages[36]);
        if (paymentResponse.getLocale() != null) {
            hashMap.put(messages[15], paymentResponse.getLocale());
        }
        if (paymentResponse.getStyle() != null) {
            hashMap.put(messages[43], paymentResponse.getStyle());
        }
        if (paymentResponse.getTitle() != null) {
            hashMap.put(messages[38], paymentResponse.getTitle());
        }
        final OptionsCollector collector = paymentResponse.getOptionsCollector();
        if (this.containsOperation(collection, TransactionType.INVOICE)) {
            collector.add(TransactionType.INVOICE);
            final BeforeHook beforeHook = paymentResponse.getBeforeHook();
            if (beforeHook != null) {
                beforeHook.apply(hashMap);
            }
        }
        if (this.containsOperation(collection, TransactionType.AFTER_HOOK)) {
            collector.add(TransactionType.AFTER_HOOK);
            final AfterHook afterHook = paymentResponse.getAfterHook();
            if (afterHook != null) {
                afterHook.apply(hashMap);
            }
        }
        if (this.containsOperation(collection, TransactionType.EXTRA_HOOK)) {
            if (collector != null) {
                collector.add(TransactionType.EXTRA_HOOK);
            }
            final ExtraHook extraHook = paymentResponse.getExtraHook();
            if (extraHook != null) {
                extraHook.apply(hashMap);
            }
        }
        if (this.containsOperation(collection, TransactionType.COLLECT_ONLY) && collector != null) {
            collector.add(TransactionType.COLLECT_ONLY);
        }
        if (collector != null) {
            collector.applyTo(hashMap);
        }
        extras: {
            if (paymentItem instanceof PaymentTransaction) {
                final PaymentTransaction paymentTransaction = (PaymentTransaction)paymentItem;
                hashMap.put(messages[16], paymentTransaction.getTransactionId());
                if (counter == 0) {
                    break extras;
                }
            }
            if (!paymentResponse.isExtendedMode()) {
                break extras;
            }
            hashMap.put(messages[34], messages[36]);
            hashMap.put(messages[41], messages[37]);
            final PaymentResponse defaults = new PaymentResponse();
            if (paymentResponse.isStrictMode() != defaults.isStrictMode()) {
                hashMap.put(messages[32], paymentResponse.isStrictMode() ? messages[36] : messages[33]);
            }
        }
        hashMap.put(messages[31], messages[42]);
        final Map<String, List<String>> multiMap = this.toMultiMap(hashMap);
        if (collection != null) {
            final Iterator<PaymentItem> iterator = collection.iterator();
            do {
                if (!iterator.hasNext()) {
                    return multiMap;
                }
                final PaymentItem item = iterator.next();
                this.addToMultiMap(multiMap, messages[22], item.getType().getIdentifier());
            } while (counter == 0);
        }
        return multiMap;
    }
    
    private Map<String, List<String>> toMultiMap(final Map<String, String> map) {
        final int counter = TransactionType.counter;
        final LinkedHashMap<String, List<String>> linkedHashMap = new LinkedHashMap<String, List<String>>();
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            this.addToMultiMap(linkedHashMap, entry.getKey(), entry.getValue());
            if (counter != 0) {
                break;
            }
        }
        return linkedHashMap;
    }
    
    private void addToMultiMap(final Map<String, List<String>> map, final String key, final String value) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(key, list);
        }
        list.add(value);
    }
    
    private boolean containsOperation(final Collection<PaymentItem> collection, final TransactionType pageState) {
        final int counter = TransactionType.counter;
        if (collection != null) {
            final Iterator<PaymentItem> iterator = collection.iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                if (iterator.next().getType() == pageState) {
                    return true;
                }
            } while (counter == 0);
        }
        return false;
    }
    
    synchronized String buildQueryString(final Payment payment, final PaymentResponse paymentResponse, final Collection<PaymentItem> collection, final String transactionKey, final String resumeToken) {
        final Map<String, List<String>> params = this.buildParams(payment, paymentResponse, collection, transactionKey, resumeToken);
        final String encodeParams;
        try {
            encodeParams = FormEncoder.encodeParams(params, charset);
        }
        catch (UnsupportedEncodingException e) {
            throw new GatewayException(messages[61], e);
        }
        return this.getBaseUrl() + this.getPathSuffix(resumeToken != null) + encodeParams;
    }
    
    synchronized HttpRequest prepareRequest(final Payment payment, final CardData cardData, final String sessionId, final Map<String, String> map) throws GatewayException {
        final int counter = TransactionType.counter;
        final String url = this.getBaseUrl() + messages[47];
        final HashMap<String, String> hashMap = new HashMap<String, String>(map);
        hashMap.put(messages[49], sessionId);
        hashMap.put(messages[25], this.merchantId);
        hashMap.put(messages[40], Integer.toString(payment.getAmount()));
        hashMap.put(messages[17], payment.getCurrency());
        hashMap.put(messages[48], ProtocolCodec.encodeNumber(cardData.getNumber()));
        hashMap.put(messages[45], ProtocolCodec.encodeExpiry(cardData.getExpiry()));
        hashMap.put(messages[46], this.credentials.getId());
        hashMap.put(messages[19], this.credentials.getType());
        hashMap.put(messages[30], this.testMode ? messages[36] : messages[33]);
        hashMap.putAll(this.extraParams);
        if (this.verifySignature) {
            hashMap.put(messages[24], messages[36]);
        }
        final HttpRequest request = new HttpRequest(url, this.toMultiMap(hashMap), charset);
        if (PaymentItem.countEnabled) {
            TransactionType.counter = counter + 1;
        }
        return request;
    }
    
    synchronized HttpRequest createPaymentRequest(final Payment payment, final PaymentResponse paymentResponse, final Collection<PaymentItem> collection, final String transactionKey) {
        return this.createPaymentRequestWith(payment, paymentResponse, collection, transactionKey, null);
    }
    
    synchronized HttpRequest createPaymentRequestWith(final Payment payment, final PaymentResponse paymentResponse, final Collection<PaymentItem> collection, final String transactionKey, final String resumeToken) {
        return new HttpRequest(this.getBaseUrl() + this.getPathSuffix(resumeToken != null), this.buildParams(payment, paymentResponse, collection, transactionKey, resumeToken), charset);
    }
    
    void configureSsl(final boolean pinned) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (pinned) {
            this.extraParams.put(messages[63], messages[36]);
            PinnedHttp.installPinnedTrust(PaymentGateway.keystorePath);
            if (TransactionType.counter == 0) {
                return;
            }
        }
        PinnedHttp.installDefaultTrust();
    }
    
    ParsedResponse sendPayment(final Payment payment, final TransactionType pageState, final PaymentResponse paymentResponse) throws PaymentException, GatewayException, SSLException {
        try {
            final URL url = new URL(this.getBaseUrl() + messages[58]);
            return ProtocolCodec.parsePaymentResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[5], ProtocolCodec.buildPaymentRequest(this.extraParams, payment, pageState, paymentResponse).getBytes(charset))));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[65], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[65], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[64] + e.getMessage());
        }
    }
    
    RequestResult sendRequest(final String action, final Map<String, String> map) throws NetworkException, PaymentException, GatewayException {
        try {
            return this.post(ProtocolCodec.buildGenericRequest(this.extraParams, this.merchantId, action, map).getBytes(charset));
        }
        catch (IOException e) {
            throw new GatewayException(messages[50], e);
        }
    }
    
    PaymentResult queryTransaction(final String transactionId, final String reference, final boolean useAlternatePath) throws PaymentException, GatewayException, SSLException {
        try {
            final String path = useAlternatePath ? messages[52] : messages[51];
            final URL url = new URL(this.getBaseUrl() + messages[53] + path);
            return ProtocolCodec.parsePaymentResult(PinnedHttp.readText(PinnedHttp.post(url, messages[5], ProtocolCodec.buildQueryRequest(this.extraParams, this.merchantId, transactionId, reference).getBytes(charset))));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[54], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[54], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[55] + e.getMessage());
        }
    }
    
    AuthorizationResponse sendOperation(final OperationRequest request) throws PaymentException, GatewayException, SSLException {
        final int counter = TransactionType.counter;
        try {
            if (request instanceof SettleRequest) {
                final URL url = new URL(this.getBaseUrl() + messages[60]);
                final String body = ProtocolCodec.buildSettleRequest(this.extraParams, (SettleRequest)request);
                if (counter == 0) {
                    return ProtocolCodec.parseOperationResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[5], body.getBytes(charset))));
                }
            }
            if (request instanceof CreditRequest) {
                final URL url = new URL(this.getBaseUrl() + messages[58]);
                final String body = ProtocolCodec.buildCreditRequest(this.extraParams, (CreditRequest)request);
                if (counter == 0) {
                    return ProtocolCodec.parseOperationResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[5], body.getBytes(charset))));
                }
            }
            throw new IllegalArgumentException(messages[59] + request);
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[57], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[57], e);
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            throw new GatewayException(messages[56] + e.getMessage());
        }
    }
    
    ParsedResponse submitRequest(final PaymentRequest actionRequest, final Map<String, String> map) throws PaymentException, GatewayException, SSLException {
        try {
            final URL url = new URL(this.getBaseUrl() + messages[44]);
            return ProtocolCodec.parseActionResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[12], ProtocolCodec.buildActionRequest(this.extraParams, actionRequest, map).getBytes(charset))));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[11], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[11], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[13] + e.getMessage());
        }
    }
    
    CancelResponse sendCancel(final PaymentRequest actionRequest, final String reason) throws PaymentException, GatewayException, SSLException {
        try {
            final URL url = new URL(this.getBaseUrl() + messages[14]);
            return ProtocolCodec.parseCancelResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[12], ProtocolCodec.buildCancelRequest(this.extraParams, actionRequest, reason).getBytes(charset))));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[11], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[11], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[13] + e.getMessage());
        }
    }
    
    AuthorizationResponse createTransaction(final Payment payment, final String alias, final TransactionType pageState) throws PaymentException, GatewayException, SSLException {
        try {
            final URL url = new URL(this.getBaseUrl() + messages[10]);
            return ProtocolCodec.parseAuthorizationResponse(PinnedHttp.readText(PinnedHttp.post(url, messages[5], ProtocolCodec.buildAuthorizationRequest(this.extraParams, alias, payment, pageState).getBytes(charset))));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[8], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[8], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[9] + e.getMessage());
        }
    }
    
    synchronized void setBaseUrl(final String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }
    
    void sendAsync(final Payment payment, final String action, final Map<String, String> map) {
        new AsyncSender(this, payment, action, map).start();
    }
    
    private RequestResult post(final byte[] body) throws PaymentException, GatewayException, SSLException {
        try {
            final URL url = new URL(this.getBaseUrl() + messages[2]);
            return ProtocolCodec.parseRequestResult(PinnedHttp.readText(PinnedHttp.post(url, messages[5], body)));
        }
        catch (MalformedURLException e) {
            throw new GatewayException(messages[4], e);
        }
        catch (SSLException e) {
            throw e;
        }
        catch (IOException e) {
            throw new NetworkException(messages[4], e);
        }
        catch (RuntimeException e) {
            throw new GatewayException(messages[3] + e.getMessage());
        }
    }
    
    private static final String[] messages;
    
    static {
        charset = decode("");
        keystorePath = decode("");
        messages = new String[66];
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
        messages[3] = decode("");
        messages[4] = decode("");
        messages[5] = decode("");
        messages[6] = decode("");
        messages[7] = decode("");
        messages[8] = decode("");
        messages[9] = decode("");
        messages[10] = decode("");
        messages[11] = decode("");
        messages[12] = decode("");
        messages[13] = decode("");
        messages[14] = decode("");
        messages[15] = decode("");
        messages[16] = decode("");
        messages[17] = decode("");
        messages[18] = decode("");
        messages[19] = decode("");
        messages[20] = decode("");
        messages[21] = decode("");
        messages[22] = decode("");
        messages[23] = decode("");
        messages[24] = decode("");
        messages[25] = decode("");
        messages[26] = decode("");
        messages[27] = decode("");
        messages[28] = decode("");
        messages[29] = decode("");
        messages[30] = decode("");
        messages[31] = decode("");
        messages[32] = decode("");
        messages[33] = decode("");
        messages[34] = decode("");
        messages[35] = decode("");
        messages[36] = decode("");
        messages[37] = decode("");
        messages[38] = decode("");
        messages[39] = decode("");
        messages[40] = decode("");
        messages[41] = decode("");
        messages[42] = decode("");
        messages[43] = decode("");
        messages[44] = decode("");
        messages[45] = decode("");
        messages[46] = decode("");
        messages[47] = decode("");
        messages[48] = decode("");
        messages[49] = decode("");
        messages[50] = decode("");
        messages[51] = decode("");
        messages[52] = decode("");
        messages[53] = decode("");
        messages[54] = decode("");
        messages[55] = decode("");
        messages[56] = decode("");
        messages[57] = decode("");
        messages[58] = decode("");
        messages[59] = decode("");
        messages[60] = decode("");
        messages[61] = decode("");
        messages[62] = decode("");
        messages[63] = decode("");
        messages[64] = decode("");
        messages[65] = decode("");
        liveUrls = new String[2];
        liveUrls[0] = decode("");
        liveUrls[1] = decode("");
        testUrls = new String[1];
        testUrls[0] = decode("");
    }
    
    // XORs each character with a five-step repeating key; a blank string stays blank
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            final int key;
            switch (index % 5) {
                case 0: {
                    key = '\u000b';
                    break;
                }
                case 1: {
                    key = '\u001e';
                    break;
                }
                case 2: {
                    key = '0';
                    break;
                }
                case 3: {
                    key = '\u0013';
                    break;
                }
                default: {
                    key = '\u0018';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
