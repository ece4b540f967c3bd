// Replacement server for the app's parking backend: zones, time wheels, wheel values, purchase validation and off-street parks.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import server.ParkingServer.Access;
import server.ParkingServer.ApiError;
import server.ParkingServer.Call;

/**
 * The wheel offers the tariff's steps up to its maximum (what is left of it when extending a
 * session), each step's cost being price per hour times its duration. Codes: -10 no zone, -13 no
 * tariff, -16 session not active, -23 nothing left to extend, -11/-12 plate already parking.
 */
final class ZoneApi {

    private final Store store;

    ZoneApi(Store store) { this.store = store; }

    void register(ParkingServer s) {
        s.route("POST", "GetWheelSettings", Access.SESSION, this::wheelSettings);
        s.route("POST", "GetWheelValue", Access.SESSION, this::wheelValue);
        s.route("POST", "PurchaseValidation", Access.SESSION, this::purchaseValidation);
        s.route("POST", "GetWelraZoParkById", Access.SESSION, this::park);
        s.route("POST", "GetParkServiceById", Access.SESSION, this::service);
    }

    /** The active short-duration session of this account named by the id; -16 otherwise. */
    Store.Parking activeSession(Store.Account a, Long sessionId, int type) {
        Store.Parking p = store.parkingById(sessionId);
        if (p == null || p.account != a || p.type != type || !p.active(store.now()))
            throw new ApiError(-16, "Sessão de estacionamento inexistente ou expirada");
        return p;
    }

    private Object wheelSettings(Call c) {
        ParkingApi.requireParkingAccount(c.account);
        Store.Zone z = store.requireZone(nonZero(c.lng("PolygonId")), c.dbl("Latitude"), c.dbl("Longitude"));
        Long sessionId = c.lng("SessionId");
        long usedMinutes = 0;
        if (sessionId != null) {
            if (z.tariff == null) throw new ApiError(-13, "Zona sem tarifário");
            usedMinutes = activeSession(c.account, sessionId, 1).durationMillis / Store.MINUTE;
            if (z.tariff.maxMinutes - usedMinutes < z.tariff.stepMinutes)
                throw new ApiError(-23, "Sessão já no máximo da zona");
        }
        if (z.tariff == null && z.passes.isEmpty()) throw new ApiError(-13, "Zona sem tarifário");
        List<Map<String, Object>> wheel = new ArrayList<>();
        if (z.tariff != null) {
            for (long m = z.tariff.stepMinutes; m + usedMinutes <= z.tariff.maxMinutes; m += z.tariff.stepMinutes) {
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("Duration", m * Store.MINUTE);
                step.put("ChargedDuration", m * Store.MINUTE);
                step.put("Cost", Store.cost(z.tariff, m * Store.MINUTE));
                wheel.add(step);
            }
        }
        List<Map<String, Object>> passes = new ArrayList<>();
        for (Store.Pass p : z.passes) passes.add(passJson(p));
        Map<String, Object> m = zoneJson(z);
        m.put("ZoneDateTime", Store.iso(store.now()));
        m.put("TimeWheel", wheel);
        m.put("ParkingPasses", sessionId == null ? passes : new ArrayList<Object>());
        m.put("TimewheelToken", UUID.randomUUID().toString());
        return m;
    }

    static Map<String, Object> passJson(Store.Pass p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", p.id);
        m.put("Name", p.name);
        m.put("Price", p.price);
        m.put("DurationHours", p.hours);
        return m;
    }

    static Map<String, Object> zoneJson(Store.Zone z) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PolygonId", z.polygonId);
        m.put("Zone", z.zone);
        m.put("Name", z.name);
        m.put("Operator", z.operator);
        m.put("InfoMessage", z.infoMessage);
        return m;
    }

    /** End time and cost of a wheel choice: from now, or from the end of the session being extended. */
    private Object wheelValue(Call c) {
        ParkingApi.requireParkingAccount(c.account);
        Store.Zone z = store.requireZone(c.lng("PolygonId"), null, null);
        if (z.tariff == null) throw new ApiError(-13, "Zona sem tarifário");
        Long duration = c.lng("ChargedDuration");
        Long sessionId = c.lng("SessionId");
        long from = store.now(), used = 0;
        if (sessionId != null) {
            Store.Parking p = activeSession(c.account, sessionId, 1);
            from = p.end;
            used = p.durationMillis;
        }
        ParkingApi.checkDuration(z.tariff, duration, used);
        double cost = Store.cost(z.tariff, duration);
        Double asked = c.dbl("Cost");
        if (asked != null && Math.abs(asked - cost) > 0.005) throw new ApiError(-14, "Custo não corresponde ao tarifário: " + cost);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ZoneDateTime", Store.iso(store.now()));
        m.put("EndDateTime", Store.iso(from + duration));
        m.put("Duration", String.valueOf(duration));
        m.put("Cost", cost);
        m.put("Zone", z.zone);
        return m;
    }

    private Object purchaseValidation(Call c) {
        ParkingApi.requireParkingAccount(c.account);
        Store.Zone z = store.requireZone(c.lng("PolygonId"), null, null);
        String plate = ParkingApi.requirePlate(c.account, c.str("LicensePlate"));
        String type = c.requireStr("Type");
        Long sessionId = c.lng("ParkingSessionId");
        if ("1".equals(type)) {
            if (sessionId != null) {
                Store.Parking p = activeSession(c.account, sessionId, 1);
                if (!p.plate.equalsIgnoreCase(plate)) throw new ApiError(-16, "Sessão de outra matrícula");
            } else {
                ParkingApi.checkPlateFree(store, plate, z);
            }
            if (z.tariff == null) throw new ApiError(-13, "Zona sem tarifário");
        } else if ("2".equals(type)) {
            ParkingApi.checkNoPass(store, plate, z);
            if (z.passes.isEmpty()) throw new ApiError(-13, "Zona sem passes");
        } else {
            throw new ApiError(-22, "Tipo desconhecido: " + type);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("InfoMessage", z.infoMessage);
        m.put("Id", z.polygonId);
        m.put("Name", z.name);
        return m;
    }

    private Object park(Call c) {
        Long id = c.lng("WelraZoParkId");
        JsonObject park = null;
        for (JsonObject p : store.parks) if (id != null && p.get("Id").getAsLong() == id) park = p;
        if (park == null) throw new ApiError(-15, "Parque desconhecido");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"Id", "ParkTypeId", "InfrastructureType", "Name", "Latitude", "Longitude",
                "TotalSpaces", "AvailableSpaces", "SpacesColor", "Address", "Schedule", "Contacts"}) {
            d.put(k, park.get(k));
        }
        d.put("TariffList", park.get("Tariffs"));
        List<Map<String, Object>> services = new ArrayList<>();
        for (JsonElement sid : park.getAsJsonArray("Services")) {
            JsonObject s = store.services.get(sid.getAsInt());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", s.get("Id").getAsInt());
            m.put("Name", s.get("Name").getAsString());
            m.put("UrlImage", s.get("ImageSourceUrl").getAsString());
            services.add(m);
        }
        d.put("AvailableServices", services);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ParkDetails", d);
        return m;
    }

    private Object service(Call c) {
        Long id = c.lng("ParkServiceId");
        JsonObject s = id == null ? null : store.services.get(id.intValue());
        if (s == null) throw new ApiError(-15, "Serviço desconhecido");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ServiceDetails", s);
        return m;
    }

    private static Long nonZero(Long id) { return id == null || id == 0 ? null : id; }
}
