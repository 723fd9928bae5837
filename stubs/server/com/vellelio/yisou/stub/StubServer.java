/*
 * Each request passes through handle, which decodes the path, merges query and POST form
 * parameters into one map and hands both to route. Route picks a builder by path and, for
 * /json/get_android.php, by the type parameter; an unknown path or a builder returning null
 * becomes a 404. Builders only read the JSON loaded once at startup, finding titles with byId and
 * flattening them with item. A RuntimeException during a request is answered with 500. Only
 * feedbacks and lastCheckList change after start, and pool threads write them, so they are a
 * copy-on-write list and a volatile field.
 */
package com.vellelio.yisou.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 视频站服务器的替身：只监听 127.0.0.1，按路径和参数回答应用请求的每个地址（不看 Host，
 * 应用经 JVM 代理设置 http.proxyHost/http.proxyPort 连到这里）。所有回答都由同目录的
 * data.json 算出（用 org.json 读写，数据里的值一律按字符串读）；收到的反馈和最后一次更新检查列表留给测试读取。
 */
public class StubServer {

    private static final String DATA_FILE = "stubs/server/com/vellelio/yisou/stub/data.json";

    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject data;
    private final String base;
    private final int pageSize;
    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();
    private volatile String lastCheckList;

    private StubServer(int port) throws IOException {
        data = readData();
        base = data.optString("base");
        pageSize = data.optInt("page_size", 2);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 在 port 上启动（0 表示任一空闲端口）。 */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** 收到的反馈，每条是提交的表单字段。 */
    public List<Map<String, String>> getFeedbacks() {
        return Collections.unmodifiableList(feedbacks);
    }

    /** 最后一次 POST 的 check_list 原文，没有时为 null。 */
    public String getLastCheckList() {
        return lastCheckList;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
    }

    private static JSONObject readData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File(DATA_FILE));
        }
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- 路由

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = decode(ex.getRequestURI().getRawPath());
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1)));
            }
            route(ex, path, q);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String type = q.get("type");
        Object json = null;
        if (path.equals("/json/get_android.php") && type != null) {
            if (type.equals("shipin_liebiao")) {
                json = categoryList(q);
            } else if (type.equals("shipin_fenlei")) {
                json = filters(q.get("s_type"));
            } else if (type.equals("shipin_xiangqing")) {
                json = detail(q);
            } else if (type.equals("shipin")) {
                json = search(q);
            } else if (type.equals("homepage")) {
                String ht = q.get("ht");
                json = "qqyx".equals(ht) ? tonight() : "more".equals(ht) ? more(q) : home(q);
            } else if (type.equals("iphone_pic")) {
                json = obj("r", new JSONArray(items(data.optJSONArray("focus"))));
            }
        } else if (path.equals("/get_item.php")) {
            json = tips(q.get("q"));
        } else if (path.equals("/json/playurl.php")) {
            Object r = "4".equals(q.get("s_type")) ? periods(q) : episodes(q);
            String callback = q.get("callback");
            String body = callback == null || callback.isEmpty() ? write(r) : callback + "(" + write(r) + ");";
            send(ex, 200, "text/javascript; charset=utf-8", body);
            return;
        } else if (path.equals("/json/get_mobile_zhibo.php")) {
            json = zhibo();
        } else if (path.equals("/json/mobile_update_check.php")) {
            json = updateCheck(q.get("check_list"));
        } else if (path.equals("/send_feedback.php")) {
            feedbacks.add(q);
            send(ex, 200, "text/plain; charset=utf-8", "1");
            return;
        } else if (path.equals("/version/android_version.json")) {
            json = new JSONArray().put(obj("versionCode", version().optInt("versionCode", 0),
                "versionName", version().optString("versionName"), "url", base + apkPath()));
        } else if (path.equals(apkPath())) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
            return;
        } else if (path.startsWith("/img/") || path.matches("(?i).*\\.(jpg|jpeg|png|gif)")) {
            send(ex, 200, "image/png", png(path));
            return;
        } else if (path.startsWith("/play/")) {
            send(ex, 200, "text/html; charset=utf-8", playPage(path));
            return;
        } else if (path.startsWith("/shike/")) {
            send(ex, 200, "text/html; charset=utf-8", timetable(path));
            return;
        }
        if (json == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path));
        } else {
            send(ex, 200, "application/json; charset=utf-8", write(json));
        }
    }

    // ---------------------------------------------------------------- 列表、筛选、搜索

    /** s_type、p 和筛选参数（key=序号，0 为“全部”）。 */
    private JSONObject categoryList(Map<String, String> q) {
        String sType = q.get("s_type");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject t : titles()) {
            if (t.optString("s_type").equals(sType) && matchesFilters(t, q)) {
                found.add(t);
            }
        }
        return page(found, q.get("p"));
    }

    private boolean matchesFilters(JSONObject t, Map<String, String> q) {
        for (JSONObject g : objects(data.optJSONObject("filters").optJSONArray(t.optString("s_type")))) {
            String key = g.optString("key");
            List<String> items = strings(g.optJSONArray("items"));
            int chosen = num(q.get(key), 0);
            if (chosen > 0 && chosen < items.size() && !t.optString(key).contains(items.get(chosen))) {
                return false;
            }
        }
        return true;
    }

    private JSONObject filters(String sType) {
        JSONArray groups = new JSONArray();
        for (JSONObject g : objects(data.optJSONObject("filters").optJSONArray(sType))) {
            JSONArray items = new JSONArray();
            List<String> names = strings(g.optJSONArray("items"));
            for (int i = 0; i < names.size(); i++) {
                items.put(obj("id", String.valueOf(i), "name", names.get(i)));
            }
            groups.put(obj("name", g.optString("name"), "key", g.optString("key"), "items", items));
        }
        return obj("r", groups);
    }

    /** q 按片名或演员找，p 翻页，page 回显。 */
    private JSONObject search(Map<String, String> q) {
        String word = str(q.get("q")).trim().toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject t : titles()) {
            if (t.optString("name").toLowerCase().contains(word) || t.optString("actor").toLowerCase().contains(word)) {
                found.add(t);
            }
        }
        return page(found, q.get("p"));
    }

    private JSONObject tips(String word) {
        JSONArray r = new JSONArray();
        if (word != null && !word.trim().isEmpty()) {
            for (JSONObject t : titles()) {
                if (t.optString("name").toLowerCase().contains(word.trim().toLowerCase())) {
                    r.put(obj("val", t.optString("name")));
                }
            }
        }
        return obj("r", r);
    }

    private JSONObject page(List<JSONObject> found, String p) {
        int page = Math.max(1, num(p, 1));
        int total = found.size();
        JSONArray r = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) {
            r.put(item(found.get(i)));
        }
        return obj("r", r, "total_num", total, "total_page", (total + pageSize - 1) / pageSize, "page", page);
    }

    // ---------------------------------------------------------------- 详情、分集、期数

    /** 按 id 找（没有 id 时按 q 片名找；综艺 stype=zy 只带 q）。 */
    private JSONObject detail(Map<String, String> q) {
        JSONObject t = byId(q.get("id"));
        if (t == null) {
            for (JSONObject c : titles()) {
                if (c.optString("name").equals(q.get("q")) && ("zy".equals(q.get("stype")) == c.optString("s_type").equals("4"))) {
                    t = c;
                }
            }
        }
        if (t == null) {
            return null;
        }
        JSONObject r = item(t);
        String id = t.optString("id");
        boolean funny = t.optString("s_type").equals("4");
        put(r, "v_type", t.optString("v_type", "0"), "datetime", t.optString("year"),
            "brief", "<p>" + t.optString("sbrief") + "</p>", "detail", t.optString("detail"), "cat", t.optString("cat"));
        if (funny) {
            put(r, "tv", t.optString("tv"), "tag", t.optString("cat"));
        }
        List<String> sites = strings(t.optJSONArray("sites"));
        String nowPeriod = funny ? sortedPeriods(t).get(0).optString("period") : "";
        String[] keys = {"c_type", "char_type", "push_type", "url", "c_classid", "now_period"};
        JSONObject others = new JSONObject();
        for (String k : keys) {
            put(others, k, new JSONArray());
        }
        for (int i = 0; i < sites.size(); i++) {
            String slug = sites.get(i);
            String[] values = {data.optJSONObject("sites").optString(slug), slug, slug, base + "/play/" + id + "/" + slug + ".html",
                funny ? id : "", nowPeriod};
            for (int k = 0; k < keys.length; k++) {
                if (i == 0) {
                    put(r, k == 4 ? "classid" : keys[k], values[k]);
                } else {
                    others.optJSONArray(keys[k]).put(values[k]);
                }
            }
        }
        if (sites.size() > 1) {
            put(r, "playurl_list", others);
        }
        return obj("r", r);
    }

    /** s_type 2/3、id、push_type：now_num 集，每组 episode_group 集，inx 从 0 连续编号。 */
    private JSONObject episodes(Map<String, String> q) {
        JSONObject t = byId(q.get("id"));
        String push = str(q.get("push_type"));
        JSONArray groups = new JSONArray();
        if (t != null && t.optString("s_type").equals(q.get("s_type")) && strings(t.optJSONArray("sites")).contains(push)) {
            int size = data.optInt("episode_group", 10);
            int count = num(t.optString("now"), 0);
            for (int i = 0; i < count; i++) {
                if (i % size == 0) {
                    groups.put(new JSONArray());
                }
                groups.optJSONArray(groups.length() - 1).put(obj("inx", String.valueOf(i),
                    "url", base + "/play/" + t.optString("id") + "/" + push + "/" + (i + 1) + ".html", "c_type", push));
            }
        }
        return obj("r", obj("result", groups));
    }

    /** s_type=4、classid、push_type；year 和 month 都空时给年月树，否则给该月各期（start 为起始位置）。 */
    private JSONObject periods(Map<String, String> q) {
        JSONObject t = byId(q.get("classid"));
        String push = str(q.get("push_type"));
        List<JSONObject> all = t != null && t.optString("s_type").equals("4") && strings(t.optJSONArray("sites")).contains(push)
            ? sortedPeriods(t) : new ArrayList<JSONObject>();
        String year = str(q.get("year"));
        String month = str(q.get("month"));
        if (year.isEmpty() && month.isEmpty()) {
            Map<String, List<String>> tree = new LinkedHashMap<String, List<String>>();
            for (JSONObject p : all) {
                String period = p.optString("period");
                String y = period.substring(0, 4);
                String m = String.valueOf(Integer.parseInt(period.substring(4, 6)));
                if (!tree.containsKey(y)) {
                    tree.put(y, new ArrayList<String>());
                }
                if (!tree.get(y).contains(m)) {
                    tree.get(y).add(m);
                }
            }
            JSONArray time = new JSONArray();
            for (Map.Entry<String, List<String>> e : tree.entrySet()) {
                time.put(obj("year", e.getKey(), "month", new JSONArray(e.getValue())));
            }
            return obj("r", obj("time", time));
        }
        JSONArray result = new JSONArray();
        int skip = num(q.get("start"), 0);
        for (JSONObject p : all) {
            String period = p.optString("period");
            if (period.startsWith(year) && num(period.substring(4, 6), -1) == num(month, -2) && skip-- <= 0) {
                String id = t.optString("id") + "-" + period;
                result.put(obj("id", id, "title", p.optString("title"), "guest", p.optString("guest"), "period", period,
                    "pic_path", base + "/img/" + id + ".jpg",
                    "playurl", base + "/play/" + t.optString("id") + "/" + push + "/" + period + ".html", "c_type", push));
            }
        }
        return obj("r", obj("result", result));
    }

    // ---------------------------------------------------------------- 首页频道、更多、今晚看什么、直播

    /** 首页：每个频道前 home_size 个；带 id 或 chosed_ids 时在最前加“猜你喜欢”（同类型的其他片）。 */
    private JSONArray home(Map<String, String> q) {
        int size = data.optInt("home_size", 3);
        JSONArray channels = new JSONArray();
        JSONObject seed = byId(q.get("id"));
        String sType = seed == null ? null : seed.optString("s_type");
        String seedId = seed == null ? null : seed.optString("id");
        if (q.get("chosed_ids") != null) {
            try {
                JSONObject chosen = new JSONArray(q.get("chosed_ids")).getJSONObject(0);
                sType = chosen.optString("s_type");
                seedId = chosen.optString("id");
            } catch (JSONException e) {
                // 解析不了就不加“猜你喜欢”
            }
        }
        if (sType != null) {
            String guess = data.optString("guess_title");
            String more = base + "/json/get_android.php?type=homepage&ht=more&v=2&mod=" + encode(guess)
                + "&s_type=" + encode(sType) + "&id=" + encode(seedId);
            List<JSONObject> list = guessList(sType, seedId);
            channels.put(obj("title", guess, "more_url", more, "list", new JSONArray(list.subList(0, Math.min(size, list.size())))));
        }
        for (JSONObject c : objects(data.optJSONArray("channels"))) {
            List<JSONObject> list = items(c.optJSONArray("ids"));
            channels.put(obj("title", c.optString("title"), "more_url", "", "list", new JSONArray(list.subList(0, Math.min(size, list.size())))));
        }
        return channels;
    }

    /** mod 为频道标题，给全部片；“猜你喜欢”按 s_type、id。 */
    private JSONObject more(Map<String, String> q) {
        String mod = str(q.get("mod"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (mod.equals(data.optString("guess_title"))) {
            list = guessList(str(q.get("s_type")), q.get("id"));
        }
        for (JSONObject c : objects(data.optJSONArray("channels"))) {
            if (mod.equals(c.optString("title"))) {
                list = items(c.optJSONArray("ids"));
            }
        }
        return obj("title", mod, "list", new JSONArray(list));
    }

    private List<JSONObject> guessList(String sType, String exceptId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : titles()) {
            if (t.optString("s_type").equals(sType) && !t.optString("id").equals(exceptId)) {
                list.add(item(t));
            }
        }
        return list;
    }

    private JSONObject tonight() {
        JSONObject t = data.optJSONObject("tonight");
        return obj("title", t.optString("title"), "list", new JSONArray(items(t.optJSONArray("ids"))));
    }

    private JSONArray zhibo() {
        JSONArray r = new JSONArray();
        for (JSONObject c : objects(data.optJSONArray("zhibo"))) {
            JSONArray list = new JSONArray();
            for (JSONObject ch : objects(c.optJSONArray("list"))) {
                list.put(obj("name", ch.optString("name"), "url", base + "/live/" + ch.optString("id") + ".m3u8"));
            }
            r.put(obj("classname", c.optString("classname"), "list", list));
        }
        return r;
    }

    // ---------------------------------------------------------------- 更新检查、升级

    /** 按提交顺序逐条回答；遇到认不出的条目就停（回答不会比提交长）。非综艺的 id 不带引号，读成数字，按字符串比。 */
    private JSONArray updateCheck(String checkList) {
        lastCheckList = checkList;
        JSONArray r = new JSONArray();
        List<JSONObject> asked;
        try {
            asked = objects(new JSONArray(checkList));
        } catch (JSONException | RuntimeException e) {
            return r;
        }
        for (JSONObject a : asked) {
            String sType = a.optString("s_type");
            String id = a.optString("id");
            JSONObject t = null;
            for (JSONObject c : titles()) {
                if (c.optString("s_type").equals(sType) && c.optString(sType.equals("4") ? "name" : "id").equals(id)) {
                    t = c;
                }
            }
            if (t == null) {
                break;
            }
            boolean funny = sType.equals("4");
            String episode = funny ? sortedPeriods(t).get(0).optString("period") : t.optString(sType.equals("1") ? "total" : "now");
            String status = funny ? "0" : t.optString("total").equals(t.optString("now")) ? "1" : "0";
            r.put(obj("name", t.optString("name"), "id", id, "episode", episode, "status", status));
        }
        return r;
    }

    private JSONObject version() {
        return data.optJSONObject("version");
    }

    private String apkPath() {
        return "/version/app-" + version().optString("versionName") + ".apk";
    }

    /** 只含一个文本条目的 zip，内容随版本变。 */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("versionCode=" + version().optString("versionCode") + "\nversionName=" + version().optString("versionName") + "\n")
            .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 图片和网页

    /** 纯色占位图，颜色随路径变。 */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** /play/片id/站点[/集或期].html */
    private String playPage(String path) {
        String[] parts = path.replaceAll("\\.html$", "").split("/");
        JSONObject t = parts.length > 2 ? byId(parts[2]) : null;
        String name = t == null ? "" : t.optString("name");
        String site = parts.length > 3 ? data.optJSONObject("sites").optString(parts[3]) : "";
        String part = parts.length > 4 ? " " + parts[4] : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + part + "</title></head><body>"
            + "<h1>" + name + part + "</h1><p>" + site + "</p></body></html>";
    }

    /** /shike/出发站-到达站/ 的时刻表，表头来自 data.json。 */
    private String timetable(String path) {
        String[] route = path.substring("/shike/".length()).replace("/", "").split("-", 2);
        JSONObject tt = data.optJSONObject("timetable");
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>");
        b.append(route[0]).append(" - ").append(route.length > 1 ? route[1] : "").append("</title></head>\n<body>\n<table>\n<thead><tr>");
        for (String h : strings(tt.optJSONArray("head"))) {
            b.append("<th>").append(h).append("</th>");
        }
        b.append("</tr></thead>\n<tbody>\n");
        for (JSONObject tr : objects(tt.optJSONArray("trains"))) {
            if (tr.optString("from").equals(route[0]) && route.length > 1 && tr.optString("to").equals(route[1])) {
                b.append("<tr><td>").append(tr.optString("no")).append("</td><td>").append(tr.optString("from")).append("</td><td>")
                    .append(tr.optString("to")).append("</td><td>").append(tr.optString("dep")).append("</td><td>").append(tr.optString("arr"))
                    .append("</td></tr>\n");
            }
        }
        return b.append("</tbody>\n</table>\n</body>\n</html>\n").toString();
    }

    // ---------------------------------------------------------------- 片目

    private List<JSONObject> titles() {
        return objects(data.optJSONArray("titles"));
    }

    private JSONObject byId(String id) {
        for (JSONObject t : titles()) {
            if (t.optString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private List<JSONObject> items(JSONArray ids) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (String id : strings(ids)) {
            r.add(item(byId(id)));
        }
        return r;
    }

    private List<JSONObject> sortedPeriods(JSONObject t) {
        List<JSONObject> periods = objects(t.optJSONArray("periods"));
        periods.sort((a, b) -> b.optString("period").compareTo(a.optString("period")));
        return periods;
    }

    /** 列表里的一条（Media.fillBase、Movie、Funny 读的键）。 */
    private JSONObject item(JSONObject t) {
        String type = t.optString("s_type");
        JSONObject m = obj("id", t.optString("id"), "name", t.optString("name"), "s_type", type,
            "pic_path", base + "/img/" + t.optString("id") + ".jpg", "scores", t.optString("scores"), "sbrief", t.optString("sbrief"),
            "actor", t.optString("actor"), "area", t.optString("area"), "director", t.optString("director"));
        if (type.equals("4")) {
            JSONObject latest = sortedPeriods(t).get(0);
            put(m, "classname", t.optString("name"), "period", latest.optString("period"), "dir", t.optString("dir"),
                "guest", latest.optString("guest"));
        } else {
            put(m, "total_num", t.optString("total"), "now_num", t.optString("now"));
        }
        if (type.equals("1")) {
            put(m, "datetime", t.optString("year"), "playlength", t.optString("playlength"), "recommend_reason", t.optString("reason"));
        }
        return m;
    }

    // ---------------------------------------------------------------- 小工具

    private static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    /** 依次放入键值；null 写成 ""（不写 JSON null）。 */
    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** 数组里的对象（不是对象的当空对象；没有数组时为空表）。 */
    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            r.add(a.optJSONObject(i) == null ? new JSONObject() : a.optJSONObject(i));
        }
        return r;
    }

    private static List<String> strings(JSONArray a) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            r.add(a.optString(i));
        }
        return r;
    }

    /** org.json 把 / 写成 \/，这里还原。 */
    private static String write(Object json) {
        return json.toString().replace("\\/", "/");
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int num(Object o, int fallback) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 查询串或表单：a=b&c=d，%XX 和 + 解码，字节按 UTF-8 读（未编码的字节原样算）；同名取最后一个。 */
    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return m;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        send(ex, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** 定长发送（带 Content-Length，不分块）。 */
    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
