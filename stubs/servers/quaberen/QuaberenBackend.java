// Replacement for the check-in/out backend (not available here): an in-process HTTP server on 127.0.0.1 serving the API the ch.quaberen SDK calls.
package servers.quaberen;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The check-in/out backend, holding customers, tracks with their points, abos and events in memory.
 * Every call needs the app's Basic client auth, an X-SDK-VERSION from 2.40.0 (else 104) and a
 * verbund of masterdata.json as X-Channel-Id (else 107); all but state, masterdata and register
 * need X-Customer-Id and X-Customer-secret (else 401 / 101). Errors answer a 4xx status with
 * {errorCode, errorMessage}: the SDK reads a 500 as its error 9999.
 * <p>
 * A check-out bills the zones of the stops passed (start, end, stops within 300 m of a point) that
 * no valid abo covers; a day costs the lower of its journeys' sum and a day pass (twice the fare of
 * all zones billed). Check-out messages, the reply carrying the first: 508 end stop = start stop,
 * 506 under two minutes (both unbilled), 504 end stop unknown (the stop nearest the last point is
 * taken), 505 stop picked by hand over 2 km from the last point, 211 an abo covers zones, 210 the
 * day pass caps the day. At the ticket's end (check-in + 5 h) the server checks out by itself; the
 * user's check-out then gets errorCode 500.
 */
public final class QuaberenBackend {

    /** The app's account as AppState holds it (quaberenClientId, quaberenClientSecret). */
    public static final String CLIENT_ID = "YOUR_CICO_CLIENT_ID", CLIENT_SECRET = "";
    private static final String BASE = "/api/", DATE = "yyyy-MM-dd HH:mm:ss Z";
    private static final int MIN_SDK = 2_040_000; // 2.40.0 as major * 10^6 + minor * 10^3 + patch
    private static final long MIN = 60_000L, VALIDITY = 300 * MIN, SHORTEST = 2 * MIN, CLOCK_SKEW = 10 * MIN;
    private static final Reply NO_CONTENT = new Reply(204, null, null);

    private final Gson gson = new GsonBuilder().setDateFormat(DATE).create();
    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, JsonObject> verbunde = new LinkedHashMap<>(), stations = new LinkedHashMap<>();
    private final String stationsJson, verbundeJson;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<Long, Track> tracks = new LinkedHashMap<>();
    private final HttpServer server;
    private long nextId = 1;

    private static final class Customer {
        String id, secret;
        JsonObject profile = new JsonObject();
        final List<JsonObject> abos = new ArrayList<>();
        final List<JsonElement> events = new ArrayList<>();
    }

    private static final class Track {
        long id;
        String customerId, fare, ticketId, fqCode, barcodeBase64;
        Date checkin, checkout, validUntil;
        int startDidok, travellingClass, startChange, endChange;
        Integer endDidok;
        boolean autoCheckedOut;
        BigDecimal price = BigDecimal.ZERO;
        /** The zones passed, less those an abo covers once billed. */
        final Set<Integer> zones = new TreeSet<>();
        final List<JsonObject> points = new ArrayList<>(), sections = new ArrayList<>();
        final List<Integer> messages = new ArrayList<>();
    }

    private record Reply(int status, String body, String hash) {}

