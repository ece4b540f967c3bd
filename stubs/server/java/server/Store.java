// Replacement server for the app's parking backend and HERE: in-memory state, the shipped data files, geometry and dates.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * All state lives here for the life of the process; callers hold its monitor (the dispatcher
 * synchronises on it). Durations are milliseconds, as the app's time wheel reads them.
 */
public final class Store {

    static final long MINUTE = 60_000L;

    // ---- data read from stubs/server/data ----
    final List<Zone> zones = new ArrayList<>();
    final List<JsonObject> parks = new ArrayList<>();
    final Map<Integer, JsonObject> services = new HashMap<>();
    final List<JsonObject> addresses = new ArrayList<>();
    final List<JsonObject> news = new ArrayList<>();
    String mapboxStyle;
    String mapboxStyleDark;
    int minSupportedVersion;
    int currentVersion;

    // ---- state ----
    final Map<String, Account> accountsByNif = new HashMap<>();
    final Map<String, Session> tokens = new HashMap<>();
    final List<Parking> parkings = new ArrayList<>();
    final Map<String, String> passwordResets = new HashMap<>();
    long tokenTtlMillis = Long.getLong("server.tokenTtlMinutes", 60L) * MINUTE;
    private long clockOffset;
    private long nextId = 1;

    /** A customer; tests read its state through the public accessors. */
    public static final class Account {
        String nif, fullName, email, phone, password, pendingCode;
        long iai;
        int parkingAccountId;
        boolean rgpdAccepted, operatorConsent;
        String vvmSibsRef, vvmContract, vvmAlias;
        final List<JsonObject> sibs = new ArrayList<>();
        final List<JsonObject> contracts = new ArrayList<>();
        final List<Vehicle> vehicles = new ArrayList<>();
        final List<UserNotification> notifications = new ArrayList<>();
        boolean hasVvmAccount() { return vvmContract != null; }
        public String email() { return email; }
        public String password() { return password; }
        public String pendingCode() { return pendingCode; }
        public boolean rgpdAccepted() { return rgpdAccepted; }
        public boolean operatorConsent() { return operatorConsent; }
        public String vvmSibsRef() { return vvmSibsRef; }
        public String vvmContract() { return vvmContract; }
        public String vvmAlias() { return vvmAlias; }
        public List<Vehicle> vehicles() { return vehicles; }
    }

    static final class Session { Account account; long expiresAt; }

    public static final class Vehicle {
        long id; String name, plate, nationality; boolean favorite;
        public String name() { return name; }
        public String plate() { return plate; }
        public boolean favorite() { return favorite; }
    }

    static final class UserNotification { long userNotificationId; JsonObject news; int statusId = 1; }

    static final class Tariff { double pricePerHour; int stepMinutes, maxMinutes; }

    public static final class Pass {
        long id; String name; double price; int hours;
        public String name() { return name; }
    }

    public static final class Zone {
        long polygonId; String zone, name, operator, infoMessage;
        double[][] polygon; Tariff tariff; final List<Pass> passes = new ArrayList<>();
        public long polygonId() { return polygonId; }
    }

    /** A short-duration session (type 1) or a pass (type 2). */
    public static final class Parking {
        long id; int type; Account account; Zone zone; Pass pass;
        String plate, vehicleName, address, system;
        double latitude, longitude, cost;
        long start, end, durationMillis;
        boolean stopped;
        boolean active(long now) { return !stopped && now < end; }
        public int type() { return type; }
        public Account account() { return account; }
        public Zone zone() { return zone; }
        public Pass pass() { return pass; }
        public String plate() { return plate; }
        public long end() { return end; }
    }

    // ---------------------------------------------------------------- loading

