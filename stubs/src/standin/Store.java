/*
 * In-memory store of the app-server stand-in (a stand-in for the app's server, for local runs and
 * tests only). It loads its seed data from stubs/data.json and does the server's work on it:
 * SMS codes and logins, therapist profile, wallet and income, level and upgrade, leaves, orders
 * and health consults. Every public call returns a Reply (error_code plus data).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** One answer: error_code and data (null when the call failed). */
    static final class Reply {
        final int code;
        final JsonElement data;

        Reply(int code, JsonElement data) {
            this.code = code;
            this.data = data;
        }
    }

    static final class Therapist {
        int id, grade, servedBefore;
        String mobile, name, sex, addr, storeName, icon;
        long birthday;
        double starLevel;
        boolean underReview;
    }

    static final class Order {
        int id, therapistId, status, itemNumber, totalAmount;
        String orderNo, userName, userMobile, userAddress, userRemark, itemName, itemImage, cancelReason;
        double therapistAmount;
        long serveTime;
        double commentStar;
        String commentContent = "";
        long commentTime;
    }

    static final class Answer {
        int therapistId;
        String content;
        long createTime;
        boolean accepted;
    }

    static final class Consult {
        int id, status;
        String userMobile, content;
        String[] images = {"", "", ""};
        long createTime, answerBy;
        final List<Answer> answers = new ArrayList<>();
    }

    static final class Income {
        int therapistId;
        String kind, remark;
        double amount;
        long createTime;
    }

    static final class Leave {
        int id, therapistId, startPeriod, endPeriod, status;
        String startDate, endDate, reason;
        long createTime;
    }

    static final class Grade {
        int grade, level, serveCount;
        double starLevel;
    }

    private static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private static final Pattern PHONE = Pattern.compile("\\d{11}");
    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");
    private static final long DAY = 86400;

    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Therapist> therapists = new HashMap<>();
    private final List<Grade> grades = new ArrayList<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Map<Integer, Consult> consults = new HashMap<>();
    private final List<Income> incomes = new ArrayList<>();
    private final List<Leave> leaves = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Set<String> imagePaths = new HashSet<>();
    private final JsonObject androidVersion;
    private final int pageSize, codeTtl, codeResend, consultAnswerHours;
    private final double consultIncome;
    private final String orderIncomeRemark, consultIncomeRemark;
    private int nextLeaveId = 1;

    Store(Path dataFile) throws Exception {
        JsonObject root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        LocalDate today = LocalDate.now(zone);

        JsonObject settings = root.getAsJsonObject("settings");
        pageSize = settings.get("pageSize").getAsInt();
        codeTtl = settings.get("codeTtlSeconds").getAsInt();
        codeResend = settings.get("codeResendSeconds").getAsInt();
        consultAnswerHours = settings.get("consultAnswerHours").getAsInt();
        consultIncome = settings.get("consultAnswerIncome").getAsDouble();
        orderIncomeRemark = settings.get("orderIncomeRemark").getAsString();
        consultIncomeRemark = settings.get("consultIncomeRemark").getAsString();
        androidVersion = root.getAsJsonObject("androidVersion");

        for (JsonElement e : root.getAsJsonArray("grades")) {
            JsonObject o = e.getAsJsonObject();
            Grade g = new Grade();
            g.grade = o.get("grade").getAsInt();
            g.level = o.get("level").getAsInt();
            g.serveCount = o.get("serve_count").getAsInt();
            g.starLevel = o.get("star_level").getAsDouble();
            grades.add(g);
        }
        grades.sort(Comparator.comparingInt(g -> g.grade));

        for (JsonElement e : root.getAsJsonArray("therapists")) {
            JsonObject o = e.getAsJsonObject();
            Therapist t = new Therapist();
            t.id = o.get("id").getAsInt();
            t.mobile = o.get("mobile").getAsString();
            t.name = o.get("name").getAsString();
            t.sex = o.get("sex").getAsString();
            t.addr = o.get("addr").getAsString();
            t.storeName = o.get("store_name").getAsString();
            t.birthday = LocalDate.parse(o.get("birthday").getAsString()).atTime(12, 0).atZone(zone).toEpochSecond();
            t.grade = o.get("grade").getAsInt();
            t.servedBefore = o.get("served_before").getAsInt();
            t.starLevel = o.get("star_level").getAsDouble();
            t.underReview = o.get("underReview").getAsBoolean();
            t.icon = o.get("icon").getAsString();
            imagePaths.add(t.icon);
            if (o.has("tokens")) {
                for (JsonElement tok : o.getAsJsonArray("tokens")) {
                    tokens.put(tok.getAsString(), t.id);
                }
            }
            therapists.put(t.id, t);
        }

        for (JsonElement e : root.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order r = new Order();
            r.id = o.get("id").getAsInt();
            r.orderNo = o.get("order_no").getAsString();
            r.therapistId = o.get("therapist_id").getAsInt();
            r.status = o.get("status").getAsInt();
            if (o.has("serveHoursFromNow")) {
                r.serveTime = (now + o.get("serveHoursFromNow").getAsLong() * 3600) / 60 * 60;
            } else {
                r.serveTime = today.plusDays(o.get("serveDays").getAsLong())
                        .atTime(o.get("serveHour").getAsInt(), 0).atZone(zone).toEpochSecond();
            }
            r.userName = o.get("user_name").getAsString();
            r.userMobile = o.get("user_mobile").getAsString();
            r.userAddress = o.get("user_address").getAsString();
            r.userRemark = o.get("user_remark").getAsString();
            r.itemName = o.get("service_item_name").getAsString();
            r.itemImage = o.get("service_item_image").getAsString();
            r.itemNumber = o.get("service_item_number").getAsInt();
            r.totalAmount = o.get("total_amount").getAsInt();
            r.therapistAmount = o.get("therapist_get_amount").getAsDouble();
            r.cancelReason = o.get("cancel_reason").getAsString();
            if (o.has("comment")) {
                JsonObject c = o.getAsJsonObject("comment");
                r.commentStar = c.get("star_level").getAsDouble();
                r.commentContent = c.get("content").getAsString();
                r.commentTime = r.serveTime + c.get("hoursAfterServe").getAsLong() * 3600;
            }
            imagePaths.add(r.itemImage);
            orders.put(r.id, r);
        }

        for (JsonElement e : root.getAsJsonArray("consults")) {
            JsonObject o = e.getAsJsonObject();
            Consult c = new Consult();
            c.id = o.get("id").getAsInt();
            c.userMobile = o.get("user_mobile").getAsString();
            c.content = o.get("content").getAsString();
            c.status = o.get("status").getAsInt();
            c.createTime = now - o.get("hoursAgo").getAsLong() * 3600;
            int hours = o.has("answerHours") ? o.get("answerHours").getAsInt() : consultAnswerHours;
            c.answerBy = c.createTime + hours * 3600L;
            JsonArray imgs = o.getAsJsonArray("images");
            for (int i = 0; i < imgs.size() && i < 3; i++) {
                c.images[i] = imgs.get(i).getAsString();
                imagePaths.add(c.images[i]);
            }
            for (JsonElement re : o.getAsJsonArray("responses")) {
                JsonObject ro = re.getAsJsonObject();
                Answer a = new Answer();
                a.therapistId = ro.get("therapist_id").getAsInt();
                a.content = ro.get("content").getAsString();
                a.createTime = now - ro.get("hoursAgo").getAsLong() * 3600;
                a.accepted = ro.has("accepted") && ro.get("accepted").getAsBoolean();
                c.answers.add(a);
            }
            c.answers.sort(Comparator.comparingLong(a -> a.createTime));
            consults.put(c.id, c);
        }

        for (JsonElement e : root.getAsJsonArray("incomes")) {
            JsonObject o = e.getAsJsonObject();
            Income i = new Income();
            i.therapistId = o.get("therapist_id").getAsInt();
            i.kind = o.get("kind").getAsString();
            i.remark = o.get("remark").getAsString();
            i.amount = o.get("amount").getAsDouble();
            int hour = o.has("hour") ? o.get("hour").getAsInt() : 12;
            i.createTime = today.minusDays(o.get("daysAgo").getAsLong()).atTime(Math.min(hour, 23), 0)
                    .atZone(zone).toEpochSecond();
            incomes.add(i);
        }

        for (JsonElement e : root.getAsJsonArray("leaves")) {
            JsonObject o = e.getAsJsonObject();
            Leave l = new Leave();
            l.id = o.get("id").getAsInt();
            l.therapistId = o.get("therapist_id").getAsInt();
            l.startDate = today.plusDays(o.get("startDays").getAsLong()).toString();
            l.startPeriod = o.get("start_period").getAsInt();
            l.endDate = today.plusDays(o.get("endDays").getAsLong()).toString();
            l.endPeriod = o.get("end_period").getAsInt();
            l.reason = o.get("reason").getAsString();
            l.status = o.get("status").getAsInt();
            l.createTime = now - o.get("createdDaysAgo").getAsLong() * DAY;
            leaves.add(l);
            nextLeaveId = Math.max(nextLeaveId, l.id + 1);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static Reply ok(JsonElement data) {
        return new Reply(0, data);
    }

    private static Reply ok() {
        return new Reply(0, new JsonObject());
    }

    private static Reply fail(int code) {
        return new Reply(code, JsonNull.INSTANCE);
    }

    /** Integral values go out as integers (e.g. 99, not 99.0), others as decimals. */
    static JsonPrimitive num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return new JsonPrimitive((long) d);
        }
        return new JsonPrimitive(Math.round(d * 100) / 100.0);
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private <T> JsonArray page(List<T> items, int page, java.util.function.Function<T, JsonObject> toJson) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            out.add(toJson.apply(items.get(i)));
        }
        return out;
    }

    synchronized boolean isImagePath(String path) {
        return imagePaths.contains(path);
    }

    /** The code last sent to this phone, or null; for tests that run in the same JVM. */
    synchronized String latestCode(String mobile) {
        SmsCode c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    // ---------------------------------------------------------------- login

    synchronized Reply sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!PHONE.matcher(mobile).matches()) {
            return fail(10001);
        }
        long now = now();
        SmsCode last = codes.get(mobile);
        if (last != null && now - last.sentAt < codeResend) {
            return fail(10002);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new SmsCode(code, now));
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok();
    }

    synchronized Reply login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String code = p.getOrDefault("code", "").trim();
        if (!PHONE.matcher(mobile).matches()) {
            return fail(10001);
        }
        SmsCode sent = codes.get(mobile);
        if (sent == null || !sent.code.equals(code) || now() - sent.sentAt > codeTtl) {
            return fail(10004);
        }
        Therapist t = therapists.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (t == null) {
            return fail(30001);
        }
        codes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t.id);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("tid", t.id);
        return ok(d);
    }

    /** The therapist that therapist_id and token name together, or null. */
    synchronized Therapist auth(Map<String, String> p) {
        Integer owner = tokens.get(p.getOrDefault("token", "").trim());
        if (owner == null || owner != intParam(p, "therapist_id", -1)) {
            return null;
        }
        return therapists.get(owner);
    }

    // ---------------------------------------------------------------- profile, wallet, income

    synchronized Reply mainInfo(Therapist t) {
        JsonObject d = new JsonObject();
        d.addProperty("mobile", t.mobile);
        d.addProperty("grade", t.grade);
        d.addProperty("icon", t.icon);
        return ok(d);
    }

    synchronized Reply therapistInfo(Therapist t) {
        JsonObject d = new JsonObject();
        d.addProperty("name", t.name);
        d.addProperty("sex", t.sex);
        d.addProperty("addr", t.addr);
        d.addProperty("store_name", t.storeName);
        d.addProperty("birthday", t.birthday);
        return ok(d);
    }

    synchronized Reply myWallet(Therapist t) {
        YearMonth now = YearMonth.now(zone);
        JsonObject d = new JsonObject();
        d.add("nowMonth", month(t, now));
        d.add("beforeOneMonth", month(t, now.minusMonths(1)));
        d.add("beforeTwoMonth", month(t, now.minusMonths(2)));
        return ok(d);
    }

    private JsonObject month(Therapist t, YearMonth ym) {
        long from = ym.atDay(1).atStartOfDay(zone).toEpochSecond();
        long to = ym.plusMonths(1).atDay(1).atStartOfDay(zone).toEpochSecond();
        double amount = 0;
        int orderNum = 0, consultNum = 0;
        for (Income i : incomes) {
            if (i.therapistId == t.id && i.createTime >= from && i.createTime < to) {
                amount += i.amount;
                if ("order".equals(i.kind)) {
                    orderNum++;
                } else if ("consult".equals(i.kind)) {
                    consultNum++;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("amount", num(amount));
        info.addProperty("order_num", orderNum);
        info.addProperty("consult_num", consultNum);
        JsonObject m = new JsonObject();
        // seconds of the 15th at noon: inside the month whatever the phone's time zone
        m.addProperty("date", ym.atDay(15).atTime(12, 0).atZone(zone).toEpochSecond());
        m.add("incomeInfo", info);
        return m;
    }

    synchronized Reply incomeDetails(Therapist t, Map<String, String> p) {
        List<Income> mine = new ArrayList<>();
        for (Income i : incomes) {
            if (i.therapistId == t.id) {
                mine.add(i);
            }
        }
        mine.sort(Comparator.comparingLong((Income i) -> i.createTime).reversed());
        return ok(page(mine, intParam(p, "page", 1), i -> {
            JsonObject o = new JsonObject();
            o.addProperty("remark", i.remark);
            o.addProperty("createTime", i.createTime);
            o.add("amount", num(i.amount));
            return o;
        }));
    }

    // ---------------------------------------------------------------- level

    private Grade grade(int g) {
        for (Grade x : grades) {
            if (x.grade == g) {
                return x;
            }
        }
        return grades.get(0);
    }

    private int topGrade() {
        return grades.get(grades.size() - 1).grade;
    }

    private int serveCount(Therapist t) {
        int n = t.servedBefore;
        for (Order o : orders.values()) {
            if (o.therapistId == t.id && (o.status == 4 || o.status == 10)) {
                n++;
            }
        }
        return n;
    }

    private boolean qualifies(Therapist t) {
        if (t.grade >= topGrade()) {
            return false;
        }
        Grade next = grade(t.grade + 1);
        return serveCount(t) >= next.serveCount && t.starLevel >= next.starLevel;
    }

    synchronized Reply upgradeInfo(Therapist t) {
        Grade now = grade(t.grade);
        Grade next = t.grade >= topGrade() ? now : grade(t.grade + 1);
        JsonObject d = new JsonObject();
        d.addProperty("now_grade", now.grade);
        d.addProperty("now_level", now.level);
        d.addProperty("next_grade", next.grade);
        d.addProperty("next_level", next.level);
        d.addProperty("now_serve_count", serveCount(t));
        d.addProperty("next_serve_count", next.serveCount);
        d.add("now_star_level", num(t.starLevel));
        d.add("next_star_level", num(next.starLevel));
        d.addProperty("canUpgrade", !t.underReview && qualifies(t));
        d.addProperty("underReview", t.underReview);
        return ok(d);
    }

    synchronized Reply upgradeApply(Therapist t) {
        if (t.underReview) {
            return fail(30201);
        }
        if (t.grade >= topGrade()) {
            return fail(30202);
        }
        if (!qualifies(t)) {
            return fail(30203);
        }
        t.underReview = true;
        return ok();
    }

    // ---------------------------------------------------------------- leave

    private static LocalDate parseDate(String s) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Hour a period starts at: 1 morning 0:00, 2 afternoon 12:00, 3 evening 18:00; it ends where the next begins. */
    private static final int[] PERIOD_START = {0, 0, 12, 18, 24};

    synchronized Reply addVacation(Therapist t, Map<String, String> p) {
        LocalDate start = parseDate(p.get("startDate"));
        LocalDate end = parseDate(p.get("endDate"));
        int sp = intParam(p, "start_period", -1);
        int ep = intParam(p, "end_period", -1);
        if (start == null || end == null || sp < 1 || sp > 3 || ep < 1 || ep > 3
                || end.isBefore(start) || (end.equals(start) && ep < sp)
                || start.isBefore(LocalDate.now(zone))) {
            return fail(15001);
        }
        long from = start.atTime(PERIOD_START[sp], 0).atZone(zone).toEpochSecond();
        LocalDateTime endAt = PERIOD_START[ep + 1] == 24 ? end.plusDays(1).atStartOfDay() : end.atTime(PERIOD_START[ep + 1], 0);
        long to = endAt.atZone(zone).toEpochSecond();
        for (Order o : orders.values()) {
            if (o.therapistId == t.id && (o.status == 3 || o.status == 9) && o.serveTime >= from && o.serveTime < to) {
                return fail(35001);
            }
        }
        Leave l = new Leave();
        l.id = nextLeaveId++;
        l.therapistId = t.id;
        l.startDate = start.toString();
        l.startPeriod = sp;
        l.endDate = end.toString();
        l.endPeriod = ep;
        l.reason = p.getOrDefault("reason", "");
        l.status = 0;
        l.createTime = now();
        leaves.add(l);
        return ok();
    }

    synchronized Reply vacationList(Therapist t, Map<String, String> p) {
        List<Leave> mine = new ArrayList<>();
        for (Leave l : leaves) {
            if (l.therapistId == t.id) {
                mine.add(l);
            }
        }
        mine.sort(Comparator.comparingLong((Leave l) -> l.createTime).thenComparingInt(l -> l.id).reversed());
        return ok(page(mine, intParam(p, "page", 1), l -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("startDate", l.startDate);
            o.addProperty("start_period", l.startPeriod);
            o.addProperty("endDate", l.endDate);
            o.addProperty("end_period", l.endPeriod);
            o.addProperty("reason", l.reason);
            o.addProperty("status", l.status);
            o.addProperty("createTime", l.createTime);
            return o;
        }));
    }

    // ---------------------------------------------------------------- orders

    synchronized Reply orderList(Therapist t, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        Predicate<Order> which;
        Comparator<Order> order = Comparator.comparingLong(o -> o.serveTime);
        if (type == 1) {
            which = o -> o.status == 3 || o.status == 9;
        } else if (type == 2) {
            which = o -> o.status == 4 || o.status == 10;
            order = order.reversed();
        } else if (type == 3) {
            which = o -> o.status == 7;
            order = order.reversed();
        } else {
            which = o -> false;
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.therapistId == t.id && which.test(o)) {
                mine.add(o);
            }
        }
        mine.sort(order.thenComparingInt(o -> o.id));
        return ok(page(mine, intParam(p, "page", 1), o -> {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("user_name", o.userName);
            j.addProperty("serveTime", o.serveTime);
            j.addProperty("status", o.status);
            j.add("therapist_get_amount", num(o.therapistAmount));
            j.addProperty("user_mobile", o.userMobile);
            j.addProperty("service_item_name", o.itemName);
            j.add("star_level", num(o.commentStar));
            j.addProperty("service_item_image", o.itemImage);
            j.addProperty("cancel_reason", o.cancelReason);
            return j;
        }));
    }

    private Order ownOrder(Therapist t, Map<String, String> p) {
        Order o = orders.get(intParam(p, "order_id", -1));
        return o != null && o.therapistId == t.id ? o : null;
    }

    synchronized Reply orderInfo(Therapist t, Map<String, String> p) {
        Order o = ownOrder(t, p);
        if (o == null) {
            return fail(53001);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", o.id);
        info.addProperty("order_no", o.orderNo);
        info.addProperty("status", o.status);
        info.addProperty("serveTime", o.serveTime);
        info.addProperty("user_name", o.userName);
        info.addProperty("user_mobile", o.userMobile);
        info.addProperty("user_address", o.userAddress);
        info.addProperty("user_remark", o.userRemark);
        info.addProperty("service_item_name", o.itemName);
        info.addProperty("service_item_number", o.itemNumber);
        info.addProperty("service_item_image", o.itemImage);
        info.addProperty("total_amount", o.totalAmount);
        info.add("therapist_get_amount", num(o.therapistAmount));
        info.addProperty("cancel_reason", o.cancelReason);
        JsonObject comment = new JsonObject();
        comment.add("star_level", num(o.commentStar));
        comment.addProperty("creatTime", o.commentTime);
        comment.addProperty("content", o.commentContent);
        JsonObject d = new JsonObject();
        d.add("orderinfo", info);
        d.add("comment", comment);
        return ok(d);
    }

    synchronized Reply startOrder(Therapist t, Map<String, String> p) {
        Order o = ownOrder(t, p);
        if (o == null) {
            return fail(53001);
        }
        if (o.status != 3) {
            return fail(53002);
        }
        o.status = 9;
        return ok();
    }

    synchronized Reply endOrder(Therapist t, Map<String, String> p) {
        Order o = ownOrder(t, p);
        if (o == null) {
            return fail(53001);
        }
        if (o.status != 9) {
            return fail(53003);
        }
        o.status = 10;
        Income i = new Income();
        i.therapistId = t.id;
        i.kind = "order";
        i.remark = String.format(orderIncomeRemark, o.itemName, o.orderNo);
        i.amount = o.therapistAmount;
        i.createTime = now();
        incomes.add(i);
        return ok();
    }

    // ---------------------------------------------------------------- health consults

    private static boolean answeredBy(Consult c, Therapist t) {
        for (Answer a : c.answers) {
            if (a.therapistId == t.id) {
                return true;
            }
        }
        return false;
    }

    synchronized Reply consultList(Therapist t, Map<String, String> p) {
        int type = intParam(p, "type", 0);
        List<Consult> list = new ArrayList<>();
        for (Consult c : consults.values()) {
            boolean in;
            if (type == 1) {
                in = c.status == 1 && !answeredBy(c, t);
            } else if (type == 2) {
                in = answeredBy(c, t);
            } else if (type == 3) {
                in = c.status == 1 && c.answers.isEmpty();
            } else {
                in = false;
            }
            if (in) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Consult c) -> c.createTime).thenComparingInt(c -> c.id).reversed());
        return ok(page(list, intParam(p, "page", 1), this::consultJson));
    }

    private JsonObject consultJson(Consult c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("user_mobile", c.userMobile);
        o.addProperty("createTime", c.createTime);
        o.addProperty("content", c.content);
        o.addProperty("image1", c.images[0]);
        o.addProperty("image2", c.images[1]);
        o.addProperty("image3", c.images[2]);
        o.addProperty("status", c.status);
        return o;
    }

    private JsonElement answerJson(Consult c, int index) {
        if (index >= c.answers.size()) {
            return JsonNull.INSTANCE;
        }
        Answer a = c.answers.get(index);
        Therapist by = therapists.get(a.therapistId);
        int accepted = 0;
        for (Consult x : consults.values()) {
            for (Answer y : x.answers) {
                if (y.therapistId == a.therapistId && y.accepted) {
                    accepted++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("therapist_id", a.therapistId);
        o.addProperty("name", by == null ? "" : by.name);
        o.addProperty("icon", by == null ? "" : by.icon);
        o.addProperty("grade", by == null ? 0 : by.grade);
        o.addProperty("accepted_count", accepted);
        o.addProperty("accepted", a.accepted);
        o.addProperty("content", a.content);
        o.addProperty("createTime", a.createTime);
        return o;
    }

    synchronized Reply consultDetail(Therapist t, Map<String, String> p) {
        Consult c = consults.get(intParam(p, "consult_id", -1));
        if (c == null) {
            return fail(70002);
        }
        if (c.status != 1 && intParam(p, "type", 0) != 2) {
            return fail(70001);
        }
        JsonObject d = new JsonObject();
        d.add("consult", consultJson(c));
        // the app labels reponse2 of an answered question (type 2) as the therapist's own answer
        int first = intParam(p, "type", 0) == 2 && c.answers.size() == 2 && c.answers.get(0).therapistId == t.id ? 1 : 0;
        d.add("reponse1", answerJson(c, first));
        d.add("reponse2", answerJson(c, 1 - first));
        return ok(d);
    }

    synchronized Reply respond(Therapist t, Map<String, String> p) {
        Consult c = consults.get(intParam(p, "consult_id", -1));
        if (c == null) {
            return fail(70002);
        }
        if (c.status != 1) {
            return fail(70001);
        }
        if (answeredBy(c, t) || c.answers.size() >= 2) {
            return fail(70003);
        }
        long now = now();
        if (now > c.answerBy) {
            return fail(70004);
        }
        Answer a = new Answer();
        a.therapistId = t.id;
        a.content = p.getOrDefault("content", "");
        a.createTime = now;
        c.answers.add(a);
        Income i = new Income();
        i.therapistId = t.id;
        i.kind = "consult";
        i.remark = consultIncomeRemark;
        i.amount = consultIncome;
        i.createTime = now;
        incomes.add(i);
        return ok();
    }

    // ---------------------------------------------------------------- common

    synchronized Reply latestAndroidVersion() {
        JsonObject d = new JsonObject();
        d.addProperty("version", androidVersion.get("version").getAsInt());
        d.addProperty("url", androidVersion.get("url").getAsString());
        return ok(d);
    }
}
