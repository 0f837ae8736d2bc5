// Stand-in for the app's web service: human-translation quotes. A quote is placed, priced from its
// word count, then paid, discussed or declined; its customer can ask for a status update.
package com.garrefen.translate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Orders {

    static final String PENDING = "Pending Quote Request";
    static final String AWAITING = "Awaiting Approval";
    static final String IN_PROGRESS = "Project In Progress";
    static final String DISCUSSION = "Quote Under Discussion";
    static final String DECLINED = "Quote Declined";
    static final String TYPE = "Quote";
    /** The type the app sends for a quote it got from a notification or a push: the opp-lead list's. */
    static final String OPP_LEAD = "op";

    /** Price per word and target language, and the least a quote costs. */
    static final BigDecimal RATE_PER_WORD = new BigDecimal("0.12");
    static final BigDecimal MINIMUM = new BigDecimal("25.00");
    /** Words a translator delivers per day, for the expected delivery date. */
    static final int WORDS_PER_DAY = 2000;

    static final class Quote {
        String id, reference, name, userId = "", email, firstName, lastName;
        String sourceLang, targetLang, notes, dueDate, serviceType;
        String status = PENDING, statusValue = "View Request", salesStage = "Prospecting";
        String amount = "0", paid = "Unpaid", paymentMethod = "", statusRequest = "", invoiceNumber = "", dateClosed = "";
        String created, inquiryDate;
        long createdMillis;
        int words, targets;
        final List<String> fileNames = new ArrayList<>();
        String discussion = "", declineReasons = "", declineImprove = "", declineOther = "";
    }

    private final StubServer server;
    private final List<Quote> quotes = new ArrayList<>();
    private int nextId;

    Orders(StubServer server) {
        this.server = server;
        reset();
    }

    void reset() {
        quotes.clear();
        nextId = 1;
    }

    // ------------------------------------------------------------------ endpoints

    JsonObject insertQuote(StubServer.Request r) {
        Quote q = new Quote();
        String userId = r.get("user_id");
        if (!userId.isEmpty()) {
            Accounts.User u = server.accounts.active(userId);
            if (u == null) {
                return StubServer.fail("User not found. Please log in again.");
            }
            q.userId = u.id;
            q.email = u.email;
            q.firstName = r.get("first_name").isEmpty() ? u.firstName : r.get("first_name");
            q.lastName = r.get("last_name").isEmpty() ? u.lastName : r.get("last_name");
        } else {
            q.email = r.get("email");
            q.firstName = r.get("first_name");
            q.lastName = r.get("last_name");
            if (!StubServer.isEmail(q.email)) {
                return StubServer.fail("Please enter a valid e-mail address.");
            }
            if (q.firstName.isEmpty() || q.lastName.isEmpty()) {
                return StubServer.fail("Please enter your first and last name.");
            }
        }
        q.sourceLang = r.get("source_lang");
        q.targetLang = r.get("target_lang");
        if (q.targetLang.isEmpty()) {
            return StubServer.fail("Please choose at least one target language.");
        }
        q.targets = 0;
        for (String t : q.targetLang.split(",")) {
            if (!t.trim().isEmpty()) {
                q.targets++;
            }
        }
        q.notes = r.get("notes");
        q.dueDate = r.get("due_date");
        q.serviceType = r.get("service_type").isEmpty() ? "translation" : r.get("service_type");
        q.words = wordsOf(r.get("files_details"));
        for (int i = 0; r.files.containsKey("custom_file" + i); i++) {
            q.fileNames.add(r.files.get("custom_file" + i).filename);
        }
        q.id = String.valueOf(nextId++);
        q.reference = "DT-" + LocalDate.now().getYear() + "-" + String.format("%05d", Integer.parseInt(q.id));
        q.name = r.get("name").isEmpty() ? q.reference : r.get("name");
        q.created = StubServer.now();
        q.inquiryDate = StubServer.today();
        q.createdMillis = System.currentTimeMillis();
        quotes.add(q);
        JsonObject o = StubServer.ok("Your order has been placed. Quote " + q.reference + " will be priced shortly.");
        JsonObject data = new JsonObject();
        data.addProperty("quote_id", q.id);
        data.addProperty("reference_number_c", q.reference);
        data.addProperty("type", TYPE);
        o.add("data", data);
        return o;
    }

    JsonObject list(StubServer.Request r) {
        String email = r.get("email");
        if (email.isEmpty()) {
            return StubServer.fail("The e-mail is missing.");
        }
        priceDue();
        JsonArray data = new JsonArray();
        for (Quote q : quotesFor(email)) {
            data.add(listJson(q));
        }
        JsonObject o = StubServer.ok(data.size() == 0 ? "No projects found." : data.size() + " project(s).");
        o.add("data", data);
        return o;
    }

    JsonObject detail(StubServer.Request r) {
        priceDue();
        Quote q = find(r.get("quote_id"), r.get("type"));
        if (q == null) {
            return StubServer.fail("Quote not found.");
        }
        JsonObject o = StubServer.ok("Quote details.");
        o.add("data", detailJson(q));
        return o;
    }

    JsonObject statusRequest(StubServer.Request r) {
        Quote q = find(r.get("id"), r.get("type"));
        if (q == null) {
            return StubServer.fail("Quote not found.");
        }
        if (!q.status.equals(IN_PROGRESS)) {
            return StubServer.fail("A status update can be asked only for a project in progress.");
        }
        if (q.statusRequest.equals("Requested")) {
            return StubServer.fail("A status update was already requested; we will e-mail you soon.");
        }
        q.statusRequest = "Requested";
        q.statusValue = "Status Requested";
        return StubServer.ok("Your request was sent. We will e-mail the status of " + q.reference + " to " + q.email + ".");
    }

    JsonObject discussOrReject(StubServer.Request r) {
        String selector = r.get("selector");
        if (!selector.equalsIgnoreCase("discuss") && !selector.equalsIgnoreCase("reject")) {
            return StubServer.fail("Unknown selector: " + selector);
        }
        Quote q = find(r.get("quote_id"), r.get("type"));
        if (q == null) {
            return StubServer.fail("Quote not found.");
        }
        if (!q.status.equals(AWAITING)) {
            return StubServer.fail("This quote is not awaiting your approval.");
        }
        if (selector.equalsIgnoreCase("discuss")) {
            q.status = DISCUSSION;
            q.statusValue = "View Request";
            q.salesStage = "Negotiation/Review";
            q.discussion = r.get("query_description");
            return StubServer.ok("Thank you. Our team will contact you about quote " + q.reference + ".");
        }
        q.status = DECLINED;
        q.statusValue = "View Request";
        q.salesStage = "Closed Lost";
        q.declineReasons = r.get("why_not_approved_checkbox");
        q.declineOther = r.get("why_not_approved_checkbox_other");
        q.declineImprove = r.get("how_we_can_improve");
        return StubServer.ok("Quote " + q.reference + " has been declined. Thank you for your feedback.");
    }

    JsonObject pay(StubServer.Request r) {
        Quote q = find(r.get("quote_id"), r.get("type"));
        if (q == null) {
            return StubServer.fail("Quote not found.");
        }
        if (!q.status.equals(AWAITING)) {
            return StubServer.fail("This quote is not awaiting payment.");
        }
        if (r.get("payment_method_nonce").isEmpty()) {
            return StubServer.fail("No payment method was given.");
        }
        BigDecimal sent;
        try {
            sent = new BigDecimal(r.get("totalAmountPaided"));
        } catch (NumberFormatException e) {
            return StubServer.fail("The amount is not valid.");
        }
        if (sent.compareTo(new BigDecimal(q.amount)) != 0) {
            return StubServer.fail("The amount does not match the quote ($" + q.amount + ").");
        }
        if (!server.gatewayPaid()) {
            return StubServer.fail("Payment declined by the payment gateway. You have not been charged.");
        }
        q.paid = "Paid";
        q.paymentMethod = r.get("billing_type").isEmpty() ? "credit_card" : r.get("billing_type");
        q.status = IN_PROGRESS;
        q.statusValue = "Check Status";
        q.salesStage = "Closed Won";
        q.invoiceNumber = "INV-Q" + String.format("%05d", Integer.parseInt(q.id));
        q.dateClosed = deliveryDate(q).toString();
        if (!q.userId.isEmpty()) {
            server.plans.recordQuotePayment(q);
        }
        return StubServer.ok("Payment received for quote " + q.reference + ". Your project is in progress.");
    }

    // ------------------------------------------------------------------ pricing

    /** Prices quotes pending longer than -Dstub.server.pricingDelaySeconds (default 30). */
    private void priceDue() {
        long delayMs = Long.getLong("stub.server.pricingDelaySeconds", 30L) * 1000L;
        long now = System.currentTimeMillis();
        for (Quote q : quotes) {
            if (q.status.equals(PENDING) && now - q.createdMillis >= delayMs) {
                price(q);
            }
        }
    }

    int priceAllPending() {
        int n = 0;
        for (Quote q : quotes) {
            if (q.status.equals(PENDING)) {
                price(q);
                n++;
            }
        }
        return n;
    }

    /** words x targets x rate, at least the minimum; the quote then awaits the customer's approval. */
    private static void price(Quote q) {
        BigDecimal amount = RATE_PER_WORD.multiply(BigDecimal.valueOf((long) q.words * Math.max(1, q.targets)));
        q.amount = amount.max(MINIMUM).setScale(2, RoundingMode.HALF_UP).toPlainString();
        q.status = AWAITING;
        q.statusValue = "Approve Now";
        q.salesStage = "Proposal/Price Quote";
    }

    private static LocalDate deliveryDate(Quote q) {
        LocalDate earliest = LocalDate.now().plusDays(1 + (long) q.words * Math.max(1, q.targets) / WORDS_PER_DAY);
        try {
            LocalDate due = LocalDate.parse(q.dueDate);
            return due.isAfter(earliest) ? due : earliest;
        } catch (RuntimeException e) {
            return earliest;
        }
    }

    private static int wordsOf(String filesDetails) {
        int total = 0;
        try {
            JsonElement parsed = JsonParser.parseString(filesDetails);
            if (parsed.isJsonArray()) {
                for (JsonElement e : parsed.getAsJsonArray()) {
                    if (e.isJsonObject() && e.getAsJsonObject().has("words_count")) {
                        try {
                            total += Math.max(0, Integer.parseInt(e.getAsJsonObject().get("words_count").getAsString().trim()));
                        } catch (RuntimeException ignored) {
                            // an unreadable count adds nothing
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // no or malformed details: no words known
        }
        return total;
    }

    // ------------------------------------------------------------------ lookups and JSON

    private Quote find(String id, String type) {
        for (Quote q : quotes) {
            if (q.id.equals(id) && (type.isEmpty() || type.equalsIgnoreCase(TYPE) || type.equalsIgnoreCase(OPP_LEAD))) {
                return q;
            }
        }
        return null;
    }

    /** Quotes placed under this e-mail, plus those of the account that now has it; newest first. */
    private List<Quote> quotesFor(String email) {
        Accounts.User owner = server.accounts.byEmail(email);
        List<Quote> out = new ArrayList<>();
        for (int i = quotes.size() - 1; i >= 0; i--) {
            Quote q = quotes.get(i);
            if (q.email.equalsIgnoreCase(email.trim()) || (owner != null && owner.id.equals(q.userId))) {
                out.add(q);
            }
        }
        return out;
    }

    List<JsonObject> snapshotsFor(String email) {
        List<JsonObject> out = new ArrayList<>();
        for (Quote q : quotesFor(email)) {
            out.add(detailJson(q));
        }
        return out;
    }

    private JsonObject listJson(Quote q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("name", q.name);
        o.addProperty("project_status", q.status);
        o.addProperty("project_status_value", q.statusValue);
        o.addProperty("inquiry_date", q.inquiryDate);
        o.addProperty("date_closed", q.dateClosed);
        o.addProperty("description", q.notes);
        o.addProperty("sales_stage", q.salesStage);
        o.addProperty("due_date", q.dueDate);
        o.addProperty("approval_payment_dd_c", q.paid);
        o.addProperty("deleted_from_tmt_c", "0");
        o.addProperty("amount", q.amount);
        o.addProperty("sprj1_source_lang_c", q.sourceLang);
        o.addProperty("sprj1_target_lang_c", q.targetLang);
        o.addProperty("type", TYPE);
        o.addProperty("service_type", q.serviceType);
        o.addProperty("payment_method_c", q.paymentMethod);
        o.addProperty("payment_status_c", q.paid);
        o.addProperty("status_request_c", q.statusRequest);
        o.addProperty("name_correction", "");
        o.addProperty("reference_number_c", q.reference);
        o.addProperty("created_date", q.created);
        o.addProperty("invoice_number", q.invoiceNumber);
        o.addProperty("sprj1_t9n_wordcount_c", String.valueOf(q.words));
        return o;
    }

    private JsonObject detailJson(Quote q) {
        Accounts.User u = server.accounts.byId(q.userId);
        JsonObject o = listJson(q);
        o.addProperty("opportunity_id", q.id);
        o.addProperty("opportunity_name", q.name);
        o.addProperty("contact_id", q.userId);
        o.addProperty("word_count", String.valueOf(q.words));
        o.addProperty("service", q.serviceType.isEmpty() ? "" : Character.toUpperCase(q.serviceType.charAt(0)) + q.serviceType.substring(1));
        o.addProperty("source_language", q.sourceLang);
        o.addProperty("target_language", q.targetLang);
        o.addProperty("related_invoice_number", q.invoiceNumber);
        o.addProperty("certification_cost", "0");
        o.addProperty("notarization_cost", "0");
        o.addProperty("loyalty_amount", "0");
        o.addProperty("remaining_amount_after_loyalty", q.amount);
        o.addProperty("remaining_loyalty_after_amount", "0");
        o.addProperty("payment_by_loyalty_amount_c", "0");
        o.addProperty("payment_by_oth_method_amount_c", q.paid.equals("Paid") ? q.amount : "0");
        o.addProperty("ci_username_c", "");
        o.addProperty("vault_user_id_c", "");
        o.addProperty("contact_fname", q.firstName);
        o.addProperty("contact_lname", q.lastName);
        o.addProperty("email", q.email);
        o.addProperty("phone_mobile", u == null ? "" : u.phone);
        o.addProperty("phone_work", "");
        o.addProperty("phone_home", "");
        o.addProperty("primary_address_street", u == null ? "" : u.address);
        o.addProperty("primary_address_city", u == null ? "" : u.city);
        o.addProperty("primary_address_state", u == null ? "" : u.state);
        o.addProperty("primary_address_postalcode", u == null ? "" : u.zip);
        o.addProperty("primary_address_country", u == null ? "" : u.country);
        JsonArray files = new JsonArray();
        q.fileNames.forEach(files::add);
        o.add("files", files);
        o.addProperty("discussion", q.discussion);
        o.addProperty("decline_reasons", q.declineReasons);
        o.addProperty("decline_other_reason", q.declineOther);
        o.addProperty("how_we_can_improve", q.declineImprove);
        return o;
    }
}
