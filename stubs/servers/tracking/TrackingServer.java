// Replacement for the tracking API and its token service (not available here): an in-process HTTP server on 127.0.0.1 serving what the com.zalririx SDK calls.
package servers.tracking;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * The tracking API under {@link #baseUrl()} (v1/, v2/, v3/) and its token service under {@link #stsUrl()}, holding
 * users, tokens, payment profiles and methods, passes, trackers with their events, journeys and invoices in memory;
 * communities, stops, routes and beacons come from stations.json.
 * <p>
 * Token service: the password grant takes the app's id token (an unsigned JWT from the ticket backend, whose sub
 * stands for the user) with h_idp_hint "zvv-idp" and makes the user on first sign-in; refresh tokens rotate. API
 * calls need "Authorization: Bearer token" and X-App-Domain of the token's audience (else 401 / 403). Errors answer
 * {status, code, message}; the token service answers {error, error_description, error_hint, status_code}.
 * <p>
 * Check-in needs the user's name and birth date (else 422 67174656), a payment method (else the user is insolvent:
 * 403 67207172), no open tracker (else 409) and a stop of the community within 1 km of the position or at the beacon.
 * A tracker bills its journey when the SDK's closed event arrives: the stops passed are the check-in stop and those
 * within 200 m of a position, the end stop is the one nearest the last position; the fare is by the zones passed
 * (zone 110 counting twice), 1.75 times in first class, halved with a valid half-fare pass, and the price is capped
 * by a day pass (twice the all-zone fare) less the day's earlier journeys. A journey that reaches no second stop
 * will not exist. Each day's journeys make one invoice. A traveller standing still for a minute 200 m or more from the
 * check-in stop is "out" for be-out.
 */
public final class TrackingServer {

    private static final String API = "/api/", STS = "/sts/", IDP_HINT = "zvv-idp", AUDIENCE = "https://aud.vendor.example/";
    private static final long MIN = 60_000L, TOKEN_TTL_S = 3600;
    private static final int NOT_AUTHENTICATED = 67108865, NOT_FOUND = 50397184, ENTITY_NOT_FOUND = 50528256,
            BAD_REQUEST = 16842752, ALREADY_EXISTS = 33652737, STATION_NOT_FOUND = 50561027;
    private static final Set<String> CARDS = Set.of("visa", "masterCard", "amex", "reka"), METHODS = Set.of("visa", "masterCard",
            "amex", "reka", "postFinance", "twint", "payPal", "easyPay", "byjuno", "sepaLastschrift");
    private static final ZoneId ZURICH = ZoneId.of("Europe/Zurich");
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> communities = new LinkedHashMap<>(), stations = new LinkedHashMap<>();
    private final JsonObject routes;
    private final JsonArray beacons, experiments;
    private final Set<String> tariffs = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Tracker> trackers = new LinkedHashMap<>();
    private final HttpServer server;
    private int nextId = 1;
    private int[] minimumVersion = {5, 0, 0}, latestVersion = {6, 0, 0};

    private static final class User {
        String id, subject, phone, profileId;
        JsonObject details = new JsonObject();
        final List<JsonObject> methods = new ArrayList<>(), passes = new ArrayList<>();
    }

    private record Token(String userId, String clientId, String domain, long expiresAt, String refresh) {}

    private static final class Tracker {
        String id, userId, stationId, communityId, classLevel, checkoutReason = "userAction", beOut = "in";
        long checkedInAt, beOutAt;
        Long checkedOutAt, closedAt;
        boolean halfFare;
        JsonObject request, ticket, journey;
        final List<JsonObject> events = new ArrayList<>();
    }

    /** An API error, or with oauth set a token service refusal as OAuth 2 names it. */
    private static final class ApiError extends RuntimeException {
        final int status, code;
        final String oauth;

        ApiError(int status, int code, String message) {
            this(status, code, null, message);
        }

        ApiError(int status, int code, String oauth, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.oauth = oauth;
        }
    }

    private record Reply(int status, String body, String link) {}

