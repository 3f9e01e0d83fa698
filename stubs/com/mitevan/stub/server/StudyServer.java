package com.mitevan.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's study server (http://api.example, http://study.example: one server).
 * It listens on 127.0.0.1, keeps plans in memory and answers every URL the app calls from that
 * state; for tests and the start command. The app sends its requests here when the system
 * property {@code study.server} names this server's URL.
 * <p>
 * Requests: GET takes a query string, POST a form body. Answers are JSON
 * {@code {"code":1,"msg":"ok","data":...}}; an unknown task, a bad date or a bad value gives
 * code 0 with the reason in msg; an unknown path gives HTTP 404. Plan ids are "1", "2", ...
 * <p>
 * A plan is active on the days from start_date to end_date that were not deleted one by one.
 * Each day has its own status (0/1) and exec_duration (seconds studied); a day never touched has
 * the plan's own status (the create/edit param {@code status}, default 0) and 0 seconds.
 * A plan is finished when its end_date is before today or every active day has status 1.
 * <p>
 * Global settings: the file named by system property {@code study.server.settings} holds the
 * {@code data} object ({@code {"homepage_operating_bit":{"img_url","target_content"},
 * "interstitial":{...}}}); without it, {@code study.server.banner} and
 * {@code study.server.interstitial} give the two image URLs (default: this server's
 * /img/placeholder.png), each target being its image URL.
 */
public class StudyServer {

    private static final Set<String> INT_FIELDS = new HashSet<>(Arrays.asList("status", "duration", "is_important"));

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private int nextId = 1;
    private byte[] placeholderPng;

    /**
     * 一个计划：发来的参数原样保留，按天记状态和已学时长
     */
    private static class Plan {
        String id;
        Map<String, String> fields = new LinkedHashMap<>();
        // date -> {status, exec_duration}
        Map<String, int[]> days = new HashMap<>();
        Set<String> deleted = new HashSet<>();
    }

