// Stand-in for the bank's eKYC server, which cannot be had here: a small HTTP server that answers
// every endpoint the app's KycAccountManager and OptionListManager call, with the same JSON
// replies ({"status": "OK"|"FAILED", "message": ..., "result": ...}). Start: see main().
package ekycserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class EkycServer {
    public static final int DEFAULT_PORT = 8099;

    /** An HTTP status with the JSON reply. */
    record Reply(int http, JsonObject body) {}

    /** A refused request: FAILED with the message, under HTTP 200 (a business refusal) or an error status. */
    static final class Refusal extends RuntimeException {
        final int http;

        Refusal(int http, String message) {
            super(message);
            this.http = http;
        }
    }

    /** One request; arg is the path segment after a route that takes one (GetUserInfoFromNid/{mobileNumber}). */
    record Req(String auth, String arg, Map<String, String> query, String contentType, byte[] body) {
        String q(String name) {
            return query.getOrDefault(name, "");
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        Map<String, Multipart.Part> parts() {
            return Multipart.parse(body, contentType);
        }
    }

    private interface Route {
        Reply handle(Req r) throws IOException;
    }

    private final HttpServer http;
    private final Data data;
    private final Bank bank;
    private final Path uploads;
    private final Map<String, Route> routes = new HashMap<>();

    private EkycServer(HttpServer http, Data data, Path uploads) {
        this.http = http;
        this.data = data;
        this.uploads = uploads;
        this.bank = new Bank(data, uploads);
        routes();
        http.createContext("/", this::serve);
    }

    /**
     * Starts on 127.0.0.1 at the port given as the first argument (default 8099). The data files are
     * read from stubs/ekycserver/data under the working directory (the project root).
     */
    public static void main(String[] args) throws IOException {
        EkycServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("eKYC server stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Port 0 picks a free port. */
    public static EkycServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        EkycServer server = new EkycServer(http, new Data(Path.of("stubs", "ekycserver", "data")),
                Files.createTempDirectory("ekyc-uploads"));
        http.start();
        return server;
    }

    /** Stops serving and deletes the uploaded files. */
    public void stop() throws IOException {
        http.stop(0);
        try (Stream<Path> files = Files.walk(uploads)) {
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS and mail outbox: outbox().lastCode("01711000001") is the last code sent to that number. */
    public Outbox outbox() {
        return bank.outbox;
    }

    public String lastCode(String mobileNoOrEmail) {
        return bank.outbox.lastCode(mobileNoOrEmail);
    }

    /**
     * A copy of a customer record (RegularOnBoarding JSON): the applicant's of a tracking no. (mobileNo
     * null) or a joint partner's; refuses an unknown one.
     */
    public JsonObject record(long trackingNo, String mobileNo) {
        return bank.record(trackingNo, mobileNo).deepCopy();
    }

    /** A copy of what a customer uploaded and saved: {"uploads": {kind: {fields..., "files": {part: path}}}, "saved": {kind: form}}. */
    public JsonObject filed(long trackingNo, String mobileNo) {
        return bank.filed(trackingNo, mobileNo).deepCopy();
    }

    static Reply ok(String message, JsonElement result) {
        return reply(200, "OK", message, result);
    }

    private static Reply reply(int http, String status, String message, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        body.add("result", result);
        return new Reply(http, body);
    }

    private Bank.Session session(Req r) {
        return bank.session(r.auth());
    }

    private void get(String path, Route route) {
        routes.put("GET " + path.toLowerCase(Locale.ROOT), route);
    }

    private void post(String path, Route route) {
        routes.put("POST " + path.toLowerCase(Locale.ROOT), route);
    }

    private void list(String path, String name) {
        get(path, r -> ok("", data.list(name)));
    }

    private void routes() {
        // KycAccountManager
        post("api/CustOnBoarding/VerifyMobileNumber", r -> bank.verifyMobile(r.json()));
        post("api/CustOnBoarding/JointOwnerVerifyMobileNumber", r -> bank.verifyJointOwner(r.json()));
        post("api/CustOnBoarding/JointPartnerVerifyMobileNumber", r -> bank.verifyJointPartner(r.json()));
        post("api/CustOnBoarding/VerifyEmailAddress", r -> bank.verifyEmail(session(r), r.json()));
        post("api/CustOnBoarding/RegularOnBoarding", r -> bank.onBoard(session(r), r.json()));
        get("api/CustOnBoarding/CheckCustRec", r -> ok("Customer record found.", bank.ownRecord(session(r), "").deepCopy()));
        get("api/CustOnBoarding/GetCustReportExt",
                r -> ok("Customer record found.", bank.ownRecord(session(r), r.q("trackingNo")).deepCopy()));
        get("api/CustInfoVerification/GetUserInfoFromNid", r -> {
            session(r);
            return ok("NID record found.", bank.userInfoFromNid(r.arg()));
        });
        get("api/AppSettings/GetKeyValue", r -> ok("", new JsonPrimitive(data.setting(r.q("key")))));
        post("api/AppSettings/SaveAppInfo", r -> {
            JsonObject info = r.json();
            long trackingNo = info.has("trackingNo") ? info.get("trackingNo").getAsLong() : 0;
            return bank.save(trackingNo, "deviceInfo", info, new JsonPrimitive("Device info saved."));
        });
        get("api/CustOnBoarding/SaveCustomerRMCode", r -> {
            JsonObject rm = new JsonObject();
            rm.addProperty("name", r.q("name"));
            rm.addProperty("trackinNo", Long.parseLong(r.q("trackinNo")));
            rm.addProperty("requestChannel", r.q("requestChannel"));
            return bank.save(rm.get("trackinNo").getAsLong(), "rmCode", rm, rm);
        });
        post("api/CustOnBoarding/UploadNidPhoto", r -> bank.uploadNid(session(r), r.parts()));
        post("api/CustOnBoarding/UploadCustPhoto", r -> bank.uploadPhoto(session(r), r.parts()));
        post("api/CustOnBoarding/UploadSignature", r -> bank.uploadSignature(session(r), r.parts()));
        post("api/Document", r -> bank.uploadDocument(session(r), r.parts()));
        post("api/CustOnBoarding/AddNominee", r -> bank.addNominee(session(r), r.parts()));
        post("api/OptionsList/SaveListOfFatkaAnswers", r -> bank.save(session(r), "fatcaAnswers", r.json(), false));
        post("api/SchemeTime/SaveSchemeDetailsAll", r -> bank.save(session(r), "scheme", r.json(), true));
        post("api/SchemeTime/SaveTimeDetails", r -> bank.save(session(r), "time", r.json(), false));
        post("api/LoanBO/SaveLoanDetails", r -> bank.save(session(r), "loan", r.json(), true));
        post("api/LoanBO/SaveBODetails", r -> bank.save(session(r), "bo", r.json(), true));
        post("api/OptionsList/SaveParamListOtherBanks", r -> bank.save(session(r), "additionalInfoExt", r.json(), false));

        // OptionListManager
        get("api/OptionsList/GetStepsSequence", r -> ok("", data.steps(r.q("code"))));
        get("api/OptionsList/GetProducts", r -> ok("", data.products(null, null, null)));
        get("api/OptionsList/GetProductsByServiceType", r -> ok("", data.products(r.q("serviceTypeId"), null, null)));
        get("api/OptionsList/GetProductsByChannel",
                r -> ok("", data.products(r.q("serviceTypeId"), r.q("channel"), r.q("coreProductCode"))));
        get("api/OptionsList/GetDocumentList", r -> ok("", data.documents(r.q("productId"))));
        list("api/OptionsList/GetDivisions", "divisions");
        get("api/OptionsList/GetDistricts", r -> ok("", data.listWhere("districts", "divisionId", r.q("divisionId"))));
        list("api/OptionsList/GetAllDistricts", "districts");
        get("api/OptionsList/GetThanas", r -> ok("", data.listWhere("thanas", "districtId", r.q("districtId"))));
        list("api/OptionsList/GetGenders", "genders");
        list("api/OptionsList/GetProfessions", "professions");
        list("api/OptionsList/GetReligions", "religions");
        list("api/OptionsList/GetRelationships", "relationships");
        list("api/OptionsList/GetIdTypes", "idTypes");
        list("api/OptionsList/GetKycNetWorth", "kycNetWorth");
        list("api/OptionsList/GetFatkas", "fatkas");
        get("api/OptionsList/GetBankBranches", r -> ok("", data.branches(null, null)));
        get("api/OptionsList/GetBranchesByServiceType", r -> ok("", data.branches(r.q("serviceTypeId"), null)));
        get("api/OptionsList/GetBranchesByDistrict",
                r -> ok("", data.branches(r.q("serviceTypeId"), r.q("districtId"))));
        get("api/OptionsList/GetOtherBanks", r -> ok("", data.otherBanks()));
        get("api/OptionsList/GetOtherBankBranches", r -> ok("", data.otherBankBranches(r.q("bankId"))));
        get("api/OptionsList/GetRoutingNo",
                r -> ok("", new JsonPrimitive(data.routingNo(r.q("bankId"), r.q("branchId")))));
        list("api/SchemeTime/GetTenors", "tenors");
        list("api/SchemeTime/GetMonthlyInstallments", "monthlyInstallments");
        get("api/SchemeTime/GetTimeProductInfo", r -> {
            session(r);
            return ok("", data.timeInfo(r.q("productId"), r.q("branchId")));
        });
        get("api/SchemeTime/GetTimeDetails", r -> {
            JsonObject d = data.timeDetails(session(r).trackingNo(), r.q("productId"), r.q("branchId"),
                    r.q("terms"), r.q("principalAmount"));
            return ok(d.getAsJsonArray("timeDetails").isEmpty()
                    ? "No offer for this term and principal amount." : "", d);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String key = ex.getRequestMethod() + " " + path.toLowerCase(Locale.ROOT);
        Route route = routes.get(key);
        String arg = "";
        if (route == null && key.lastIndexOf('/') > 0) {
            route = routes.get(key.substring(0, key.lastIndexOf('/')));
            arg = path.substring(path.lastIndexOf('/') + 1);
        }
        Reply reply;
        try {
            if (route == null) throw new Refusal(404, "No such endpoint: " + ex.getRequestMethod() + " /" + path);
            reply = route.handle(new Req(ex.getRequestHeaders().getFirst("Authorization"), arg,
                    query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes()));
        } catch (Refusal e) {
            reply = reply(e.http, "FAILED", e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) { // unreadable JSON, numbers or multipart body
            reply = reply(400, "FAILED", "Bad request: " + e.getMessage(), JsonNull.INSTANCE);
        } catch (IOException e) {
            reply = reply(500, "FAILED", "Server error: " + e.getMessage(), JsonNull.INSTANCE);
        }
        byte[] out = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.http(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
        System.out.println("[ekyc] " + ex.getRequestMethod() + " /" + path + " -> " + reply.http() + " "
                + reply.body().get("status").getAsString() + " " + reply.body().get("message").getAsString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
