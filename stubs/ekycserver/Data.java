// Stand-in for the bank's eKYC server (part of the local replacement in stubs/ekycserver):
// the bank's reference data (option lists, branches, products, step sequences, time deposit
// terms, app settings, the NID registry), read from the JSON files in data/, and the answers
// built from them.
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.Predicate;

final class Data {
    final JsonObject options, banks, products, steps, settings, nidRegistry;

    /** dir: the data folder. */
    Data(Path dir) throws IOException {
        options = load(dir, "options.json");
        banks = load(dir, "banks.json");
        products = load(dir, "products.json");
        steps = load(dir, "steps.json");
        settings = load(dir, "app_settings.json");
        nidRegistry = load(dir, "nid_registry.json");
    }

    private static JsonObject load(Path dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name))).getAsJsonObject();
    }

    /** The rows of a list in options.json, as sent (extra fields such as divisionId are ignored by the app). */
    JsonArray list(String name) {
        return options.getAsJsonArray(name);
    }

    /** The rows of options.json's list whose field equals the value. */
    JsonArray listWhere(String name, String field, String value) {
        return filter(list(name), r -> value.equals(str(r, field)));
    }

    JsonArray steps(String code) {
        JsonElement seq = steps.get(code);
        if (seq == null || !seq.isJsonArray()) throw new EkycServer.Refusal(200, "No step sequence is defined for " + code + ".");
        JsonArray ids = seq.getAsJsonArray(), out = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject s = new JsonObject();
            s.addProperty("stepId", ids.get(i).getAsInt());
            s.addProperty("stepSeqNo", i + 1);
            out.add(s);
        }
        return out;
    }

    JsonArray products(String serviceTypeId, String channel, String coreProductCode) {
        return filter(products.getAsJsonArray("products"), p ->
                (serviceTypeId == null || serviceTypeId.equalsIgnoreCase(str(p, "serviceTypeId")))
                        && (channel == null || contains(p.getAsJsonArray("channels"), channel))
                        && (coreProductCode == null || coreProductCode.isEmpty()
                        || coreProductCode.equals(str(p, "coreProductCode"))));
    }

    JsonArray documents(String productId) {
        JsonArray docs = products.getAsJsonObject("documents").getAsJsonArray(productId);
        return docs != null ? docs : new JsonArray();
    }

    JsonArray branches(String serviceTypeId, String districtId) {
        return filter(banks.getAsJsonArray("branches"), b ->
                (serviceTypeId == null || contains(b.getAsJsonArray("serviceTypes"), serviceTypeId))
                        && (districtId == null || districtId.equals(str(b, "districtId"))));
    }

    JsonArray otherBanks() {
        JsonArray out = new JsonArray();
        for (JsonElement b : banks.getAsJsonArray("otherBanks")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(b.getAsJsonObject(), "id"));
            row.addProperty("name", str(b.getAsJsonObject(), "name"));
            out.add(row);
        }
        return out;
    }

    JsonArray otherBankBranches(String bankId) {
        JsonObject bank = find(banks.getAsJsonArray("otherBanks"), "id", bankId);
        return bank == null ? new JsonArray() : bank.getAsJsonArray("branches");
    }

    String routingNo(String bankId, String branchId) {
        JsonObject branch = find(otherBankBranches(bankId), "id", branchId);
        if (branch == null) throw new EkycServer.Refusal(200, "No routing no. found for this bank branch.");
        return str(branch, "routingNo");
    }

    String setting(String key) {
        JsonElement v = settings.get(key);
        if (v == null) throw new EkycServer.Refusal(200, "No setting named " + key + ".");
        return v.getAsString();
    }

    JsonObject citizen(String mobileNo) {
        JsonElement c = nidRegistry.get(mobileNo);
        return c == null ? null : c.getAsJsonObject();
    }

    /** The time deposit product as offered at the branch (branch rates override the product's). */
    private JsonObject timeProduct(String productId, String branchId) {
        JsonObject p = products.getAsJsonObject("timeProducts").getAsJsonObject(productId);
        JsonArray at = p == null ? null : p.getAsJsonArray("branches");
        if (p == null || (at != null && !contains(at, branchId))) {
            throw new EkycServer.Refusal(200, "This time deposit product is not offered at the chosen branch.");
        }
        return p;
    }

    /** The product's term and principal bounds and defaults (TimeInfo JSON). */
    JsonObject timeInfo(String productId, String branchId) {
        return timeProduct(productId, branchId).getAsJsonObject("info");
    }

    /**
     * One offer per interest option of the product: maturity after the term (months) from today, and
     * the maturity amount with interest compounded at the option's frequency. An offer list is empty
     * when the term or principal is outside the product's bounds.
     */
    JsonObject timeDetails(long trackingNo, String productId, String branchId, String terms, String principal) {
        JsonObject p = timeProduct(productId, branchId), info = p.getAsJsonObject("info");
        int months;
        double amount;
        try {
            months = Integer.parseInt(terms.trim());
            amount = Double.parseDouble(principal.trim());
        } catch (NumberFormatException e) {
            throw new EkycServer.Refusal(200, "Term and principal amount must be numbers.");
        }
        JsonArray offers = new JsonArray();
        boolean inBounds = months >= info.get("termMinvalue").getAsInt() && months <= info.get("termMaxValue").getAsInt()
                && amount >= info.get("principalAmountMinValue").getAsDouble()
                && amount <= info.get("principalAmountMaxValue").getAsDouble();
        JsonArray rates = p.getAsJsonArray("rates");
        JsonObject branchRates = p.getAsJsonObject("branchRates");
        if (branchRates != null && branchRates.has(branchId)) rates = branchRates.getAsJsonArray(branchId);
        String maturity = LocalDate.now().plusMonths(months).atStartOfDay()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        for (JsonElement e : inBounds ? rates : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String freq = str(r, "frequency");
            double rate = r.get("rate").getAsDouble();
            int perYear = freq.equals("M") ? 12 : freq.equals("Q") ? 4 : 1;
            double value = amount * Math.pow(1 + rate / 100 / perYear, perYear * months / 12.0);
            JsonObject offer = new JsonObject();
            offer.addProperty("productname", str(p, "name"));
            offer.addProperty("terms", String.valueOf(months));
            offer.addProperty("termsFrequancy", freq);
            offer.addProperty("maturityDate", maturity);
            offer.addProperty("principalAmount", String.format(Locale.ROOT, "%.2f", amount));
            offer.addProperty("maturityAmount", String.format(Locale.ROOT, "%.2f", value));
            offer.addProperty("totalRate", rate);
            offers.add(offer);
        }
        JsonObject mast = new JsonObject();
        mast.addProperty("trackingNo", trackingNo);
        mast.addProperty("productId", productId);
        mast.addProperty("branchId", branchId);
        mast.addProperty("terms", String.valueOf(months));
        mast.addProperty("principalAmount", String.format(Locale.ROOT, "%.2f", amount));
        JsonObject details = new JsonObject();
        details.add("timeDetails", offers);
        details.add("customerTimeAcMastJson", mast);
        return details;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonArray a, String value) {
        if (a == null) return false;
        for (JsonElement e : a) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray filter(JsonArray a, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }
}
