// Replacement for the ticket backend (not available here): its sales part, offers to refunds, for TicketBackend.
package servers.ticket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;

import servers.ticket.TicketBackend.X;

/**
 * Offers are computed from the tariff (products, offer rules, zones, connections, stops) and the
 * request, and remembered by id; a preorder checks the chosen offers and the total; /ticket/get
 * issues only when the payment stand-in reports the preorder's payment reference paid. Zone tickets
 * are ticket strings as the app's TicketDecoder reads them (version 4), route tickets and multicards
 * NOVA attributes, abos Leistungen of the customer.
 */
final class TicketSales {
    private static final List<String> TYPES = List.of("lokalnetz", "regular_ticket", "kurzstrecke", "klassen_wechsel",
            "anschluss_ticket", "nachtzuschlag", "seezuschlag");
    private static final List<String> DURATIONS = List.of("_30_minutes", "one_hour", "two_hours", "three_hours",
            "_24_hours", "_9_uhr_pass", "until_next_5am", "nachtzuschlag", "seezuschlag");
    private static final List<String> NETWORKS = List.of("448", "466", "467", "468", "469", "490");
    private static final long EPOCH = 1429885591L, DIDOK = 8500000L;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private final TicketBackend b;
    private final int rides;
    private int seq = 100000;
    /** Offer id -> what the offer sells (tariff product, zones or route, price, client segment...). */
    private final Map<String, Map<String, String>> offers = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Transaction access token -> multicard; tickets issued from it in "_rides" of rideList. */
    final Map<String, Map<String, String>> multicards = new LinkedHashMap<>();
    private final Map<String, List<String[]>> rideList = new HashMap<>();
    /** LEISTUNG_ID -> NOVA ticket attributes; keys starting with "_" stay on the server. */
    private final Map<String, Map<String, String>> novaTickets = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> savOffers = new HashMap<>();

    /** A preorder: the persons with their offers, the amount and the references handed out. */
    private static final class Order {
        final List<Map<String, String>> persons = new ArrayList<>();
        String token, secret, reference, leistungId, kind, body;
        int amount;
    }

    TicketSales(TicketBackend backend) {
        b = backend;
        rides = Integer.parseInt(b.conf("multicardRides"));
        for (Map<String, String> row : b.rows("multicard")) {
            Map<String, String> card = new HashMap<>(row);
            card.put("price", row.get("cost"));
            if (row.containsKey("legacy")) card.put("value", ticket(card, Integer.parseInt(row.get("cost")), "MC" + next(), now(), null));
            StringBuilder times = new StringBuilder();
            for (int i = Integer.parseInt(row.get("used")); i > 0; i--) times.append(times.length() > 0 ? "," : "").append(now() / 1000 - i * 172800L);
            card.put("_times", times.toString());
            multicards.put(row.get("tat"), card);
        }
    }

    // ---- offers ----

    /** /v2/nova/offers/get: per place variant, offer rule of the group and tariff product, one offer per client segment. */
    String offers(Map<String, String> p) {
        X x = new X().ok();
        String group = p.get("product_type");
        long validFrom = p.containsKey("valid_from") ? Long.parseLong(p.get("valid_from")) : now();
        for (Map<String, String> v : variants(p, group))
            for (Map<String, String> rule : b.rows("rule")) {
                if (!rule.get("group").equals(group)) continue;
                boolean abo = rule.get("code").matches("1M|1y"), multicard = rule.get("pricing").equals("multicard");
                for (Map<String, String> product : products(v.get("network"), rule.get("type"), rule.get("duration"), Integer.parseInt(v.get("level")))) {
                    String pricing = rule.get("pricing");
                    String cost = product.get(multicard ? "multicardCost" : "cost");
                    if (cost == null) continue;
                    int price = discounted(product.get("uid"), Integer.parseInt(cost) * (pricing.startsWith("x") ? Integer.parseInt(pricing.substring(1)) : 1), multicard);
                    List<String> segments = product.get("priceType").equals("full") ? List.of("Person16") : List.of("HalfCard", "Child6_16");
                    if (abo) {
                        // An abo has one segment, by the passenger's age: juniors pay the reduced price.
                        boolean junior = Period.between(LocalDate.parse(p.getOrDefault("passenger_birthdate", "1970-01-01")), LocalDate.now(TicketBackend.ZURICH)).getYears() < 25;
                        if (!product.get("priceType").equals(junior ? "reduced" : "full")) continue;
                        segments = List.of(junior ? "Person25" : "Person16");
                    }
                    for (String segment : segments) {
                        Map<String, String> o = new HashMap<>(v);
                        String id = "O" + next();
                        o.putAll(Map.of("id", id, "group", group, "type", rule.get("type"), "duration", rule.get("duration"),
                                "code", rule.get("code"), "productNumber", rule.get("productNumber"), "klass", product.get("klass"),
                                "priceType", product.get("priceType"), "price", String.valueOf(price), "segment", segment));
                        o.put("kind", abo ? "abo" : multicard ? "multicard" : "ticket");
                        o.put("validFrom", String.valueOf(validFrom));
                        o.put("level", product.get("priceLevel"));
                        if (abo) {
                            LocalDate start = LocalDate.ofInstant(Instant.ofEpochMilli(validFrom), TicketBackend.ZURICH);
                            o.put("cvFrom", String.valueOf(TicketBackend.day(start)));
                            o.put("cvUntil", String.valueOf(TicketBackend.day((rule.get("code").equals("1M") ? start.plusMonths(1) : start.plusYears(1)).minusDays(1))));
                        }
                        offers.put(id, o);
                        x.leaf("offer", "id", id, "price", o.get("price"), "passengerReference", p.getOrDefault("passenger_reference", "p0"),
                                "changesAmount", "0", "tripTime", "0", "tripQuality", "", "start", o.get("fromName"), "end", o.get("toName"),
                                "journeyPart", "Outward", "group", id, "klass", "Class" + o.get("klass"), "tripInfo", o.get("tripInfo"),
                                "duration", o.get("code"), "allZones", o.get("allZones"), "uiZones", o.get("uiZones"),
                                "priceLevel", o.get("level"), "priceLevelDesc", o.containsKey("allZones") ? "Alle Zonen" : o.get("level") + (o.get("level").equals("1") ? " Zone" : " Zonen"),
                                "productNumber", o.get("productNumber"), "lokalnetz", o.get("lokalnetz"),
                                "kurzstrecke", o.get("type").equals("kurzstrecke") ? "true" : null, "clientSegment", segment,
                                "validFrom", TicketBackend.format(validFrom, DATE_TIME),
                                "customerValidFrom", abo ? TicketBackend.format(Long.parseLong(o.get("cvFrom")), "yyyy-MM-dd") : null,
                                "customerValidUntil", abo ? TicketBackend.format(Long.parseLong(o.get("cvUntil")), "yyyy-MM-dd") : null,
                                "tarifOwner", o.get("network"), "isKnownDv", "false");
                    }
                }
            }
        return x.toString();
    }

