// Part of the backend stand-in (see Backend.java): the home screen, orders, renewal and payments.
// Review and payout belong to the lender's back office, which sets an order's status.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the loan endpoints on the Backend, all sharing its orders and payments maps:
 * order/apply builds an order from the loan settings, order/confirm moves it from status -1 to 0,
 * and age marks due orders overdue whenever the home screen or order list is read. Payments come
 * from newPayment unpaid, and settle changes the order only after the payment's paid flag is set,
 * once per payment through its applied flag.
 */
final class Loans {
    private Loans() {
    }

    static void register(Backend b) {
        JsonObject loan = b.settings().getAsJsonObject("loan");
        b.user("index/detail", (p, u) -> {
            b.ordersOf(u).forEach(o -> age(loan, o));
            return Backend.ok(indexDetail(b, loan, u));
        });
        b.user("order/status", (p, u) -> Backend.ok(isPay(openOrder(b, u)), null));
        b.user("order/apply", (p, u) -> {
            int money, days;
            try {
                money = Integer.parseInt(p.get("borrowMoney"));
                days = Integer.parseInt(p.get("limitDays"));
            } catch (RuntimeException e) {
                return Backend.fail("借款金额或期限有误");
            }
            if (money < loan.get("minMoney").getAsInt() || money > loan.get("maxMoney").getAsInt() || money % 100 != 0)
                return Backend.fail("借款金额有误");
            boolean term = false;
            for (JsonElement t : loan.getAsJsonArray("terms")) term |= t.getAsInt() == days;
            if (!term) return Backend.fail("借款期限有误");
            if (u.bankNum == null) return Backend.fail("请先绑定银行卡");
            if (openOrder(b, u) != null) return Backend.fail("您有未完成的借款");
            Backend.Order order = new Backend.Order();
            order.id = b.nextId();
            order.orderNo = "LQ" + b.randomDigits(12);
            order.userId = u.id;
            order.borrowMoney = BigDecimal.valueOf(money);
            order.limitDays = days;
            order.realMoney = order.borrowMoney;
            order.interestMoney = Backend.money(money * loan.get("interestPerDay").getAsDouble() * days);
            order.fees = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> fee : loan.getAsJsonObject("fees").entrySet())
                order.fees.put(fee.getKey(), (int) Math.round(money * fee.getValue().getAsJsonObject().get("rate").getAsDouble()));
            order.created = LocalDateTime.now();
            order.limitPayTime = order.created.plusDays(days);
            b.orders.put(order.id, order);
            return Backend.ok(applyLoan(b, u, order));
        });
        b.user("order/confirm", (p, u) -> {
            Backend.Order order = orderOf(b, u, p.get("orderId"));
            if (order == null || order.status != -1) return Backend.fail("订单不存在");
            if (openOrder(b, u) != null) return Backend.fail("您有未完成的借款");
            order.status = 0;
            return Backend.ok("提交成功", null);
        });
        b.user("order/rates", (p, u) -> {
            Backend.Order order = orderOf(b, u, p.get("orderId"));
            if (order == null) return Backend.fail("订单不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> fee : order.fees.entrySet()) {
                Map<String, Object> row = new HashMap<>();
                row.put("title", loan.getAsJsonObject("fees").getAsJsonObject(fee.getKey()).get("title").getAsString());
                row.put("money", fee.getValue());
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        b.user("order/mine", (p, u) -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Backend.Order order : b.ordersOf(u)) {
                age(loan, order);
                records.add(record(u, order));
            }
            Map<String, Object> mine = new HashMap<>();
            mine.put("records", records);
            return Backend.ok(mine);
        });
        b.user("order/contract", (p, u) -> {
            Backend.Order order = orderOf(b, u, p.get("orderId"));
            if (order == null) return Backend.fail("订单不存在");
            return Backend.ok(contractUrl(b, order), null);
        });
        b.open("contract/page", (p, u) -> {
            Backend.Order order = b.orders.get(Integer.parseInt(p.get("orderId")));
            if (order == null) return null;
            Backend.User borrower = b.users.values().stream().filter(x -> x.id == order.userId).findFirst().orElseThrow();
            return new Backend.Html("<html><head><meta charset=\"utf-8\"><title>借款合同</title></head><body><h3>借款合同 "
                    + order.orderNo + "</h3><p>借款人：" + borrower.realName + "（" + borrower.phone + "）</p><p>借款金额："
                    + order.borrowMoney + "元，期限：" + order.limitDays + "天，利息：" + order.interestMoney + "元，综合费用："
                    + order.wateMoney() + "元</p><p>到期应还：" + order.needPayMoney() + "元，还款日：" + Backend.day(order.limitPayTime)
                    + "</p><p>收款账户：" + borrower.bankName + "（" + borrower.bankNum + "）</p></body></html>");
        });
        b.user("order/renewal", (p, u) -> {
            Backend.Order order = orderOf(b, u, p.get("orderId"));
            if (order == null || !due(order)) return Backend.fail("该订单不能续期");
            int days = Integer.parseInt(p.get("days"));
            return Backend.ok(renewal(loan, order, days));
        });
        b.user("pay/code", (p, u) -> {
            b.sendSms(u.phone);
            return Backend.ok("验证码已发送", null);
        });
        b.user("pay/card", (p, u) -> {
            if (!b.smsCodeIs(u.phone, p.get("code"))) return Backend.fail("验证码错误");
            Backend.Payment payment = newPayment(b, loan, u, p);
            if (payment == null) return Backend.fail("订单状态或金额有误");
            Map<String, Object> trans = new HashMap<>();
            trans.put("trans_id", payment.id);
            return Backend.ok(trans);
        });
        b.user("pay/state", (p, u) -> {
            Backend.Payment payment = b.payments.get(p.get("transId"));
            if (payment == null) return Backend.fail("交易不存在");
            Map<String, Object> state = new HashMap<>();
            state.put("code", settle(b, loan, payment) ? "0" : payment.declined ? "1" : "2");
            String message = payment.paid ? "支付成功" : payment.declined ? "银行卡扣款失败" : "支付处理中";
            state.put("message", message);
            return Backend.ok(message, state);
        });
        b.user("pay/alipay", (p, u) -> {
            p.put("type", p.containsKey("limitDays") ? "2" : "1");
            Backend.Payment payment = newPayment(b, loan, u, p);
            if (payment == null) return Backend.fail("订单状态或金额有误");
            return Backend.ok("out_trade_no=" + payment.id + "&total_amount=" + payment.amount + "&subject=乐趣还款", null);
        });
        b.user("pay/yibao/code", (p, u) -> {
            Backend.Payment payment = new Backend.Payment();
            payment.id = "YB" + b.randomDigits(12);
            b.payments.put(payment.id, payment);
            b.sendSms(u.phone);
            Map<String, Object> request = new HashMap<>();
            request.put("requestno", payment.id);
            return Backend.ok(request);
        });
        b.user("pay/yibao/submit", (p, u) -> {
            Backend.Payment request = b.payments.get(p.get("requestno"));
            if (request == null) return Backend.fail("请求号不存在");
            if (!b.smsCodeMatches(u.phone, p.get("code"))) return Backend.fail("验证码错误");
            Backend.Payment payment = newPayment(b, loan, u, p);
            if (payment == null) return Backend.fail("订单状态或金额有误");
            payment.paid = request.paid;
            b.payments.remove(payment.id);
            if (!settle(b, loan, payment)) return Backend.fail("支付未完成，请稍后再试");
            b.smsCodeIs(u.phone, p.get("code"));
            Map<String, Object> done = new HashMap<>();
            done.put("requestno", request.id);
            done.put("yborderid", "YBO" + b.randomDigits(12));
            return Backend.ok(done);
        });
    }

