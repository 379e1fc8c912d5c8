// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (the wallet in stubs/server/seed/wallet.json). This class answers the wallet names.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The coach's money. Tables: "wallets" (coach_id, remainMoney), "wallet_income" (id, coach_id,
 * date, type "收"/"支", content, money), "bank_cards" (the card each coach last withdrew to:
 * coach_id, username, pay_account, pay_bank, bank_name), "card_bins" (bin, bank: the card number
 * prefixes this server can place), "red_packets" (id, coach_id, date, money, state "0" unused,
 * "1" exchanged), "score_records" (coach_id, date, score_type, int score), "withdrawals" (what
 * each withdrawal asked for), "safe_codes" (safe_code: the safe codes issued and not yet used by a
 * withdrawal). Value "tx_weekdays": the ISO days of the week (1 Monday .. 7 Sunday) on which
 * withdrawals are taken. Money is kept as strings with two decimals.
 */
final class WalletApi {

    static final String WALLETS = "wallets";
    static final String INCOME = "wallet_income";
    static final String CARDS = "bank_cards";
    static final String BINS = "card_bins";
    static final String PACKETS = "red_packets";
    static final String SCORES = "score_records";
    static final String WITHDRAWALS = "withdrawals";
    static final String SAFE_CODES = "safe_codes";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM月dd日");
    private static final SecureRandom RANDOM = new SecureRandom();

