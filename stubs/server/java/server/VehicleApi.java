// Replacement server for the app's parking backend: the account's vehicles (list, add, update, delete).
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import server.ParkingServer.Access;
import server.ParkingServer.ApiError;
import server.ParkingServer.Call;

/** -9 for a malformed plate, -8 for a plate the account already has; one favourite at most. */
final class VehicleApi {

    /** Portuguese plates (AA-00-00, 00-AA-00, 00-00-AA, AA-00-AA); "GENERIC" ones are free text. */
    private static final String PT_PLATE = "[A-Z0-9]{2}-[A-Z0-9]{2}-[A-Z0-9]{2}";

    private final Store store;

    VehicleApi(Store store) { this.store = store; }

    void register(ParkingServer s) {
        s.route("GET", "GetVehicles", Access.SESSION, this::list);
        s.route("POST", "UpdateVehicle", Access.SESSION, this::update);
    }

    static Map<String, Object> json(Store.Vehicle v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("VehicleId", v.id);
        m.put("Name", v.name);
        m.put("LicensePlate", v.plate);
        m.put("Nationality", v.nationality);
        m.put("Country", v.nationality);
        m.put("IsFavorite", v.favorite);
        m.put("IsDeleted", false);
        return m;
    }

    private Object list(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Vehicle v : c.account.vehicles) list.add(json(v));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Vehicles", list);
        return m;
    }

    private Object update(Call c) {
        List<Store.Vehicle> vehicles = c.account.vehicles;
        String idText = c.str("VehicleId");
        Store.Vehicle v = null;
        if (idText != null && !idText.isEmpty()) {
            for (Store.Vehicle x : vehicles) if (String.valueOf(x.id).equals(idText)) v = x;
            if (v == null) throw new ApiError(-9, "Veículo desconhecido");
        }
        if (v != null && c.bool("ToDelete")) {
            for (Iterator<Store.Vehicle> it = vehicles.iterator(); it.hasNext(); ) if (it.next() == v) it.remove();
            return answer(v.id);
        }
        String nationality = c.str("Nationality") == null ? "PT" : c.str("Nationality").toUpperCase();
        String plate = c.requireStr("LicensePlate").trim().toUpperCase();
        if (plate.isEmpty() || (!"GENERIC".equals(nationality) && !plate.matches(PT_PLATE)))
            throw new ApiError(-9, "Matrícula inválida");
        for (Store.Vehicle x : vehicles) {
            if (x != v && x.plate.equalsIgnoreCase(plate)) throw new ApiError(-8, "Matrícula já registada");
        }
        if (v == null) {
            v = new Store.Vehicle();
            v.id = store.nextId();
            vehicles.add(v);
        }
        v.plate = plate;
        v.nationality = nationality;
        String name = c.str("Name");
        v.name = name == null || name.trim().isEmpty() ? plate : name.trim();
        v.favorite = c.bool("IsFavorite") || vehicles.size() == 1;
        if (v.favorite) for (Store.Vehicle x : vehicles) if (x != v) x.favorite = false;
        return answer(v.id);
    }

    private static Object answer(long id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("VehicleId", String.valueOf(id));
        m.put("Success", true);
        return m;
    }
}
