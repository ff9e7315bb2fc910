// Stand-in for the bank's eKYC server (part of the local replacement in stubs/ekycserver):
// the onboarding state and rules: verification codes, access tokens, tracking numbers, customer
// records, uploads and saved forms, all kept in memory (uploaded files in a temp folder). A
// customer is a tracking no. and a mobile no.: the applicant's, or a joint partner's under the
// applicant's tracking no.
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static ekycserver.Data.str;

final class Bank {
    // Tracking statuses / step ids (the app's RequestType codes) the server acts on
    static final int MOBILE_NO_VERIFICATION = 5, EMAIL_VERIFICATION = 12, OPEN_ACCOUNT = 17;
    // Record fields the server alone sets
    private static final Set<String> SERVER_KEPT = Set.of("trackingNo", "mobileNo", "accountNo");
    // Nominee form fields that travel as numbers in the record
    private static final Set<String> NOMINEE_NUMBERS = Set.of("nomineeNo", "nomineeIdType", "religion", "age",
            "sharePercent", "division", "district", "subdistrict", "thana");

    record Session(long trackingNo, String mobileNo) {
        String customer() {
            return trackingNo + "/" + mobileNo;
        }
    }
    private record Code(String code, long expires) {}

    final Outbox outbox = new Outbox();
    long codeLifetimeMillis;
    private final Data data;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();          // "sms:<mobile no>" / "mail:<address>"
    private final Map<String, Session> sessions = new HashMap<>();    // access token -> session
    private final Map<String, JsonObject> records = new HashMap<>();  // customer -> RegularOnBoarding
    private final Map<String, JsonObject> filed = new HashMap<>();    // customer -> uploads and saved forms
    private final Map<Long, String> applicants = new HashMap<>();     // tracking no -> applicant's mobile no
    private final Map<Long, Set<String>> partners = new HashMap<>();  // tracking no -> joint partners' numbers
    private final Map<Long, String> accounts = new HashMap<>();       // tracking no -> account no once opened
    private long lastTrackingNo = 1_000_000, lastAccountSeq = 0;

    Bank(Data data, Path uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;
        codeLifetimeMillis = Long.parseLong(data.setting("OTP_VALIDITY_SECONDS")) * 1000;
    }

    // ---- verification codes and sessions ----