    /**
     * Where an offer is valid: per connection between the zones of two stops (a via stop must lie in
     * its zones), the local network or short distance of a stop, all zones, given zones, or no place.
     * Level 0 asks for the cheapest product, 99 for the dearest. An unknown stop gives none.
     */
    private List<Map<String, String>> variants(Map<String, String> p, String group) {
        List<Map<String, String>> out = new ArrayList<>();
        String network = b.conf("network"), zones = p.get("zones"), from = p.get("didok_from"), to = p.get("didok_to");
        Map<String, String> fs = b.find("stop", "didok", from), ts = b.find("stop", "didok", to);
        if (from != null && fs == null || to != null && ts == null) return out;
        if (to != null) {
            List<String> viaZones = new ArrayList<>();
            for (int i = 0; p.containsKey("via" + i); i++) {
                Map<String, String> via = b.find("stop", "didok", p.get("via" + i));
                if (via != null) viaZones.add(TicketBackend.zones(via).get(0)[0]);
            }
            for (String[] zf : TicketBackend.zones(fs))
                for (String[] zt : TicketBackend.zones(ts)) {
                    if (!zf[1].equals(zt[1])) continue;
                    if (zf[0].equals(zt[0]) && viaZones.stream().allMatch(zf[0]::equals))
                        out.add(variant(zf[1], levels(zf[0]), "uiZones", zf[0], "zones", zf[0], "tripInfo", "via direkt"));
                    for (Map<String, String> c : b.rows("connection"))
                        if (c.get("network").equals(zf[1]) && (List.of(zf[0], zt[0]).equals(List.of(c.get("zoneFrom"), c.get("zoneTo")))
                                || List.of(zt[0], zf[0]).equals(List.of(c.get("zoneFrom"), c.get("zoneTo")))))
                            if (TicketBackend.split(c.get("zonesValidity")).containsAll(viaZones))
                                out.add(variant(c.get("network"), Integer.parseInt(c.get("priceLevel")), "uiZones", c.get("zonesValidity"),
                                        "zones", c.get("zonesValidity"), "tripInfo", c.get("descriptionVia"), "via", c.get("descriptionVia")));
                }
            for (Map<String, String> v : out)
                v.putAll(Map.of("didokFrom", from, "didokTo", to, "fromName", fs.get("name"), "toName", ts.get("name")));
        } else if (from != null && group.contains("lokalnetz")) {
            for (Map<String, String> l : b.rows("lokalnetz"))
                if (l.get("didok").equals(from)) out.add(variant(network, 0, "lokalnetz", l.get("name"), "zones", l.get("name"), "didokFrom", from, "fromName", fs.get("name")));
        } else if (from != null) {
            String zone = TicketBackend.zones(fs).get(0)[0];
            if (!group.contains("kurzstrecke") || b.find("kurzstrecke", "didokFrom", from) != null)
                out.add(variant(network, group.contains("kurzstrecke") ? 0 : levels(zone), "zones", zone, "didokFrom", from, "fromName", fs.get("name")));
        } else if ("all".equals(zones)) {
            out.add(variant(network, 99, "allZones", "true", "zones", "ALLE ZONEN", "infoZones", "all"));
        } else if (zones != null) {
            out.add(variant(network, levels(zones), "uiZones", zones, "zones", zones));
        } else {
            out.add(variant(network, 0));
        }
        return out;
    }

    private static Map<String, String> variant(String network, int level, String... pairs) {
        Map<String, String> v = new HashMap<>(Map.of("network", network, "level", String.valueOf(level)));
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        v.putIfAbsent("infoZones", v.getOrDefault("zones", ""));
        return v;
    }

    /** Price level of zones: their count, with the zones of a "zone" row counting as its levels. */
    private int levels(String zones) {
        int levels = 0;
        for (String zone : TicketBackend.split(zones)) {
            Map<String, String> z = b.find("zone", "name", zone);
            levels += z == null ? 1 : Integer.parseInt(z.get("levels"));
        }
        return levels;
    }

