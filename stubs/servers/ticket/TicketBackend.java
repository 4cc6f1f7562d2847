// Replacement for the ticket backend of ZvvApi (not available here): a small in-process server with its endpoints.
package servers.ticket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The ticket backend on 127.0.0.1 with a free port, serving every endpoint ZvvApi calls: POST form
 * fields in, XML as the app's XmlParser handlers read it out (the connections and NOVA stops feeds in
 * their binary form). It works on the data of data.txt and on what the requests add; the sales part
 * (offers, orders, tickets, multicards, coupons, abos, refunds) is in TicketSales. Requests are
 * handled one at a time, under this object's lock, which the test-facing members take too.
 */
public final class TicketBackend {
    static final ZoneId ZURICH = ZoneId.of("Europe/Zurich");
    private static final String PATH = "/ticketing/restapi/pub";

    /**
     * Whether the payment with this reference (a preorder's externalPaymentReference, as the app
     * hands it to the payment service) is paid; only then /ticket/get issues the tickets. The lead
     * points it at the payment stand-in.
     */
    public volatile Predicate<String> paid = reference -> false;
    /** The user an access token of /userprofile/update belongs to, or null when it is not valid. */
    public volatile Function<String, String> userOfToken = token -> token.isEmpty() ? null : token;

    final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    final TicketSales sales;
    private final HttpServer server;

    /** Pending validation codes: phone number -> {code, expiry millis}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, List<Long>> codeRequests = new HashMap<>();
    /** Phone number tokens handed out by /customer/validatephonenumber -> phone number. */
    private final Map<String, String> phoneTokens = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Set<String> subjects = new HashSet<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final List<Map<String, String>> infos = new ArrayList<>();

    /** A user profile of /userprofile/update. */
    static final class Profile {
        final String id;
        final Map<String, String> values = new LinkedHashMap<>();
        final List<Map<String, String>> travellers = new ArrayList<>();
        final Set<String> hiddenAbos = new LinkedHashSet<>();
        /** Multicard transaction access tokens and NOVA ticket ids (LEISTUNG_ID) of the account. */
        final Set<String> multicards = new LinkedHashSet<>(), novaTickets = new LinkedHashSet<>();

        Profile(String id) { this.id = id; }
    }

