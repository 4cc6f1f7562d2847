// Stand-in for the sign-in services (not available here): the SwissPass login (OIDC), the SwissPass Mobile backend and the app's own identity provider.
package servers.signin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The sign-in services in memory on 127.0.0.1 (free ports), one handler for all:
 * - the SwissPass login at the URLs ch.sbb.swisspass.Settings builds from its host (baseUrl()):
 *   authorize (code with PKCE, sent back to the app's redirect URL), token (code or refresh token),
 *   userinfo, logout and revocation;
 * - the SwissPass Mobile backend at baseUrl() + /v2/swisspass-mobile (status, activation, token,
 *   security element, deactivation), the virtual cards kept per customer;
 * - the app's own identity provider used through AppAuth: authorize and token under idpUrl(), which
 *   is HTTPS because AppAuth connects only over HTTPS (start() makes HttpsURLConnection trust this
 *   server's certificate, localhost.pem), and the customer data at baseUrl() + /idp/customer-data.
 * The users are the SwissPass customers of the ticket backend's data.txt, by number; the one signed
 * in at the login pages is loginUser. Tokens are issued and checked: an unknown, expired or revoked
 * one gets 401. Requests are handled one at a time, under this object's lock.
 */
public final class SignInServer {
    private static final String LOGIN = "/v2/oevlogin/oauth2/", TOKEN = "/v2/oev-oauth/oauth2/",
            RESOURCE = "/v2/oev-oauth/oauth2-resource/", MOBILE = "/v2/swisspass-mobile/";
    private static final long ACCESS_SECONDS = 3600, CODE_MILLIS = 120_000, ELEMENT_MILLIS = 3 * 24 * 3600_000L;
    /** Virtual cards a customer may have at a time; activating one more replaces the oldest. */
    private static final int MAX_CARDS = 1;
    private static final char[] PASSWORD = "signin".toCharArray();
    /** The app's client secret at its identity provider (AppState.clientSecret), sent by Basic auth. */
    public static final String IDP_CLIENT_SECRET = "stand-in-secret";

    /** Number of the customer who signs in at the login pages; null or unknown: the user declines. */
    public volatile String loginUser = "S12345678";
    /** Lifetime of the refresh tokens issued from now on; 0 or less issues expired ones. */
    public volatile long refreshSeconds = 30L * 24 * 3600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** Signs the tokens that are JWTs (ID and refresh tokens); used under the lock. */
    private final Mac mac = Mac.getInstance("HmacSHA256");
    private final Map<String, Map<String, String>> customers = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>(), accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, List<Card>> cards = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final String photo = photo();

    /** What a code, access or refresh token stands for. */
    private static final class Grant {
        final String kind, client, user, scope;
        final long expires;
        /** Of a code: its request. Of an access token: the refresh token it was issued from (family), revoked with it. */
        String redirect, challenge, method, nonce, family;

        Grant(String kind, String client, String user, String scope, long expires) {
            this.kind = kind; this.client = client; this.user = user; this.scope = scope; this.expires = expires;
        }
    }

    private record Card(String id, String device) {}

    /** An error answer: its status and the OAuth error code of its {"error": ...} body. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String error) { super(error, null, false, false); this.status = status; }
    }

    public static SignInServer start() {
        try {
            return new SignInServer();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private SignInServer() throws IOException, GeneralSecurityException {
        byte[] key = new byte[32];
        random.nextBytes(key);
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        loadCustomers();
        SSLContext tls = tls();
        // The JDK's TLS reads its curves once, from the first EC provider: read them now, before a
        // later provider (Robolectric's Conscrypt) that lacks some of them comes first.
        tls.createSSLEngine();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The SwissPass host (Environment.PRODUCTION.host); the customer data is at baseUrl() + /idp/customer-data. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** The app's identity provider: its authorize and token endpoints are idpUrl() + /authorize and /token. */
    public String idpUrl() { return "https://127.0.0.1:" + https.getAddress().getPort() + "/idp"; }

    /**
     * What the browser does with a login page: opens the authorize URL as loginUser and returns the
     * URL it is sent back to (the app's redirect URL with code and state, or with an error).
     */
    public String authorize(String authorizeUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(authorizeUrl).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status != 302 || location == null) throw new IllegalStateException("authorize answered " + status);
            return location;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The customer an unexpired access token of any of the services belongs to, else null (for TicketBackend.userOfToken). */
    public synchronized String userOfToken(String token) {
        Grant g = token == null ? null : accessTokens.get(token);
        return g == null || g.expires < System.currentTimeMillis() ? null : g.user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) p.putAll(form(body));
            Map<?, ?> json = type.startsWith("application/json") ? gson.fromJson(body, Map.class) : null;
            Object answer;
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath(), p, json == null ? Map.of() : json,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
            // A String answer is where the browser is sent.
            if (answer instanceof String) {
                exchange.getResponseHeaders().set("Location", (String) answer);
                status = 302;
                reply = "";
            } else {
                reply = gson.toJson(answer);
            }
        } catch (Fail f) {
            status = f.status;
            reply = gson.toJson(Map.of("error", f.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            reply = gson.toJson(Map.of("error", "server_error"));
        }
        byte[] bytes = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object route(String path, Map<String, String> p, Map<?, ?> json, String auth) {
        // The revocation URL lies under the authorize prefix.
        if (path.equals(LOGIN + "v2/revoke") || path.equals("/v2/oevlogin/logout")) return revoke(p.get("token"));
        if (path.startsWith(LOGIN)) return authorize("swisspass", path.substring(LOGIN.length()), p);
        if (path.equals("/v2/oevlogin/oauth2-password-check")) return authorize("swisspass", p.get("client_id"), p);
        if (path.startsWith(RESOURCE) && path.endsWith("/userinfo")) return userInfo(bearer(auth, "swisspass").user);
        if (path.startsWith(TOKEN)) return token("swisspass", path.substring(TOKEN.length()), p, null);
        if (path.startsWith(MOBILE)) return mobile(path.substring(MOBILE.length()), bearer(auth, null).user, p, json);
        if (path.equals("/idp/authorize")) return authorize("idp", p.get("client_id"), p);
        if (path.equals("/idp/token")) return token("idp", null, p, auth);
        if (path.equals("/idp/customer-data")) return customerData(bearer(auth, "idp").user);
        throw new Fail(404, "not_found");
    }

    /** Sends loginUser back to the app with a one-time code bound to the client, redirect URL and PKCE challenge. */
    private String authorize(String kind, String client, Map<String, String> p) {
        String redirect = p.get("redirect_uri");
        if (client == null || client.isEmpty() || !client.equals(p.get("client_id")) || redirect == null || redirect.isEmpty())
            throw new Fail(400, "invalid_request");
        String to = redirect + (redirect.contains("?") ? "&" : "?");
        String state = p.get("state") == null ? "" : "&state=" + URLEncoder.encode(p.get("state"), UTF_8);
        String method = p.getOrDefault("code_challenge_method", "plain"), user = loginUser;
        String error = !"code".equals(p.get("response_type")) ? "unsupported_response_type"
                : !method.equals("S256") && !method.equals("plain") ? "invalid_request"
                : user == null || !customers.containsKey(user) ? "access_denied" : null;
        if (error != null) return to + "error=" + error + state;
        Grant g = new Grant(kind, client, user, p.getOrDefault("scope", ""), System.currentTimeMillis() + CODE_MILLIS);
        g.redirect = redirect;
        g.challenge = p.get("code_challenge");
        g.method = method;
        g.nonce = p.get("nonce");
        String code = random();
        codes.put(code, g);
        return to + "code=" + code + state;
    }

    /** The token endpoint: a code (with its PKCE verifier) or a refresh token for new tokens. */
    private Map<String, Object> token(String kind, String pathClient, Map<String, String> p, String auth) {
        String client = p.get("client_id");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] idSecret = new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2);
            if (idSecret.length < 2 || !idSecret[1].equals(IDP_CLIENT_SECRET) || client != null && !client.equals(idSecret[0]))
                throw new Fail(401, "invalid_client");
            client = idSecret[0];
        } else if (kind.equals("idp")) {
            // the app's provider has a confidential client: it authenticates for every grant
            throw new Fail(401, "invalid_client");
        }
        if (client == null || pathClient != null && !pathClient.equals(client)) throw new Fail(401, "invalid_client");
        long now = System.currentTimeMillis();
        if ("authorization_code".equals(p.get("grant_type"))) {
            Grant g = codes.remove(String.valueOf(p.get("code")));
            if (g == null || !g.kind.equals(kind) || !g.client.equals(client) || g.expires < now
                    || !g.redirect.equals(p.get("redirect_uri")) || !verifies(g, p.get("code_verifier")))
                throw new Fail(400, "invalid_grant");
            Grant refresh = new Grant(kind, client, g.user, g.scope, now + refreshSeconds * 1000);
            String refreshToken = jwt(claims(refresh));
            refreshTokens.put(refreshToken, refresh);
            return issue(refreshToken, refresh, g.nonce);
        }
        if ("refresh_token".equals(p.get("grant_type"))) {
            String refreshToken = String.valueOf(p.get("refresh_token"));
            Grant g = refreshTokens.get(refreshToken);
            if (g == null || !g.kind.equals(kind) || !g.client.equals(client) || g.expires < now) throw new Fail(400, "invalid_grant");
            return issue(refreshToken, g, null);
        }
        throw new Fail(400, "unsupported_grant_type");
    }

    private static boolean verifies(Grant g, String verifier) {
        if (g.challenge == null) return true;
        if (verifier == null) return false;
        try {
            return g.challenge.equals(!g.method.equals("S256") ? verifier : Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(US_ASCII))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new access token, the refresh token, and for the scope openid an ID token of the user. */
    private Map<String, Object> issue(String refreshToken, Grant grant, String nonce) {
        String accessToken = random();
        Grant access = new Grant(grant.kind, grant.client, grant.user, grant.scope, System.currentTimeMillis() + ACCESS_SECONDS * 1000);
        access.family = refreshToken;
        accessTokens.put(accessToken, access);
        Map<String, Object> t = map("access_token", accessToken, "token_type", "Bearer", "expires_in", ACCESS_SECONDS,
                "refresh_token", refreshToken, "scope", grant.scope);
        if (Arrays.asList(grant.scope.split(" ")).contains("openid")) {
            Map<String, String> c = customers.get(grant.user);
            Map<String, Object> id = claims(access);
            id.putAll(map("azp", grant.client, "nonce", nonce, "givenname", c.get("firstname"), "sn", c.get("name"),
                    "birthdate", c.get("birthdate"), "authenEmail", email(c)));
            t.put("id_token", jwt(id));
        }
        return t;
    }

    /** The issuer is what the client checks: for SwissPass Settings.issuer, for the app's provider an HTTPS URL (AppAuth). */
    private Map<String, Object> claims(Grant g) {
        return map("iss", g.kind.equals("idp") ? idpUrl() : baseUrl() + LOGIN + g.client, "sub", g.user, "aud", List.of(g.client),
                "iat", System.currentTimeMillis() / 1000, "exp", g.expires / 1000, "jti", random());
    }

    /** Revokes a refresh token with the access tokens issued from it, or one access token; unknown ones are ignored (RFC 7009). */
    private Map<String, Object> revoke(String token) {
        if (token != null && refreshTokens.remove(token) != null) accessTokens.values().removeIf(g -> token.equals(g.family));
        else if (token != null) accessTokens.remove(token);
        return Map.of();
    }

    /** The unexpired access token of the Authorization header, from the given service (null: any); else 401. */
    private Grant bearer(String auth, String kind) {
        Grant g = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7).trim());
        if (g == null || g.expires < System.currentTimeMillis() || kind != null && !kind.equals(g.kind))
            throw new Fail(401, "invalid_token");
        return g;
    }

    private Map<String, Object> userInfo(String user) {
        Map<String, String> c = customers.get(user);
        return map("sub", user, "ckmNumber", user, "zipcode", c.get("postcode"), "tkid", c.get("technicalId"), "contactEmail", email(c));
    }

    /** The customer data the app reads after signing in with its own identity provider (ZvvApi.loadPersonalData). */
    private Map<String, Object> customerData(String user) {
        Map<String, String> c = customers.get(user);
        return map("customerNumber", user, "tkid", c.get("technicalId"), "personalData", map("firstname", c.get("firstname"),
                "lastname", c.get("name"), "birthday", c.get("birthdate"), "gender", c.get("gender"), "street", c.get("street"),
                "zip", c.get("zip"), "place", c.get("city"), "country", c.get("country")));
    }

    private Map<String, Object> mobile(String op, String user, Map<String, String> p, Map<?, ?> json) {
        List<Card> owned = cards.computeIfAbsent(user, k -> new ArrayList<>());
        switch (op) {
            case "status":
                return map("status", mobileStatus(user));
            case "activation": {
                String status = mobileStatus(user);
                Object device = json.get("deviceId");
                if (!status.equals("ACTIVATION_POSSIBLE") && !status.equals("TOO_MANY_ACTIVATION")) throw new Fail(403, "access_denied");
                if (device == null) throw new Fail(400, "invalid_request");
                owned.removeIf(c -> c.device().equals(device));
                while (owned.size() >= MAX_CARDS) owned.remove(0);
                Card card = new Card("VC-" + random().substring(0, 16), device.toString());
                owned.add(card);
                return map("virtualCardId", card.id(), "accessToken", mobileToken(user));
            }
            case "token":
                return map("accessToken", mobileToken(user));
            case "securityelement":
                for (Card card : owned) if (card.id().equals(p.get("virtualCardId"))) return element(user, card);
                throw new Fail(404, "unknown_virtual_card");
            case "deactivation":
                owned.removeIf(c -> c.id().equals(json.get("virtualCardId")));
                return Map.of();
            default:
                throw new Fail(404, "not_found");
        }
    }

    /** No valid SwissPass card, a card already active, or activation possible. */
    private String mobileStatus(String user) {
        String v = customers.get(user).get("swisspassValidity");
        LocalDate until = v == null ? null : v.startsWith("today") ? LocalDate.now().plusDays(Long.parseLong(v.substring(5))) : LocalDate.parse(v);
        if (until == null || until.isBefore(LocalDate.now())) return "NO_SWISSPASSCARD";
        return cards.getOrDefault(user, List.of()).size() >= MAX_CARDS ? "TOO_MANY_ACTIVATION" : "ACTIVATION_POSSIBLE";
    }

    private String mobileToken(String user) {
        String token = random();
        accessTokens.put(token, new Grant("mobile", "swisspass-mobile", user, "", System.currentTimeMillis() + ACCESS_SECONDS * 1000));
        return token;
    }

    /** The card data of SwissPassMobileSecurityElement, valid for three days; the barcode is drawn anew every 30 seconds. */
    private Map<String, Object> element(String user, Card card) {
        Map<String, String> c = customers.get(user);
        long validUntil = System.currentTimeMillis() + ELEMENT_MILLIS;
        return map("virtualCardId", card.id(), "firstName", c.get("firstname"), "lastName", c.get("name"),
                "birthDate", c.get("birthdate"), "gender", c.get("gender"), "customerNumber", user,
                "cardNumber", "SP-" + user.replaceAll("\\D", ""), "sNumber", user,
                "barcodeData", "SPM;" + user + ";" + card.id() + ";" + validUntil, "qrCodeData", "SwissPass;" + user + ";" + c.get("technicalId"),
                "validUntil", validUntil, "barcodeRenewalIntervalSeconds", 30, "photo", map("photoData", photo));
    }

    /** The customers' photo: a small portrait silhouette as base64 JPEG. */
    private static String photo() throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 60; x++)
                image.setRGB(x, y, (x - 30) * (x - 30) + (y - 28) * (y - 28) < 196 || y >= 50 && Math.abs(x - 30) < y - 40 ? 0x5A6A7A : 0xD8E4F0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String email(Map<String, String> c) {
        return (c.get("firstname") + "." + c.get("name") + "@example.org").toLowerCase(Locale.ROOT);
    }

    /** A JSON object of name, value pairs; null values are left out. */
    private static Map<String, Object> map(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) if (nameValues[i + 1] != null) m.put((String) nameValues[i], nameValues[i + 1]);
        return m;
    }

    private String jwt(Map<String, Object> claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "." + b64.encodeToString(gson.toJson(claims).getBytes(UTF_8));
        return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(US_ASCII)));
    }

    private String random() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** The SwissPass customers of the ticket backend's data file, by number. */
    private void loadCustomers() throws IOException {
        String[] columns = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SignInServer.class.getResourceAsStream("/servers/ticket/data.txt"), UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (line.startsWith("columns|customer|")) columns = Arrays.copyOfRange(f, 2, f.length);
                if (!f[0].equals("customer")) continue;
                Map<String, String> row = new HashMap<>();
                for (int i = 1; i < f.length; i++) if (!f[i].isEmpty()) row.put(columns[i - 1], f[i]);
                customers.put(row.get("number"), row);
            }
        }
    }

    /**
     * TLS of the HTTPS port and of HttpsURLConnection, trusting this server's certificate
     * (localhost.pem) and what the JVM trusts. The first TLS provider is taken: under Robolectric
     * that is Conscrypt, as the JDK's own TLS fails once Conscrypt is installed.
     */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        String pem = new String(SignInServer.class.getResourceAsStream("localhost.pem").readAllBytes(), US_ASCII);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
                .generateCertificate(new ByteArrayInputStream(pemBlock(pem, "CERTIFICATE")));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("signin", KeyFactory.getInstance("EC", "SunEC").generatePrivate(new PKCS8EncodedKeySpec(pemBlock(pem, "PRIVATE KEY"))),
                PASSWORD, new Certificate[] {cert});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init((KeyStore) null);
        X509TrustManager system = (X509TrustManager) trust.getTrustManagers()[0];
        X509TrustManager either = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(cert)) system.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), new TrustManager[] {either}, null);
        return context;
    }

    private static byte[] pemBlock(String pem, String type) {
        int start = pem.indexOf("-----BEGIN " + type + "-----") + type.length() + 16;
        return Base64.getMimeDecoder().decode(pem.substring(start, pem.indexOf("-----END " + type + "-----")));
    }
}