    /** The tariff products of the smallest price level at or above the asked one (else the highest). */
    private List<Map<String, String>> products(String network, String type, String duration, int level) {
        List<Map<String, String>> candidates = new ArrayList<>();
        int chosen = -1;
        for (Map<String, String> pr : b.rows("product"))
            if (pr.get("network").equals(network) && pr.get("type").equals(type) && pr.get("duration").equals(duration)) {
                candidates.add(pr);
                int l = Integer.parseInt(pr.get("priceLevel"));
                if (chosen < 0 || (chosen < level ? l > chosen : l >= level && l < chosen)) chosen = l;
            }
        final int at = chosen;
        candidates.removeIf(pr -> Integer.parseInt(pr.get("priceLevel")) != at);
        return candidates;
    }

    /** The price less the discounts running now for the product (per thousand, to 10 Rappen). */
    private int discounted(String uid, int price, boolean multicard) {
        for (Map<String, String> d : b.rows("discount"))
            if (TicketBackend.split(d.get(multicard ? "multicardProducts" : "products")).contains(uid)
                    && Long.parseLong(d.get("validSince")) <= now() && now() < Long.parseLong(d.get("validUntil")))
                price = (int) Math.round(price * (1000 - Integer.parseInt(d.get("discountPerThousand"))) / 10000.0) * 10;
        return price;
    }

    /** /nova/offers/get: route (NOVA) offers per journey part, passenger type and class, priced by distance. */
    String routeOffers(Map<String, String> p) {
        X x = new X().ok();
        Map<String, String> dv = b.find("dv", "productNumber", p.get("product_number"));
        String from = p.get("didok_from"), to = p.get("didok_to");
        Map<String, String> fs = novaStop(from), ts = novaStop(to);
        if (dv == null || from != null && (fs == null || ts == null)) return x.toString();
        double km = fs == null ? 0 : distance(fs, ts);
        List<String> passengers = List.of(dv.get("passengers").split(","));
        int base = (int) Math.round((Integer.parseInt(dv.get("base")) + Integer.parseInt(dv.get("perKm")) * km) / 10) * 10;
        for (int part = 0; part < (p.containsKey("valid_return") ? 2 : 1); part++)
            for (String passenger : passengers)
                for (String klass : dv.containsKey("class1") ? new String[] {"2", "1"} : new String[] {"2"}) {
                    int price = klass.equals("1") ? round10(base * Integer.parseInt(dv.get("class1")) / 100.0) : base;
                    // Children and half-fare holders pay half where the product is sold to adults too.
                    if (passengers.contains("Adult") && !passenger.equals("Adult")) price = round10(price / 2.0);
                    Map<String, String> a = part == 0 ? fs : ts, z = part == 0 ? ts : fs;
                    String id = "D" + next();
                    Map<String, String> o = new HashMap<>(Map.of("id", id, "kind", "dv", "productNumber", dv.get("productNumber"),
                            "name", dv.get("name"), "owner", dv.get("owner"), "ownerName", dv.get("ownerName"), "price", String.valueOf(price),
                            "klass", klass, "passenger", passenger, "validFrom", p.getOrDefault(part == 0 ? "valid_from" : "valid_return", String.valueOf(now()))));
                    if (a != null) o.putAll(Map.of("fromName", a.get("name"), "toName", z.get("name")));
                    offers.put(id, o);
                    x.leaf("offer", "id", id, "price", o.get("price"), "passenger", passenger, "changesAmount", "0",
                            "tripTime", String.valueOf((long) (km / 80 * 3_600_000)), "tripQuality", "", "start", o.get("fromName"),
                            "end", o.get("toName"), "journeyPart", part == 0 ? "Outward" : "Return", "group", passenger + klass, "class", "Class" + klass,
                            "tripInfo", a == null ? null : a.get("name") + " - " + z.get("name"), "isKnownDv", "true",
                            "tarifOwner", dv.get("owner"), "productNumber", dv.get("productNumber"));
                }
        return x.toString();
    }

    private Map<String, String> novaStop(String didok) {
        Map<String, String> stop = b.find("stop", "didok", didok);
        return stop != null ? stop : b.find("novastop", "didok", didok);
    }