    public static TicketBackend start() {
        try {
            return new TicketBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TicketBackend() throws IOException {
        load();
        sales = new TicketSales(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The value for ZvvApi's base URL setting (AppState.ticketServerUrl). */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    /** The validation code last sent to this phone number by /customer/setphonenumber, or null. */
    public synchronized String phoneCode(String phoneNumber) {
        String[] code = codes.get(phone(phoneNumber));
        return code == null ? null : code[0];
    }

    /** Changes a value /settings/get sends (e.g. minVersion, latestVersion, eolTime); null removes it. */
    public synchronized void set(String setting, String value) {
        if (value == null) settings.remove(setting);
        else settings.put(setting, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            p.putAll(form(exchange.getRequestURI().getRawQuery()));
            synchronized (this) {
                reply = route(exchange.getRequestURI().getPath().substring(PATH.length()), p);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = X.error("internal", String.valueOf(e));
        }
        if (reply == null) {
            status = 404;
            reply = X.error("notfound", "Unbekannt.");
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply instanceof byte[] ? "application/octet-stream" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/settings/get": return settings(p);
            case "/stops/get": return stops();
            case "/lokalnetz/get": return list("lokalnetz", "stop", "didok", "name");
            case "/kurzstrecke/get": return list("kurzstrecke", "link", "didokFrom", "didokTo");
            case "/v2/products/get": return list("product", "product");
            case "/discounts/get": return discounts();
            case "/connections/getbinary": return binary(connections());
            case "/novastops/get": return binary(novaStops());
            case "/v2/nova/offers/get": return sales.offers(p);
            case "/nova/offers/get": return sales.routeOffers(p);
            case "/ticket/preorder": return sales.preorder(p);
            case "/ticket/get": return sales.tickets(p);
            case "/ticket/getmultifrommulticard": return sales.devaluate(p, false);
            case "/ticket/getmultifromnovamulticard": return sales.devaluate(p, true);
            case "/coupon/getfromoldmulticard": return sales.migrate(p);
            case "/coupon/get": return sales.coupon(p);
            case "/nova/offers/esav/get": return sales.refundOffers(p);
            case "/nova/ticket/refund": return sales.refund(p);
            case "/v2/nova/customer/leistungs/get": return sales.leistungs(p);
            case "/nova/customer/search": return searchCustomer(p);
            case "/userprofile/update": return updateProfile(p);
            case "/customer/setphonenumber": return setPhoneNumber(p);
            case "/customer/validatephonenumber": return validatePhoneNumber(p);
            case "/customer/removephonenumber": return removePhoneNumber(p);
            case "/customer/setpushinfo": pushIds.put(p.get("hardwareId"), p.get("pushId")); return new X().ok();
            case "/pushmessage/get": return pushMessage(p);
            case "/access/check": return checkAccess(p);
            case "/zalririx/idtoken/get": return idToken(p);
            case "/zalririx/checkin/signal": return checkinSignal(p);
            case "/info":
            case "/report":
                if (infos.size() < 1000) infos.add(p);
                return new X().ok();
            default: return null;
        }
    }

    private X settings(Map<String, String> p) {
        X x = new X().ok().text("time", System.currentTimeMillis());
        settings.forEach(x::text);
        x.text("staticDataBase", baseUrl()).text("maxBackgroundDataSyncCounterValue", rows("stop").size()
                + rows("lokalnetz").size() + rows("kurzstrecke").size() + rows("connection").size() + novaStops().size());
        x.text("novaStopsFingerprint", Integer.toHexString(novaStops().hashCode()));
        // Holidays of this and next year; night-surcharge nights end on Saturday and Sunday mornings.
        LocalDate today = LocalDate.now(ZURICH);
        x.open("daysOff");
        for (int year = today.getYear(); year <= today.getYear() + 1; year++)
            for (Map<String, String> day : rows("dayoff")) x.text("day", year + "-" + day.get("day"));
        x.close("daysOff").open("nzDaysOff");
        for (LocalDate day = today; day.isBefore(today.plusDays(28)); day = day.plusDays(1))
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) x.text("day", day.toString());
        x.close("nzDaysOff");
        String token = p.get("phone_number_token");
        if (token != null && !phoneTokens.containsKey(token)) x.leaf("phoneNumberTokenObsolete");
        for (String tat : split(p.get("_multicard_tats") + "," + p.get("_nova_multicard_tats"))) {
            Map<String, String> multicard = sales.multicards.get(tat);
            if (multicard != null && multicard.containsKey("canceled")) x.text("canceledMulticard", tat);
        }
        return x;
    }

    private X stops() {
        X x = new X().ok();
        for (Map<String, String> stop : rows("stop")) {
            x.open("stop", "didok", stop.get("didok"), "name", stop.get("name"), "latitude", stop.get("latitude"),
                    "longitude", stop.get("longitude"));
            for (String[] zone : zones(stop)) x.leaf("zone", "name", zone[0], "network", zone[1]);
            x.close("stop");
        }
        return x;
    }

    /** One element per row of the kind, with the given columns as attributes (all when none given). */
    private X list(String kind, String tag, String... columns) {
        X x = new X().ok();
        for (Map<String, String> row : rows(kind)) x.leaf(tag, X.pairs(row, columns));
        return x;
    }

    private X discounts() {
        X x = new X().ok();
        for (Map<String, String> d : rows("discount")) {
            x.open("discount", X.pairs(d, "uid", "validSince", "validUntil", "discountPerThousand", "popupLabel", "forceDisplayPopup"));
            for (String uid : split(d.get("products"))) x.leaf("product", "uid", uid);
            for (String uid : split(d.get("multicardProducts"))) x.leaf("multicard_product", "uid", uid);
            x.close("discount");
        }
        return x;
    }

    private List<String> connections() {
        List<String> records = new ArrayList<>();
        for (Map<String, String> c : rows("connection"))
            records.add(String.join("~", c.get("zoneFrom"), c.get("zoneTo"), c.get("network"), c.get("numberVia"),
                    c.get("descriptionVia"), c.get("zonesValidity"), c.get("priceLevel")));
        return records;
    }

    /** didok~latitude~longitude~name of every stop, those of the network first. */
    private List<String> novaStops() {
        List<String> records = new ArrayList<>();
        for (String kind : new String[] {"stop", "novastop"})
            for (Map<String, String> s : rows(kind))
                records.add(String.join("~", s.get("didok"), s.get("latitude"), s.get("longitude"), s.get("name")));
        return records;
    }

    /** The binary feed form: magic 0E 12 27 2D, then per record its UTF-8 length (one byte) and bytes. */
    private static byte[] binary(List<String> records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x0e, 0x12, 0x27, 0x2d});
        for (String record : records) {
            byte[] bytes = record.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 255) throw new IllegalStateException("record too long: " + record);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    private Object searchCustomer(Map<String, String> p) {
        Map<String, String> c = find("customer", "number", p.get("customer_number"));
        if (c == null) return X.error("customernotfound", "Kunde nicht gefunden.");
        if (!c.get("postcode").equals(p.get("postcode"))) return X.error("postcodemismatch", "Die Postleitzahl passt nicht.");
        X x = new X().ok();
        for (String key : new String[] {"firstname", "name", "birthdate", "gender", "street", "zip", "city", "country",
                "technicalId", "hasValidHalffare"})
            x.text(key, c.get(key));
        // the data holds the card's last valid day; the app reads the card's status
        x.text("swisspassValidity", LocalDate.parse(c.get("swisspassValidity")).isBefore(LocalDate.now()) ? "SP_EXPIRED" : "SP_OK");
        return x;
    }

    /**
     * Stores the app's profile values under the token's user. On a merge the account's values win and
     * the reply adds what the account holds beyond what the app sent; a plain sync overwrites them.
     */
    private Object updateProfile(Map<String, String> p) {
        String token = p.get("accessToken");
        String user = token == null ? null : userOfToken.apply(token);
        if (user == null) return X.error("authenticationfailed", "Die Anmeldung ist ungültig.");
        Profile profile = profiles.computeIfAbsent(p.get("authType") + ":" + user, k -> new Profile("UP" + (profiles.size() + 1)));
        boolean merge = "true".equals(p.get("merge"));
        for (String key : new String[] {"hashedPaymentPassword", "biometric", "phoneNumber", "phoneNumberToken", "receiptEmail", "paymentMethods"})
            if (p.get(key) != null && !p.get(key).isEmpty() && (!merge || !profile.values.containsKey(key)))
                profile.values.put(key, p.get(key));
        List<Map<String, String>> travellers = new ArrayList<>();
        for (int i = 0; p.containsKey("traveller" + i + "firstname"); i++) {
            Map<String, String> t = new LinkedHashMap<>();
            for (String key : new String[] {"firstname", "lastname", "birthdate", "hashalffare"}) t.put(key, p.get("traveller" + i + key));
            travellers.add(t);
        }
        List<Map<String, String>> added = new ArrayList<>(profile.travellers);
        added.removeAll(travellers);
        if (!merge) profile.travellers.clear();
        profile.travellers.removeAll(travellers);
        profile.travellers.addAll(travellers);
        if (!merge && p.containsKey("hiddenAbos")) profile.hiddenAbos.clear();
        profile.hiddenAbos.addAll(split(p.get("hiddenAbos")));
        List<String> sentCards = split(p.get("_multicardsTransactionAccessTokens"));
        for (String entry : split(p.get("novaMulticardsTransactionAccessTokensAndSecrets"))) sentCards.add(entry.split("/")[0]);
        List<String> sentTickets = split(p.get("novaTicketsLeistungIds"));

        X x = new X().ok().text("id", profile.id);
        for (String key : new String[] {"hashedPaymentPassword", "biometric", "phoneNumber", "phoneNumberToken", "receiptEmail"})
            x.text(key, profile.values.get(key));
        x.text("paymentMethod", profile.values.get("paymentMethods"));
        for (String abo : profile.hiddenAbos) x.text("hiddenAbo", abo);
        if (merge) {
            // Only a merge passes lists to fill; a plain sync's handler would fail on these elements.
            for (Map<String, String> t : added) x.leaf("traveller", X.pairs(t));
            for (String tat : profile.multicards) if (!sentCards.contains(tat)) sales.writeMulticard(x, tat, true);
            for (String id : profile.novaTickets) if (!sentTickets.contains(id)) sales.writeNovaTicket(x, id);
        }
        profile.multicards.addAll(sentCards);
        profile.novaTickets.addAll(sentTickets);
        return x;
    }

    /** The profile with this id (the app's user_profile_id), or null. */
    Profile profile(String id) {
        for (Profile profile : profiles.values()) if (profile.id.equals(id)) return profile;
        return null;
    }

    private Object setPhoneNumber(Map<String, String> p) {
        String phone = phone(p.get("phone_number"));
        if (phone == null) return X.error("invalidnumber", "Ungültige Telefonnummer.");
        if (find("blacklist", "phone", phone) != null) return X.error("blacklist", "Diese Nummer ist gesperrt.");
        // At most three codes per number and ten minutes.
        long now = System.currentTimeMillis();
        List<Long> requests = codeRequests.computeIfAbsent(phone, k -> new ArrayList<>());
        requests.removeIf(t -> t < now - 600_000);
        if (requests.size() >= 3) return X.error("antispam", "Zu viele Anfragen, bitte später erneut versuchen.");
        requests.add(now);
        codes.put(phone, new String[] {String.format("%06d", random.nextInt(1_000_000)), String.valueOf(now + 600_000)});
        return new X().ok();
    }

    /**
     * Checks the code, hands out the phone number token, binds the app's multicards to the number and
     * replies with the number's multicards the app does not hold yet.
     */
    private Object validatePhoneNumber(Map<String, String> p) {
        String phone = phone(p.get("phone_number"));
        String[] code = codes.get(phone);
        if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis()) return X.error("expiredcode", "Der Code ist abgelaufen.");
        if (!code[0].equals(p.get("otp"))) return X.error("incorrectcode", "Der Code ist falsch.");
        codes.remove(phone);
        String token = "PNT" + hex(random.generateSeed(12));
        phoneTokens.put(token, phone);
        List<String> sent = split(p.get("_multicard_tats"));
        for (String entry : split(p.get("_nova_multicard_tats_and_secrets"))) sent.add(entry.split("/")[0]);
        for (String tat : sent) if (sales.multicards.containsKey(tat)) sales.multicards.get(tat).put("phone", phone);
        X x = new X().ok().text("phoneNumberToken", token);
        for (Map.Entry<String, Map<String, String>> e : sales.multicards.entrySet())
            if (phone.equals(e.getValue().get("phone")) && !sent.contains(e.getKey())) sales.writeMulticard(x, e.getKey(), false);
        return x;
    }

    private X removePhoneNumber(Map<String, String> p) {
        X x = new X().ok();
        if (phoneTokens.remove(p.get("phone_number_token")) == null) x.leaf("phoneNumberTokenObsolete");
        return x;
    }

    /** The phone number of a token handed out by /customer/validatephonenumber, or null. */
    String phoneOf(String token) { return token == null ? null : phoneTokens.get(token); }

    private Object pushMessage(Map<String, String> p) {
        Map<String, String> push = find("push", "uid", p.get("uid"));
        return push == null ? X.error("unknownmessage", "Unbekannte Nachricht.") : new X().ok().text("message", push.get("message"));
    }

    private Object checkAccess(Map<String, String> p) {
        if (phoneOf(p.get("phone_number_token")) == null || blank(p.get("firstname")) || blank(p.get("lastname")))
            return X.error("denied", "Kein Zugang: Telefonnummer nicht bestätigt oder Name fehlt.");
        return new X().ok();
    }

    /** An unsigned OpenID id token for the tracking SDK's token exchange; its subject stands for the phone number. */
    private Object idToken(Map<String, String> p) {
        String phone = phoneOf(p.get("phone_number_token"));
        if (phone == null) return X.error("phonenumbertokenobsolete", "Telefonnummer nicht bestätigt.");
        String subject = "zvv-" + sha256(phone).substring(0, 16);
        subjects.add(subject);
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"iss\":\"" + baseUrl() + "\",\"sub\":\"" + subject + "\",\"aud\":\"zalririx\",\"iat\":" + now
                + ",\"exp\":" + (now + 600) + ",\"phone_number\":\"" + phone + "\"}";
        String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        return new X().ok().text("idToken", idToken).text("subject", subject);
    }

    /** Status only: 404 for a subject no id token was made for. */
    private X checkinSignal(Map<String, String> p) {
        return subjects.contains(p.get("subject")) ? new X().ok() : null;
    }

    // ---- data ----

    private void load() throws IOException {
        Map<String, String[]> columns = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                TicketBackend.class.getResourceAsStream("data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if (f[0].equals("columns")) {
                    columns.put(f[1], Arrays.copyOfRange(f, 2, f.length));
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < f.length; i++) {
                    if (f[i].isEmpty()) continue;
                    // "today+N" is midnight N days from now, kept as epoch millis.
                    row.put(columns.get(f[0])[i - 1], f[i].matches("today[+-]\\d+")
                            ? String.valueOf(day(LocalDate.now(ZURICH).plusDays(Long.parseLong(f[i].substring(5))))) : f[i]);
                }
                rows(f[0]).add(row);
            }
        }
        for (Map<String, String> s : rows("setting")) settings.put(s.get("name"), s.get("value"));
    }