    private WalletApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachPersonnal/myWallet", WalletApi::myWallet);
        server.register("wsCoachPersonnal/coachMoneyList", WalletApi::moneyList);
        server.register("coachTx/isHasBankCard", WalletApi::hasBankCard);
        server.register("coachTx/isVaildCard", WalletApi::validCard);
        server.register("coachTx/postCoachTx", WalletApi::withdraw);
        server.register("wsCoach/coachTxApp", WalletApi::withdrawApp);
        server.register("message/receiveSafeMessage", WalletApi::safeCode);
        server.register("wsCoachPersonnal/getRedPacketRecordList", WalletApi::redPackets);
        server.register("wsCoachPersonnal/exchangeRedPacketRecord", WalletApi::exchange);
        server.register("wsCoachPersonnal/getCoachScoreList", WalletApi::scores);
    }

    /** Param coach_id. data {remainMoney, score (the sum of the coach's points), redPacket (unused packets' sum)}. */
    static JsonObject myWallet(Form form, Store store) {
        String coachId = form.get("coach_id");
        JsonObject wallet = store.find(WALLETS, "coach_id", coachId);
        if (wallet == null) {
            return Handler.fail("教练不存在");
        }
        int score = 0;
        for (JsonObject row : store.filter(SCORES, "coach_id", coachId)) {
            score += row.get("score").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("remainMoney", string(wallet, "remainMoney"));
        data.addProperty("score", String.valueOf(score));
        data.addProperty("redPacket", format(sum(unused(store, coachId))));
        return Handler.ok(data);
    }

    /**
     * Params coach_id, yearMonth (yyyy-MM), page (from 1), row. The coach's rows of that month,
     * newest first; count = all of them, and that page of them grouped by week (Monday to Sunday,
     * within the month): data {count, results [{week, dateList [{coach_id, content, money, type}]}]}.
     */
    static JsonObject moneyList(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.find(WALLETS, "coach_id", coachId) == null) {
            return Handler.fail("教练不存在");
        }
        YearMonth month;
        try {
            month = YearMonth.parse(form.get("yearMonth"));
        } catch (DateTimeParseException | NullPointerException e) {
            return Handler.fail("月份格式不正确");
        }
        int page = number(form.get("page"));
        int row = number(form.get("row"));
        if (page < 1 || row < 1) {
            return Handler.fail("分页参数错误");
        }
        List<JsonObject> rows = store.filter(INCOME, "coach_id", coachId);
        rows.removeIf(r -> !YearMonth.from(date(r)).equals(month));
        rows.sort(Comparator.comparing(WalletApi::date)
                .thenComparingInt(r -> Integer.parseInt(string(r, "id"))).reversed());
        int from = (int) Math.min((long) (page - 1) * row, rows.size());
        int to = Math.min(from + row, rows.size());
        Map<String, JsonArray> weeks = new LinkedHashMap<>();
        for (JsonObject r : rows.subList(from, to)) {
            LocalDate monday = date(r).with(DayOfWeek.MONDAY);
            LocalDate first = monday.isBefore(month.atDay(1)) ? month.atDay(1) : monday;
            LocalDate last = monday.plusDays(6).isAfter(month.atEndOfMonth()) ? month.atEndOfMonth() : monday.plusDays(6);
            JsonObject day = new JsonObject();
            day.addProperty("coach_id", coachId);
            day.addProperty("content", date(r).format(DAY) + " " + string(r, "content"));
            day.addProperty("money", string(r, "money"));
            day.addProperty("type", string(r, "type"));
            weeks.computeIfAbsent(first.format(DAY) + "-" + last.format(DAY), k -> new JsonArray()).add(day);
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonArray> e : weeks.entrySet()) {
            JsonObject week = new JsonObject();
            week.addProperty("week", e.getKey());
            week.add("dateList", e.getValue());
            results.add(week);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("results", results);
        return Handler.ok(data);
    }

    /** Param coach. data {isHasCard: 1 if a card is kept for the coach, isTx: 1 if withdrawals are taken today}. */
    static JsonObject hasBankCard(Form form, Store store) {
        String coachId = form.get("coach");
        if (store.find(WALLETS, "coach_id", coachId) == null) {
            return Handler.fail("教练不存在");
        }
        boolean open = false;
        for (JsonElement day : store.value("tx_weekdays").getAsJsonArray()) {
            open |= day.getAsInt() == store.today().getDayOfWeek().getValue();
        }
        JsonObject data = new JsonObject();
        data.addProperty("isHasCard", store.find(CARDS, "coach_id", coachId) == null ? 0 : 1);
        data.addProperty("isTx", open ? 1 : 0);
        return Handler.ok(data);
    }

    /** Param pay_account. data: the card's bank, or a refusal for a number this server can't place. */
    static JsonObject validCard(Form form, Store store) {
        String bank = bankOf(store, form.get("pay_account"));
        if (bank == null) {
            return Handler.fail("无法识别的银行卡号");
        }
        return Handler.ok(new JsonPrimitive(bank));
    }

    /**
     * coachTx/postCoachTx, and wsCoach/coachTxApp through withdrawApp. Params coach, name, money, pay_bank, pay_account,
     * mobile_no, verify_code (and oper_money from the newer flow). Takes the coach's own mobile with
     * the unused code issued for it, a card it can place and an amount of at most the balance; then
     * lowers the balance, adds an expense row, keeps the request and the card.
     */
    static JsonObject withdraw(Form form, Store store) {
        String coachId = form.get("coach");
        JsonObject coach = store.coachById(coachId);
        JsonObject wallet = store.find(WALLETS, "coach_id", coachId);
        if (coach == null || wallet == null) {
            return Handler.fail("教练不存在");
        }
        String mobile = form.get("mobile_no");
        if (mobile == null || !mobile.equals(string(coach, "mobile_no"))) {
            return Handler.fail("手机号与账号不符");
        }
        if (!store.codeMatches(mobile, form.get("verify_code"))) {
            return Handler.fail("验证码错误");
        }
        String name = form.get("name");
        String payBank = form.get("pay_bank");
        String account = form.get("pay_account");
        if (isEmpty(name) || isEmpty(payBank) || isEmpty(account)) {
            return Handler.fail("请填写完整的银行卡信息");
        }
        String bank = bankOf(store, account);
        if (bank == null) {
            return Handler.fail("无法识别的银行卡号");
        }
        BigDecimal money = amount(form.get("money"));
        if (money == null) {
            return Handler.fail("提现金额不正确");
        }
        BigDecimal balance = new BigDecimal(string(wallet, "remainMoney"));
        if (money.compareTo(balance) > 0) {
            return Handler.fail("余额不足");
        }
        store.useCode(mobile);
        wallet.addProperty("remainMoney", format(balance.subtract(money)));
        addIncome(store, coachId, "支", "提现至" + bank + "(尾号" + account.substring(account.length() - 4) + ")", money);

        JsonObject tx = new JsonObject();
        tx.addProperty("coach_id", coachId);
        tx.addProperty("name", name);
        tx.addProperty("money", format(money));
        tx.addProperty("oper_money", form.get("oper_money"));
        tx.addProperty("pay_bank", payBank);
        tx.addProperty("pay_account", account);
        tx.addProperty("date", store.today().toString());
        store.table(WITHDRAWALS).add(tx);

        JsonObject card = store.find(CARDS, "coach_id", coachId);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("coach_id", coachId);
            store.table(CARDS).add(card);
        }
        card.addProperty("username", name);
        card.addProperty("pay_account", account);
        card.addProperty("pay_bank", payBank);
        card.addProperty("bank_name", bank);

        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "提现申请已提交");
        return o;
    }

    /**
     * wsCoach/coachTxApp: withdraw's params and safe_code, a code that message/receiveSafeMessage
     * issued and no withdrawal has used; the withdrawal it lets through uses it up.
     */
    static JsonObject withdrawApp(Form form, Store store) {
        JsonObject safe = store.find(SAFE_CODES, "safe_code", form.get("safe_code"));
        if (safe == null) {
            return Handler.fail("安全码错误");
        }
        JsonObject o = withdraw(form, store);
        if (o.get("code").getAsInt() == 200) {
            store.table(SAFE_CODES).remove(safe);
        }
        return o;
    }

    /** No params. A fresh 6-digit safe code, kept until a withdrawal uses it, sent back as safe_code. */
    static JsonObject safeCode(Form form, Store store) {
        JsonObject safe = new JsonObject();
        safe.addProperty("safe_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        store.table(SAFE_CODES).add(safe);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("safe_code", safe.get("safe_code"));
        return o;
    }

    /** Param coach_id. The coach's unused packets, newest first: data {rpmoney (their sum), list [{id, create_time, money}]}. */
    static JsonObject redPackets(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.find(WALLETS, "coach_id", coachId) == null) {
            return Handler.fail("教练不存在");
        }
        List<JsonObject> packets = unused(store, coachId);
        packets.sort(Comparator.comparing(WalletApi::date).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : packets) {
            JsonObject o = new JsonObject();
            o.addProperty("id", string(p, "id"));
            o.addProperty("create_time", date(p).toString());
            o.addProperty("money", string(p, "money"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rpmoney", format(sum(packets)));
        data.add("list", list);
        return Handler.ok(data);
    }

    /** Param ids ("1,3"). Each must be an unused packet; they are marked exchanged and their money goes to each owner's balance. */
    static JsonObject exchange(Form form, Store store) {
        String ids = form.get("ids");
        if (isEmpty(ids)) {
            return Handler.fail("请选择要兑换的红包");
        }
        List<JsonObject> packets = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject p = store.find(PACKETS, "id", id.trim());
            if (p == null || !"0".equals(string(p, "state"))) {
                return Handler.fail("红包不存在或已兑换");
            }
            if (!packets.contains(p)) {
                packets.add(p);
            }
        }
        Map<String, BigDecimal> owners = new LinkedHashMap<>();
        for (JsonObject p : packets) {
            p.addProperty("state", "1");
            owners.merge(string(p, "coach_id"), new BigDecimal(string(p, "money")), BigDecimal::add);
        }
        for (Map.Entry<String, BigDecimal> e : owners.entrySet()) {
            JsonObject wallet = store.find(WALLETS, "coach_id", e.getKey());
            wallet.addProperty("remainMoney", format(new BigDecimal(string(wallet, "remainMoney")).add(e.getValue())));
            addIncome(store, e.getKey(), "收", "红包兑换", e.getValue());
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "兑换成功");
        return o;
    }

    /** Param coach_id. The coach's points by date, newest first: data [{create_time, list [{score_type, score}]}]. */
    static JsonObject scores(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.find(WALLETS, "coach_id", coachId) == null) {
            return Handler.fail("教练不存在");
        }
        List<JsonObject> rows = store.filter(SCORES, "coach_id", coachId);
        rows.sort(Comparator.comparing(WalletApi::date).reversed());
        Map<LocalDate, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            int score = r.get("score").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("score_type", string(r, "score_type"));
            o.addProperty("score", (score > 0 ? "+" : "") + score);
            days.computeIfAbsent(date(r), k -> new JsonArray()).add(o);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> e : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("create_time", e.getKey().toString());
            day.add("list", e.getValue());
            data.add(day);
        }
        return Handler.ok(data);
    }

    /** The bank of the longest card_bins prefix of a 16 to 19 digit number, or null. */
    private static String bankOf(Store store, String account) {
        if (account == null || !account.matches("\\d{16,19}")) {
            return null;
        }
        String bank = null;
        int longest = 0;
        for (JsonObject bin : store.table(BINS)) {
            String prefix = string(bin, "bin");
            if (account.startsWith(prefix) && prefix.length() > longest) {
                bank = string(bin, "bank");
                longest = prefix.length();
            }
        }
        return bank;
    }

    private static void addIncome(Store store, String coachId, String type, String content, BigDecimal money) {
        int id = 0;
        for (JsonObject r : store.table(INCOME)) {
            id = Math.max(id, Integer.parseInt(string(r, "id")));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(id + 1));
        row.addProperty("coach_id", coachId);
        row.addProperty("date", store.today().toString());
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("money", format(money));
        store.table(INCOME).add(row);
    }

    private static List<JsonObject> unused(Store store, String coachId) {
        List<JsonObject> packets = store.filter(PACKETS, "coach_id", coachId);
        packets.removeIf(p -> !"0".equals(string(p, "state")));
        return packets;
    }

    private static BigDecimal sum(List<JsonObject> packets) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject p : packets) {
            total = total.add(new BigDecimal(string(p, "money")));
        }
        return total;
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal money = new BigDecimal(s);
            return money.signum() > 0 && money.stripTrailingZeros().scale() <= 2 ? money : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static String format(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDate date(JsonObject row) {
        return LocalDate.parse(string(row, "date"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