    static Backend.Order openOrder(Backend b, Backend.User user) {
        for (Backend.Order order : b.ordersOf(user))
            if (order.status != 6 && order.status != 7) return order;
        return null;
    }

    /** A due order past its date is overdue, with the overdue fee for each day late. */
    private static void age(JsonObject loan, Backend.Order order) {
        long late = java.time.Duration.between(order.limitPayTime, LocalDateTime.now()).toDays();
        if ((order.status == 3 || order.status == 4 || order.status == 5) && late > 0) {
            order.status = 5;
            order.overdueMoney = Backend.money(order.borrowMoney.doubleValue() * loan.get("overduePerDay").getAsDouble() * late);
        }
    }

    private static Backend.Order orderOf(Backend b, Backend.User user, String id) {
        try {
            Backend.Order order = b.orders.get(Integer.parseInt(id));
            return order != null && order.userId == user.id ? order : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean due(Backend.Order order) {
        return order.status == 3 || order.status == 4 || order.status == 5 || order.status == 8;
    }

    private static String isPay(Backend.Order order) {
        if (order == null) return "true";
        if (order.status <= 1) return "loading";
        if (order.status == 2) return "waitMoney";
        return "repay";
    }

    private static String contractUrl(Backend b, Backend.Order order) {
        return b.baseUrl() + "contract/page?orderId=" + order.id;
    }

    private static Map<String, Object> indexDetail(Backend b, JsonObject loan, Backend.User user) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("minMoney", loan.get("minMoney").getAsString());
        detail.put("maxMoney", loan.get("maxMoney").getAsString());
        Backend.Order order = openOrder(b, user);
        detail.put("isPay", isPay(order));
        if (order != null) {
            detail.put("orderId", order.id);
            detail.put("status", order.status);
            detail.put("borrowMoney", order.borrowMoney.toPlainString());
            detail.put("needPayMoney", order.needPayMoney().toPlainString());
            detail.put("gmtDatetime", Backend.day(order.created));
            detail.put("limitPayTime", Backend.day(order.limitPayTime));
            detail.put("memberStatus", order.memberStatus);
            detail.put("jzqStatus", order.jzqStatus);
            detail.put("jzqUrl", contractUrl(b, order));
            detail.put("wateMoney", order.memberStatus == 1 ? BigDecimal.ZERO : order.wateMoney());
        }
        return detail;
    }

    private static Map<String, Object> orderCost(Backend.Order order) {
        Map<String, Object> cost = new HashMap<>();
        for (Map.Entry<String, Integer> fee : order.fees.entrySet()) cost.put(fee.getKey() + "Money", fee.getValue());
        cost.put("interestMoney", order.interestMoney);
        cost.put("wateMoney", order.wateMoney());
        return cost;
    }

    private static Map<String, Object> applyLoan(Backend b, Backend.User user, Backend.Order order) {
        Map<String, Object> apply = new HashMap<>();
        apply.put("id", order.id);
        apply.put("orderNo", order.orderNo);
        apply.put("borrowMoney", order.borrowMoney);
        apply.put("limitDays", order.limitDays);
        apply.put("realMoney", order.realMoney);
        apply.put("needPayMoney", order.needPayMoney());
        apply.put("bankName", user.bankName);
        apply.put("bankNumber", user.bankNum);
        apply.put("gmtDatetime", Backend.day(order.created));
        apply.put("limitPayTime", Backend.day(order.limitPayTime));
        apply.put("agreementUrl", contractUrl(b, order));
        apply.put("orderCost", orderCost(order));
        return apply;
    }

    private static Map<String, Object> record(Backend.User user, Backend.Order order) {
        Map<String, Object> record = new HashMap<>();
        record.put("id", order.id);
        record.put("status", order.status);
        record.put("orderNo", order.orderNo);
        record.put("gmtDatetime", Backend.day(order.created));
        record.put("borrowMoney", order.borrowMoney.toPlainString());
        record.put("realMoney", order.realMoney.toPlainString());
        record.put("limitDays", String.valueOf(order.limitDays));
        record.put("needPayMoney", order.needPayMoney().toPlainString());
        record.put("bankName", user.bankName);
        record.put("bankNumber", user.bankNum);
        record.put("limitPayTime", Backend.day(order.limitPayTime));
        record.put("overdueMoney", order.overdueMoney.toPlainString());
        record.put("orderCost", orderCost(order));
        return record;
    }

    /** The renewal fee and this term's interest (with any overdue amount) are paid now; the due date moves on by the days. */
    private static Map<String, Object> renewal(JsonObject loan, Backend.Order order, int days) {
        BigDecimal fee = Backend.money(order.borrowMoney.doubleValue() * loan.get("renewalRatePerDay").getAsDouble() * days);
        BigDecimal extend = fee.add(order.interestMoney).add(order.overdueMoney);
        Map<String, Object> quote = new HashMap<>();
        quote.put("needPayMoney", order.needPayMoney().toPlainString());
        quote.put("allWasteMoney", fee.toPlainString());
        quote.put("interestMoney", order.interestMoney.toPlainString());
        quote.put("overdueMoney", order.overdueMoney.toPlainString());
        quote.put("extendMoney", extend.toPlainString());
        quote.put("limitPayTime", Backend.day(order.limitPayTime.plusDays(days)));
        return quote;
    }

    /** A pending payment of the amount the order owes for the type (1 repayment, 2 renewal, 3 member fee), or null. */
    private static Backend.Payment newPayment(Backend b, JsonObject loan, Backend.User user, Map<String, String> p) {
        Backend.Order order = orderOf(b, user, p.get("orderId"));
        if (order == null) return null;
        Backend.Payment payment = new Backend.Payment();
        payment.orderId = order.id;
        payment.type = Integer.parseInt(p.get("type"));
        BigDecimal owed;
        if (payment.type == 1 && due(order)) {
            owed = order.needPayMoney();
        } else if (payment.type == 2 && due(order) && p.get("limitDays") != null) {
            payment.days = Integer.parseInt(p.get("limitDays"));
            owed = new BigDecimal((String) renewal(loan, order, payment.days).get("extendMoney"));
        } else if (payment.type == 3 && order.status == 2 && order.memberStatus == 0) {
            owed = order.wateMoney();
        } else {
            return null;
        }
        try {
            if (p.get("money") != null && new BigDecimal(p.get("money")).compareTo(owed) != 0) return null;
        } catch (RuntimeException e) {
            return null;
        }
        payment.amount = owed;
        payment.id = "T" + b.randomDigits(15);
        b.payments.put(payment.id, payment);
        b.print("[gateway] payment " + payment.id + " of " + owed + " for order " + order.id + " is waiting to be paid");
        return payment;
    }

    /** Once a payment is paid, the order changes as it implies, once; true when paid. */
    private static boolean settle(Backend b, JsonObject loan, Backend.Payment payment) {
        if (!payment.paid) return false;
        if (payment.applied) return true;
        payment.applied = true;
        Backend.Order order = b.orders.get(payment.orderId);
        if (payment.type == 1) {
            order.status = 6;
        } else if (payment.type == 2) {
            order.limitPayTime = order.limitPayTime.plusDays(payment.days);
            order.overdueMoney = BigDecimal.ZERO;
            order.interestMoney = Backend.money(order.borrowMoney.doubleValue() * loan.get("interestPerDay").getAsDouble() * payment.days);
            order.status = 4;
        } else {
            order.memberStatus = 1;
        }
        return true;
    }
}
