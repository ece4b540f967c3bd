// Replacement server for the app's parking backend: short-duration parking (start, extend, stop), passes and the session history.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import server.ParkingServer.Access;
import server.ParkingServer.ApiError;
import server.ParkingServer.Call;

/**
 * {@code Parking}: no ParkingSessionId starts a session, an id with EndParking=false extends it by
 * Duration, an id with EndParking=true stops it (the cost is recomputed for the steps used, at most
 * what was paid). Cost and end time always come from the zone's tariff; a Cost that disagrees
 * gets -14.
 */
final class ParkingApi {

    private final Store store;
    private final ZoneApi zones;

    ParkingApi(Store store) {
        this.store = store;
        this.zones = new ZoneApi(store);
    }

    void register(ParkingServer s) {
        s.route("POST", "Parking", Access.SESSION, this::parking);
        s.route("POST", "ParkingPass", Access.SESSION, this::parkingPass);
        s.route("POST", "GetSessions", Access.SESSION, this::sessions);
    }

    // ------------------------------------------------------------------ rules shared with ZoneApi

    static void requireParkingAccount(Store.Account a) {
        if (!a.rgpdAccepted) throw new ApiError(-4, "Termos RGPD por aceitar");
        if (!a.hasVvmAccount()) throw new ApiError(-3, "Sem conta de estacionamento");
    }

    /** The plate must be one of the account's vehicles (-9). */
    static String requirePlate(Store.Account a, String plate) {
        if (plate != null) {
            for (Store.Vehicle v : a.vehicles) if (v.plate.equalsIgnoreCase(plate.trim())) return v.plate;
        }
        throw new ApiError(-9, "Matrícula inválida ou não registada na conta");
    }

    static void checkPlateFree(Store store, String plate, Store.Zone zone) {
        if (store.activeFor(plate, 1) != null) throw new ApiError(-11, "A matrícula já tem um estacionamento ativo");
        checkNoPass(store, plate, zone);
    }

    static void checkNoPass(Store store, String plate, Store.Zone zone) {
        Store.Parking pass = store.activeFor(plate, 2);
        if (pass != null && pass.zone == zone) throw new ApiError(-12, "A matrícula já tem um passe ativo nesta zona");
    }

    /** A positive whole number of tariff steps, within the zone's maximum together with what is already bought. */
    static void checkDuration(Store.Tariff t, Long duration, long usedMillis) {
        long step = t.stepMinutes * Store.MINUTE;
        if (duration == null || duration <= 0 || duration % step != 0)
            throw new ApiError(-14, "Duração inválida para o tarifário");
        if (usedMillis + duration > t.maxMinutes * Store.MINUTE) {
            if (usedMillis > 0) throw new ApiError(-23, "Prolongamento além do máximo da zona");
            throw new ApiError(-14, "Duração acima do máximo da zona");
        }
    }

    private static void checkCost(Call c, double cost) {
        Double asked = c.dbl("Cost");
        if (asked != null && Math.abs(asked - cost) > 0.005)
            throw new ApiError(-14, "Custo não corresponde ao tarifário: " + cost);
    }

    // ------------------------------------------------------------------ endpoints

