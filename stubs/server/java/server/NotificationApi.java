// Replacement server for the app's parking backend: the account's news/notifications, their read state and the badge count.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import server.ParkingServer.Access;
import server.ParkingServer.ApiError;
import server.ParkingServer.Call;

/** Status ids as the app's NotificationStatus reads them: 1 new (unread), 2 read, 3 deleted. */
final class NotificationApi {

    private static final String[] STATUS = {null, "Nova", "Lida", "Apagada"};

    NotificationApi(Store store) { }

    void register(ParkingServer s) {
        s.route("GET", "GetNotifications", Access.SESSION, this::list);
        s.route("POST", "ChangeNotificationStatus", Access.SESSION, this::changeStatus);
        s.route("POST", "GetNotificationDetail", Access.SESSION, this::detail);
        s.route("POST", "GetUnreadNotifications", Access.SESSION, this::unread);
    }

    private Object list(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.UserNotification n : c.account.notifications) {
            if (n.statusId == 3) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("NotificationId", n.news.get("NotificationId").getAsInt());
            m.put("UserNotificationId", n.userNotificationId);
            m.put("Title", n.news.get("Title").getAsString());
            m.put("ReceivedAt", n.news.get("Date").getAsString());
            m.put("Status", STATUS[n.statusId]);
            m.put("StatusId", String.valueOf(n.statusId));
            m.put("Type", n.news.get("Type").getAsString());
            m.put("TypeId", n.news.get("TypeId").getAsString());
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Notifications", list);
        return m;
    }

    /** Sets Status ("1", "2" or "3") on every listed UserNotificationId; unknown ids get -20 and change nothing. */
    private Object changeStatus(Call c) {
        int status;
        try {
            status = Integer.parseInt(c.requireStr("Status"));
        } catch (NumberFormatException e) {
            status = 0;
        }
        if (status < 1 || status > 3) throw new ApiError(-22, "Estado inválido");
        List<Store.UserNotification> chosen = new ArrayList<>();
        JsonElement ids = c.body.get("UserNotificationId");
        if (ids == null || !ids.isJsonArray()) throw new ApiError(-22, "UserNotificationId em falta");
        for (JsonElement id : ids.getAsJsonArray()) {
            Store.UserNotification found = null;
            for (Store.UserNotification n : c.account.notifications) if (n.userNotificationId == id.getAsLong()) found = n;
            if (found == null) throw new ApiError(-20, "Notificação desconhecida: " + id);
            chosen.add(found);
        }
        for (Store.UserNotification n : chosen) n.statusId = status;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", true);
        return m;
    }

    private Object detail(Call c) {
        Long id = c.lng("NotificationId");
        for (Store.UserNotification n : c.account.notifications) {
            JsonObject news = n.news;
            if (n.statusId == 3 || id == null || news.get("NotificationId").getAsLong() != id) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[]{"Title", "Description", "Type", "Footer", "ImageSourceURL", "ButtonLabel",
                    "ButtonURL", "TermsAndConditionsURL", "Location", "ValidUntil", "Date"}) {
                if (news.has(k) && !news.get(k).isJsonNull()) d.put(k, news.get(k).getAsString());
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("NotificationDetail", d);
            return m;
        }
        throw new ApiError(-20, "Notificação desconhecida");
    }

    private Object unread(Call c) {
        int count = 0;
        for (Store.UserNotification n : c.account.notifications) if (n.statusId == 1) count++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TotalUnreadNotifications", count);
        return m;
    }
}