    private static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private QuaberenBackend() throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(QuaberenBackend.class.getResourceAsStream("masterdata.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonArray servedStations = new JsonArray(), servedVerbunde = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("verbunde")) {
            verbunde.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            servedVerbunde.add(pick(e.getAsJsonObject(), "id", "zones", "name"));
        }
        for (JsonElement e : data.getAsJsonArray("stations")) {
            stations.put(e.getAsJsonObject().get("didok").getAsInt(), e.getAsJsonObject());
            servedStations.add(pick(e.getAsJsonObject(), "didok", "name", "lat", "lng", "meta"));
        }
        stationsJson = servedStations.toString();
        verbundeJson = servedVerbunde.toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a backend on a free port of 127.0.0.1. */
    public static QuaberenBackend start() {
        try {
            return new QuaberenBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server URL for the SDK (AppState.quaberenServerUrl); it ends in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** All the server holds (customers with abos and events, tracks with points), for tests to read back. */
    public synchronized JsonObject state() {
        return json("customers", customers, "tracks", tracks);
    }

    /** Checks a customer in at a stop minutesAgo before now, as tracks/checkin does (the app never checks in itself); returns the track id. */
    public synchronized long checkIn(String customerId, int startDidok, int travellingClass, int minutesAgo) {
        JsonObject r = json("startStationDidok", startDidok, "travellingClass", travellingClass, "fareReduction", "FULL");
        return checkin(customers.get(customerId), r, new Date(System.currentTimeMillis() - minutesAgo * MIN)).id;
    }

    /** Runs the server's own check-out now for every open track, as it does when a ticket expires. */
    public synchronized void autoCheckout() {
        for (Track t : tracks.values()) if (t.checkout == null) autoCheckout(t, new Date());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(),
                        in.isBlank() ? null : JsonParser.parseString(in));
            }
        } catch (ApiError e) {
            reply = error(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(new ApiError(400, 100, "Bad request: " + e));
        }
        byte[] body = reply.body == null ? null : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.hash != null) ex.getResponseHeaders().set("X-Masterdata-Hash", reply.hash);
        if (body != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    private Reply route(String m, String p, Map<String, String> q, Headers h, JsonElement in) {
        String client = "Basic " + Base64.getEncoder().encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes(StandardCharsets.UTF_8));
        if (!client.equals(h.getFirst("Authorization"))) throw new ApiError(401, 101, "Unknown client");
        if (!sdkSupported(h.getFirst("X-SDK-VERSION"))) throw new ApiError(400, 104, "SDK version not supported");
        String channel = verbunde.keySet().stream().map(String::valueOf).filter(v -> v.equals(h.getFirst("X-Channel-Id"))).findFirst()
                .orElseThrow(() -> new ApiError(400, 107, "Unsupported channel"));
        Date now = new Date();
        for (Track t : tracks.values()) if (t.checkout == null && !t.validUntil.after(now)) autoCheckout(t, t.validUntil);
        if (m.equals("GET") && p.equals("state")) return ok(json("connection", "OK"));
        if (m.equals("GET") && p.equals("masterdata/stations")) return masterdata(stationsJson, h);
        if (m.equals("GET") && p.equals("masterdata/verbunde")) return masterdata(verbundeJson, h);
        if (m.equals("POST") && p.equals("customer/register")) return ok(register(obj(in), channel));
        Customer c = customers.get(String.valueOf(h.getFirst("X-Customer-Id")));
        if (c == null || !c.secret.equals(h.getFirst("X-Customer-secret"))) throw new ApiError(401, 101, "Unknown customer or wrong secret");
        switch (m + " " + p) {
            case "GET customer": return ok(userDetails(c));
            case "PUT customer/update":
                update(c, obj(in));
                return NO_CONTENT;
            case "POST tracks/checkin": return ok(trackDao(checkin(c, obj(in), deviceTime(obj(in)))));
            case "GET tracks/current": return open(c) == null ? NO_CONTENT : ok(trackDao(open(c)));
            case "GET tracks/currentId": return ok(json("trackId", open(c) == null ? null : open(c).id));
            case "GET travelDays/current": return ok(json("day", startOf(LocalDate.now(zone))));
            case "GET travelDays": return ok(travelDays(c, LocalDate.parse(q.get("from")), LocalDate.parse(q.get("until"))));
            case "GET abos": return ok(c.abos);
            case "POST abos": return ok(addAbo(c, obj(in)));
            case "POST events":
                if (in == null || !in.isJsonArray()) throw new ApiError(400, 100, "Event array expected");
                in.getAsJsonArray().forEach(c.events::add);
                return NO_CONTENT;
        }
        Matcher x;
        if (m.equals("POST") && (x = match("tracks/(\\d+)/checkout", p)) != null) return ok(checkout(track(c, x), obj(in)));
        if (m.equals("POST") && (x = match("tracks/(\\d+)/trackingPoints", p)) != null) {
            addPoints(track(c, x), obj(in));
            return NO_CONTENT;
        }
        if (m.equals("GET") && (x = match("bonus/track/(\\d+)", p)) != null) return ok(bonus(track(c, x)));
        if (m.equals("DELETE") && (x = match("abos/(\\d+)", p)) != null) {
            long id = Long.parseLong(x.group(1));
            if (!c.abos.removeIf(a -> a.get("id").getAsLong() == id)) throw new ApiError(404, 100, "No such abo");
            return NO_CONTENT;
        }
        throw new ApiError(404, 100, "No endpoint " + m + " " + p);
    }

    /** Answers 304 when the client already holds the data of this hash. */
    private Reply masterdata(String json, Headers h) {
        String hash = UUID.nameUUIDFromBytes(json.getBytes(StandardCharsets.UTF_8)).toString();
        return hash.equals(h.getFirst("X-Masterdata-Hash")) ? new Reply(304, null, hash) : new Reply(200, json, hash);
    }

    /** A second registration with a known external id takes that customer over with a new secret. */
    private JsonObject register(JsonObject r, String channel) {
        if (str(r, "channelId") != null && !channel.equals(str(r, "channelId"))) throw new ApiError(400, 107, "Channel differs from X-Channel-Id");
        Customer c = str(r, "externalId") == null ? null : byExternalId(str(r, "externalId"));
        boolean transferred = c != null;
        if (c == null) c = new Customer();
        c.profile = merged(c.profile, r);
        if (!transferred) {
            c.id = UUID.randomUUID().toString();
            customers.put(c.id, c);
        }
        c.secret = UUID.randomUUID().toString().replace("-", "");
        return json("customerId", c.id, "customerSecret", c.secret, "transferedFromExternalId", transferred);
    }

    private void update(Customer c, JsonObject r) {
        String externalId = str(r, "externalId");
        if (externalId != null && byExternalId(externalId) != null && byExternalId(externalId) != c) {
            throw new ApiError(409, 711, "External id already linked to another customer");
        }
        c.profile = merged(c.profile, r);
    }

    /** The profile with the request's non-null fields over it, checked as registration needs it. */
    private JsonObject merged(JsonObject profile, JsonObject r) {
        JsonObject p = profile.deepCopy();
        r.entrySet().stream().filter(e -> !e.getValue().isJsonNull()).forEach(e -> p.add(e.getKey(), e.getValue()));
        if (str(p, "alias") == null) throw new ApiError(400, 703, "No payment alias given");
        if (str(p, "forename") == null || str(p, "surname") == null) throw new ApiError(400, 704, "No name given");
        if (str(p, "birthdate") == null) throw new ApiError(400, 701, "No birthdate given");
        if (Period.between(LocalDate.parse(str(p, "birthdate")), LocalDate.now(zone)).getYears() < 16) throw new ApiError(400, 702, "Customer too young");
        if (Set.of("visa", "masterCard", "americanExpress").contains(str(p, "paymentMethod")) && (num(p, "expM") == 0 || num(p, "expY") == 0)) {
            throw new ApiError(400, 705, "Card expiry missing");
        }
        return p;
    }

    private JsonObject userDetails(Customer c) {
        String alias = str(c.profile, "alias");
        JsonObject u = pick(c.profile, "forename", "surname", "email", "nameOnCard", "phone", "ckm", "expM", "expY", "debitNoteMailActive");
        u.add("birthdate", gson.toJsonTree(startOf(LocalDate.parse(str(c.profile, "birthdate")))));
        json("paymentType", str(c.profile, "paymentMethod"), "token", str(c.profile, "phoneAlias"), "gtcAcceptedCheck", true,
                "maskedCC", "xxxx xxxx xxxx " + alias.substring(Math.max(0, alias.length() - 4))).entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
        return u;
    }

    private Track checkin(Customer c, JsonObject r, Date time) {
        if (open(c) != null) throw new ApiError(409, 207, "Already checked in");
        if (!stations.containsKey(num(r, "startStationDidok"))) throw new ApiError(400, 103, "No start station");
        if (str(r, "fareReduction") == null) throw new ApiError(400, 706, "Fare reduction mandatory");
        if (num(r, "travellingClass") != 1 && num(r, "travellingClass") != 2) throw new ApiError(400, 100, "Unknown travelling class");
        int y = num(c.profile, "expY");
        if (y != 0 && YearMonth.of(y < 100 ? 2000 + y : y, num(c.profile, "expM")).isBefore(YearMonth.now(zone))) {
            throw new ApiError(400, 109, "Payment method expired");
        }
        Track t = new Track();
        t.id = nextId++;
        t.customerId = c.id;
        t.checkin = time;
        t.validUntil = new Date(time.getTime() + VALIDITY);
        t.startDidok = num(r, "startStationDidok");
        t.startChange = num(r, "startStationChangeState");
        t.travellingClass = num(r, "travellingClass");
        t.fare = str(r, "fareReduction");
        t.ticketId = String.format("%012d", Math.floorMod(random.nextLong(), 1_000_000_000_000L));
        t.fqCode = String.format("%06X", random.nextInt(1 << 24));
        if (r.has("trackingPointGeoData") && r.get("trackingPointGeoData").isJsonObject()) addPoint(t, r.getAsJsonObject("trackingPointGeoData"));
        int size = num(r, "barcodeDimensionInPixels") == 0 ? 300 : Math.max(64, Math.min(1024, num(r, "barcodeDimensionInPixels")));
        t.barcodeBase64 = qr(String.join(";", "CICO", t.ticketId, t.fqCode, c.id, format(t.checkin), format(t.validUntil),
                String.valueOf(t.travellingClass), t.fare), size);
        tracks.put(t.id, t);
        return t;
    }

    private JsonObject trackDao(Track t) {
        JsonObject verbund = verbundOf(t);
        return json("trackId", t.id, "checkinTime", t.checkin, "startStationDidok", t.startDidok, "startStationName", name(t.startDidok),
                "controlTicket", json("ticketId", t.ticketId, "validFrom", format(t.checkin), "validUntil", format(t.validUntil),
                        "barcodeBase64", t.barcodeBase64, "barcodeMimeType", "image/png", "fare", t.fare, "travellingClass", t.travellingClass,
                        "fqCode", t.fqCode, "validityArea", verbund.get("name").getAsString(),
                        "articleName", "Check-in/Check-out " + t.travellingClass + ". Klasse"),
                "verbundAbos", customers.get(t.customerId).abos.stream()
                        .filter(a -> a.get("verbundId").equals(verbund.get("id"))).collect(Collectors.toList()));
    }

    private JsonObject checkout(Track t, JsonObject r) {
        if (t.autoCheckedOut) throw new ApiError(409, 500, "The track was checked out automatically");
        if (t.checkout != null) throw new ApiError(409, 203, "Track already checked out");
        finish(t, str(r, "endStationDidok") == null ? null : num(r, "endStationDidok"), num(r, "endStationChangeState"), deviceTime(r));
        return json("checkoutTime", t.checkout, "trackId", t.id, "message", t.messages.isEmpty() ? null : json("messageCode", t.messages.get(0)));
    }

    private void autoCheckout(Track t, Date time) {
        t.autoCheckedOut = true;
        finish(t, null, 0, time);
    }

    /** Ends the track at a stop: the stops passed, their sections and zones, the price and the messages. */
    private void finish(Track t, Integer endDidok, int endChange, Date time) {
        JsonObject last = t.points.isEmpty() ? null : t.points.get(t.points.size() - 1);
        JsonObject end = endDidok == null ? null : stations.get(endDidok);
        if (end == null) {
            t.messages.add(504);
            end = last == null ? stations.get(t.startDidok) : nearest(last);
        } else if (endChange == 1 && last != null && distance(last, end) > 2000) {
            t.messages.add(505);
        }
        t.endDidok = end.get("didok").getAsInt();
        t.endChange = endChange;
        t.checkout = time;
        List<JsonObject> stops = new ArrayList<>(List.of(stations.get(t.startDidok)));
        List<Date> times = new ArrayList<>(List.of(t.checkin));
        for (JsonObject p : t.points) {
            JsonObject s = nearest(p);
            if (distance(p, s) <= 300 && s != stops.get(stops.size() - 1)) {
                stops.add(s);
                times.add(date(p.get("timestamp")));
            }
        }
        if (end != stops.get(stops.size() - 1) || stops.size() == 1) {
            stops.add(end);
            times.add(time);
        }
        for (int i = 1; i < stops.size(); i++) {
            JsonObject from = stops.get(i - 1), to = stops.get(i);
            t.sections.add(json("startStationDidok", from.get("didok"), "startStationName", from.get("name"), "endStationDidok", to.get("didok"),
                    "endStationName", to.get("name"), "departureTime", times.get(i - 1), "arrivalTime", times.get(i)));
        }
        stops.forEach(s -> t.zones.add(s.get("zone").getAsInt()));
        if (time.getTime() - t.checkin.getTime() < SHORTEST) t.messages.add(0, 506);
        if (t.endDidok == t.startDidok) t.messages.add(0, 508);
        if (t.messages.contains(508) || t.messages.contains(506)) return;
        int passed = t.zones.size();
        for (JsonObject a : customers.get(t.customerId).abos) {
            if (a.get("verbundId").equals(verbundOf(t).get("id")) && a.get("travellingclass").getAsInt() <= t.travellingClass
                    && !date(a.get("usableFrom")).after(t.checkin) && !date(a.get("usableTo")).before(t.checkin)) {
                a.getAsJsonArray("zones").forEach(z -> t.zones.remove(z.getAsInt()));
            }
        }
        if (t.zones.size() < passed) t.messages.add(211);
        if (!t.zones.isEmpty()) t.price = fare(verbundOf(t), t.zones.size(), t.travellingClass, t.fare);
        JsonObject day = travelDay(customers.get(t.customerId), dayOf(t.checkin));
        if (day.get("bestPrice").getAsBigDecimal().compareTo(day.get("sumPrice").getAsBigDecimal()) < 0) t.messages.add(210);
    }

    /** Late points are kept as well: the SDK sends its last points just before the check-out. */
    private void addPoints(Track t, JsonObject r) {
        if (r.get("trackingPoint") == null || !r.get("trackingPoint").isJsonArray()) throw new ApiError(400, 100, "trackingPoint array expected");
        r.getAsJsonArray("trackingPoint").forEach(p -> addPoint(t, obj(p)));
    }

    private void addPoint(Track t, JsonObject p) {
        if (str(p, "lat") == null || str(p, "lng") == null || date(p.get("timestamp")) == null) throw new ApiError(400, 100, "Point without lat, lng or timestamp");
        t.points.add(p);
        t.points.sort(Comparator.comparing(q -> date(q.get("timestamp"))));
    }

    private List<JsonObject> travelDays(Customer c, LocalDate from, LocalDate until) {
        return tracks.values().stream().filter(t -> t.customerId.equals(c.id)).map(t -> dayOf(t.checkin))
                .filter(d -> !d.isBefore(from) && !d.isAfter(until)).distinct().sorted().map(d -> travelDay(c, d)).collect(Collectors.toList());
    }

    /** A day's journeys and tickets; the day pass replaces the single tickets when it is cheaper. */
    private JsonObject travelDay(Customer c, LocalDate day) {
        List<Track> ts = tracks.values().stream().filter(t -> t.customerId.equals(c.id) && dayOf(t.checkin).equals(day))
                .sorted(Comparator.comparing(t -> t.checkin)).collect(Collectors.toList());
        List<Track> billed = ts.stream().filter(t -> t.price.signum() > 0).collect(Collectors.toList());
        BigDecimal sum = billed.stream().map(t -> t.price).reduce(BigDecimal.ZERO, BigDecimal::add), best = sum;
        JsonArray tickets = new JsonArray(), journeys = new JsonArray();
        if (!billed.isEmpty()) {
            Track first = billed.get(0);
            Set<Integer> zones = new TreeSet<>();
            billed.forEach(t -> zones.addAll(t.zones));
            BigDecimal pass = fare(verbundOf(first), zones.size(), first.travellingClass, first.fare).multiply(BigDecimal.valueOf(2));
            if (pass.compareTo(sum) < 0) {
                best = pass;
                tickets.add(ticket(first, pass, "Tageskarte", zones, first.checkin, new Date(first.checkin.getTime() + 1440 * MIN)));
            } else {
                billed.forEach(t -> tickets.add(ticket(t, t.price, "Einzelbillett", t.zones, t.checkin, t.checkout)));
            }
        }
        for (Track t : ts) {
            JsonArray messages = new JsonArray();
            t.messages.forEach(code -> messages.add(json("messageCode", code)));
            journeys.add(json("checkinTime", t.checkin, "checkoutTime", t.checkout, "startStationDidok", t.startDidok, "startStationName", name(t.startDidok),
                    "startStationChangeState", t.startChange == 1 ? "MANUALLY" : "AUTOMATIC", "endStationDidok", t.endDidok,
                    "endStationName", t.endDidok == null ? null : name(t.endDidok),
                    "endStationChangeState", t.endDidok == null ? null : t.endChange == 1 ? "MANUALLY" : "AUTOMATIC",
                    "messages", messages, "sections", t.sections));
        }
        return json("day", startOf(day), "sumPrice", sum, "bestPrice", best, "invoiceState", day.isBefore(LocalDate.now(zone)) ? "CHARGED" : "OPEN",
                "tickets", tickets, "journeys", journeys);
    }

    private JsonObject ticket(Track t, BigDecimal price, String title, Set<Integer> zones, Date from, Date until) {
        return json("fare", t.fare, "price", price, "ticketTitle", title + " " + zones.size() + " Zonen",
                "detail", "Zonen " + zones.stream().map(String::valueOf).collect(Collectors.joining(", ")), "travellingClass", t.travellingClass,
                "validFrom", from, "validUntil", until, "verbundId", verbundOf(t).get("id"));
    }

    /** 2nd-class full fare of the zone count (the last entry stands for all zones), 1st class 1.75 times, half fare half. */
    private static BigDecimal fare(JsonObject verbund, int zones, int travellingClass, String fare) {
        JsonArray fares = verbund.getAsJsonArray("fares");
        BigDecimal p = fares.get(Math.min(zones, fares.size()) - 1).getAsBigDecimal();
        if (travellingClass == 1) p = p.multiply(new BigDecimal("1.75"));
        if ("REDUCED".equals(fare)) p = p.multiply(new BigDecimal("0.5"));
        return p.setScale(1, RoundingMode.HALF_UP).setScale(2, RoundingMode.UNNECESSARY);
    }

    /** One bonus point per franc the journey cost. */
    private JsonObject bonus(Track t) {
        if (t.checkout == null) throw new ApiError(409, 202, "Track not checked out yet");
        return json("trackId", t.id, "points", t.price.intValue());
    }

    /** An abo of some or all zones of a verbund, of a type it sells (its article id), usable from today until usableTo; it covers those zones in its class and below. */
    private JsonObject addAbo(Customer c, JsonObject r) {
        JsonObject v = verbunde.get(num(r, "verbundId"));
        if (v == null && num(r, "aboNo") != 0) throw new ApiError(400, 600, "Abo number not in the abo register");
        Set<Integer> all = new TreeSet<>(), zones = new TreeSet<>();
        if (v != null) v.getAsJsonArray("zones").forEach(z -> all.add(z.getAsInt()));
        if (r.has("allZones") && r.get("allZones").getAsBoolean()) zones.addAll(all);
        else if (r.has("zones") && r.get("zones").isJsonArray()) r.getAsJsonArray("zones").forEach(z -> zones.add(z.getAsInt()));
        Date until = date(r.get("usableTo"));
        int travellingClass = num(r, "travellingclass");
        String type = str(r, "aboTyp");
        JsonElement article = v == null || type == null ? null : v.getAsJsonObject("abos").get(type);
        if (article == null || zones.isEmpty() || !all.containsAll(zones) || until == null || until.before(new Date()) || travellingClass < 1 || travellingClass > 2) {
            throw new ApiError(400, 601, "Abo not supported");
        }
        String validZones = zones.stream().map(String::valueOf).collect(Collectors.joining(", "));
        if (c.abos.stream().anyMatch(a -> (num(r, "aboNo") != 0 && num(a, "aboNo") == num(r, "aboNo"))
                || (num(a, "verbundId") == num(r, "verbundId") && validZones.equals(str(a, "validZonesSorted"))))) {
            throw new ApiError(409, 602, "Abo added twice");
        }
        JsonObject a = json("id", nextId++, "articleId", article.getAsInt(), "aboNo", num(r, "aboNo"), "aboTyp", type,
                "articleDescription", type.charAt(0) + type.substring(1).toLowerCase() + " " + (zones.size() == all.size() ? "alle Zonen" : zones.size() + " Zonen"),
                "usableFrom", startOf(LocalDate.now(zone)), "usableTo", until, "validZonesSorted", validZones, "zones", zones,
                "travellingclass", travellingClass, "verbundId", v.get("id"), "verbundName", v.get("name"), "basecardNumber", str(c.profile, "ckm"),
                "externalFormattedCustomerId", c.id, "fromSwissPass", false);
        c.abos.add(a);
        return a;
    }

    private Customer byExternalId(String externalId) {
        return customers.values().stream().filter(c -> externalId.equals(str(c.profile, "externalId"))).findFirst().orElse(null);
    }

    private Track open(Customer c) {
        return tracks.values().stream().filter(t -> t.customerId.equals(c.id) && t.checkout == null).findFirst().orElse(null);
    }

    private Track track(Customer c, Matcher x) {
        Track t = tracks.get(Long.parseLong(x.group(1)));
        if (t == null || !t.customerId.equals(c.id)) throw new ApiError(404, 202, "No track found");
        return t;
    }

    /** The request's device time, which must be within ten minutes of the server's. */
    private Date deviceTime(JsonObject r) {
        Date time = date(r.get("timestamp"));
        if (time == null || Math.abs(time.getTime() - System.currentTimeMillis()) > CLOCK_SKEW) throw new ApiError(400, 105, "Invalid device time");
        return time;
    }

    private JsonObject verbundOf(Track t) {
        return verbunde.get(stations.get(t.startDidok).get("verbundId").getAsInt());
    }

    private JsonObject nearest(JsonObject point) {
        return stations.values().stream().min(Comparator.comparingDouble(s -> distance(point, s))).orElseThrow();
    }

    /** Metres between two objects with lat and lng (haversine). */
    private static double distance(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(a.get("lat").getAsDouble()), la2 = Math.toRadians(b.get("lat").getAsDouble());
        double dlo = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private String name(int didok) {
        return stations.get(didok).get("name").getAsString();
    }

    private LocalDate dayOf(Date d) {
        return d.toInstant().atZone(zone).toLocalDate();
    }

    private Date startOf(LocalDate d) {
        return Date.from(d.atStartOfDay(zone).toInstant());
    }

    /** A JSON object of key/value pairs; null values are left out, dates take the API's form. */
    private JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private Reply ok(Object o) {
        return new Reply(200, gson.toJson(o), null);
    }

    private Reply error(ApiError e) {
        return new Reply(e.status, json("errorCode", e.code, "errorMessage", e.getMessage()).toString(), null);
    }

    private static JsonObject obj(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new ApiError(400, 100, "JSON object expected");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() && !o.get(k).getAsString().isBlank() ? o.get(k).getAsString() : null;
    }

    private static int num(JsonObject o, String k) {
        return str(o, k) == null ? 0 : o.get(k).getAsInt();
    }

    private Date date(JsonElement e) {
        return e == null || e.isJsonNull() ? null : gson.fromJson(e, Date.class);
    }

    private String format(Date d) {
        return gson.toJsonTree(d).getAsString();
    }

    private static boolean sdkSupported(String header) {
        Matcher x = header == null ? null : Pattern.compile("(?:Android|iOS)-(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})").matcher(header);
        return x != null && x.matches()
                && Integer.parseInt(x.group(1)) * 1_000_000 + Integer.parseInt(x.group(2)) * 1000 + Integer.parseInt(x.group(3)) >= MIN_SDK;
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

    /** A QR code of the content as a base64 PNG of the size the app asked for. */
    private static String qr(String content, int size) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