    static Store load() {
        Store s = new Store();
        JsonObject z = read("zones.json");
        s.mapboxStyle = z.get("MapboxStyle").getAsString();
        s.mapboxStyleDark = z.get("MapboxStyleDark").getAsString();
        for (JsonElement e : z.getAsJsonArray("Zones")) s.zones.add(zone(e.getAsJsonObject()));
        for (JsonElement e : z.getAsJsonArray("Parks")) s.parks.add(e.getAsJsonObject());
        for (JsonElement e : z.getAsJsonArray("Services")) s.services.put(e.getAsJsonObject().get("Id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : read("addresses.json").getAsJsonArray("Addresses")) s.addresses.add(e.getAsJsonObject());
        JsonObject c = read("customers.json");
        for (JsonElement e : c.getAsJsonArray("News")) s.news.add(e.getAsJsonObject());
        s.minSupportedVersion = c.getAsJsonObject("Version").get("MinSupported").getAsInt();
        s.currentVersion = c.getAsJsonObject("Version").get("Current").getAsInt();
        for (JsonElement e : c.getAsJsonArray("Customers")) s.addCustomer(e.getAsJsonObject());
        return s;
    }

    private static JsonObject read(String name) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("data file not on the class path: " + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Zone zone(JsonObject o) {
        Zone z = new Zone();
        z.polygonId = o.get("PolygonId").getAsLong();
        z.zone = o.get("Zone").getAsString();
        z.name = o.get("Name").getAsString();
        z.operator = o.get("Operator").getAsString();
        z.infoMessage = o.get("InfoMessage").getAsString();
        JsonArray poly = o.getAsJsonArray("Polygon");
        z.polygon = new double[poly.size()][];
        for (int i = 0; i < poly.size(); i++) {
            JsonArray p = poly.get(i).getAsJsonArray();
            z.polygon[i] = new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
        }
        if (o.has("Tariff") && o.get("Tariff").isJsonObject()) {
            JsonObject t = o.getAsJsonObject("Tariff");
            z.tariff = new Tariff();
            z.tariff.pricePerHour = t.get("PricePerHour").getAsDouble();
            z.tariff.stepMinutes = t.get("StepMinutes").getAsInt();
            z.tariff.maxMinutes = t.get("MaxMinutes").getAsInt();
        }
        for (JsonElement e : o.getAsJsonArray("Passes")) {
            JsonObject p = e.getAsJsonObject();
            Pass pass = new Pass();
            pass.id = p.get("Id").getAsLong();
            pass.name = p.get("Name").getAsString();
            pass.price = p.get("Price").getAsDouble();
            pass.hours = p.get("Hours").getAsInt();
            z.passes.add(pass);
        }
        return z;
    }

    private void addCustomer(JsonObject o) {
        Account a = new Account();
        a.nif = o.get("FiscalNumber").getAsString();
        a.fullName = o.get("FullName").getAsString();
        a.email = o.get("Email").getAsString();
        a.phone = o.get("PhoneNumber").getAsString();
        a.iai = o.get("IAI").getAsLong();
        a.parkingAccountId = accountsByNif.size() + 1;
        a.rgpdAccepted = o.get("RgpdAccepted").getAsBoolean();
        a.operatorConsent = o.get("OperatorConsent").getAsBoolean();
        for (JsonElement e : o.getAsJsonArray("Sibs")) a.sibs.add(e.getAsJsonObject());
        for (JsonElement e : o.getAsJsonArray("Contracts")) a.contracts.add(e.getAsJsonObject());
        accountsByNif.put(a.nif, a);
        if (o.get("Password").isJsonNull()) return; // known customer without an app account yet
        a.password = o.get("Password").getAsString();
        if (o.get("VvmAccount").isJsonObject()) {
            JsonObject v = o.getAsJsonObject("VvmAccount");
            a.vvmSibsRef = v.get("SIBSRef").getAsString();
            a.vvmContract = v.get("ContractNumber").getAsString();
            a.vvmAlias = v.get("Alias").getAsString();
        }
        for (JsonElement e : o.getAsJsonArray("Vehicles")) {
            JsonObject v = e.getAsJsonObject();
            Vehicle veh = new Vehicle();
            veh.id = nextId();
            veh.name = v.get("Name").getAsString();
            veh.plate = v.get("LicensePlate").getAsString();
            veh.nationality = v.get("Nationality").getAsString();
            veh.favorite = v.get("IsFavorite").getAsBoolean();
            a.vehicles.add(veh);
        }
        openAccount(a);
    }

    /** Gives a newly created app account the news every account receives. */
    void openAccount(Account a) {
        for (JsonObject n : news) {
            UserNotification un = new UserNotification();
            un.userNotificationId = nextId();
            un.news = n;
            a.notifications.add(un);
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    long nextId() { return nextId++; }

    long now() { return System.currentTimeMillis() + clockOffset; }

    /** The customer with this fiscal number, registered or not. */
    public synchronized Account account(String nif) { return accountsByNif.get(nif); }

    /** The customer with this e-mail. */
    public synchronized Account accountWithEmail(String email) {
        for (Account a : accountsByNif.values()) if (email.equals(a.email)) return a;
        return null;
    }

    /** The parkings started so far (sessions and passes). */
    public synchronized List<Parking> parkings() { return new ArrayList<>(parkings); }

    /** The fiscal numbers whose password reset is pending. */
    public synchronized List<String> passwordResetNifs() { return new ArrayList<>(passwordResets.values()); }

    /** Moves the server clock forward (tests use it to expire tokens and sessions). */
    public synchronized void advanceClock(long millis) { clockOffset += millis; }

    Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accountsByNif.values()) {
            if (a.password != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    String openSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        s.account = a;
        s.expiresAt = now() + tokenTtlMillis;
        tokens.put(token, s);
        return token;
    }

    /** -6 for no token, the default "2" or an unknown one; -2 once it has expired. */
    Account accountForToken(String token) {
        Session s = token == null ? null : tokens.get(token);
        if (s == null) throw new ParkingServer.ApiError(-6, "Token inválido");
        if (now() >= s.expiresAt) {
            tokens.remove(token);
            throw new ParkingServer.ApiError(-2, "Token expirado");
        }
        return s.account;
    }

    // ---------------------------------------------------------------- zones, tariffs, parkings

    Zone zoneById(Long polygonId) {
        if (polygonId == null) return null;
        for (Zone z : zones) if (z.polygonId == polygonId) return z;
        return null;
    }

    Zone zoneAt(double lat, double lon) {
        for (Zone z : zones) if (contains(z.polygon, lat, lon)) return z;
        return null;
    }

    /** The zone by id, or else the one holding the point; -10 when neither gives one. */
    Zone requireZone(Long polygonId, Double lat, Double lon) {
        Zone z = zoneById(polygonId);
        if (z == null && lat != null && lon != null) z = zoneAt(lat, lon);
        if (z == null) throw new ParkingServer.ApiError(-10, "Localização fora de uma zona de estacionamento");
        return z;
    }

    static double cost(Tariff t, long millis) {
        return round2(t.pricePerHour * millis / (60.0 * MINUTE));
    }

    static double round2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    Parking parkingById(Long id) {
        if (id == null) return null;
        for (Parking p : parkings) if (p.id == id) return p;
        return null;
    }

    Parking activeFor(String plate, int type) {
        long now = now();
        for (Parking p : parkings) {
            if (p.type == type && p.active(now) && p.plate.equalsIgnoreCase(plate)) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------- geometry and dates

    /** Ray casting over [latitude, longitude] vertices. */
    static boolean contains(double[][] poly, double lat, double lon) {
        boolean inside = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            double yi = poly[i][0], xi = poly[i][1], yj = poly[j][0], xj = poly[j][1];
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6_371_000.0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The app's server date format (app.ui.DateUtilsKt): UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'". */
    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Reads the app's date-time format, or a bare "yyyy-MM-dd"; null when absent. */
    static Long parseIso(String text) {
        if (text == null || text.isEmpty()) return null;
        String pattern = text.length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new ParkingServer.ApiError(-22, "Data inválida: " + text);
        }
    }
}
