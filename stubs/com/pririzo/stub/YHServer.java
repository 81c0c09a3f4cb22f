// Stand-in for the YH game server (account sign-in, real-name checks, play-time and holiday settings, event
// tracking), which the code reaches at fixed hosts. A JDK HttpServer on 127.0.0.1 with a free port; the code
// is pointed at it with the system property yh.server. Each answer {code, msg, data} is worked out from what
// it is sent; signed requests are checked as YHBaseRequest.create signs them, with the app id and key it was
// started with. The holiday calendar it answers with is the table in holidays.json beside this file (empty for
// a year the table lacks).
package com.pririzo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class YHServer {

    private static final String PREFIX = "/api/game/v1/";
    private static final Gson gson = new Gson();

    private final String appId;
    private final String appKey;
    private HttpServer server;
    private final Random random = new Random();
    private final Map<String, JsonObject> usersByDevice = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private JsonObject realNameConfig = new JsonObject();

    /** What the server received, path by path, and each tracked event, for the tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    public YHServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        StringBuilder weekend = new StringBuilder();
        for (int day = 0; day < 7; day++) {       // Sunday first; minors play 20:00-21:00 on Friday, Saturday, Sunday
            for (int slot = 0; slot < 48; slot++) {
                weekend.append((day == 0 || day >= 5) && (slot == 40 || slot == 41) ? '1' : '0');
            }
        }
        setRealNameConfig(true, false, 60, weekend.toString(), weekend.toString());
    }

    public YHServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setRealNameConfig(boolean open, boolean force, int heartbeat, String minorPlayTime, String noRealNamePlayTime) {
        realNameConfig = new JsonObject();
        realNameConfig.addProperty("real_name_switch", open);
        realNameConfig.addProperty("force_real_name_switch", force);
        realNameConfig.addProperty("heartbeat_second", heartbeat);
        realNameConfig.addProperty("minor_play_time", minorPlayTime);
        realNameConfig.addProperty("no_real_name_play_time", noRealNamePlayTime);
    }

    /** The SMS code last made for a phone: no SMS can go out from here. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        JsonObject body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement element = gson.fromJson(reader, JsonElement.class);
            body = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        requests.add(path);
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, body, exchange.getRequestHeaders().getFirst("token"));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private JsonObject answer(String path, JsonObject body, String token) {
        switch (path) {
            case "account/realNameVerify":
                return realNameVerify(body, usersByToken.get(token));
            case "config/holiday":
                return holiday(body);
            case "account/create": case "token/validate": case "smscode/send": case "account/smsLogin":
            case "account/bindPhone": case "config/realName": case "event/track":
                break;
            default:
                return null;
        }
        if (!appId.equals(string(body, "app"))) return result(1001, "app not found", null);
        if (!sign(body).equals(string(body, "sign"))) return result(1002, "sign error", null);
        String phone = string(body, "phoneNumber");
        switch (path) {
            case "account/create":
                String device = string(body, "aid") + "/" + string(body, "imei");
                if (!usersByDevice.containsKey(device)) usersByDevice.put(device, newUser());
                return result(0, "ok", usersByDevice.get(device));
            case "token/validate":
                JsonObject user = usersByToken.get(string(body, "token"));
                return user == null ? result(1003, "token invalid", null) : result(0, "ok", user);
            case "smscode/send":
                if (phone == null || !phone.matches("1\\d{10}")) return result(1004, "手机号码格式错误", null);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("YHServer: SMS code for " + phone + " is " + code);
                return result(0, "验证码已发送", new JsonObject());
            case "account/smsLogin":
            case "account/bindPhone":
                if (phone == null || smsCodes.get(phone) == null || !smsCodes.get(phone).equals(string(body, "smsCode"))) return result(1005, "验证码错误", null);
                smsCodes.remove(phone);
                if (path.equals("account/smsLogin")) {
                    if (!usersByPhone.containsKey(phone)) usersByPhone.put(phone, bindPhone(newUser(), phone));
                    return result(0, "登录成功", usersByPhone.get(phone));
                }
                JsonObject bound = usersByToken.get(token);
                if (bound == null) return result(1003, "token invalid", null);
                usersByPhone.put(phone, bindPhone(bound, phone));
                return result(0, "绑定成功", null);
            case "config/realName":
                return result(0, "ok", realNameConfig);
            default: // event/track
                events.add(body);
                return result(0, "ok", null);
        }
    }

    private JsonObject realNameVerify(JsonObject body, JsonObject user) {
        if (user == null) return result(1003, "token invalid", null);
        String name = string(body, "realName");
        String id = string(body, "idNumber");
        Date birth = birthDate(id);
        if (name == null || name.trim().isEmpty() || birth == null) return result(1006, "姓名或身份证号码错误", null);
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birth);
        adultDay.add(Calendar.YEAR, 18);
        user.addProperty("verified", true);
        user.addProperty("adult", !adultDay.getTime().after(new Date()));
        return result(0, "实名认证成功", user);
    }

    /** The birth date of a well-formed 18-character ID number (ISO 7064 check digit), else null. */
    static Date birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            return birth.after(new Date()) ? null : birth;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private JsonObject holiday(JsonObject body) {
        String year = string(body, "year");
        JsonObject table = gson.fromJson(new InputStreamReader(YHServer.class.getResourceAsStream("holidays.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        if (string(body, "app") == null || year == null) return result(1007, "no holiday data", null);
        JsonObject days = new JsonObject();   // a year the table lacks has no holidays: the app's weekend rule decides
        for (Map.Entry<String, JsonElement> day : (table.has(year) ? table.getAsJsonObject(year) : new JsonObject()).entrySet()) {
            JsonObject elem = new JsonObject();
            elem.addProperty("holiday", day.getValue().getAsBoolean());
            days.add(day.getKey(), elem);
        }
        JsonObject answer = result(0, "ok", null);
        answer.add("data", days);
        return answer;
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(10000 + usersByToken.size() + 1));
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("expire", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        user.addProperty("bind", false);
        user.addProperty("verified", false);
        user.addProperty("adult", false);
        usersByToken.put(user.get("token").getAsString(), user);
        return user;
    }

    private static JsonObject bindPhone(JsonObject user, String phone) {
        user.addProperty("bind", true);
        user.addProperty("phone", phone);
        return user;
    }

    /** sha1 of the values of the sorted params, then the app key, as YHBaseRequest.create makes it. */
    private String sign(JsonObject body) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, JsonElement> param : new TreeMap<>(body.asMap()).entrySet()) {
            if (param.getKey().equals("sign")) continue;
            data.append(param.getValue().isJsonPrimitive() ? param.getValue().getAsString() : param.getValue().toString());
        }
        data.append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA").digest(data.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) result.add("data", data.deepCopy());
        return result;
    }
}