    private static double distance(Map<String, String> a, Map<String, String> z) {
        double la1 = Math.toRadians(Double.parseDouble(a.get("latitude"))), la2 = Math.toRadians(Double.parseDouble(z.get("latitude")));
        double dlo = Math.toRadians(Double.parseDouble(z.get("longitude")) - Double.parseDouble(a.get("longitude")));
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo)));
    }

    // ---- orders and tickets ----

    /** /ticket/preorder: the persons' offers (or the multicard offer) must be known and add up to total_cost. */
    String preorder(Map<String, String> p) {
        Order o = new Order();
        boolean multicard = "true".equals(p.get("_multicard"));
        if (multicard) o.persons.add(new HashMap<>(Map.of("offerids", p.getOrDefault("offerid", ""))));
        for (int i = 0; !multicard && p.containsKey("person" + i + "_offerids"); i++) {
            Map<String, String> person = new HashMap<>();
            for (String key : new String[] {"offerids", "firstname", "lastname", "birthdate", "tkid", "coupon"})
                if (p.get("person" + i + "_" + key) != null) person.put(key, p.get("person" + i + "_" + key));
            o.persons.add(person);
        }
        if (multicard && p.get("coupon") != null) o.persons.get(0).put("coupon", p.get("coupon"));
        int total = 0;
        for (Map<String, String> person : o.persons) {
            if (!multicard && (TicketBackend.blank(person.get("firstname")) || TicketBackend.blank(person.get("lastname"))))
                return X.error("specificerror", "Bitte Vor- und Nachname aller Reisenden angeben.");
            for (String id : TicketBackend.split(person.get("offerids"))) {
                Map<String, String> offer = offers.get(id);
                if (offer == null) return X.error("dataversionmismatch", "Das Angebot ist nicht mehr gültig.");
                o.kind = offer.get("kind");
                Map<String, String> coupon = b.find("coupon", "code", person.get("coupon"));
                if (person.containsKey("coupon") && couponProblem(coupon, offer.get("productNumber"), 1, null) != null)
                    return X.error("specificerror", "Der Gutschein ist nicht gültig.");
                int price = Integer.parseInt(offer.get("price"));
                total += price - (coupon == null ? 0 : discount(coupon, price));
            }
        }
        if (o.kind == null) return X.error("specificerror", "Kein Angebot gewählt.");
        if (!String.valueOf(total).equals(p.get("total_cost"))) return X.error("totalcostnomatch", "Der Preis hat sich geändert.");
        o.amount = total;
        o.token = "TAT" + TicketBackend.hex(b.random.generateSeed(12));
        o.secret = TicketBackend.hex(b.random.generateSeed(8));
        o.reference = String.valueOf(70000000 + next());
        o.leistungId = String.valueOf(next());
        orders.put(o.token, o);
        String merchant = b.conf("merchantId");
        return new X().ok().text("transactionAccessToken", o.token).text("secret", o.secret)
                .text("externalPaymentReference", o.reference).text("merchantId", merchant)
                .text("signature", TicketBackend.sha256(merchant + o.amount + "CHF" + o.reference).substring(0, 32))
                .text("leistungId", o.leistungId).toString();
    }

    /** /ticket/get: issues an order's tickets once its payment is paid (free orders need none); repeats give the same. */
    String tickets(Map<String, String> p) {
        Order o = orders.get(p.get("transaction_access_token"));
        if (o == null) return X.error("ticketsnomatch", "Keine Bestellung zu diesem Zugangsschlüssel.");
        if (o.body != null) return o.body;
        if (o.amount > 0 && !b.paid.test(o.reference)) return X.error("ticketsnotyetavailable", "Die Zahlung ist nicht bestätigt.");
        X x = new X().ok();
        long now = now();
        TicketBackend.Profile profile = b.profile(p.get("user_profile_id"));
        for (Map<String, String> person : o.persons) {
            for (String id : TicketBackend.split(person.get("offerids"))) {
                Map<String, String> offer = offers.get(id);
                if (o.kind.equals("multicard")) {
                    Map<String, String> card = new HashMap<>(offer);
                    card.putAll(Map.of("tat", o.token, "secret", o.secret, "leistungId", o.leistungId, "_times", "",
                            "expires", String.valueOf(TicketBackend.day(LocalDate.now(TicketBackend.ZURICH).plusYears(1)))));
                    if (b.phoneOf(p.get("phone_number_token")) != null) card.put("phone", b.phoneOf(p.get("phone_number_token")));
                    multicards.put(o.token, card);
                    if (profile != null) profile.multicards.add(o.token);
                    x.open("nova_multicard").attrs(multicardAttributes(card)).close("nova_multicard");
                } else if (o.kind.equals("abo")) {
                    b.rows("leistung").add(abo(o, person, offer));
                    x.leaf("attr", "key", "LEISTUNG_ID", "value", o.leistungId);
                } else if (o.kind.equals("dv")) {
                    Map<String, String> a = routeTicket(o, person, offer, now);
                    if (profile != null) profile.novaTickets.add(a.get("LEISTUNG_ID"));
                    x.open("nova_ticket").attrs(visible(a)).close("nova_ticket");
                } else {
                    String[] t = issue(offer, Integer.parseInt(offer.get("price")), person, now);
                    x.leaf("ticket", "value", t[0], "eticket", t[1]);
                }
            }
            Map<String, String> coupon = b.find("coupon", "code", person.get("coupon"));
            if (coupon != null) {
                coupon.merge("uses", "1", (u, one) -> String.valueOf(Integer.parseInt(u) + 1));
                // A coupon for the rest of an old multicard uses the card up.
                if (coupon.containsKey("multicard")) multicards.get(coupon.get("multicard")).put("canceled", "true");
            }
        }
        o.body = x.text("pmethod", b.conf("paymentMethod")).toString();
        return o.body;
    }

    private Map<String, String> abo(Order o, Map<String, String> person, Map<String, String> offer) {
        Map<String, String> row = new LinkedHashMap<>();
        boolean month = offer.get("code").equals("1M");
        row.putAll(Map.of("customer", person.getOrDefault("tkid", ""), "leistungsId", o.leistungId, "productNumber", offer.get("productNumber"),
                "productName", "Abo " + offer.get("group"), "klass", "Class" + offer.get("klass"), "price", offer.get("price"),
                "priceLevel", offer.get("level"), "validFrom", offer.get("cvFrom"), "customerValidFrom", offer.get("cvFrom"),
                "customerValidUntil", offer.get("cvUntil")));
        row.put("validUntil", String.valueOf(Long.parseLong(offer.get("cvUntil")) + 86_400_000L));
        row.putAll(Map.of("durationValue", "1", "durationUnit", month ? "M" : "Y", "clientSegment", offer.get("segment"),
                "clientSegmentDescr", offer.get("segment").equals("Person25") ? "Junior" : "Erwachsene", "isKnownAbo", "true",
                "routeinfo", offer.containsKey("allZones") ? "Alle Zonen" : "Zonen " + offer.get("zones"), "reference", o.reference, "seller", "490",
                "halfFare", "false"));
        return row;
    }

    /** A route ticket's NOVA attributes, valid on its travel day; kept for refunds and profiles. */
    private Map<String, String> routeTicket(Order o, Map<String, String> person, Map<String, String> offer, long now) {
        String id = String.valueOf(next());
        long from = Long.parseLong(offer.get("validFrom"));
        String day = TicketBackend.format(from, "yyyy-MM-dd");
        Map<String, String> a = new LinkedHashMap<>(Map.of("LEISTUNG_ID", id, "LEISTUNG_REFERENZ", o.reference + "-" + id,
                "LEISTUNG_PRODUKT_NUMMER", offer.get("productNumber"), "LEISTUNG_PRODUKT_BEZEICHNUNG", offer.get("name"),
                "LEISTUNG_TARIFOWNER_CODE", offer.get("owner"), "LEISTUNG_TARIFOWNER_BEZEICHNUNG", offer.get("ownerName"),
                "LEISTUNG_AUSGABEZEITPUNKT", String.valueOf(now), "LEISTUNG_PREIS", chf(Integer.parseInt(offer.get("price"))),
                "LEISTUNG_SICHERHEITSELEMENT_BARCODE", Base64.getEncoder().encodeToString(("NOVA|" + id + "|" + o.reference).getBytes(StandardCharsets.UTF_8))));
        a.putAll(Map.of("LEISTUNG_NUTZUNG_ERSTERGELTUNGSTAG", day, "LEISTUNG_NUTZUNG_GUELTIGVONZEIT", "00:00:00.000",
                "LEISTUNG_NUTZUNG_LETZTERGELTUNGSTAG", day, "LEISTUNG_NUTZUNG_GUELTIGBISZEIT", "23:59:59.999",
                "LEISTUNG_KONDITIONEN_NUTZUNG", "Gültig am " + TicketBackend.format(from, "dd.MM.yyyy"),
                "PERSON_VORNAME", person.get("firstname"), "PERSON_NAME", person.get("lastname"),
                "PERSON_GEBURTSDATUM", TicketBackend.format(Long.parseLong(person.getOrDefault("birthdate", "0")), "yyyy-MM-dd"),
                "MNC_CLASS_AND_PRICE_CATEGORY", klass(offer.get("klass"), !offer.get("passenger").equals("Adult"))));
        if (offer.containsKey("fromName"))
            a.putAll(Map.of("LEISTUNG_WEGANGABE", offer.get("fromName") + " - " + offer.get("toName"),
                    "LEISTUNG_WEGANGABE_ABGANG", offer.get("fromName"), "LEISTUNG_WEGANGABE_BESTIMMUNG", offer.get("toName")));
        a.put("_price", offer.get("price"));
        a.put("_from", String.valueOf(TicketBackend.day(LocalDate.parse(day))));
        novaTickets.put(id, a);
        return a;
    }

    /** A ticket string and its eticket ("Base64 QR payload~ticket id") for a person, valid from the offer's start. */
    private String[] issue(Map<String, String> what, int cost, Map<String, String> person, long now) {
        String id = "T" + next();
        String value = ticket(what, cost, id, now, person);
        return new String[] {value, Base64.getEncoder().encodeToString(("ZVV|" + id + "|" + TicketBackend.sha256(value).substring(0, 16))
                .getBytes(StandardCharsets.UTF_8)) + "~" + id, String.valueOf(now / 1000)};
    }

    /**
     * The ticket string of TicketDecoder version 4: digits for type, class, price type and network,
     * then '~'-ended duration code, cost, transaction id, FQ code, sale time, via, zones, validity
     * start (seconds after 1429885591), stops (number less 8500000, then name), discount, traveller.
     */
    private static String ticket(Map<String, String> t, int cost, String transaction, long now, Map<String, String> person) {
        long start = Math.max(now, Long.parseLong(t.getOrDefault("validFrom", "0")));
        StringBuilder s = new StringBuilder("4").append(TYPES.indexOf(t.get("type"))).append(t.get("klass"))
                .append(t.get("priceType").equals("reduced") ? 1 : 0).append(NETWORKS.indexOf(t.get("network")))
                .append(DURATIONS.indexOf(t.get("duration"))).append('~').append(cost).append('~').append(transaction).append("~~")
                .append(now / 1000 - EPOCH).append('~').append(t.getOrDefault("via", "")).append('~').append(clean(t.get("zones")))
                .append('~').append(start / 1000 - EPOCH).append('~');
        for (String end : new String[] {"From", "To"}) {
            if (t.get("didok" + end) != null)
                s.append(Long.parseLong(t.get("didok" + end)) - DIDOK).append('~').append(clean(t.get(end.toLowerCase() + "Name")));
            s.append('~');
        }
        s.append('~');
        if (person != null && person.get("firstname") != null)
            s.append(clean(person.get("firstname"))).append('|').append(clean(person.get("lastname"))).append('|')
                    .append(Long.parseLong(person.getOrDefault("birthdate", "0")) / 1000);
        return s.toString();
    }

    private static String clean(String s) { return s == null ? "" : s.replaceAll("[~|]", " "); }

    // ---- multicards ----

    /** /ticket/getmultifrom(nova)multicard: a ride of a multicard per traveller sent (person0_…, person1_…), a ticket each (a repeated index gives them again). */
    String devaluate(Map<String, String> p, boolean nova) {
        String tat = p.get("transaction_access_token");
        Map<String, String> card = multicards.get(tat);
        if (card == null || nova && !Objects.equals(card.get("secret"), p.get("secret")))
            return X.error("notfound", "Unbekannte Mehrfahrtenkarte.");
        if (card.containsKey("canceled")) return X.error(nova ? "novacanceled" : "canceled", "Die Mehrfahrtenkarte ist storniert.");
        if (p.get("phone_number_token") != null && b.phoneOf(p.get("phone_number_token")) == null)
            return X.error("phonenumbertokenobsolete", "Die Telefonnummer ist nicht mehr bestätigt.");
        List<String[]> issued = rideList.computeIfAbsent(tat, k -> new ArrayList<>());
        int old = TicketBackend.split(card.get("_times")).size();
        int persons = 1;
        while (p.get("person" + persons + "_firstname") != null) persons++;
        int index = Integer.parseInt(p.getOrDefault("ticket_index", String.valueOf(old + issued.size())));
        List<String[]> tickets = new ArrayList<>();
        if (index >= old && index < old + issued.size()) {
            tickets.addAll(issued.subList(index - old, Math.min(index - old + persons, issued.size())));
        } else {
            if (old + issued.size() + persons > rides || now() > Long.parseLong(card.get("expires")))
                return X.error("productexpired", "Die Mehrfahrtenkarte ist aufgebraucht oder abgelaufen.");
            Map<String, String> ride = new HashMap<>(card);
            ride.remove("validFrom");
            if (p.get("didok_from") != null && b.find("stop", "didok", p.get("didok_from")) != null) {
                ride.put("didokFrom", p.get("didok_from"));
                ride.put("fromName", b.find("stop", "didok", p.get("didok_from")).get("name"));
            }
            if (p.get("zones") != null) ride.put("zones", p.get("zones"));
            for (int i = 0; i < persons; i++) {
                Map<String, String> person = new HashMap<>();
                for (String key : new String[] {"firstname", "lastname", "birthdate"}) if (p.get("person" + i + "_" + key) != null) person.put(key, p.get("person" + i + "_" + key));
                tickets.add(issue(ride, Integer.parseInt(card.get("price")) / rides, person, now()));
            }
            issued.addAll(tickets);
        }
        X x = new X().ok();
        for (String[] t : tickets) x.leaf("ticket", "value", t[0], "eticket", t[1]);
        return x.toString();
    }

    /** /coupon/getfromoldmulticard: an old (legacy) multicard's remaining rides become a coupon, told in the message. */
    String migrate(Map<String, String> p) {
        Map<String, String> card = multicards.get(p.get("transactionAccessToken"));
        if (card == null) return X.error("specificerror", "Unbekannte Mehrfahrtenkarte.");
        if (card.containsKey("canceled")) return X.error("canceled", "Die Mehrfahrtenkarte ist storniert.");
        int left = rides - TicketBackend.split(card.get("_times")).size() - rideList.getOrDefault(card.get("tat"), List.of()).size();
        if (!card.containsKey("legacy") || left <= 0) return new X().ok().toString();
        String code = "MK" + card.get("tat").replaceAll("\\D", "");
        int value = round10(Integer.parseInt(card.get("price")) * left / (double) rides);
        if (b.find("coupon", "code", code) == null)
            b.rows("coupon").add(new HashMap<>(Map.of("code", code, "productNumber", "0", "discount", String.valueOf(value),
                    "percent", "false", "validSince", String.valueOf(now()), "multicard", card.get("tat"), "maxUses", "1",
                    "validUntil", String.valueOf(TicketBackend.day(LocalDate.now(TicketBackend.ZURICH).plusYears(1))))));
        return new X().ok().text("message", "Diese Mehrfahrtenkarte wird abgelöst: Für die " + left + " restlichen Fahrten erhalten Sie den Gutschein "
                + code + " über CHF " + chf(value) + ".").toString();
    }

    private Map<String, String> multicardAttributes(Map<String, String> card) {
        Map<String, String> a = new LinkedHashMap<>(Map.of("LEISTUNG_ID", card.get("leistungId"), "LEISTUNG_PRODUKT_NUMMER", card.get("productNumber"),
                "LEISTUNG_TARIFOWNER_CODE", card.get("network"), "LEISTUNG_PREIS", chf(Integer.parseInt(card.get("price"))),
                "MNC_TICKET_INFO_PRODUCT_TYPE", card.get("group"), "MNC_TICKET_INFO_ZONES", card.get("infoZones"),
                "MNC_TICKET_INFO_DURATION", card.get("code"), "MNC_TICKET_INFO_CLIENTSEGMENT", card.get("segment"),
                "MNC_TICKET_INFO_EXPIRATION_DATE", TicketBackend.format(Long.parseLong(card.get("expires")), "yyyy-MM-dd"),
                "MNC_CLASS_AND_PRICE_CATEGORY", klass(card.get("klass"), card.get("priceType").equals("reduced"))));
        if (card.get("type").matches("kurzstrecke|lokalnetz")) a.put("MNC_TICKET_INFO_SUBTYPE", card.get("type"));
        if (card.get("didokFrom") != null) a.put("MNC_TICKET_INFO_DIDOK_FROM", card.get("didokFrom"));
        if (card.get("didokTo") != null) a.put("MNC_TICKET_INFO_DIDOK_TO", card.get("didokTo"));
        return a;
    }

    /**
     * A multicard for /userprofile/update (profile: multicard or novaMulticard with its rides) or as
     * found for a phone number (multicard or nova_multicard with the times of the rides taken).
     */
    void writeMulticard(X x, String tat, boolean profile) {
        Map<String, String> card = multicards.get(tat);
        if (card == null) return;
        List<String> times = TicketBackend.split(card.get("_times"));
        for (String[] ride : rideList.getOrDefault(tat, List.of())) times.add(ride[2]);
        String canceled = String.valueOf(card.containsKey("canceled"));
        boolean legacy = card.containsKey("legacy");
        String tag = legacy ? "multicard" : profile ? "novaMulticard" : "nova_multicard";
        x.open(tag, "value", card.get("value"), "transactionAccessToken", tat, "secret", legacy ? null : card.get("secret"),
                "canceled", canceled, "ticketsTimes", profile ? null : String.join(",", times),
                "savDate", profile && !legacy && card.containsKey("canceled") ? TicketBackend.format(now(), "yyyy-MM-dd") : null);
        if (!legacy) x.attrs(multicardAttributes(card));
        if (profile) for (String[] ride : rideList.getOrDefault(tat, List.of())) x.leaf("ticket", "value", ride[0], "eticket", ride[1]);
        x.close(tag);
    }

    /** A NOVA ticket for /userprofile/update. */
    void writeNovaTicket(X x, String id) {
        Map<String, String> a = novaTickets.get(id);
        if (a == null) return;
        x.open("novaTicket", "creationTime", a.get("LEISTUNG_AUSGABEZEITPUNKT"), "savDate", a.get("_savDate")).attrs(visible(a)).close("novaTicket");
    }

    private static Map<String, String> visible(Map<String, String> attributes) {
        Map<String, String> v = new LinkedHashMap<>(attributes);
        v.keySet().removeIf(k -> k.startsWith("_"));
        return v;
    }

    // ---- coupons ----

    /** /coupon/get: a known code gives its coupon or the reason it does not apply; an unknown code no coupon. */
    String coupon(Map<String, String> p) {
        Map<String, String> c = b.find("coupon", "code", p.get("user_code"));
        if (c == null) return new X().ok().toString();
        String problem = couponProblem(c, p.get("product_number"), Integer.parseInt(p.getOrDefault("leistung_amount", "1")), p.get("customer_number"));
        if (problem == null && c.containsKey("classType") && p.get("class_type") != null && !c.get("classType").equals(p.get("class_type")))
            problem = "coupon_exists_for_other_product";
        if (problem != null) return X.error(problem, "Der Gutschein gilt hier nicht.");
        return new X().ok().open("coupon").text("productNumber", p.get("product_number")).text("discount", c.get("discount"))
                .text("percent", c.get("percent")).text("validSince", TicketBackend.format(Long.parseLong(c.get("validSince")), DATE_TIME))
                .text("validUntil", TicketBackend.format(Long.parseLong(c.get("validUntil")), DATE_TIME)).text("userCode", c.get("code"))
                .text("classType", c.get("classType")).close("coupon").toString();
    }

    /** Why a coupon does not apply (the app's error types), or null; a customer-bound coupon is checked only with a customer number. */
    private String couponProblem(Map<String, String> c, String productNumber, int amount, String customer) {
        if (c == null) return "coupon_not_found";
        if (now() < Long.parseLong(c.get("validSince")) || now() >= Long.parseLong(c.get("validUntil"))) return "coupon_exists_but_expired";
        if (!c.get("productNumber").equals("0") && !c.get("productNumber").equals(productNumber)) return "coupon_exists_for_other_product";
        if (Integer.parseInt(c.getOrDefault("uses", "0")) + amount > Integer.parseInt(c.get("maxUses"))) return "coupon_exists_but_max_usage_reached";
        if (customer != null && c.containsKey("customer") && !c.get("customer").equals(customer)) return "coupon_exists_but_for_other_ckm";
        return null;
    }

    /** The coupon's discount on a price as the app computes it: percent rounded up to 5 Rappen, never above the price. */
    private static int discount(Map<String, String> c, int price) {
        int d = Integer.parseInt(c.get("discount"));
        if (Boolean.parseBoolean(c.get("percent")))
            d = new BigDecimal(price).multiply(new BigDecimal(d)).divide(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP)
                    .divide(new BigDecimal(5), 0, RoundingMode.UP).multiply(new BigDecimal(5)).intValue();
        return Math.min(d, price);
    }

    // ---- abos and refunds ----

    /** /v2/nova/customer/leistungs/get: the customer's Leistungen (abos), dates as yyyy-MM-dd HH:mm. */
    String leistungs(Map<String, String> p) {
        String customer = p.get("client_technical_id");
        if (b.find("customer", "technicalId", customer) == null && b.find("leistung", "customer", customer) == null)
            return X.error("customernotfound", "Kunde nicht gefunden.");
        X x = new X().ok();
        for (Map<String, String> l : b.rows("leistung")) {
            if (!l.get("customer").equals(customer)) continue;
            x.open("leistung");
            l.forEach((k, v) -> {
                if (!k.equals("customer")) x.text(k, k.matches("validFrom|validUntil|customerValid.*|refundDate|refundLastDayOfUse")
                        ? TicketBackend.format(Long.parseLong(v), DATE_TIME) : v);
            });
            x.close("leistung");
        }
        return x.toString();
    }

    /**
     * /nova/offers/esav/get: the refund offer for an abo, a NOVA ticket or a multicard (by its
     * LEISTUNG_ID): all before the first day of validity, else the unused days from the day after
     * last_validity_date (default today) or the unused rides, less the refund fee.
     */
    String refundOffers(Map<String, String> p) {
        String id = p.get("leistungs_id");
        Map<String, String> target = b.find("leistung", "leistungsId", id), card = null;
        for (Map<String, String> m : multicards.values()) if (id != null && id.equals(m.get("leistungId"))) card = m;
        Map<String, String> ticket = novaTickets.get(id);
        if (target == null && card == null && ticket == null) return X.error("leistungsidnomatch", "Unbekannte Leistung.");
        if (target != null && target.containsKey("refundDate") || card != null && card.containsKey("canceled") || ticket != null && ticket.containsKey("_savDate"))
            return X.error("productexpired", "Bereits zurückerstattet.");
        int fee = Integer.parseInt(b.conf("refundFee")), amount;
        String reason, lastValidity = null;
        if (card != null) {
            int used = TicketBackend.split(card.get("_times")).size() + rideList.getOrDefault(card.get("tat"), List.of()).size();
            reason = used == 0 ? "NICHT_BENUTZT" : "TEILBENUTZUNG";
            amount = Integer.parseInt(card.get("price")) * (rides - used) / rides - fee;
        } else {
            int price = Integer.parseInt(target != null ? target.get("price") : ticket.get("_price"));
            long from = Long.parseLong(target != null ? target.get("validFrom") : ticket.get("_from"));
            if (now() < from) {
                reason = "RUECKGABE_VOR_1GELTUNGSTAG";
                amount = price - fee;
            } else if (target == null) {
                return X.error("productexpired", "Die Gültigkeit hat schon begonnen.");
            } else {
                long until = Long.parseLong(target.get("validUntil"));
                LocalDate last = LocalDate.ofInstant(Instant.ofEpochMilli(p.containsKey("last_validity_date")
                        ? Long.parseLong(p.get("last_validity_date")) : now()), TicketBackend.ZURICH);
                reason = "TEILWEISE_BENUTZT";
                lastValidity = last.toString();
                amount = (int) (price * Math.max(0, until - TicketBackend.day(last.plusDays(1))) / (until - from)) - fee;
            }
        }
        String offerId = "S" + next();
        savOffers.put(offerId, new HashMap<>(Map.of("id", id, "reason", reason, "last", lastValidity == null ? "" : lastValidity)));
        X x = new X().ok().leaf("esavOffer", "id", offerId, "refundAmount", String.valueOf(round10(Math.max(0, amount))), "couponDiscount", "0",
                "refundReasonCode", reason, "lastValidity", lastValidity);
        if (reason.equals("TEILWEISE_BENUTZT")) {
            // An abo in its validity may instead be exchanged for a new one: the unused days, without the fee.
            String exchangeId = "S" + next();
            savOffers.put(exchangeId, new HashMap<>(Map.of("id", id, "reason", "UMTAUSCH", "last", lastValidity)));
            x.leaf("esavOffer", "id", exchangeId, "refundAmount", String.valueOf(round10(Math.max(0, amount + fee))), "couponDiscount", "0",
                    "refundReasonCode", "UMTAUSCH", "lastValidity", lastValidity);
        }
        return x.text("paymentMethod", b.conf("paymentMethod")).toString();
    }

    /** /nova/ticket/refund: carries out a refund offer: the abo ends after its last day, a ticket or multicard is cancelled. */
    String refund(Map<String, String> p) {
        Map<String, String> offer = savOffers.remove(p.get("offer_id"));
        if (offer == null) return X.error("specificerror", "Das Rückerstattungsangebot ist nicht mehr gültig.");
        String id = offer.get("id");
        Map<String, String> abo = b.find("leistung", "leistungsId", id), ticket = novaTickets.get(id);
        if (abo != null) {
            if (abo.containsKey("refundDate")) return X.error("productexpired", "Bereits zurückerstattet.");
            abo.put("refundReason", offer.get("reason"));
            abo.put("refundDate", String.valueOf(now()));
            if (!offer.get("last").isEmpty()) abo.put("refundLastDayOfUse", String.valueOf(TicketBackend.day(LocalDate.parse(offer.get("last")))));
        } else if (ticket != null) {
            ticket.put("_savDate", TicketBackend.format(now(), "yyyy-MM-dd"));
        } else {
            for (Map<String, String> m : multicards.values()) if (id.equals(m.get("leistungId"))) m.put("canceled", "true");
        }
        return new X().ok().toString();
    }

    // ---- helpers ----

    private int next() { return ++seq; }

    private static long now() { return System.currentTimeMillis(); }

    private static int round10(double rappen) { return (int) Math.round(rappen / 10) * 10; }

    private static String chf(int rappen) { return String.format("%d.%02d", rappen / 100, rappen % 100); }

    private static String klass(String klass, boolean reduced) { return klass + ". Klasse, " + (reduced ? "Halbpreis" : "Vollpreis"); }
}
