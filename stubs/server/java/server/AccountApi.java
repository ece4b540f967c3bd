// Replacement server for the app's parking backend: accounts, sessions, consent, SIBS references, contracts and the version check.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.ParkingServer.Access;
import server.ParkingServer.ApiError;
import server.ParkingServer.Call;

/**
 * Login codes as the app's login flow reads them: -1 bad credentials, -4 RGPD not accepted and -3
 * no parking (VVM) account, both still carrying a session so the app can fix them. Register by
 * fiscal number: -32 unknown to the operator (new client), -29 account exists, -34 registration
 * closed. Version check: -18 unsupported, -19 soon unsupported, no code when current.
 */
final class AccountApi {

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final boolean registrationOpen = !"false".equals(System.getProperty("server.registration"));

    AccountApi(Store store) { this.store = store; }

    void register(ParkingServer s) {
        s.route("POST", "Login", Access.BASIC, this::login);
        s.route("POST", "Logout", Access.BASIC, this::logout);
        s.route("GET", "RecoverPassword", Access.BASIC, this::recoverPassword);
        s.route("POST", "ResetPassword", Access.BASIC, this::resetPassword);
        s.route("POST", "UpdatePassword", Access.SESSION, this::updatePassword);
        s.route("GET", "GetTokenByFiscalNumber", Access.BASIC, this::tokenByFiscalNumber);
        s.route("POST", "CompleteRegistration", Access.BASIC, this::completeRegistration);
        s.route("POST", "CreateVVMAccount", Access.SESSION, this::createVvmAccount);
        s.route("POST", "UpdateRGPD", Access.SESSION, this::updateRgpd);
        s.route("GET", "GetContracts", Access.SESSION, this::contracts);
        s.route("GET", "GetSibs", Access.SESSION, this::sibs);
        s.route("POST", "GetVersionInformation", Access.BASIC, this::version);
    }

    private Object login(Call c) {
        String user = c.str("Username");
        Store.Account a = store.accountByEmail(user);
        if (a == null && user != null) {
            Store.Account byNif = store.accountsByNif.get(user.trim());
            if (byNif != null && byNif.password != null) a = byNif;
        }
        if (a == null || !a.password.equals(c.str("Password"))) throw new ApiError(-1, "Credenciais inválidas");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SessionToken", store.openSession(a));
        m.put("IAI", a.iai);
        m.put("MabBoxURL", store.mapboxStyle);
        m.put("MabBoxURLDarkMode", store.mapboxStyleDark);
        m.put("UserFullName", a.fullName);
        m.put("ClientId", a.nif);
        m.put("ParkingAccountId", a.parkingAccountId);
        m.put("Email", a.email);
        m.put("PhoneNumber", a.phone);
        if (!a.rgpdAccepted) {
            m.put("ErrorCode", -4);
            m.put("ErrorMessage", "Termos RGPD por aceitar");
        } else if (!a.hasVvmAccount()) {
            m.put("ErrorCode", -3);
            m.put("ErrorMessage", "Sem conta de estacionamento");
        }
        return m;
    }

    /** Ends the session named by the SessionToken header, if it is one. */
    private Object logout(Call c) {
        String token = c.header("SessionToken");
        if (token != null) store.tokens.remove(token);
        return new LinkedHashMap<String, Object>();
    }

    private Object recoverPassword(Call c) {
        Store.Account a = store.accountByEmail(c.header("Email"));
        if (a == null) throw new ApiError(-1, "Email desconhecido");
        String token = Long.toHexString(random.nextLong());
        store.passwordResets.put(token, a.nif);
        return new LinkedHashMap<String, Object>();
    }

    /** Not called by the app: what the recover-password web page does with the mailed token. */
    private Object resetPassword(Call c) {
        String nif = store.passwordResets.remove(c.requireStr("Token"));
        if (nif == null) throw new ApiError(-16, "Pedido de recuperação inválido");
        store.accountsByNif.get(nif).password = requirePassword(c.str("NewPassword"));
        return new LinkedHashMap<String, Object>();
    }

    private Object updatePassword(Call c) {
        if (!c.account.password.equals(c.str("OldPassword"))) throw new ApiError(-1, "Palavra-passe atual errada");
        c.account.password = requirePassword(c.str("NewPassword"));
        return new LinkedHashMap<String, Object>();
    }