    private Object parking(Call c) {
        requireParkingAccount(c.account);
        Long sessionId = c.lng("ParkingSessionId");
        Store.Parking p;
        if (sessionId == null) {
            p = start(c);
        } else if (!c.bool("EndParking")) {
            p = zones.activeSession(c.account, sessionId, 1);
            Long duration = c.lng("Duration");
            checkDuration(p.zone.tariff, duration, p.durationMillis);
            double cost = Store.cost(p.zone.tariff, duration);
            checkCost(c, cost);
            p.end += duration;
            p.durationMillis += duration;
            p.cost = Store.round2(p.cost + cost);
        } else {
            p = zones.activeSession(c.account, sessionId, 1);
            long now = store.now(), step = p.zone.tariff.stepMinutes * Store.MINUTE;
            long used = Math.max(step, (now - p.start + step - 1) / step * step);
            p.durationMillis = Math.min(used, p.durationMillis);
            p.cost = Store.cost(p.zone.tariff, p.durationMillis);
            p.end = now;
            p.stopped = true;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ParkingSession", String.valueOf(p.id));
        m.put("RemainingDuration", Math.max(0, p.end - store.now()));
        m.put("Cost", p.cost);
        m.put("StartDate", Store.iso(p.start));
        m.put("EndDate", Store.iso(p.end));
        return m;
    }

    private Store.Parking start(Call c) {
        Store.Zone z = store.requireZone(c.lng("PolygonId"), c.dbl("Latitude"), c.dbl("Longitude"));
        String plate = requirePlate(c.account, c.str("LicensePlate"));
        checkPlateFree(store, plate, z);
        if (z.tariff == null) throw new ApiError(-13, "Zona sem tarifário");
        Long duration = c.lng("Duration");
        checkDuration(z.tariff, duration, 0);
        double cost = Store.cost(z.tariff, duration);
        checkCost(c, cost);
        Store.Parking p = newParking(c, z, plate, 1);
        p.end = p.start + duration;
        p.durationMillis = duration;
        p.cost = cost;
        store.parkings.add(p);
        return p;
    }

    private Store.Parking newParking(Call c, Store.Zone z, String plate, int type) {
        Store.Parking p = new Store.Parking();
        p.id = store.nextId();
        p.type = type;
        p.account = c.account;
        p.zone = z;
        p.plate = plate;
        for (Store.Vehicle v : c.account.vehicles) if (v.plate.equals(plate)) p.vehicleName = v.name;
        p.address = c.str("Address") == null ? "" : c.str("Address");
        p.latitude = c.dbl("Latitude") == null ? 0.0 : c.dbl("Latitude");
        p.longitude = c.dbl("Longitude") == null ? 0.0 : c.dbl("Longitude");
        p.system = c.str("DeviceOS");
        p.start = store.now();
        return p;
    }

    /** Buys a pass (or, with IsSimulate, only prices it) for the plate in the zone. */
    private Object parkingPass(Call c) {
        requireParkingAccount(c.account);
        Store.Zone z = store.requireZone(c.lng("PolygonId"), c.dbl("Latitude"), c.dbl("Longitude"));
        String plate = requirePlate(c.account, c.str("LicensePlate"));
        String passId = c.requireStr("PassId");
        Store.Pass pass = null;
        for (Store.Pass x : z.passes) if (String.valueOf(x.id).equals(passId)) pass = x;
        if (pass == null) throw new ApiError(-13, "Passe inexistente nesta zona");
        checkNoPass(store, plate, z);
        long start = store.now(), end = start + pass.hours * 60 * Store.MINUTE;
        Map<String, Object> m = new LinkedHashMap<>();
        if (!c.bool("IsSimulate")) {
            Store.Parking p = newParking(c, z, plate, 2);
            p.pass = pass;
            p.end = end;
            p.durationMillis = end - start;
            p.cost = pass.price;
            store.parkings.add(p);
            m.put("ParkingPass", p.id);
        }
        m.put("PassStartDateTime", Store.iso(start));
        m.put("PassEndDateTime", Store.iso(end));
        m.put("Name", pass.name);
        m.put("Price", pass.price);
        return m;
    }

    /**
     * Filters: SessionId alone, or State (ACTIVE/CLOSED), StartDate/EndDate (on the start time; a
     * bare date covers its whole day), LicensePlate and Type (1 short, 2 passes, other all). Newest
     * first; Count is the number matched; optional Page (from 1) and PageSize cut the list.
     */
    private Object sessions(Call c) {
        long now = store.now();
        Long sessionId = c.lng("SessionId");
        String state = c.str("State"), plate = c.str("LicensePlate");
        Long from = Store.parseIso(c.str("StartDate")), to = Store.parseIso(c.str("EndDate"));
        if (to != null && c.str("EndDate").length() <= 10) to += 24 * 60 * Store.MINUTE - 1;
        Long type = c.lng("Type");
        List<Store.Parking> found = new ArrayList<>();
        for (Store.Parking p : store.parkings) {
            if (p.account != c.account) continue;
            if (sessionId != null) {
                if (p.id == sessionId) found.add(p);
                continue;
            }
            if (type != null && (type == 1 || type == 2) && p.type != type) continue;
            if ("ACTIVE".equalsIgnoreCase(state) && !p.active(now)) continue;
            if ("CLOSED".equalsIgnoreCase(state) && p.active(now)) continue;
            if (plate != null && !plate.isEmpty() && !p.plate.equalsIgnoreCase(plate)) continue;
            if (from != null && p.start < from) continue;
            if (to != null && p.start > to) continue;
            found.add(p);
        }
        Collections.reverse(found);
        int total = found.size();
        Long page = c.lng("Page"), size = c.lng("PageSize");
        if (size != null && size > 0) {
            int first = (int) Math.min(total, ((page == null ? 1 : Math.max(1, page)) - 1) * size);
            found = found.subList(first, (int) Math.min(total, first + size));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Parking p : found) items.add(sessionJson(p, now));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Count", total);
        m.put("ServerDateTime", Store.iso(now));
        m.put("SessionsHistory", items);
        return m;
    }

    /** One entry in the shape of the app's SessionContract. */
    private Map<String, Object> sessionJson(Store.Parking p, long now) {
        boolean active = p.active(now);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SessionId", p.id);
        m.put("Type", String.valueOf(p.type));
        m.put("Status", active ? "ACTIVE" : "CLOSED");
        m.put("Address", p.address);
        m.put("Latitude", p.latitude);
        m.put("Longitude", p.longitude);
        m.put("LicensePlate", p.plate);
        m.put("VehicleName", p.vehicleName);
        m.put("PolygonId", p.zone.polygonId);
        m.put("Zone", p.zone.zone);
        m.put("Name", p.type == 2 ? p.pass.name : p.zone.name);
        m.put("Description", p.type == 2 ? "Passe " + p.pass.name + " - " + p.zone.name : p.zone.name);
        m.put("Operator", p.zone.operator);
        m.put("System", p.system);
        m.put("StartDate", Store.iso(p.start));
        m.put("EndDate", Store.iso(p.end));
        m.put("Duration", String.valueOf(p.end - p.start));
        m.put("ChargedDuration", p.durationMillis);
        m.put("RemainingDuration", active ? p.end - now : 0L);
        m.put("Cost", String.format(Locale.ROOT, "%.2f", p.cost));
        m.put("CanBeExtended", active && p.type == 1
                && p.durationMillis + p.zone.tariff.stepMinutes * Store.MINUTE <= p.zone.tariff.maxMinutes * Store.MINUTE);
        m.put("CanBeRenewed", p.type == 2 && !active && p.zone.passes.contains(p.pass));
        return m;
    }
}