    private void sendCode(String key, String to, String what) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, new Code(code, System.currentTimeMillis() + codeLifetimeMillis));
        // The code ends the text: the app reads it from the SMS as the six characters after the last "is".
        outbox.send(to, code, "Valid for " + codeLifetimeMillis / 1000 + " seconds, your verification code for "
                + what + " is " + code);
    }

    private void checkCode(String key, String code) {
        Code sent = codes.get(key);
        if (sent == null) fail("No verification code is pending. Please request a new code.");
        if (System.currentTimeMillis() > sent.expires()) {
            codes.remove(key);
            fail("The verification code has expired. Please request a new code.");
        }
        if (!sent.code().equals(code.trim())) fail("Invalid verification code.");
        codes.remove(key);
    }

    private String newSession(long trackingNo, String mobileNo) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        sessions.put(token.toString(), new Session(trackingNo, mobileNo));
        return token.toString();
    }

    /** The session of an Authorization header ("Bearer <token>"); refuses with HTTP 401 otherwise. */
    synchronized Session session(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
        Session s = sessions.get(token);
        if (s == null) throw new EkycServer.Refusal(401, "Invalid or missing access token. Please verify your mobile no. again.");
        return s;
    }

    private long newApplicant(String mobileNo, String productId) {
        long trackingNo = ++lastTrackingNo;
        applicants.put(trackingNo, mobileNo);
        newCustomer(trackingNo, mobileNo, productId);
        return trackingNo;
    }

    private void newCustomer(long trackingNo, String mobileNo, String productId) {
        JsonObject rec = new JsonObject();
        rec.addProperty("trackingNo", trackingNo);
        rec.addProperty("trackingStatus", MOBILE_NO_VERIFICATION);
        rec.addProperty("mobileNo", mobileNo);
        rec.addProperty("productId", productId);
        records.putIfAbsent(new Session(trackingNo, mobileNo).customer(), rec);
    }

    private static String mobile(String no) {
        if (!no.trim().matches("01\\d{9}")) fail("Invalid mobile no.: " + no);
        return no.trim();
    }

    /** Sends a new code for the number or address, or checks the one sent; true when the code was checked. */
    private boolean codeChecked(String key, String to, String code) {
        if (code.isBlank()) {
            sendCode(key, to, (key.startsWith("sms:") ? "mobile no. " : "email ") + to);
            return false;
        }
        checkCode(key, code);
        return true;
    }

    private static EkycServer.Reply codeSent(String to, JsonObject req) {
        return EkycServer.ok("A verification code has been sent to " + to + ".", req);
    }

    // ---- mobile no. and email verification ----

    synchronized EkycServer.Reply verifyMobile(JsonObject req) {
        String no = mobile(str(req, "mobileNo"));
        if (!codeChecked("sms:" + no, no, str(req, "otpSms"))) return codeSent(no, req);
        long trackingNo = newApplicant(no, str(req, "product_id"));
        return verified(req, trackingNo, newSession(trackingNo, no));
    }

    synchronized EkycServer.Reply verifyJointOwner(JsonObject req) {
        String owner = mobile(str(req, "ownerMobileNo"));
        Set<String> partnerNos = new HashSet<>();
        if (req.has("partnerMobileNo")) for (JsonElement e : req.getAsJsonArray("partnerMobileNo")) partnerNos.add(mobile(e.getAsString()));
        if (partnerNos.isEmpty()) fail("A joint account needs at least one partner's mobile no.");
        if (!codeChecked("sms:" + owner, owner, str(req, "otpSms"))) return codeSent(owner, req);
        long trackingNo = newApplicant(owner, str(req, "product_id"));
        partners.put(trackingNo, partnerNos);
        for (String p : partnerNos) {
            outbox.send(p, null, owner + " has added you as a joint account partner. To join, use tracking no. "
                    + trackingNo + ".");
        }
        return verified(req, trackingNo, newSession(trackingNo, owner));
    }

    synchronized EkycServer.Reply verifyJointPartner(JsonObject req) {
        String no = mobile(str(req, "partnerMobileNo"));
        long trackingNo = req.has("trackingNo") ? req.get("trackingNo").getAsLong() : 0;
        if (!applicants.containsKey(trackingNo)) fail("Tracking no. " + trackingNo + " not found.");
        if (!partners.getOrDefault(trackingNo, Set.of()).contains(no)) {
            fail(no + " is not a partner of tracking no. " + trackingNo + ".");
        }
        if (!codeChecked("sms:" + no, no, str(req, "otpSms"))) return codeSent(no, req);
        newCustomer(trackingNo, no, str(record(trackingNo, null), "productId"));
        return verified(req, trackingNo, newSession(trackingNo, no));
    }

    private static EkycServer.Reply verified(JsonObject req, long trackingNo, String token) {
        JsonObject res = req.deepCopy();
        res.addProperty("otpSms", "");
        res.addProperty("accessToken", token);
        if (res.has("trackingNo") && res.get("trackingNo").getAsJsonPrimitive().isNumber()) {
            res.addProperty("trackingNo", trackingNo);
        } else {
            res.addProperty("trackingNo", String.valueOf(trackingNo));
        }
        return EkycServer.ok("Your mobile no. has been verified.", res);
    }

    synchronized EkycServer.Reply verifyEmail(Session s, JsonObject req) {
        String addr = str(req, "emailAddr").trim();
        if (!addr.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fail("Invalid email address: " + addr);
        if (!codeChecked("mail:" + addr.toLowerCase(Locale.ROOT), addr, str(req, "otpEmail"))) return codeSent(addr, req);
        JsonObject rec = ownRecord(s, "");
        rec.addProperty("email", addr);
        JsonObject res = req.deepCopy();
        res.addProperty("otpEmail", "");
        res.addProperty("trackingStatus", EMAIL_VERIFICATION);
        return EkycServer.ok("Your email has been verified.", res);
    }

    // ---- customer records ----

    /** The record of the applicant of a tracking no. (mobileNo null) or of one of its joint partners. */
    synchronized JsonObject record(long trackingNo, String mobileNo) {
        JsonObject rec = records.get(trackingNo + "/" + (mobileNo != null ? mobileNo : applicants.get(trackingNo)));
        if (rec == null) fail("No customer record found for tracking no. " + trackingNo + ".");
        return rec;
    }

    synchronized JsonObject ownRecord(Session s, String trackingNo) {
        if (!trackingNo.isBlank() && !trackingNo.trim().equals(String.valueOf(s.trackingNo()))) {
            fail("Tracking no. " + trackingNo + " does not belong to this session.");
        }
        return record(s.trackingNo(), s.mobileNo());
    }

    /**
     * Merges the fields the app filled in (not null, not "", not an empty list) into the stored record;
     * the record takes the step's tracking status. OPEN_ACCOUNT opens the account.
     */
    synchronized EkycServer.Reply onBoard(Session s, JsonObject req) {
        JsonObject rec = ownRecord(s, "");
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            JsonElement v = e.getValue();
            if (SERVER_KEPT.contains(e.getKey()) || isEmpty(v)) continue;
            rec.add(e.getKey(), v.deepCopy());
        }
        if (str(rec, "trackingStatus").equals(String.valueOf(OPEN_ACCOUNT))) {
            // one account per tracking no.: the applicant and the joint partners share it
            if (!accounts.containsKey(s.trackingNo())) {
                accounts.put(s.trackingNo(), String.format("%04d%03d%06d", digits(str(rec, "branchId")) % 10_000,
                        digits(str(rec, "productId")) % 1_000, ++lastAccountSeq));
            }
            if (str(rec, "accountNo").isEmpty()) {
                rec.addProperty("accountNo", accounts.get(s.trackingNo()));
                outbox.send(str(rec, "mobileNo"), null, "Dear customer, your account no. " + str(rec, "accountNo")
                        + " has been opened.");
            }
            return EkycServer.ok("Your account has been opened. Your account no. is " + str(rec, "accountNo") + ".",
                    rec.deepCopy());
        }
        return EkycServer.ok("Your information has been saved.", rec.deepCopy());
    }

    private static boolean isEmpty(JsonElement v) {
        return v == null || v.isJsonNull() || (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                && v.getAsString().isEmpty()) || (v.isJsonArray() && v.getAsJsonArray().isEmpty());
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.substring(Math.max(0, d.length() - 9)));
    }

    // ---- uploads ----

    /**
     * Keeps an upload's files (in the upload folder, per tracking no.) and its text fields in the
     * tracking no.'s file, under the kind of upload; the record takes the TrackingStatus sent.
     */
    private JsonObject store(Session s, String kind, Map<String, Multipart.Part> parts, String... requiredFiles) throws IOException {
        Multipart.Part tn = parts.containsKey("TrackingNo") ? parts.get("TrackingNo") : parts.get("trackingNo");
        JsonObject rec = ownRecord(s, tn == null ? "" : tn.text());
        for (String f : requiredFiles) {
            if (!parts.containsKey(f) || parts.get(f).fileName() == null) fail("The upload has no " + f + " file.");
        }
        Path dir = Files.createDirectories(uploadDir.resolve(s.trackingNo() + "-" + s.mobileNo()));
        JsonObject upload = new JsonObject();
        JsonObject files = new JsonObject();
        for (Multipart.Part p : parts.values()) {
            if (p.fileName() == null) {
                upload.addProperty(p.name(), p.text());
            } else {
                Path file = dir.resolve(kind + "-" + p.name() + "-" + Path.of(p.fileName()).getFileName());
                Files.write(file, p.data());
                files.addProperty(p.name(), file.toString());
            }
        }
        upload.add("files", files);
        filed(s.customer()).getAsJsonObject("uploads").add(kind, upload);
        if (parts.containsKey("TrackingStatus")) {
            rec.addProperty("trackingStatus", Integer.parseInt(parts.get("TrackingStatus").text().trim()));
        }
        return rec;
    }

    /** The NID photos; the answer is the customer's record completed from the NID registry. */
    synchronized EkycServer.Reply uploadNid(Session s, Map<String, Multipart.Part> parts) throws IOException {
        JsonObject rec = ownRecord(s, parts.containsKey("TrackingNo") ? parts.get("TrackingNo").text() : "");
        String no = parts.containsKey("CustMobileNo") ? parts.get("CustMobileNo").text().trim() : str(rec, "mobileNo");
        JsonObject citizen = data.citizen(no);
        if (citizen == null) fail("No NID record was found for mobile no. " + no + ".");
        store(s, "nid", parts, "CustNidFront", "CustNidBack");
        for (Map.Entry<String, JsonElement> e : citizen.entrySet()) rec.add(e.getKey(), e.getValue().deepCopy());
        return EkycServer.ok("Your NID has been verified.", rec.deepCopy());
    }

    synchronized JsonObject userInfoFromNid(String mobileNo) {
        JsonObject citizen = data.citizen(mobileNo.trim());
        if (citizen == null) fail("No NID record was found for mobile no. " + mobileNo + ".");
        JsonObject info = new JsonObject();
        info.addProperty("nid_no", str(citizen, "nidNo"));
        info.addProperty("date_of_birth", str(citizen, "birthdate"));
        info.addProperty("name_en", str(citizen, "fullnameEN"));
        return info;
    }

    synchronized EkycServer.Reply uploadPhoto(Session s, Map<String, Multipart.Part> parts) throws IOException {
        store(s, "photo", parts, "CustPhoto");
        return EkycServer.ok("Your photo has been uploaded.", fileReply("custPhoto", parts.get("CustPhoto")));
    }

    synchronized EkycServer.Reply uploadSignature(Session s, Map<String, Multipart.Part> parts) throws IOException {
        store(s, "signature", parts, "signature");
        return EkycServer.ok("Your signature has been uploaded.", fileReply("signature", parts.get("signature")));
    }

    synchronized EkycServer.Reply uploadDocument(Session s, Map<String, Multipart.Part> parts) throws IOException {
        if (!parts.containsKey("documentCode")) fail("The upload has no documentCode.");
        String code = parts.get("documentCode").text().trim();
        store(s, "document-" + code, parts, "documentFile");
        JsonObject res = fileReply("documentPhoto", parts.get("documentFile"));
        res.addProperty("trackingNo", s.trackingNo());
        res.addProperty("documentCode", code);
        return EkycServer.ok("The document has been uploaded.", res);
    }

    /** A nominee: kept in the record's customerNominee list (replacing the one with the same NomineeNo). */
    synchronized EkycServer.Reply addNominee(Session s, Map<String, Multipart.Part> parts) throws IOException {
        JsonObject rec = store(s, "nominee-" + (parts.containsKey("NomineeNo") ? parts.get("NomineeNo").text() : "0"),
                parts, "NomineePhoto");
        JsonObject nominee = new JsonObject();
        for (Multipart.Part p : parts.values()) {
            if (p.fileName() != null || p.name().startsWith("Tracking")) continue;
            String field = Character.toLowerCase(p.name().charAt(0)) + p.name().substring(1);
            String text = p.text().trim();
            if (!NOMINEE_NUMBERS.contains(field)) {
                nominee.addProperty(field, text);
            } else {
                try {
                    nominee.add(field, new JsonPrimitive(text.isEmpty() ? (Number) 0
                            : text.contains(".") ? (Number) Double.parseDouble(text) : (Number) Long.parseLong(text)));
                } catch (NumberFormatException e) {
                    fail("The nominee's " + p.name() + " must be a number.");
                }
            }
        }
        nominee.addProperty("nomineePhotoFileName", Path.of(parts.get("NomineePhoto").fileName()).getFileName().toString());
        nominee.addProperty("isNomPhotoExist", true);
        JsonArray list = rec.has("customerNominee") ? rec.getAsJsonArray("customerNominee") : new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (str(list.get(i).getAsJsonObject(), "nomineeNo").equals(str(nominee, "nomineeNo"))) list.remove(i);
        }
        list.add(nominee);
        rec.add("customerNominee", list);
        return EkycServer.ok("The nominee has been added.", nominee);
    }

    private static JsonObject fileReply(String field, Multipart.Part file) {
        JsonObject res = new JsonObject();
        res.addProperty(field, Path.of(file.fileName()).getFileName().toString());
        return res;
    }

    // ---- saved forms ----

    /** Keeps a form sent for the session's tracking no.; answers with the form, or with the record when asked. */
    synchronized EkycServer.Reply save(Session s, String kind, JsonElement form, boolean answerRecord) {
        JsonObject rec = ownRecord(s, "");
        filed(s.customer()).getAsJsonObject("saved").add(kind, form.deepCopy());
        return EkycServer.ok("Your information has been saved.", answerRecord ? rec.deepCopy() : form);
    }

    /** The same for the calls without a token, which name their tracking no. themselves. */
    synchronized EkycServer.Reply save(long trackingNo, String kind, JsonElement form, JsonElement answer) {
        filed(trackingNo, null).getAsJsonObject("saved").add(kind, form.deepCopy());
        return EkycServer.ok("Your information has been saved.", answer);
    }

    /** The same for a customer named like record(trackingNo, mobileNo). */
    synchronized JsonObject filed(long trackingNo, String mobileNo) {
        record(trackingNo, mobileNo);
        return filed(trackingNo + "/" + (mobileNo != null ? mobileNo : applicants.get(trackingNo)));
    }

    /** Uploads and saved forms of a customer: {"uploads": {kind: {fields..., files}}, "saved": {kind: form}}. */
    synchronized JsonObject filed(String customer) {
        return filed.computeIfAbsent(customer, k -> {
            JsonObject f = new JsonObject();
            f.add("uploads", new JsonObject());
            f.add("saved", new JsonObject());
            return f;
        });
    }

    static void fail(String message) {
        throw new EkycServer.Refusal(200, message);
    }
}