    private static String requirePassword(String p) {
        if (p == null || p.length() < 6) throw new ApiError(-22, "Palavra-passe inválida");
        return p;
    }

    private Object tokenByFiscalNumber(Call c) {
        String nif = c.header("FiscalNumber");
        if (!registrationOpen) throw new ApiError(-34, "Registo indisponível");
        if (nif == null || !nif.trim().matches("\\d{9}")) throw new ApiError(-22, "NIF inválido");
        Store.Account a = store.accountsByNif.get(nif.trim());
        if (a == null) throw new ApiError(-32, "NIF sem contrato: cliente novo");
        if (a.password != null) throw new ApiError(-29, "Já existe conta para este NIF");
        a.pendingCode = String.format("%06d", random.nextInt(1_000_000));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Email", maskEmail(a.email));
        m.put("PhoneNumber", maskPhone(a.phone));
        return m;
    }

    /** Not called by the app: what the sign-up web page does with the code sent to the customer. */
    private Object completeRegistration(Call c) {
        Store.Account a = store.accountsByNif.get(c.requireStr("FiscalNumber"));
        if (a == null || a.pendingCode == null || !a.pendingCode.equals(c.str("Code")))
            throw new ApiError(-16, "Código de registo inválido");
        a.password = requirePassword(c.str("Password"));
        a.pendingCode = null;
        store.openAccount(a);
        return new LinkedHashMap<String, Object>();
    }

    /** The code sent at registration (tests read it here; the real one travels by email or SMS). */
    static String pendingCode(Store store, String nif) {
        Store.Account a = store.accountsByNif.get(nif);
        return a == null ? null : a.pendingCode;
    }

    private Object createVvmAccount(Call c) {
        Store.Account a = c.account;
        String ref = c.requireStr("SIBSRef"), contract = c.requireStr("ContractNumber"), alias = c.requireStr("Alias");
        if (alias.trim().isEmpty()) throw new ApiError(-22, "Alias obrigatório");
        boolean refOk = false;
        for (JsonObject s : a.sibs) refOk |= s.get("Reference").getAsString().equals(ref);
        JsonObject chosen = null;
        for (JsonObject k : a.contracts) if (k.get("ContractNumber").getAsString().equals(contract)) chosen = k;
        if (!refOk || chosen == null) throw new ApiError(-22, "Referência SIBS ou contrato desconhecido");
        a.vvmSibsRef = ref;
        a.vvmContract = contract;
        a.vvmAlias = alias.trim();
        for (JsonElement p : chosen.getAsJsonArray("Plates")) {
            boolean known = false;
            for (Store.Vehicle v : a.vehicles) known |= v.plate.equalsIgnoreCase(p.getAsString());
            if (known) continue;
            Store.Vehicle v = new Store.Vehicle();
            v.id = store.nextId();
            v.name = p.getAsString();
            v.plate = p.getAsString();
            v.nationality = "PT";
            v.favorite = a.vehicles.isEmpty();
            a.vehicles.add(v);
        }
        return new LinkedHashMap<String, Object>();
    }

    /** Takes no body: records both the general RGPD terms and the operator's consent. */
    private Object updateRgpd(Call c) {
        c.account.rgpdAccepted = true;
        c.account.operatorConsent = true;
        return new LinkedHashMap<String, Object>();
    }

    private Object contracts(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject k : c.account.contracts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Label", k.get("Address").getAsString());
            m.put("Value", k.get("ContractNumber").getAsString());
            m.put("ContractNumber", k.get("ContractNumber").getAsString());
            m.put("Address", k.get("Address").getAsString());
            m.put("Plates", k.getAsJsonArray("Plates"));
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Contracts", list);
        return m;
    }

    private Object sibs(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SibsList", c.account.sibs);
        return m;
    }

    private Object version(Call c) {
        Long version = c.lng("Version");
        if (version == null || version < Integer.getInteger("server.minSupportedVersion", store.minSupportedVersion))
            throw new ApiError(-18, "Versão da app já não suportada");
        if (version < store.currentVersion) throw new ApiError(-19, "Versão da app deixará de ser suportada");
        return new LinkedHashMap<String, Object>();
    }

    static String maskEmail(String email) {
        int at = email.indexOf('@');
        return email.charAt(0) + "***" + email.substring(at);
    }

    static String maskPhone(String phone) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) b.append(i < phone.length() - 3 && i >= 4 ? '*' : phone.charAt(i));
        return b.toString();
    }
}