    private TrackingServer() throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(TrackingServer.class.getResourceAsStream("stations.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.getAsJsonArray("communities").forEach(c -> communities.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject()));
        data.getAsJsonArray("stations").forEach(s -> stations.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject()));
        data.getAsJsonArray("tariffs").forEach(t -> tariffs.add(t.getAsString()));
        routes = data.getAsJsonObject("routes");
        beacons = data.getAsJsonArray("beacons");
        experiments = data.getAsJsonArray("labExperiments");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static TrackingServer start() {
        try {
            return new TrackingServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API base for the SDK's apiBaseUrl (ZalririxSdkParameters.zalririxServerUrl); it ends in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    /** The token service base for OpenIdConnectAuthorizationStyle.stsUrl; it ends in "/". */
    public String stsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + STS;
    }

    /** Client versions (x.y.z of "ZalririxSDK/x.y.z" in User-Agent) below minimum are unsupported, below latest old. */
    public synchronized void setClientVersions(String minimum, String latest) {
        minimumVersion = version(minimum);
        latestVersion = version(latest);
    }

    /** Ends every session of the user with this id token subject, as support does when locking an account. */
    public synchronized void revokeTokens(String subject) {
        User u = users.values().stream().filter(x -> x.subject.equals(subject)).findFirst().orElse(null);
        if (u == null) return;
        accessTokens.values().removeIf(t -> t.userId.equals(u.id));
        refreshTokens.values().removeIf(t -> t.userId.equals(u.id));
    }

    /** All the server holds (users with their details, methods and passes; trackers with events and journeys), for tests to read back. */
    public synchronized JsonObject state() {
        return obj(gson.toJsonTree(Map.of("users", users, "trackers", trackers)));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.startsWith(STS)) reply = sts(ex.getRequestMethod(), path.substring(STS.length()), query(in));
                else if (path.startsWith(API)) reply = api(ex.getRequestMethod(), path.substring(API.length()), path,
                        query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), in.isBlank() ? null : JsonParser.parseString(in));
                else throw new ApiError(404, NOT_FOUND, "No endpoint " + path);
            }
        } catch (RuntimeException e) {
            ApiError a = e instanceof ApiError x ? x : new ApiError(400, BAD_REQUEST, path.startsWith(STS) ? "invalid_request" : null, "Bad request: " + e);
            reply = new Reply(a.status, (a.oauth != null ? json("error", a.oauth, "error_description", a.getMessage(), "status_code", a.status)
                    : json("status", a.status, "code", a.code, "message", a.getMessage())).toString(), null);
        }
        byte[] body = reply.body == null ? null : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        if (reply.link != null) ex.getResponseHeaders().set("Link", reply.link);
        if (body != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- token service ----

    private Reply sts(String method, String path, Map<String, String> f) {
        if (!method.equals("POST")) throw new ApiError(405, 0, "invalid_request", "POST expected");
        String clientId = f.get("client_id");
        if (clientId == null || clientId.isBlank()) throw new ApiError(401, 0, "invalid_client", "client_id missing");
        if (path.equals("oauth2/revoke")) {
            // RFC 7009: an unknown or foreign token is no error.
            Token t = refreshTokens.get(f.get("token"));
            if (t != null && t.clientId.equals(clientId)) {
                refreshTokens.remove(f.get("token"));
                accessTokens.values().removeIf(a -> f.get("token").equals(a.refresh));
            }
            return new Reply(200, null, null);
        }
        if (!path.equals("oauth2/token")) throw new ApiError(404, 0, "invalid_request", "No endpoint " + path);
        String grant = String.valueOf(f.get("grant_type"));
        if (grant.equals("refresh_token")) {
            Token old = refreshTokens.remove(String.valueOf(f.get("refresh_token")));
            if (old == null || !old.clientId.equals(clientId)) throw new ApiError(400, 0, "invalid_grant", "Unknown or used refresh token");
            return issue(users.get(old.userId), clientId, old.domain, "offline_access role:user");
        }
        if (!grant.equals("password")) throw new ApiError(400, 0, "unsupported_grant_type", "Grant " + grant + " not supported");
        if (!"urn:ietf:params:oauth:token-type:id_token".equals(f.get("subject_token_type"))) throw new ApiError(400, 0, "invalid_request", "Subject token must be an id token");
        if (!IDP_HINT.equals(f.get("h_idp_hint"))) throw new ApiError(400, 0, "invalid_request", "Unknown identity provider " + f.get("h_idp_hint"));
        String audience = String.valueOf(f.get("audience"));
        if (!audience.startsWith(AUDIENCE) || audience.length() == AUDIENCE.length()) throw new ApiError(400, 0, "invalid_request", "Unknown audience " + audience);
        String scope = String.valueOf(f.get("scope"));
        if (!List.of(scope.split(" ")).contains("role:user")) throw new ApiError(400, 0, "invalid_scope", "Scope role:user required");
        JsonObject claims;
        try {
            String[] parts = String.valueOf(f.get("password")).split("\\.", -1);
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, 0, "invalid_grant", "The id token is no JWT");
        }
        if (str(claims, "sub") == null) throw new ApiError(400, 0, "invalid_grant", "The id token has no subject");
        if (!claims.has("exp") || claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) throw new ApiError(400, 0, "invalid_grant", "The id token has expired");
        User u = users.values().stream().filter(x -> x.subject.equals(str(claims, "sub"))).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = "usr-" + nextId++;
            u.subject = str(claims, "sub");
            u.details.addProperty("language", "de");
            u.details.addProperty("defaultClassLevel", "2");
            u.details.addProperty("originalCommunity", communities.keySet().iterator().next());
            users.put(u.id, u);
        }
        u.phone = str(claims, "phone_number");
        return issue(u, clientId, audience.substring(AUDIENCE.length()), scope);
    }

    private Reply issue(User u, String clientId, String domain, String scope) {
        String access = secret(), refresh = List.of(scope.split(" ")).contains("offline_access") ? secret() : "";
        Token t = new Token(u.id, clientId, domain, System.currentTimeMillis() + TOKEN_TTL_S * 1000, refresh);
        accessTokens.put(access, t);
        if (!refresh.isEmpty()) refreshTokens.put(refresh, t);
        return ok(json("access_token", access, "expires_in", TOKEN_TTL_S, "refresh_token", refresh, "scope", scope, "token_type", "Bearer"));
    }

    // ---- API ----

    private Reply api(String m, String p, String fullPath, Map<String, String> q, Headers h, JsonElement in) {
        String domain = h.getFirst("X-App-Domain");
        if (domain == null || domain.isBlank()) throw new ApiError(400, BAD_REQUEST, "X-App-Domain missing");
        if (m.equals("GET") && p.equals("v1/info")) return info(h.getFirst("User-Agent"));
        Matcher x;
        if (m.equals("GET") && (x = match("v1/ftqLabExperiments/code:(.+)", p)) != null) return ok(experiment(domain, x.group(1)));
        String auth = String.valueOf(h.getFirst("Authorization"));
        Token t = accessTokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
        if (t == null || t.expiresAt < System.currentTimeMillis()) throw new ApiError(401, NOT_AUTHENTICATED, "Not authenticated");
        if (!t.domain.equals(domain)) throw new ApiError(403, NOT_AUTHENTICATED, "Token of another app domain");
        User u = users.get(t.userId);
        switch (m + " " + p) {
            case "GET v1/users/me": return ok(details(u));
            case "PUT v1/users/me": return ok(updateDetails(u, obj(in)));
            case "GET v1/users/me/paymentProfile":
                if (u.profileId == null) throw new ApiError(404, NOT_FOUND, "No payment profile");
                return ok(profile(u));
            case "POST v1/users/me/paymentProfiles":
                if (u.profileId != null) throw new ApiError(409, ALREADY_EXISTS, "Payment profile exists");
                u.profileId = "pp-" + nextId++;
                return created(profile(u));
            case "GET v1/users/me/paymentMethod":
                if (u.methods.isEmpty()) throw new ApiError(404, 50561031, "No payment method");
                return ok(u.methods.get(0));
            case "PUT v1/users/me/paymentMethod":
                if (u.profileId == null) throw new ApiError(404, NOT_FOUND, "No payment profile");
                JsonObject method = newMethod(obj(in));
                u.methods.clear();
                u.methods.add(method);
                return ok(method);
            case "GET v1/users/me/passes": return page(u.passes, q, fullPath);
            case "POST v1/users/me/passes": return created(addPass(u, obj(in)));
            case "GET v1/users/me/stationLookupConfiguration":
                JsonArray uuids = new JsonArray();
                beacons.forEach(b -> { if (!uuids.contains(b.getAsJsonObject().get("uuid"))) uuids.add(b.getAsJsonObject().get("uuid")); });
                return ok(json("beaconUuids", uuids));
            case "GET v1/users/me/trackers/active":
                return ok(trackerData(active(u).orElseThrow(() -> new ApiError(404, NOT_FOUND, "No active tracker"))));
            case "POST v2/users/me/trackers": return created(trackerData(checkIn(u, obj(in))));
            case "GET v2/users/me/transactions": return page(invoices(u), q, fullPath);
            case "GET v2/stations/beacon":
                String at = beaconStation(q.get("uuid"), q.get("major"), q.get("minor"));
                return ok(at == null || !forUser(u, q).contains(at) ? List.of() : List.of(station(stations.get(at))));
            case "GET v3/stations/nearby": return ok(nearby(u, h, q));
            case "GET v1/ftqLabExperiment": return ok(experiment(domain, null));
        }
        if (m.equals("DELETE") && (x = match("v1/users/me/paymentProfiles/([^/]+)/paymentMethods/([^/]+)", p)) != null) {
            deleteMethod(u, x.group(1), x.group(2));
            return new Reply(204, null, null);
        }
        if (m.equals("POST") && (x = match("v1/users/me/paymentProfiles/([^/]+)/paymentMethods", p)) != null) {
            if (!x.group(1).equals(u.profileId)) throw new ApiError(404, NOT_FOUND, "No payment profile " + x.group(1));
            JsonObject method = newMethod(obj(in));
            u.methods.add(method);
            return created(method);
        }
        if (m.equals("DELETE") && (x = match("v1/users/me/passes/([^/]+)", p)) != null) {
            String id = x.group(1);
            if (!u.passes.removeIf(s -> id.equals(str(s, "id")))) throw new ApiError(404, NOT_FOUND, "No pass " + id);
            return new Reply(204, null, null);
        }
        if (m.equals("POST") && (x = match("v1/users/me/trackers/([^/]+)/(eventBatches|lateEventBatches)", p)) != null) {
            Tracker r = tracker(u, x.group(1));
            if (r.closedAt != null && x.group(2).equals("eventBatches")) throw new ApiError(422, 67207169, "Tracker is closed");
            if (in == null || !in.isJsonArray()) throw new ApiError(400, BAD_REQUEST, "Event array expected");
            List<JsonObject> batch = new ArrayList<>();
            in.getAsJsonArray().forEach(e -> batch.add(obj(e)));
            batch.sort(Comparator.comparingLong(e -> time(e, "timestamp")));
            for (JsonObject e : batch) addEvent(r, e);
            return new Reply(200, null, null);
        }
        if (m.equals("GET") && (x = match("v2/trackers/([^/]+)/beOutStatus", p)) != null) {
            Tracker r = tracker(u, x.group(1));
            return ok(json("status", r.beOut, "updatedAt", r.beOutAt, "countdownDuration", MIN, "trackerId", r.id, "userId", u.id));
        }
        if (m.equals("GET") && (x = match("v3/users/me/journeyByTrackerId/([^/]+)", p)) != null) {
            Tracker r = tracker(u, x.group(1));
            if (r.closedAt == null) throw new ApiError(404, 50462720, "Journey not available yet");
            if (r.journey == null) throw new ApiError(404, 50462976, "Journey will not exist");
            return ok(r.journey);
        }
        if (m.equals("GET") && (x = match("v2/users/me/transactions/([^/]+)", p)) != null) {
            String id = x.group(1);
            return ok(invoices(u).stream().filter(i -> id.equals(str(i, "id"))).findFirst().orElseThrow(() -> new ApiError(404, NOT_FOUND, "No transaction " + id)));
        }
        if (m.equals("GET") && (x = match("v3/stations/([^/]+)", p)) != null) {
            JsonObject s = stations.get(x.group(1));
            if (s == null) throw new ApiError(404, STATION_NOT_FOUND, "No station " + x.group(1));
            return ok(station(s));
        }
        if (m.equals("GET") && (x = match("v1/communities/([^/]+)(/extent)?", p)) != null) {
            JsonObject c = communities.get(x.group(1));
            if (c == null) throw new ApiError(404, ENTITY_NOT_FOUND, "No community " + x.group(1));
            if (x.group(2) == null) return ok(json("id", str(c, "id"), "name", str(c, "name"), "displayName", str(c, "displayName"), "hasExtent", true));
            JsonObject polygon = json("type", "Polygon", "coordinates", List.of(c.get("extent")));
            return ok(json("type", "FeatureCollection", "features", List.of(json("type", "Feature", "properties", new JsonObject(), "geometry", polygon))));
        }
        throw new ApiError(404, NOT_FOUND, "No endpoint " + m + " " + p);
    }

    private Reply info(String userAgent) {
        Matcher v = userAgent == null ? null : Pattern.compile("ZalririxSDK/(\\d+\\.\\d+\\.\\d+)").matcher(userAgent);
        int[] client = v != null && v.find() ? version(v.group(1)) : null;
        String compatibility = client == null || Arrays.compare(client, minimumVersion) < 0 ? "unsupported"
                : Arrays.compare(client, latestVersion) < 0 ? "old" : "latest";
        return ok(json("time", System.currentTimeMillis(), "clientCompatibility", compatibility));
    }

    /** The lab experiment running now (or the one of this code) for the caller's app domain. */
    private JsonObject experiment(String domain, String code) {
        LocalDate today = LocalDate.now(ZURICH);
        for (JsonElement e : experiments) {
            JsonObject o = e.getAsJsonObject();
            long startsAt = today.plusDays(o.get("startsInDays").getAsLong()).atStartOfDay(ZURICH).toInstant().toEpochMilli();
            long endsAt = today.plusDays(o.get("endsInDays").getAsLong()).atStartOfDay(ZURICH).toInstant().toEpochMilli();
            boolean running = startsAt <= System.currentTimeMillis() && System.currentTimeMillis() < endsAt;
            if (code != null ? code.equals(str(o, "code")) : running) {
                return json("id", str(o, "id"), "appDomain", domain, "startsAt", startsAt, "endsAt", endsAt, "supportBackOffice", o.get("supportBackOffice"));
            }
        }
        throw new ApiError(404, NOT_FOUND, code == null ? "No lab experiment running" : "No lab experiment " + code);
    }

    // ---- users, payment, passes ----

    private JsonObject details(User u) {
        JsonObject d = u.details.deepCopy();
        json("id", u.id, "phone", u.phone, "insolvent", insolvent(u), "blocked", false, "archived", false, "clientOptions", List.of(),
                "additionalCommunityIds", List.of(), "extIds", List.of(u.subject)).entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        return d;
    }

    private JsonObject updateDetails(User u, JsonObject r) {
        JsonObject d = u.details.deepCopy();
        for (String k : List.of("firstName", "lastName", "dateOfBirth", "email", "financeEmail", "language", "defaultClassLevel", "paymentMethodReminder")) {
            if (r.has(k) && !r.get(k).isJsonNull()) d.add(k, r.get(k));
        }
        if (str(d, "firstName") == null || str(d, "lastName") == null) throw new ApiError(400, 17105409, "First or last name missing");
        u.details = d;
        return details(u);
    }

    /** Without a payment method nothing can be billed. */
    private static boolean insolvent(User u) {
        return u.methods.isEmpty();
    }

    private JsonObject profile(User u) {
        return json("id", u.profileId, "billingAccount", json("ownerInfo", json("paymentMethods", u.methods), "insolvent", insolvent(u)));
    }

    private JsonObject newMethod(JsonObject r) {
        String type = str(r, "type");
        if (type == null || !METHODS.contains(type)) throw new ApiError(400, BAD_REQUEST, "Unknown payment method type " + type);
        if (str(r, "alias") == null) throw new ApiError(400, BAD_REQUEST, "Payment method alias missing");
        JsonObject expiry = r.has("expiry") && r.get("expiry").isJsonObject() ? r.getAsJsonObject("expiry") : null;
        if (CARDS.contains(type)) {
            int year = expiry == null || str(expiry, "year") == null ? 0 : expiry.get("year").getAsInt();
            if (expiry == null || str(expiry, "month") == null || YearMonth.of(year < 100 ? 2000 + year : year, expiry.get("month").getAsInt())
                    .isBefore(YearMonth.now(ZURICH))) throw new ApiError(422, 67240704, "Payment method rejected: card expired");
        }
        JsonObject m = r.deepCopy();
        m.addProperty("id", "pm-" + nextId++);
        m.addProperty("createdAt", System.currentTimeMillis());
        String masked = str(r, "maskedCreditCard");
        m.addProperty("displayName", Character.toUpperCase(type.charAt(0)) + type.substring(1)
                + (masked == null ? "" : " " + masked.substring(Math.max(0, masked.length() - 4))));
        return m;
    }

    private void deleteMethod(User u, String profileId, String methodId) {
        if (!profileId.equals(u.profileId) || u.methods.stream().noneMatch(m -> methodId.equals(str(m, "id")))) {
            throw new ApiError(404, NOT_FOUND, "No payment method " + methodId);
        }
        if (u.methods.size() == 1) {
            if (active(u).isPresent()) {
                throw new ApiError(422, 67371521, "The last payment method of a user with an active tracker");
            }
            if (invoices(u).stream().anyMatch(i -> !"settled".equals(str(i, "status")))) {
                throw new ApiError(422, 67371524, "The last payment method of unsettled transactions");
            }
        }
        u.methods.removeIf(m -> methodId.equals(str(m, "id")));
    }

    private JsonObject addPass(User u, JsonObject r) {
        JsonObject pass = r.deepCopy();
        switch (String.valueOf(str(r, "type"))) {
            case "swissPass":
                String ckm = String.valueOf(str(r, "ckmNumber"));
                String digits = ckm.replace("-", "");
                if (!ckm.matches("\\d{3}-\\d{3}-\\d{3}-\\d") || Integer.parseInt(digits.substring(0, 8)) % 97 != Integer.parseInt(digits.substring(8))) {
                    throw new ApiError(422, 67207181, "Not a SwissPass number: " + ckm);
                }
                for (User other : users.values()) {
                    if (other.passes.stream().anyMatch(s -> ckm.equals(str(s, "ckmNumber")))) {
                        throw other == u ? new ApiError(409, ALREADY_EXISTS, "SwissPass already added")
                                : new ApiError(409, 67207180, "SwissPass active on another device");
                    }
                }
                pass.addProperty("tariffId", "T-CH-swisspass");
                break;
            case "halfFare":
                if (!tariffs.contains(str(r, "tariffId"))) throw new ApiError(422, 67207181, "Unknown tariff " + str(r, "tariffId"));
                break;
            default:
                throw new ApiError(422, 67207181, "Passes of type " + str(r, "type") + " cannot be created");
        }
        if (str(pass, "classLevel") == null) pass.addProperty("classLevel", "2");
        pass.addProperty("id", "pass-" + nextId++);
        pass.addProperty("createdAt", System.currentTimeMillis());
        u.passes.add(pass);
        return pass;
    }

    // ---- stations ----

    private JsonObject station(JsonObject s) {
        return json("id", str(s, "id"), "name", str(s, "name"), "location", point(s), "communities", s.get("communities"));
    }

    private JsonObject point(JsonObject s) {
        return json("type", "Point", "coordinates", List.of(s.get("lon").getAsDouble(), s.get("lat").getAsDouble()));
    }

    /** Station ids a user may see: with userWithCommunities those of the user's communities, else all. */
    private Set<String> forUser(User u, Map<String, String> q) {
        Set<String> ids = new HashSet<>();
        String community = str(u.details, "originalCommunity");
        stations.forEach((id, s) -> {
            if (!"true".equals(q.get("userWithCommunities")) || s.getAsJsonArray("communities").contains(new JsonPrimitive(community))) ids.add(id);
        });
        return ids;
    }

    /** The id of the station with this beacon, or null. */
    private String beaconStation(String uuid, String major, String minor) {
        for (JsonElement b : beacons) {
            JsonObject o = b.getAsJsonObject();
            if (str(o, "uuid").equalsIgnoreCase(uuid) && str(o, "major").equals(major) && str(o, "minor").equals(minor)) return str(o, "station");
        }
        return null;
    }

    /** Stops within 2 km of the position in the Longitude/Latitude headers, nearest first, at most ten. */
    private JsonArray nearby(User u, Headers h, Map<String, String> q) {
        if (h.getFirst("Longitude") == null || h.getFirst("Latitude") == null) throw new ApiError(400, BAD_REQUEST, "Longitude and Latitude headers required");
        double lon = Double.parseDouble(h.getFirst("Longitude")), lat = Double.parseDouble(h.getFirst("Latitude"));
        Set<String> visible = forUser(u, q);
        JsonArray out = new JsonArray();
        stations.values().stream().filter(s -> visible.contains(str(s, "id")) && distance(lon, lat, s) <= 2000)
                .sorted(Comparator.comparingDouble(s -> distance(lon, lat, s))).limit(10).forEach(s -> out.add(station(s)));
        return out;
    }

    // ---- trackers ----

    private Optional<Tracker> active(User u) {
        return trackers.values().stream().filter(t -> t.userId.equals(u.id) && t.closedAt == null).findFirst();
    }

    private Tracker tracker(User u, String id) {
        Tracker r = trackers.get(id);
        if (r == null || !r.userId.equals(u.id)) throw new ApiError(404, ENTITY_NOT_FOUND, "No tracker " + id);
        return r;
    }

    private Tracker checkIn(User u, JsonObject r) {
        JsonObject d = u.details;
        if (str(d, "firstName") == null || str(d, "lastName") == null || str(d, "dateOfBirth") == null) {
            throw new ApiError(422, 67174656, "Name and date of birth required");
        }
        if (insolvent(u)) throw new ApiError(403, 67207172, "User insolvent: no payment method");
        if (active(u).isPresent()) throw new ApiError(409, ALREADY_EXISTS, "Active tracker exists");
        JsonObject s = stations.get(str(r, "checkInStationId"));
        if (s == null) throw new ApiError(404, STATION_NOT_FOUND, "No station " + str(r, "checkInStationId"));
        if (!s.getAsJsonArray("communities").contains(r.get("communityId"))) throw new ApiError(422, 67207170, "Station outside community " + str(r, "communityId"));
        JsonObject source = r.has("checkInStationSource") && r.get("checkInStationSource").isJsonObject() ? r.getAsJsonObject("checkInStationSource") : new JsonObject();
        if ("beacon".equals(str(source, "type"))) {
            if (!str(s, "id").equals(beaconStation(str(source, "uuid"), str(source, "major"), str(source, "minor")))) {
                throw new ApiError(404, STATION_NOT_FOUND, "Beacon not at station " + str(s, "id"));
            }
        } else {
            double[] c = coordinates(source.get("position"));
            if (c == null || distance(c[0], c[1], s) > 1000) throw new ApiError(404, STATION_NOT_FOUND, "Station not within 1 km of the position");
        }
        Tracker t = new Tracker();
        t.id = "trk-" + nextId++;
        t.userId = u.id;
        t.stationId = str(s, "id");
        t.communityId = str(r, "communityId");
        t.request = r;
        t.checkedInAt = t.beOutAt = System.currentTimeMillis();
        JsonObject options = r.has("travelOptions") && r.get("travelOptions").isJsonObject() ? r.getAsJsonObject("travelOptions") : new JsonObject();
        t.classLevel = "1".equals(str(options, "classLevel")) ? "1" : "2";
        JsonObject halfFare = u.passes.stream().filter(p -> "halfFare".equals(str(p, "type")) && valid(p, t.checkedInAt)).findFirst().orElse(null);
        t.halfFare = halfFare != null;
        String ticketId = String.format("%012d", Math.floorMod(random.nextLong(), 1_000_000_000_000L));
        String fqCode = String.format("%06X", random.nextInt(1 << 24));
        long validUntil = LocalDate.now(ZURICH).plusDays(1).atTime(5, 0).atZone(ZURICH).toInstant().toEpochMilli();
        String payload = String.join(";", "ZVV-CICO", ticketId, fqCode, t.id, str(d, "lastName"), str(d, "firstName"), str(d, "dateOfBirth"),
                String.valueOf(t.checkedInAt), String.valueOf(validUntil), t.classLevel, t.halfFare ? "HALF" : "FULL", str(s, "name"));
        t.ticket = json("fareTypeDisplayName", t.halfFare ? "Halbtax" : "Vollpreis", "classLevel", t.classLevel, "validFrom", t.checkedInAt,
                "validUntil", validUntil, "passes", halfFare == null ? List.of() : List.of(json("id", str(halfFare, "id"), "type", "halfFare",
                        "classLevel", str(halfFare, "classLevel"), "tariffId", str(halfFare, "tariffId"))),
                "ticketData", json("type", "novaDv", "data", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)),
                        "novaTicketId", ticketId, "fqCode", fqCode, "checkinStationName", str(s, "name"),
                        "userData", json("firstName", str(d, "firstName"), "lastName", str(d, "lastName"), "dateOfBirth", str(d, "dateOfBirth"))),
                "validityDescription", "Gültig bis zum Check-out", "validityDetails", str(communities.get(t.communityId), "displayName"),
                "description", "Check-in/Check-out " + t.classLevel + ". Klasse", "requiresAdditionalCheck", t.halfFare, "language", str(d, "language"));
        trackers.put(t.id, t);
        return t;
    }

    private static boolean valid(JsonObject pass, long at) {
        return (!pass.has("validFrom") || pass.get("validFrom").isJsonNull() || pass.get("validFrom").getAsLong() <= at)
                && (!pass.has("validTo") || pass.get("validTo").isJsonNull() || pass.get("validTo").getAsLong() > at);
    }

    private JsonObject trackerData(Tracker t) {
        List<String> options = new ArrayList<>(List.of("syncInterval:30000", "trackerCloseStrategy:SDK_DRIVEN"));
        if (t.request.has("beOutEnabled") && t.request.get("beOutEnabled").getAsBoolean()) options.addAll(List.of("beOutEnabled", "beOutPollingInterval:10000"));
        return json("id", t.id, "checkedInAt", t.checkedInAt, "checkedOutAt", t.checkedOutAt, "checkInStationId", t.stationId,
                "communityId", t.communityId, "tickets", List.of(t.ticket), "clientOptions", options, "startStation", station(stations.get(t.stationId)),
                "externalData", t.request.get("externalData"));
    }

    private void addEvent(Tracker t, JsonObject e) {
        t.events.add(e);
        if (t.closedAt != null) return;
        switch (String.valueOf(str(e, "type"))) {
            case "checkout":
                t.checkedOutAt = time(e, "timestamp");
                if (str(e, "reason") != null) t.checkoutReason = str(e, "reason");
                break;
            case "closed":
                t.closedAt = time(e, "timestamp");
                if (t.checkedOutAt == null) t.checkedOutAt = t.closedAt;
                t.journey = journey(t);
                break;
            case "position":
                beOut(t, time(e, "timestamp"));
                break;
        }
    }

    /** Positions of the tracker in time order: [lon, lat, timestamp]. */
    private static List<double[]> positions(Tracker t) {
        List<double[]> out = new ArrayList<>();
        for (JsonObject e : t.events) {
            double[] c = "position".equals(str(e, "type")) ? coordinates(e.get("position")) : null;
            if (c != null) out.add(new double[] {c[0], c[1], time(e, "timestamp")});
        }
        out.sort(Comparator.comparingDouble(c -> c[2]));
        return out;
    }

    /** "out" once the positions of the last minute lie within 30 m of each other, 200 m or more from the check-in stop. */
    private void beOut(Tracker t, long at) {
        List<double[]> ps = positions(t);
        double[] last = ps.get(ps.size() - 1);
        int i = ps.size() - 1;
        while (i > 0 && metres(ps.get(i - 1), last) <= 30) i--;
        boolean still = ps.get(i)[2] <= last[2] - MIN && distance(last[0], last[1], stations.get(t.stationId)) >= 200;
        String status = still ? "out" : "in";
        if (!status.equals(t.beOut)) {
            t.beOut = status;
            t.beOutAt = at;
        }
    }

    private JsonObject journey(Tracker t) {
        List<JsonObject> path = new ArrayList<>(List.of(stations.get(t.stationId)));
        Map<String, long[]> seen = new HashMap<>(); // station id -> first and last time near it
        List<double[]> ps = positions(t);
        for (double[] p : ps) {
            if (p[2] < t.checkedInAt - MIN || p[2] > t.closedAt) continue;
            JsonObject s = nearest(p, 200);
            if (s == null) continue;
            seen.merge(str(s, "id"), new long[] {(long) p[2], (long) p[2]}, (a, b) -> new long[] {a[0], b[1]});
            if (!path.get(path.size() - 1).equals(s)) path.add(s);
        }
        JsonObject end = ps.isEmpty() ? null : nearest(ps.get(ps.size() - 1), 300);
        if (end != null && !path.get(path.size() - 1).equals(end)) path.add(end);
        if (path.size() < 2) return null;
        // Legs: the longest runs of stops served by one route.
        JsonArray legs = new JsonArray();
        int from = 0;
        while (from < path.size() - 1) {
            Set<String> common = new LinkedHashSet<>(routesOf(path.get(from)));
            common.retainAll(routesOf(path.get(from + 1)));
            if (common.isEmpty()) common.addAll(routesOf(path.get(from + 1)));
            int to = from + 1;
            while (to + 1 < path.size()) {
                Set<String> next = new LinkedHashSet<>(common);
                next.retainAll(routesOf(path.get(to + 1)));
                if (next.isEmpty()) break;
                common = next;
                to++;
            }
            JsonArray timed = new JsonArray();
            for (int i = from; i <= to; i++) {
                JsonObject s = path.get(i);
                long[] when = seen.getOrDefault(str(s, "id"), i == 0 ? new long[] {t.checkedInAt, t.checkedInAt} : new long[] {t.checkedOutAt, t.checkedOutAt});
                timed.add(json("stationId", str(s, "id"), "stationName", str(s, "name"), "location", point(s),
                        "arriveAt", i == 0 ? null : when[0], "departAt", i == path.size() - 1 ? null : when[1]));
            }
            JsonObject route = routes.getAsJsonObject(common.iterator().next());
            legs.add(json("type", "PT", "routeInfo", route, "stations", timed));
            from = to;
        }
        // Fare by zones, then class and half fare; the price is capped by what is left of the day pass.
        JsonObject c = communities.get(t.communityId);
        JsonArray fares = c.getAsJsonArray("fares");
        Set<Integer> zones = new HashSet<>();
        path.forEach(s -> zones.add(s.get("zone").getAsInt()));
        int count = zones.size() + (zones.contains(110) ? 1 : 0);
        long raw = fare(t, fares.get(Math.min(count, fares.size()) - 1).getAsDouble());
        long dayCap = 2 * fare(t, fares.get(fares.size() - 1).getAsDouble());
        long spent = trackers.values().stream().filter(o -> o != t && o.userId.equals(t.userId) && o.journey != null && dayOf(o).equals(dayOf(t)))
                .mapToLong(o -> o.journey.get("price").getAsLong()).sum();
        long price = Math.max(0, Math.min(raw, dayCap - spent));
        return json("id", "jrn-" + t.id.substring(4), "userId", t.userId, "trackerId", t.id,
                "checkin", json("timestamp", t.checkedInAt), "checkout", json("reason", t.checkoutReason, "timestamp", t.checkedOutAt, "trackerClosedAt", t.closedAt),
                "legs", legs, "clientOptions", List.of(), "community", json("id", str(c, "id"), "name", str(c, "name")), "currency", str(c, "currency"),
                "price", price, "rawPrice", raw, "ticketOptions", json("classLevel", t.classLevel, "fareTypeDisplayName", t.halfFare ? "Halbtax" : "Vollpreis"));
    }

    /** A fare in the API's money unit (1/10000 of a franc), rounded to 10 centimes. */
    private static long fare(Tracker t, double francs) {
        double f = francs * ("1".equals(t.classLevel) ? 1.75 : 1) * (t.halfFare ? 0.5 : 1);
        return Math.round(f * 10) * 1000;
    }

    private static LocalDate dayOf(Tracker t) {
        return Instant.ofEpochMilli(t.checkedInAt).atZone(ZURICH).toLocalDate();
    }

    private List<String> routesOf(JsonObject s) {
        List<String> out = new ArrayList<>();
        s.getAsJsonArray("routes").forEach(r -> out.add(r.getAsString()));
        return out;
    }

    private JsonObject nearest(double[] p, double within) {
        return stations.values().stream().filter(s -> distance(p[0], p[1], s) <= within)
                .min(Comparator.comparingDouble(s -> distance(p[0], p[1], s))).orElse(null);
    }

    /** One invoice per day with journeys, newest first: a draft while the day lasts, then open. */
    private List<JsonObject> invoices(User u) {
        TreeMap<LocalDate, List<Tracker>> days = new TreeMap<>(Comparator.reverseOrder());
        trackers.values().stream().filter(t -> t.userId.equals(u.id) && t.journey != null).forEach(t -> days.computeIfAbsent(dayOf(t), k -> new ArrayList<>()).add(t));
        List<JsonObject> out = new ArrayList<>();
        days.forEach((day, ts) -> {
            JsonArray items = new JsonArray();
            long sum = 0;
            for (Tracker t : ts) {
                JsonObject j = t.journey;
                JsonArray legs = j.getAsJsonArray("legs");
                JsonArray first = legs.get(0).getAsJsonObject().getAsJsonArray("stations"), last = legs.get(legs.size() - 1).getAsJsonObject().getAsJsonArray("stations");
                JsonObject start = first.get(0).getAsJsonObject(), end = last.get(last.size() - 1).getAsJsonObject();
                items.add(json("type", "journey", "amount", j.get("price"), "journeyId", j.get("id"), "journeyPrice", j.get("rawPrice"),
                        "start", json("at", start.get("departAt"), "stationName", start.get("stationName")),
                        "end", json("at", end.get("arriveAt"), "stationName", end.get("stationName")), "ticketOptions", j.get("ticketOptions")));
                sum += j.get("price").getAsLong();
            }
            boolean over = day.isBefore(LocalDate.now(ZURICH));
            Tracker t0 = ts.get(0);
            out.add(json("id", "inv-" + u.id.substring(4) + "-" + day, "externalId", "ZVV-" + day.toString().replace("-", "") + "-" + u.id.substring(4),
                    "type", "invoice", "userId", u.id, "currency", str(communities.get(t0.communityId), "currency"), "amount", sum,
                    "community", t0.communityId, "createdAt", t0.closedAt, "openedAt", over ? day.plusDays(1).atStartOfDay(ZURICH).toInstant().toEpochMilli() : null,
                    "status", over ? "open" : "draft", "items", items));
        });
        return out;
    }

    // ---- helpers ----

    /** A page of items after the one with the id in "after"; Link names the next page. */
    private Reply page(List<JsonObject> all, Map<String, String> q, String path) {
        int items = q.get("items") == null ? 20 : Math.max(1, Integer.parseInt(q.get("items")));
        int start = 0;
        if (q.get("after") != null) {
            while (start < all.size() && !q.get("after").equals(str(all.get(start), "id"))) start++;
            if (start == all.size()) throw new ApiError(400, BAD_REQUEST, "Unknown cursor " + q.get("after"));
            start++;
        }
        List<JsonObject> slice = all.subList(start, Math.min(all.size(), start + items));
        String link = start + items < all.size() ? "<" + path + "?items=" + items + "&after=" + URLEncoder.encode(str(slice.get(slice.size() - 1), "id"),
                StandardCharsets.UTF_8) + ">;rel=next" : null;
        return new Reply(200, gson.toJson(slice), link);
    }

    private static double[] coordinates(JsonElement point) {
        if (point == null || !point.isJsonObject() || !point.getAsJsonObject().has("coordinates")) return null;
        JsonArray c = point.getAsJsonObject().getAsJsonArray("coordinates");
        return c.size() < 2 ? null : new double[] {c.get(0).getAsDouble(), c.get(1).getAsDouble()};
    }

    private static double distance(double lon, double lat, JsonObject s) {
        return metres(new double[] {lon, lat}, new double[] {s.get("lon").getAsDouble(), s.get("lat").getAsDouble()});
    }

    /** Metres between two [lon, lat] points (haversine). */
    private static double metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dlo = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static int[] version(String v) {
        return Arrays.stream(v.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    private String secret() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A JSON object of key/value pairs; null values are left out. */
    private JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private Reply ok(Object o) {
        return new Reply(200, gson.toJson(o), null);
    }

    private Reply created(Object o) {
        return new Reply(201, gson.toJson(o), null);
    }

    private static JsonObject obj(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new ApiError(400, BAD_REQUEST, "JSON object expected");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && !o.get(k).getAsString().isBlank() ? o.get(k).getAsString() : null;
    }

    private static long time(JsonObject o, String k) {
        return str(o, k) == null ? 0 : o.get(k).getAsLong();
    }

    private static Matcher match(String regex, String path) {
        Matcher x = Pattern.compile(regex).matcher(path);
        return x.matches() ? x : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
