// Checks the replacement server for the app's backend and HERE (stubs/server) over real HTTP.
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParkingServerTest {

    private ParkingServer server;

    @Before public void start() throws Exception { server = ParkingServer.start(0); }

    @After public void stop() { server.stop(); }

    private JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("vvm:vvm".getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("AppVersion", "5.1.0");
        c.setRequestProperty("SessionToken", token == null ? "2" : token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    private String login() throws Exception {
        JsonObject r = call("POST", "Login", null,
                "{\"Username\":\"ana@example.com\",\"Password\":\"Parking1!\",\"SystemCode\":\"\",\"FirebaseRegistration\":\"f\"}");
        assertFalse(r.has("ErrorCode"));
        return r.get("SessionToken").getAsString();
    }

    @Test public void parksComputesCostAndRefusesSecondSessionForPlate() throws Exception {
        String t = login();
        JsonObject wheel = call("POST", "GetWheelSettings", t, "{\"PolygonId\":0,\"Latitude\":38.7223,\"Longitude\":-9.1393}");
        assertEquals(1001, wheel.get("PolygonId").getAsLong());
        String park = "{\"PolygonId\":1001,\"Latitude\":38.7223,\"Longitude\":-9.1393,\"LicensePlate\":\"AA-00-AA\","
                + "\"EndParking\":false,\"Cost\":0.8,\"Duration\":1800000,\"DeviceId\":\"d\",\"DeviceOS\":\"Android 14\"}";
        JsonObject started = call("POST", "Parking", t, park);
        assertEquals(1800000, started.get("RemainingDuration").getAsLong());
        assertEquals(-11, call("POST", "Parking", t, park).get("ErrorCode").getAsInt());
        JsonObject history = call("POST", "GetSessions", t, "{\"Type\":1,\"State\":\"ACTIVE\"}");
        assertEquals(1, history.get("Count").getAsInt());
        assertEquals("0.80", history.getAsJsonArray("SessionsHistory").get(0).getAsJsonObject().get("Cost").getAsString());
    }

    @Test public void expiredOrMissingTokenGivesTheCodesTheAppRefreshesOn() throws Exception {
        assertEquals(-6, call("GET", "GetVehicles", null, null).get("ErrorCode").getAsInt());
        String t = login();
        assertTrue(call("GET", "GetVehicles", t, null).getAsJsonArray("Vehicles").size() > 0);
        server.store().advanceClock(2 * 60 * 60 * 1000L);
        assertEquals(-2, call("GET", "GetVehicles", t, null).get("ErrorCode").getAsInt());
    }

    @Test public void hereRouteAndReverseGeocode() throws Exception {
        JsonObject route = call("GET", "v8/routes?transportMode=car&return=travelSummary&apiKey=k"
                + "&origin=38.7223,-9.1393&destination=38.7105,-9.1372", null, null);
        JsonObject summary = route.getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("sections")
                .get(0).getAsJsonObject().getAsJsonObject("travelSummary");
        assertEquals(1325, summary.get("length").getAsLong());
        JsonObject rev = call("GET", "6.2/reversegeocode.json?app_id=a&app_code=b&prox=38.7224,-9.1394", null, null);
        assertEquals("NT_lis_002", rev.getAsJsonObject("Response").getAsJsonArray("View").get(0).getAsJsonObject()
                .getAsJsonArray("Result").get(0).getAsJsonObject().getAsJsonObject("Location").get("LocationId").getAsString());
    }
}
