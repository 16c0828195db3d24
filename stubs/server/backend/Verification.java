// Part of the backend stand-in (see Backend.java): the five verification steps. The carrier-data
// service behind the phone step and the bank's card-binding service are small working
// replacements here: their codes go out through the SMS log and are checked, and each answers
// "processing" once before its result, as those services do.
package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the verification endpoints, which keep multi-step progress in Backend task maps keyed
 * by generated ids and write results onto the user only at the final step; bank binding and the
 * alipay step each return code 2 on the first call for an id and succeed on the next, and the
 * zfbAuth field reports the same value as taobaoAuth.
 */
final class Verification {
    private Verification() {
    }

    static void register(Backend b) {
        b.user("auth/status", (p, u) -> {
            Map<String, Object> status = new HashMap<>();
            status.put("baiscAuth", u.basicAuth);
            status.put("identityAuth", u.identityAuth);
            status.put("phoneAuth", u.phoneAuth);
            status.put("bankAuth", u.bankAuth);
            status.put("taobaoAuth", u.taobaoAuth);
            status.put("zfbAuth", u.taobaoAuth);
            status.put("userId", u.id);
            status.put("remark", u.remark);
            boolean all = u.basicAuth == 1 && u.identityAuth == 1 && u.phoneAuth == 1 && u.bankAuth == 1 && u.taobaoAuth == 1;
            status.put("authStatus", all ? 1 : 0);
            return Backend.ok(status);
        });
        b.user("auth/info", (p, u) -> {
            Map<String, Object> info = new HashMap<>();
            info.put("userId", u.id);
            info.put("phone", u.phone);
            info.put("userName", u.realName);
            info.put("identityNum", u.idNumber);
            info.put("bankNum", u.bankNum);
            info.put("bankName", u.bankName);
            info.put("bankCode", u.bankCode);
            info.put("bankPhone", u.bankPhone);
            info.put("protocolNo", u.protocolNo);
            return Backend.ok(info);
        });
        b.user("auth/basic", (p, u) -> {
            Map<String, Object> info = b.gson().fromJson(p.get("json"), Map.class);
            for (String field : new String[]{"realName", "marryState", "education", "addressDetail", "contactName1", "contactPhone1", "relation1", "contactName2", "contactPhone2", "relation2"})
                if (info == null || info.get(field) == null || info.get(field).toString().isEmpty()) return Backend.fail("请完善基本信息");
            if (info.get("contactPhone1").equals(info.get("contactPhone2"))) return Backend.fail("请勿选择相同联系人");
            u.basicInfo = info;
            u.realName = (String) info.get("realName");
            u.basicAuth = 1;
            return Backend.ok("提交成功", null);
        });
        b.user("auth/identity", (p, u) -> {
            u.identityAuth = "passed".equals(p.get("result")) ? 1 : 2;
            if (u.identityAuth == 2) u.remark = "身份认证未通过，请重新认证";
            return Backend.ok(null);
        });
        b.user("auth/phone", (p, u) -> {
            if (isEmpty(p.get("phone")) || isEmpty(p.get("password"))) return Backend.fail("手机号码或服务密码为空");
            String taskId = "PT" + b.randomDigits(12);
            b.task(taskId).put("stage", "sms");
            b.task(taskId).put("phone", p.get("phone"));
            b.sendSms(p.get("phone"));
            return Backend.ok(phoneStep("105", taskId, "sms", "请输入短信验证码"));
        });
        b.user("auth/phone/next", (p, u) -> {
            String taskId = p.get("taskId");
            if (!b.hasTask(taskId)) return Backend.fail("任务不存在");
            Map<String, String> task = b.task(taskId);
            switch (task.get("stage")) {
                case "sms":
                    if (!b.smsCodeIs(task.get("phone"), p.get("txt"))) return Backend.ok(phoneStep("105", taskId, "sms", "验证码错误"));
                    task.put("stage", "processing");
                    return Backend.ok(phoneStep("100", taskId, "processing", "数据采集中"));
                case "processing":
                    task.put("stage", "done");
                    u.phoneAuth = 1;
                    return Backend.ok(phoneStep("137", taskId, "done", "认证完成"));
                default:
                    return Backend.ok(phoneStep("137", taskId, "done", "认证完成"));
            }
        });
        b.user("auth/bank", (p, u) -> {
            String name = p.get("name"), card = p.get("card"), id = p.get("idNumber"), phone = p.get("phone");
            if (isEmpty(name) || isEmpty(phone)) return Backend.fail("请填写完整信息");
            if (card == null || !card.matches("\\d{12,19}")) return Backend.fail("银行卡号有误");
            if (id == null || !id.matches("\\d{17}[\\dXx]")) return Backend.fail("身份证号码有误");
            String uniqueCode = "BK" + b.randomDigits(12);
            Map<String, String> task = b.task(uniqueCode);
            task.put("name", name);
            task.put("card", card);
            task.put("idNumber", id);
            task.put("phone", phone);
            b.sendSms(phone);
            return Backend.ok(uniqueCode, null);
        });
        b.user("auth/bank/verify", (p, u) -> {
            String uniqueCode = p.get("uniqueCode");
            if (!b.hasTask(uniqueCode)) return Backend.fail("请重新获取验证码");
            Map<String, String> task = b.task(uniqueCode);
            if (!b.smsCodeIs(task.get("phone"), p.get("code"))) return Backend.fail("验证码错误");
            String card = task.get("card");
            String bank = b.settings().getAsJsonObject("banks").has(card.substring(0, 4))
                    ? b.settings().getAsJsonObject("banks").get(card.substring(0, 4)).getAsString() : "银联卡";
            String protocolNo = "PN" + b.randomDigits(14);
            task.put("protocolNo", protocolNo);
            b.task(protocolNo).putAll(task);
            Map<String, Object> info = new HashMap<>();
            info.put("bank_code", card.substring(0, 4));
            info.put("bank_name", bank);
            info.put("protocol_no", protocolNo);
            return Backend.ok(info);
        });
        b.user("auth/bank/bind", (p, u) -> {
            String protocolNo = p.get("protocolNo");
            if (!b.hasTask(protocolNo)) return Backend.fail("绑卡协议不存在");
            Map<String, String> task = b.task(protocolNo);
            Map<String, Object> state = new HashMap<>();
            if (task.put("bound", "1") == null) {
                state.put("code", "2");
                state.put("message", "绑卡处理中");
                return Backend.ok(state);
            }
            u.realName = task.get("name");
            u.idNumber = task.get("idNumber");
            u.bankNum = task.get("card");
            u.bankPhone = task.get("phone");
            u.bankName = p.get("bankName");
            u.bankCode = p.get("bankCode");
            u.protocolNo = protocolNo;
            u.bankAuth = 1;
            state.put("code", "0");
            state.put("message", "绑卡成功");
            return Backend.ok(state);
        });
        b.user("auth/alipay", (p, u) -> {
            String taskId = p.get("taskId");
            if (isEmpty(taskId)) return Backend.fail("任务不存在");
            Map<String, Object> state = new HashMap<>();
            if (b.task(taskId).put("uploaded", "1") == null) {
                state.put("code", "2");
                state.put("message", "认证中");
                return Backend.ok(state);
            }
            u.taobaoAuth = 1;
            state.put("code", "0");
            state.put("message", "认证成功");
            return Backend.ok(state);
        });
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, Object> phoneStep(String code, String taskId, String stage, String message) {
        Map<String, Object> step = new HashMap<>();
        step.put("code", code);
        step.put("taskId", taskId);
        step.put("nextStage", stage);
        step.put("message", message);
        return step;
    }
}