    List<Map<String, String>> rows(String kind) { return data.computeIfAbsent(kind, k -> new ArrayList<>()); }

    Map<String, String> find(String kind, String column, String value) {
        for (Map<String, String> row : rows(kind)) if (value != null && value.equals(row.get(column))) return row;
        return null;
    }

    String conf(String name) { return find("conf", "name", name).get("value"); }

    /** {zone, network} pairs of a stop. */
    static List<String[]> zones(Map<String, String> stop) {
        List<String[]> zones = new ArrayList<>();
        for (String zone : split(stop.get("zones"))) zones.add(zone.split("@"));
        return zones;
    }

    // ---- helpers ----

    static Map<String, String> form(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return form;
    }

    /** Items of a comma- or space-separated list; "null" and blanks are none. */
    static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) for (String item : list.split("[, ]")) if (!item.isEmpty() && !item.equals("null")) items.add(item);
        return items;
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    /** A phone number in international form (+41...), or null when it is none. */
    static String phone(String number) {
        if (number == null) return null;
        String n = number.replaceAll("[\\s/-]", "").replaceFirst("^00", "+").replaceFirst("^0", "+41");
        return n.matches("\\+[1-9][0-9]{7,14}") ? n : null;
    }

    static long day(LocalDate date) { return date.atStartOfDay(ZURICH).toInstant().toEpochMilli(); }

    static String format(long millis, String pattern) { return DateTimeFormatter.ofPattern(pattern).withZone(ZURICH).format(Instant.ofEpochMilli(millis)); }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The XML reply: a response element holding elements one per line (preorder and refund replies are matched as text). */
    static final class X {
        private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");

        static String error(String type, String text) {
            X x = new X();
            x.b.append("<error type=\"").append(esc(type)).append("\">").append(esc(text)).append("</error>\n");
            return x.toString();
        }

        /** Attribute pairs of the given columns of a row (all columns when none given). */
        static String[] pairs(Map<String, String> row, String... columns) {
            List<String> pairs = new ArrayList<>();
            for (String column : columns.length == 0 ? row.keySet().toArray(new String[0]) : columns) {
                pairs.add(column);
                pairs.add(row.get(column));
            }
            return pairs.toArray(new String[0]);
        }

        X ok() { return leaf("ok"); }
        X leaf(String tag, String... pairs) { return tag(tag, pairs, "/>\n"); }
        X open(String tag, String... pairs) { return tag(tag, pairs, ">\n"); }

        X close(String tag) {
            b.append("</").append(tag).append(">\n");
            return this;
        }

        /** A text element; none for a null value. */
        X text(String tag, Object value) {
            if (value != null) b.append('<').append(tag).append('>').append(esc(value.toString())).append("</").append(tag).append(">\n");
            return this;
        }

        /** The attr elements (key, value) of a NOVA attribute map. */
        X attrs(Map<String, String> attributes) {
            attributes.forEach((k, v) -> leaf("attr", "key", k, "value", v));
            return this;
        }

        private X tag(String tag, String[] pairs, String end) {
            b.append('<').append(tag);
            for (int i = 0; i + 1 < pairs.length; i += 2)
                if (pairs[i + 1] != null) b.append(' ').append(pairs[i]).append("=\"").append(esc(pairs[i + 1])).append('"');
            b.append(end);
            return this;
        }

        private static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        @Override
        public String toString() {
            return b + "</response>\n";
        }
    }
}
