// Replacement server for the HERE services the app calls (suggest, geocode, reverse geocode, v8 routes) and the Mapbox parking list.
package server;

import com.google.gson.JsonObject;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Searches the shipped address book; routes are as the crow flies (haversine) at a plain speed per
 * transport mode. The 6.2 endpoints need app_id and app_code, the v8 router an apiKey.
 */
final class HereService {

    static final class Answer {
        final int status; final Object body;
        Answer(int status, Object body) { this.status = status; this.body = body; }
    }

    private final Store store;

    HereService(Store store) { this.store = store; }

    Answer handle(String method, String path, Map<String, String> q) {
        if (!"GET".equals(method)) return new Answer(405, hereError("Method not allowed"));
        synchronized (store) {
            switch (path) {
                case "/parkings.json": return new Answer(200, parkings());
                case "/6.2/suggest.json": return v62(q) ? suggest(q) : new Answer(401, hereError("Invalid app_id app_code combination"));
                case "/6.2/geocode.json": return v62(q) ? geocode(q) : new Answer(401, hereError("Invalid app_id app_code combination"));
                case "/6.2/reversegeocode.json": return v62(q) ? reverse(q) : new Answer(401, hereError("Invalid app_id app_code combination"));
                case "/v8/routes": return route(q);
                default: return new Answer(404, hereError("Not found: " + path));
            }
        }
    }

    private static boolean v62(Map<String, String> q) {
        // Any non-blank app_id and app_code pass this check, whereas the real HERE 6.2 endpoints
        // answer 401 to a pair that HERE did not issue.
        return !blank(q.get("app_id")) && !blank(q.get("app_code"));
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static Map<String, Object> hereError(String details) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_type", "ns2:Error");
        m.put("type", "ApplicationError");
        m.put("Details", details);
        return m;
    }

    // ---------------------------------------------------------------- address book

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    static String label(JsonObject a) {
        return a.get("Street").getAsString() + " " + a.get("HouseNumber").getAsString() + ", "
                + a.get("PostalCode").getAsString() + " " + a.get("City").getAsString()
                + ("PRT".equals(a.get("Country").getAsString()) ? ", Portugal" : "");
    }