    private StudyServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // 没有executor：请求在一个线程上依次处理，状态无需加锁
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * 启动，port为0时任选空闲端口
     */
    public static StudyServer start(int port) throws IOException {
        return new StudyServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StudyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("study server on " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/img/placeholder.png")) {
                send(exchange, 200, "image/png", placeholderPng());
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object answer;
            try {
                answer = route(path, params);
            } catch (IllegalArgumentException e) {
                answer = result(0, e.getMessage(), null);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 按路径处理（主机不论），未知路径返回null
     */
    private Object route(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/plan/create_plan":
                return createPlan(params);
            case "/plan/get_plans":
                return ok(plansOn(date(params, "date")));
            case "/plan/myplans":
                return myPlans();
            case "/plan/get_weekly_plan":
                return weeklyPlans(params);
            case "/plan/del_plan":
                return deletePlan(params);
            case "/plan/edit_plan":
                return editPlan(params);
            case "/plan/get_task_info":
                return ok(planJson(plan(params), date(params, "date")));
            case "/plan/submit_task":
                return submitTask(params);
            case "/plan/update_task_status":
                return updateTaskStatus(params);
            case "/plan/get_records":
                return records(date(params, "date"));
            case "/setting/global":
                return ok(globalSettings());
            default:
                return null;
        }
    }

    private Object createPlan(Map<String, String> params) {
        if (isEmpty(params.get("title"))) {
            throw new IllegalArgumentException("title is required");
        }
        Plan plan = new Plan();
        plan.id = String.valueOf(nextId);
        String start = date(params, "start_date");
        plan.fields.put("start_date", start);
        plan.fields.put("end_date", start);
        setFields(plan, params);
        nextId++;
        plans.put(plan.id, plan);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", plan.id);
        return ok(data);
    }

    private Object editPlan(Map<String, String> params) {
        setFields(plan(params), params);
        return ok(null);
    }

    /**
     * 保存参数（task_id除外），检查日期和数值
     */
    private void setFields(Plan plan, Map<String, String> params) {
        Map<String, String> fields = new LinkedHashMap<>(plan.fields);
        fields.putAll(params);
        fields.remove("task_id");
        fields.remove("id");
        for (String key : INT_FIELDS) {
            num(fields.get(key));
        }
        String start = date(fields, "start_date");
        String end = date(fields, "end_date");
        if (end.compareTo(start) < 0) {
            throw new IllegalArgumentException("end_date before start_date");
        }
        fields.put("start_date", start);
        fields.put("end_date", end);
        plan.fields = fields;
    }

    private Object deletePlan(Map<String, String> params) {
        Plan plan = plan(params);
        String type = params.get("del_type");
        if ("1".equals(type)) {
            plans.remove(plan.id);
        } else if ("2".equals(type) && !isEmpty(params.get("del_date"))) {
            plan.deleted.add(date(params, "del_date"));
        } else {
            throw new IllegalArgumentException("del_type 1, or 2 with del_date");
        }
        return ok(null);
    }

    private Object submitTask(Map<String, String> params) {
        Plan plan = plan(params);
        String date = date(params, "date");
        int[] day = day(plan, date);
        day[1] += num(params.get("duration"));
        if (day[1] >= num(plan.fields.get("duration"))) {
            day[0] = 1;
        }
        Map<String, Object> json = dayJson(date, day);
        json.put("duration", num(plan.fields.get("duration")));
        return ok(json);
    }

    private Object updateTaskStatus(Map<String, String> params) {
        Plan plan = plan(params);
        String date = date(params, "date");
        int[] day = day(plan, date);
        day[0] = num(params.get("status"));
        return ok(dayJson(date, day));
    }

    private Object myPlans() {
        List<Object> finish = new ArrayList<>();
        List<Object> unfinish = new ArrayList<>();
        for (Plan plan : plans.values()) {
            (isFinished(plan) ? finish : unfinish).add(planJson(plan, null));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("finish", finish);
        data.put("unfinish", unfinish);
        return ok(data);
    }

    /**
     * start_date（或week）起的7天，每个计划带days：7个0/1，1为当天有该计划
     */
    private Object weeklyPlans(Map<String, String> params) {
        String start = params.containsKey("start_date") ? date(params, "start_date") : date(params, "week");
        List<Object> list = new ArrayList<>();
        for (Plan plan : plans.values()) {
            List<Integer> days = new ArrayList<>();
            boolean any = false;
            for (int i = 0; i < 7; i++) {
                boolean active = isActive(plan, LocalDate.parse(start).plusDays(i).toString());
                days.add(active ? 1 : 0);
                any |= active;
            }
            if (any) {
                Map<String, Object> json = planJson(plan, null);
                json.put("days", days);
                list.add(json);
            }
        }
        return ok(list);
    }

    private Object records(String date) {
        List<Map<String, Object>> list = plansOn(date);
        int done = 0;
        for (Map<String, Object> plan : list) {
            if (Integer.valueOf(1).equals(plan.get("status"))) {
                done++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("percent", list.isEmpty() ? 0 : done * 100 / list.size());
        data.put("list", list);
        return ok(data);
    }

    private List<Map<String, Object>> plansOn(String date) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Plan plan : plans.values()) {
            if (isActive(plan, date)) {
                list.add(planJson(plan, date));
            }
        }
        return list;
    }

    private Object globalSettings() throws IOException {
        String file = System.getProperty("study.server.settings");
        if (!isEmpty(file)) {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        }
        String placeholder = getUrl() + "/img/placeholder.png";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("homepage_operating_bit", content(System.getProperty("study.server.banner", placeholder)));
        data.put("interstitial", content(System.getProperty("study.server.interstitial", placeholder)));
        return data;
    }

    private static Map<String, Object> content(String imgUrl) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("img_url", imgUrl);
        content.put("target_content", imgUrl);
        return content;
    }

    /**
     * 计划的json；date为null时 status 为是否已完成，exec_duration 为各天之和
     */
    private Map<String, Object> planJson(Plan plan, String date) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", plan.id);
        json.put("title", plan.fields.get("title"));
        json.put("duration", num(plan.fields.get("duration")));
        json.put("notify_time", plan.fields.get("notify_time"));
        json.put("is_important", num(plan.fields.get("is_important")));
        for (Map.Entry<String, String> field : plan.fields.entrySet()) {
            if (!json.containsKey(field.getKey()) && !field.getKey().equals("status")) {
                json.put(field.getKey(), field.getValue());
            }
        }
        if (date != null) {
            int[] day = plan.days.getOrDefault(date, newDay(plan));
            json.put("status", day[0]);
            json.put("exec_duration", day[1]);
        } else {
            int sum = 0;
            for (int[] day : plan.days.values()) {
                sum += day[1];
            }
            json.put("status", isFinished(plan) ? 1 : 0);
            json.put("exec_duration", sum);
        }
        return json;
    }

    private static Map<String, Object> dayJson(String date, int[] day) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("exec_date", date);
        json.put("exec_duration", day[1]);
        json.put("status", day[0]);
        return json;
    }

    private static boolean isActive(Plan plan, String date) {
        return plan.fields.get("start_date").compareTo(date) <= 0
                && date.compareTo(plan.fields.get("end_date")) <= 0
                && !plan.deleted.contains(date);
    }

    private static boolean isFinished(Plan plan) {
        LocalDate end = LocalDate.parse(plan.fields.get("end_date"));
        if (end.isBefore(LocalDate.now())) {
            return true;
        }
        for (LocalDate d = LocalDate.parse(plan.fields.get("start_date")); !d.isAfter(end); d = d.plusDays(1)) {
            String date = d.toString();
            if (isActive(plan, date) && plan.days.getOrDefault(date, newDay(plan))[0] != 1) {
                return false;
            }
        }
        return true;
    }

    private static int[] day(Plan plan, String date) {
        return plan.days.computeIfAbsent(date, d -> newDay(plan));
    }

    private static int[] newDay(Plan plan) {
        return new int[]{num(plan.fields.get("status")), 0};
    }

    private Plan plan(Map<String, String> params) {
        Plan plan = plans.get(params.get("task_id"));
        if (plan == null) {
            throw new IllegalArgumentException("unknown task: " + params.get("task_id"));
        }
        return plan;
    }

    /**
     * yyyy-MM-dd，缺省为今天
     */
    private static String date(Map<String, String> params, String key) {
        String value = params.get(key);
        if (isEmpty(value)) {
            return LocalDate.now().toString();
        }
        try {
            return LocalDate.parse(value).toString();
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("bad " + key + ": " + value);
        }
    }

    private static int num(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number: " + value);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        return result(1, "ok", data);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (isEmpty(form)) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * 一张纯色的占位图
     */
    private byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, 0x4CAF50);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
