// Stand-in for the app's web service: the plan catalogue (data/plans.json), each user's subscription,
// saved cards, billing history with invoice pages, and the payment gateway's client token.
package com.garrefen.translate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Plans {

    static final class Plan {
        final JsonObject json;
        final String id;
        final BigDecimal amount;
        final int dailyLimit;
        final int months;

        Plan(JsonObject json) {
            this.json = json;
            this.id = json.get("id").getAsString();
            this.amount = new BigDecimal(json.get("amount").getAsString());
            this.dailyLimit = Integer.parseInt(json.get("character_limit").getAsString());
            this.months = Integer.parseInt(json.get("period_in_month").getAsString());
        }

        boolean free() {
            return amount.signum() == 0;
        }

        String name() {
            return json.get("name").getAsString();
        }
    }

    static final class Subscription {
        String planId;
        LocalDate start;
        LocalDate end;
        String subscriptionId;
    }

    static final class Card {
        String id, token, last4, month, year, holder, type, masked;
    }

    private final StubServer server;
    private final List<Plan> catalogue = new ArrayList<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final Map<String, List<Card>> cards = new HashMap<>();
    private final List<JsonObject> bills = new ArrayList<>();
    private int nextCard;
    private int nextBill;

    Plans(StubServer server) {
        this.server = server;
        reset();
    }

    void reset() {
        catalogue.clear();
        try {
            String text = Files.readString(server.dataDir.resolve("plans.json"), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("plans")) {
                catalogue.add(new Plan(e.getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plans.json in " + server.dataDir, e);
        }
        subscriptions.clear();
        cards.clear();
        bills.clear();
        nextCard = 1;
        nextBill = 1;
    }

    Plan freePlan() {
        for (Plan p : catalogue) {
            if (p.free()) {
                return p;
            }
        }
        return catalogue.get(0);
    }

    private Plan plan(String id) {
        for (Plan p : catalogue) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The user's plan today: a paid plan until its end date, else the free plan. Guests (null/"") are on the free plan. */
    Plan currentPlan(String userId) {
        Subscription s = userId == null ? null : subscriptions.get(userId);
        if (s != null && s.end.isBefore(LocalDate.now())) {
            subscriptions.remove(userId); // lapsed
            s = null;
        }
        return s == null ? freePlan() : plan(s.planId);
    }

    void forgetUser(String userId) {
        subscriptions.remove(userId);
        cards.remove(userId);
    }

    // ------------------------------------------------------------------ plans

    JsonObject planList(StubServer.Request r) {
        String userId = r.get("user_id");
        JsonArray list = new JsonArray();
        for (Plan p : catalogue) {
            list.add(offer(p, userId));
        }
        JsonObject o = StubServer.ok("Plans.");
        o.add("plans", list);
        boolean guest = userId.isEmpty() || server.accounts.active(userId) == null;
        o.add("data", currentJson(guest ? null : userId,
                guest ? MachineTranslation.deviceKey(r.get("device_id")) : MachineTranslation.userKey(userId)));
        return o;
    }

    JsonObject latestPlan(StubServer.Request r) {
        String userId = r.get("user_id");
        String deviceId = r.get("device_id");
        if (!userId.isEmpty()) {
            if (server.accounts.active(userId) == null) {
                return StubServer.fail("User not found.");
            }
            JsonObject o = StubServer.ok("Current plan.");
            o.add("data", currentJson(userId, MachineTranslation.userKey(userId)));
            return o;
        }
        if (deviceId.isEmpty()) {
            return StubServer.fail("The device id is missing.");
        }
        JsonObject o = StubServer.ok("Current plan.");
        o.add("data", currentJson(null, MachineTranslation.deviceKey(deviceId)));
        return o;
    }

    JsonObject buy(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("Please log in to buy a plan.");
        }
        Plan p = plan(r.get("plan_id"));
        if (p == null) {
            return StubServer.fail("Unknown plan.");
        }
        if (p.free()) {
            return StubServer.fail("The free plan needs no purchase; cancel the current plan instead.");
        }
        Plan current = currentPlan(u.id);
        if (current.id.equals(p.id)) {
            return StubServer.fail("You are already on the " + p.name() + " plan.");
        }
        String cardLabel;
        String methodToken;
        if (r.get("pay_with_card").equals("1")) {
            String problem = cardProblem(r);
            if (problem != null) {
                return StubServer.fail(problem);
            }
            String number = digits(r.get("ccno"));
            cardLabel = cardType(number) + " ending in " + number.substring(number.length() - 4);
            methodToken = "";
        } else {
            Card c = card(u.id, r.get("token"));
            if (c == null) {
                return StubServer.fail("Please choose a saved card or enter a new one.");
            }
            cardLabel = c.type + " ending in " + c.last4;
            methodToken = c.token;
        }
        BigDecimal[] price = price(p, u.id);
        if (!server.gatewayPaid()) {
            return StubServer.fail("Payment declined by the payment gateway. You have not been charged.");
        }
        Subscription s = new Subscription();
        s.planId = p.id;
        s.start = LocalDate.now();
        s.end = s.start.plusMonths(Math.max(1, p.months));
        s.subscriptionId = "sub_" + server.accounts.token(5);
        subscriptions.put(u.id, s);
        JsonObject bill = bill(u.id, "subscription", p.name() + " plan", p.amount, price[0], price[1], s.start, s.end);
        bill.addProperty("planId", p.id);
        bill.addProperty("tbl_user_plan_id", p.id);
        bill.addProperty("subcription_id", s.subscriptionId);
        bill.addProperty("creditCardData", cardLabel);
        bill.addProperty("paymentMethodToken", methodToken);
        bill.addProperty("credittoken", methodToken);
        return StubServer.ok("Payment successful. You are now on the " + p.name() + " plan until " + s.end + ".");
    }

    JsonObject cancel(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        Plan current = currentPlan(u.id);
        if (current.free()) {
            return StubServer.fail("You have no paid plan to cancel.");
        }
        subscriptions.remove(u.id);
        return StubServer.ok("Your " + current.name() + " subscription has been cancelled. You are back on the " + freePlan().name() + " plan.");
    }

    /** Today's price of a plan for a user: [charged, discount]. A paid plan's unused days count towards a dearer one. */
    private BigDecimal[] price(Plan p, String userId) {
        Subscription s = userId == null ? null : subscriptions.get(userId);
        Plan current = currentPlan(userId);
        BigDecimal discount = BigDecimal.ZERO;
        if (s != null && !current.free() && p.amount.compareTo(current.amount) > 0) {
            long total = Math.max(1, ChronoUnit.DAYS.between(s.start, s.end));
            long left = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), s.end));
            discount = current.amount.multiply(BigDecimal.valueOf(left)).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP);
        }
        BigDecimal charged = p.amount.subtract(discount).max(BigDecimal.ZERO);
        return new BigDecimal[]{charged, discount};
    }

    /** A catalogue plan with this user's price. */
    private JsonObject offer(Plan p, String userId) {
        JsonObject o = p.json.deepCopy();
        BigDecimal[] price = price(p, userId.isEmpty() ? null : userId);
        Subscription s = userId.isEmpty() ? null : subscriptions.get(userId);
        o.addProperty("start_date", "");
        o.addProperty("end_date", "");
        o.addProperty("userHasDiscount", price[1].signum() > 0);
        o.addProperty("afterDiscountAmount", money(price[0]));
        o.addProperty("discountAmount", money(price[1]));
        o.addProperty("dayDiff", s == null ? "0" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), s.end))));
        o.addProperty("perDayAmount", money(p.amount.divide(BigDecimal.valueOf(Math.max(1, p.months) * 30L), 2, RoundingMode.HALF_UP)));
        o.addProperty("remainingCharacterCount", String.valueOf(p.dailyLimit));
        o.addProperty("pages", "");
        return o;
    }

    /** The plan in force for a user (or a guest device), with its dates and what is left of today's quota. */
    private JsonObject currentJson(String userId, String quotaKey) {
        Plan p = currentPlan(userId);
        JsonObject o = offer(p, userId == null ? "" : userId);
        Subscription s = userId == null ? null : subscriptions.get(userId);
        o.addProperty("start_date", s == null ? "" : s.start.toString());
        o.addProperty("end_date", s == null ? "" : s.end.toString());
        o.addProperty("is_active", "1");
        o.addProperty("userHasDiscount", false);
        o.addProperty("afterDiscountAmount", p.json.get("amount").getAsString());
        o.addProperty("discountAmount", "0");
        o.addProperty("remainingCharacterCount", String.valueOf(Math.max(0, p.dailyLimit - server.translation.usedToday(quotaKey))));
        return o;
    }

    // ------------------------------------------------------------------ cards

    JsonObject savedCards(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        JsonArray list = new JsonArray();
        cardSnapshots(u.id).forEach(list::add);
        JsonObject o = StubServer.ok(list.size() + " saved card(s).");
        o.add("data", list);
        return o;
    }

    JsonObject saveCard(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        String problem = cardProblem(r);
        if (problem != null) {
            return StubServer.fail(problem);
        }
        String number = digits(r.get("ccno"));
        Card c = new Card();
        c.id = String.valueOf(nextCard++);
        c.token = "card_" + server.accounts.token(6);
        c.last4 = number.substring(number.length() - 4);
        c.masked = "*".repeat(number.length() - 4) + c.last4;
        c.type = cardType(number);
        c.month = String.format("%02d", Integer.parseInt(r.get("expMo")));
        c.year = fullYear(r.get("expYr"));
        c.holder = r.get("ccname");
        cards.computeIfAbsent(u.id, k -> new ArrayList<>()).add(c);
        JsonObject o = StubServer.ok("Your " + c.type + " card ending in " + c.last4 + " has been saved.");
        o.add("data", cardJson(c));
        return o;
    }

    JsonObject deleteCard(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        Card c = card(u.id, r.get("card_id"));
        if (c == null) {
            return StubServer.fail("Card not found.");
        }
        cards.get(u.id).remove(c);
        return StubServer.ok("The " + c.type + " card ending in " + c.last4 + " has been removed.");
    }

    List<JsonObject> cardSnapshots(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Card c : cards.getOrDefault(userId, List.of())) {
            out.add(cardJson(c));
        }
        return out;
    }

    /** A saved card by its token or its id. */
    private Card card(String userId, String tokenOrId) {
        for (Card c : cards.getOrDefault(userId, List.of())) {
            if (!tokenOrId.isEmpty() && (c.token.equals(tokenOrId) || c.id.equals(tokenOrId))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject cardJson(Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("token", c.token);
        o.addProperty("last4", c.last4);
        o.addProperty("month", c.month);
        o.addProperty("year", c.year);
        o.addProperty("cardholderName", c.holder);
        o.addProperty("cardType", c.type);
        o.addProperty("maskedNumber", c.masked);
        o.addProperty("verification", "verified");
        o.addProperty("expirationDate", c.month + "/" + c.year);
        return o;
    }

    /** Why the card fields ccname, ccno, expMo, expYr, cvv are not acceptable; null when they are. */
    private static String cardProblem(StubServer.Request r) {
        String number = digits(r.get("ccno"));
        if (r.get("ccname").isEmpty()) {
            return "Please enter the cardholder's name.";
        }
        if (number.length() < 12 || number.length() > 19 || !r.get("ccno").matches("[0-9 -]+") || !luhn(number)) {
            return "The card number is not valid.";
        }
        int month;
        int year;
        try {
            month = Integer.parseInt(r.get("expMo"));
            year = Integer.parseInt(fullYear(r.get("expYr")));
        } catch (NumberFormatException e) {
            return "The expiry date is not valid.";
        }
        if (month < 1 || month > 12) {
            return "The expiry date is not valid.";
        }
        if (YearMonth.of(year, month).isBefore(YearMonth.now())) {
            return "The card has expired.";
        }
        int cvvLength = cardType(number).equals("American Express") ? 4 : 3;
        if (!r.get("cvv").matches("[0-9]{" + cvvLength + "}")) {
            return "The security code is not valid.";
        }
        return null;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** The card brand from the number's prefix (the names the app's icons match). */
    static String cardType(String n) {
        int two = Integer.parseInt(n.substring(0, 2));
        int four = Integer.parseInt(n.substring(0, 4));
        if (n.startsWith("4")) {
            return "Visa";
        }
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "MasterCard";
        }
        if (two == 34 || two == 37) {
            return "American Express";
        }
        if (n.startsWith("6011") || two == 65 || (four >= 6440 && four <= 6499)) {
            return "Discover";
        }
        if (four >= 3528 && four <= 3589) {
            return "JCB";
        }
        if (two == 36 || two == 38 || (four >= 3000 && four <= 3059)) {
            return "Diners Club";
        }
        if (two == 62) {
            return "UnionPay";
        }
        if (two == 50 || (two >= 56 && two <= 58) || two == 63 || two == 67) {
            return "Maestro";
        }
        return "Unknown";
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String fullYear(String y) {
        String t = y.trim();
        return t.length() == 2 ? "20" + t : t;
    }

    // ------------------------------------------------------------------ billing history and invoices

    void recordQuotePayment(Orders.Quote q) {
        BigDecimal amount = new BigDecimal(q.amount);
        LocalDate today = LocalDate.now();
        JsonObject bill = bill(q.userId, "quote", "Translation " + q.reference, amount, amount, BigDecimal.ZERO, today, today);
        boolean paypal = q.paymentMethod.equalsIgnoreCase("paypal");
        bill.addProperty("creditCardData", paypal ? "PayPal" : "Card");
        bill.addProperty("paymentInstrumentType", paypal ? "paypal_account" : "credit_card");
    }

    private JsonObject bill(String userId, String kind, String title, BigDecimal listPrice, BigDecimal charged,
                            BigDecimal discount, LocalDate start, LocalDate end) {
        String id = String.valueOf(nextBill++);
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("user_id", userId);
        b.addProperty("kind", kind);
        b.addProperty("amount", money(listPrice));
        b.addProperty("start_date", start.toString());
        b.addProperty("end_date", end.toString());
        b.addProperty("credittoken", "");
        b.addProperty("created_datetime", StubServer.now());
        b.addProperty("tbl_user_plan_id", "");
        b.addProperty("plan_name", title);
        b.addProperty("invoice_id", id);
        b.addProperty("invoice_number", String.format("INV-%06d", Integer.parseInt(id)));
        b.addProperty("invoice_url", "invoice/" + id); // made absolute when answered
        b.addProperty("invoice_amount", money(charged));
        b.addProperty("transaction_status", "settled");
        b.addProperty("discount_amount", money(discount));
        b.addProperty("creditCardData", "");
        b.addProperty("currencyIsoCode", "USD");
        b.addProperty("paymentMethodToken", "");
        b.addProperty("subcription_id", "");
        b.addProperty("planId", "");
        b.addProperty("transaction_id", "txn_" + server.accounts.token(5));
        b.addProperty("paymentInstrumentType", "credit_card");
        b.addProperty("processorResponseType", "approved");
        b.addProperty("currentBillingCycle", "1");
        bills.add(b);
        return b;
    }

    JsonObject history(StubServer.Request r) {
        Accounts.User u = server.accounts.active(r.get("user_id"));
        if (u == null) {
            return StubServer.fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (int i = bills.size() - 1; i >= 0; i--) {
            JsonObject b = bills.get(i);
            if (b.get("user_id").getAsString().equals(u.id)) {
                JsonObject copy = b.deepCopy();
                copy.addProperty("invoice_url", r.url(b.get("invoice_url").getAsString()));
                list.add(copy);
            }
        }
        JsonObject o = StubServer.ok(list.size() + " transaction(s).");
        o.add("data", list);
        return o;
    }

    StubServer.Reply serveInvoice(String id) {
        for (JsonObject b : bills) {
            if (b.get("id").getAsString().equals(id)) {
                Accounts.User u = server.accounts.byId(b.get("user_id").getAsString());
                String customer = u == null ? "" : u.fullName() + " &lt;" + StubServer.html(u.email) + "&gt;";
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Invoice "
                        + s(b, "invoice_number") + "</title></head><body style=\"font-family:sans-serif\">"
                        + "<h1>Invoice " + s(b, "invoice_number") + "</h1>"
                        + "<p>Date: " + s(b, "created_datetime") + "<br>Customer: " + customer + "</p>"
                        + "<table border=\"1\" cellpadding=\"6\" style=\"border-collapse:collapse\">"
                        + "<tr><th>Item</th><th>Period</th><th>Price</th><th>Discount</th><th>Total</th></tr>"
                        + "<tr><td>" + s(b, "plan_name") + "</td><td>" + s(b, "start_date") + " &ndash; " + s(b, "end_date")
                        + "</td><td>$" + s(b, "amount") + "</td><td>$" + s(b, "discount_amount") + "</td><td>$"
                        + s(b, "invoice_amount") + "</td></tr></table>"
                        + "<p>Paid by " + s(b, "creditCardData") + " &middot; transaction " + s(b, "transaction_id")
                        + " &middot; " + s(b, "transaction_status") + "</p></body></html>";
                return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        String missing = "<!DOCTYPE html><html><body><h1>Invoice not found</h1></body></html>";
        return new StubServer.Reply(404, "text/html; charset=utf-8", missing.getBytes(StandardCharsets.UTF_8));
    }

    private static String s(JsonObject o, String key) {
        return StubServer.html(o.get(key).getAsString());
    }

    // ------------------------------------------------------------------ gateway

    /** GET generateToken: a client token for the payment sheet (base64 JSON, like a gateway's). */
    JsonObject generateToken(StubServer.Request r) {
        JsonObject t = new JsonObject();
        t.addProperty("version", 2);
        t.addProperty("authorizationFingerprint", server.accounts.token(24));
        t.addProperty("configUrl", r.url("gateway/config"));
        t.addProperty("merchantId", "stub-merchant");
        t.addProperty("environment", "development");
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("token", Base64.getEncoder().encodeToString(StubServer.GSON.toJson(t).getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    static String money(BigDecimal v) {
        if (v.signum() == 0) {
            return "0";
        }
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