    private List<JsonObject> search(String text, String country) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = fold(text).split("[\\s,]+");
        // Only the addresses held in the store are searched, while the real HERE suggest and
        // geocode services search HERE's own map data.
        for (JsonObject a : store.addresses) {
            if (!blank(country) && !country.equalsIgnoreCase(a.get("Country").getAsString())) continue;
            String l = fold(label(a) + " " + a.get("District").getAsString());
            boolean all = true;
            for (String w : words) all &= w.isEmpty() || l.contains(w);
            if (all) found.add(a);
        }
        return found;
    }

    private static int max(Map<String, String> q, int dflt) {
        try {
            return blank(q.get("maxresults")) ? dflt : Math.max(1, Integer.parseInt(q.get("maxresults")));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, Object> latLon(double lat, double lon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Latitude", Math.round(lat * 1e6) / 1e6);
        m.put("Longitude", Math.round(lon * 1e6) / 1e6);
        return m;
    }

    /** The Location object shared by geocode and reverse geocode. */
    private static Map<String, Object> location(JsonObject a, boolean reverse) {
        double lat = a.get("Latitude").getAsDouble(), lon = a.get("Longitude").getAsDouble();
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("TopLeft", latLon(lat + 0.0009, lon - 0.0011));
        view.put("BottomRight", latLon(lat - 0.0009, lon + 0.0011));
        Map<String, Object> addr = new LinkedHashMap<>();
        addr.put("Label", label(a));
        for (String k : new String[]{"Country", "County", "City", "District", "Street", "HouseNumber", "PostalCode"})
            addr.put(k, a.get(k).getAsString());
        Map<String, Object> loc = new LinkedHashMap<>();
        loc.put("LocationId", a.get("LocationId").getAsString());
        loc.put("LocationType", "point");
        loc.put("DisplayPosition", latLon(lat, lon));
        List<Object> nav = new ArrayList<>();
        nav.add(latLon(lat, lon));
        loc.put("NavigationPosition", nav);
        loc.put("MapView", view);
        if (reverse) {
            List<Object> extra = new ArrayList<>();
            Map<String, Object> kv = new LinkedHashMap<>();
            kv.put("value", "PRT".equals(a.get("Country").getAsString()) ? "Portugal" : a.get("Country").getAsString());
            kv.put("key", "CountryName");
            extra.add(kv);
            addr.put("AdditionalData", extra);
            Map<String, Object> ref = new LinkedHashMap<>();
            ref.put("ReferenceId", a.get("LocationId").getAsString().replaceAll("\\D", ""));
            ref.put("Spot", 0.5);
            ref.put("SideOfStreet", "neither");
            ref.put("CountryId", a.get("Country").getAsString());
            ref.put("AddressId", a.get("LocationId").getAsString());
            loc.put("MapReference", ref);
        }
        loc.put("Address", addr);
        return loc;
    }

    private static Map<String, Object> matchQuality() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("City", 1);
        List<Object> street = new ArrayList<>();
        street.add(1.0);
        m.put("Street", street);
        m.put("HouseNumber", 1);
        return m;
    }

    private Map<String, Object> envelope(List<Map<String, Object>> results) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("Timestamp", Store.iso(store.now()).replace("Z", ".000+0000"));
        List<Object> views = new ArrayList<>();
        if (!results.isEmpty()) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("_type", "SearchResultsViewType");
            v.put("ViewId", 0);
            v.put("Result", results);
            views.add(v);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("MetaInfo", meta);
        response.put("View", views);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("Response", response);
        return root;
    }

    // ---------------------------------------------------------------- endpoints

    /** Autocomplete: every word of query must occur in the address; answered under "suggestions" (HERE 6.2) and "items". */
    private Answer suggest(Map<String, String> q) {
        if (blank(q.get("query"))) return new Answer(400, hereError("query is required"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : search(q.get("query"), q.get("country"))) {
            if (list.size() >= max(q, 5)) break;
            Map<String, Object> addr = new LinkedHashMap<>();
            for (String k : new String[]{"Country", "County", "City", "District", "Street", "HouseNumber", "PostalCode"})
                addr.put(Character.toLowerCase(k.charAt(0)) + k.substring(1), a.get(k).getAsString());
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("label", label(a));
            // The language is always "pt", whatever the request asks for, whereas HERE's suggest
            // service takes a language parameter for its labels.
            s.put("language", "pt");
            s.put("countryCode", a.get("Country").getAsString());
            s.put("locationId", a.get("LocationId").getAsString());
            s.put("address", addr);
            s.put("matchLevel", "houseNumber");
            list.add(s);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("suggestions", list);
        m.put("items", list);
        return new Answer(200, m);
    }

    /** By locationid (what the app sends), or by searchtext. */
    private Answer geocode(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        if (!blank(q.get("locationid"))) {
            for (JsonObject a : store.addresses) if (a.get("LocationId").getAsString().equals(q.get("locationid"))) found.add(a);
        } else if (!blank(q.get("searchtext"))) {
            found = search(q.get("searchtext"), q.get("country"));
        } else {
            return new Answer(400, hereError("locationid or searchtext is required"));
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonObject a : found) {
            if (results.size() >= max(q, 10)) break;
            Map<String, Object> r = new LinkedHashMap<>();
            // Every hit gets a fixed Relevance of 1 and comes back in store order, whereas HERE
            // scores each result between 0 and 1.
            r.put("Relevance", 1);
            r.put("MatchLevel", "houseNumber");
            r.put("MatchQuality", matchQuality());
            r.put("Location", location(a, false));
            results.add(r);
        }
        return new Answer(200, envelope(results));
    }

    /** prox = "lat,lon[,radius m]": the nearest addresses within the radius (default 1000 m), nearest first. */
    private Answer reverse(Map<String, String> q) {
        final double lat, lon;
        double radius = 1000;
        try {
            String[] p = q.get("prox").split(",");
            lat = Double.parseDouble(p[0].trim());
            lon = Double.parseDouble(p[1].trim());
            if (p.length > 2) radius = Double.parseDouble(p[2].trim());
        } catch (RuntimeException e) {
            return new Answer(400, hereError("prox must be latitude,longitude[,radius]"));
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject a : store.addresses) {
            if (Store.haversine(lat, lon, a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble()) <= radius) near.add(a);
        }
        Collections.sort(near, Comparator.comparingDouble(
                a -> Store.haversine(lat, lon, a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble())));
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonObject a : near) {
            if (results.size() >= max(q, 1)) break;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Relevance", 1.0);
            r.put("Distance", Math.round(Store.haversine(lat, lon, a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble()) * 10) / 10.0);
            r.put("MatchLevel", "houseNumber");
            r.put("MatchQuality", matchQuality());
            r.put("MatchType", "pointAddress");
            r.put("Location", location(a, true));
            results.add(r);
        }
        return new Answer(200, envelope(results));
    }

    /** v8 router: one route of one section; length by haversine, duration at 30 km/h by car, 15 by bicycle, 5 on foot. */
    private Answer route(Map<String, String> q) {
        // Any non-blank apiKey is accepted, whereas the real v8 router answers 401 to a key it
        // does not recognise.
        if (blank(q.get("apiKey"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", "Unauthorized");
            m.put("error_description", "No credentials found");
            return new Answer(401, m);
        }
        double[] o = point(q.get("origin")), d = point(q.get("destination"));
        if (o == null || d == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "Malformed request");
            m.put("status", 400);
            m.put("cause", "origin and destination must be lat,lng");
            return new Answer(400, m);
        }
        String mode = blank(q.get("transportMode")) ? "car" : q.get("transportMode");
        double speedKmh = "pedestrian".equals(mode) ? 5 : "bicycle".equals(mode) ? 15 : 30;
        // HERE's v8 router measures length and duration along the road network, with traffic taken
        // into account, so its figures are in general longer than this straight-line haversine
        // length and the fixed speed derived from it.
        long length = Math.round(Store.haversine(o[0], o[1], d[0], d[1]));
        long duration = Math.round(length / (speedKmh / 3.6));
        long now = store.now();
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("duration", duration);
        summary.put("length", length);
        summary.put("baseDuration", duration);
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("id", UUID.randomUUID().toString());
        section.put("type", "pedestrian".equals(mode) ? "pedestrian" : "vehicle");
        section.put("departure", place(o, now));
        section.put("arrival", place(d, now + duration * 1000));
        section.put("travelSummary", summary);
        Map<String, Object> transport = new LinkedHashMap<>();
        transport.put("mode", mode);
        section.put("transport", transport);
        List<Object> sections = new ArrayList<>();
        sections.add(section);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", UUID.randomUUID().toString());
        r.put("sections", sections);
        List<Object> routes = new ArrayList<>();
        routes.add(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("routes", routes);
        return new Answer(200, m);
    }

    private static double[] point(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try {
            return p.length < 2 ? null : new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> place(double[] p, long time) {
        Map<String, Object> loc = new LinkedHashMap<>();
        loc.put("lat", p[0]);
        loc.put("lng", p[1]);
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("type", "place");
        place.put("location", loc);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", Store.iso(time));
        m.put("place", place);
        return m;
    }

    /** The off-street parking list the app loads from its mapbox_url_parking setting (coordinates are [lon, lat]). */
    private Map<String, Object> parkings() {
        List<Object> items = new ArrayList<>();
        for (JsonObject p : store.parks) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", p.get("Id").getAsInt());
            info.put("description", p.get("Name").getAsString());
            List<Object> coords = new ArrayList<>();
            coords.add(p.get("Longitude").getAsDouble());
            coords.add(p.get("Latitude").getAsDouble());
            Map<String, Object> pos = new LinkedHashMap<>();
            pos.put("type", "Point");
            pos.put("coordinates", coords);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("info", info);
            item.put("position", pos);
            items.add(item);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("items", items);
        return m;
    }
}
