package com.vellelio.yisou.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
 * data.json 算出；收到的反馈和最后一次更新检查列表留给测试读取。
 */
public class StubServer {

    private static final String DATA_FILE = "stubs/server/com/vellelio/yisou/stub/data.json";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Object> data;
    private final String base;
    private final int pageSize;
    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();
    private volatile String lastCheckList;

    private StubServer(int port) throws IOException {
        data = map(Json.parse(readData()));
        base = str(data.get("base"));
        pageSize = num(data.get("page_size"), 2);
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
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getPort());
    }

    private static String readData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File(DATA_FILE));
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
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
                json = obj("r", items(list(data.get("focus"))));
            }
        } else if (path.equals("/get_item.php")) {
            json = tips(q.get("q"));
        } else if (path.equals("/json/playurl.php")) {
            Object r = "4".equals(q.get("s_type")) ? periods(q) : episodes(q);
            String callback = q.get("callback");
            String body = callback == null || callback.isEmpty() ? Json.write(r) : callback + "(" + Json.write(r) + ");";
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
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("versionCode", num(version().get("versionCode"), 0));
            v.put("versionName", str(version().get("versionName")));
            v.put("url", base + apkPath());
            json = Collections.singletonList(v);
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
            send(ex, 200, "application/json; charset=utf-8", Json.write(json));
        }
    }

    // ---------------------------------------------------------------- 列表、筛选、搜索

    /** s_type、p 和筛选参数（key=序号，0 为“全部”）。 */
    private Map<String, Object> categoryList(Map<String, String> q) {
        String sType = q.get("s_type");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : titles()) {
            if (t.get("s_type").equals(sType) && matchesFilters(t, q)) {
                found.add(t);
            }
        }
        return page(found, q.get("p"));
    }

    private boolean matchesFilters(Map<String, Object> t, Map<String, String> q) {
        List<Object> groups = list(map(data.get("filters")).get(str(t.get("s_type"))));
        for (Object g : groups) {
            String key = str(map(g).get("key"));
            List<Object> items = list(map(g).get("items"));
            int chosen = num(q.get(key), 0);
            if (chosen > 0 && chosen < items.size() && !str(t.get(key)).contains(str(items.get(chosen)))) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> filters(String sType) {
        List<Object> groups = new ArrayList<Object>();
        for (Object g : list(map(data.get("filters")).get(sType))) {
            List<Object> items = new ArrayList<Object>();
            List<Object> names = list(map(g).get("items"));
            for (int i = 0; i < names.size(); i++) {
                items.add(obj("id", String.valueOf(i), "name", names.get(i)));
            }
            groups.add(obj("name", map(g).get("name"), "key", map(g).get("key"), "items", items));
        }
        return obj("r", groups);
    }

    /** q 按片名或演员找，p 翻页，page 回显。 */
    private Map<String, Object> search(Map<String, String> q) {
        String word = str(q.get("q")).trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : titles()) {
            if (str(t.get("name")).toLowerCase().contains(word) || str(t.get("actor")).toLowerCase().contains(word)) {
                found.add(t);
            }
        }
        return page(found, q.get("p"));
    }

    private Map<String, Object> tips(String word) {
        List<Object> r = new ArrayList<Object>();
        if (word != null && !word.trim().isEmpty()) {
            for (Map<String, Object> t : titles()) {
                if (str(t.get("name")).toLowerCase().contains(word.trim().toLowerCase())) {
                    r.add(obj("val", t.get("name")));
                }
            }
        }
        return obj("r", r);
    }

    private Map<String, Object> page(List<Map<String, Object>> found, String p) {
        int page = Math.max(1, num(p, 1));
        int total = found.size();
        List<Object> r = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) {
            r.add(item(found.get(i)));
        }
        return obj("r", r, "total_num", total, "total_page", (total + pageSize - 1) / pageSize, "page", page);
    }

    // ---------------------------------------------------------------- 详情、分集、期数

    /** 按 id 找（没有 id 时按 q 片名找；综艺 stype=zy 只带 q）。 */
    private Map<String, Object> detail(Map<String, String> q) {
        Map<String, Object> t = byId(q.get("id"));
        if (t == null) {
            for (Map<String, Object> c : titles()) {
                if (c.get("name").equals(q.get("q")) && ("zy".equals(q.get("stype")) == c.get("s_type").equals("4"))) {
                    t = c;
                }
            }
        }
        if (t == null) {
            return null;
        }
        Map<String, Object> r = item(t);
        String id = str(t.get("id"));
        boolean funny = t.get("s_type").equals("4");
        r.put("v_type", t.containsKey("v_type") ? t.get("v_type") : "0");
        r.put("datetime", t.get("year"));
        r.put("brief", "<p>" + str(t.get("sbrief")) + "</p>");
        r.put("detail", t.get("detail"));
        r.put("cat", t.get("cat"));
        if (funny) {
            r.put("tv", t.get("tv"));
            r.put("tag", t.get("cat"));
        }
        List<Object> sites = list(t.get("sites"));
        String nowPeriod = funny ? str(map(sortedPeriods(t).get(0)).get("period")) : "";
        String[] keys = {"c_type", "char_type", "push_type", "url", "c_classid", "now_period"};
        Map<String, Object> others = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            others.put(k, new ArrayList<Object>());
        }
        for (int i = 0; i < sites.size(); i++) {
            String slug = str(sites.get(i));
            String[] values = {str(map(data.get("sites")).get(slug)), slug, slug, base + "/play/" + id + "/" + slug + ".html",
                funny ? id : "", nowPeriod};
            for (int k = 0; k < keys.length; k++) {
                if (i == 0) {
                    r.put(k == 4 ? "classid" : keys[k], values[k]);
                } else {
                    list(others.get(keys[k])).add(values[k]);
                }
            }
        }
        if (sites.size() > 1) {
            r.put("playurl_list", others);
        }
        return obj("r", r);
    }

    /** s_type 2/3、id、push_type：now_num 集，每组 episode_group 集，inx 从 0 连续编号。 */
    private Map<String, Object> episodes(Map<String, String> q) {
        Map<String, Object> t = byId(q.get("id"));
        String push = str(q.get("push_type"));
        List<Object> groups = new ArrayList<Object>();
        if (t != null && t.get("s_type").equals(q.get("s_type")) && list(t.get("sites")).contains(push)) {
            int size = num(data.get("episode_group"), 10);
            int count = num(t.get("now"), 0);
            for (int i = 0; i < count; i++) {
                if (i % size == 0) {
                    groups.add(new ArrayList<Object>());
                }
                list(groups.get(groups.size() - 1)).add(obj("inx", String.valueOf(i),
                    "url", base + "/play/" + t.get("id") + "/" + push + "/" + (i + 1) + ".html", "c_type", push));
            }
        }
        return obj("r", obj("result", groups));
    }

    /** s_type=4、classid、push_type；year 和 month 都空时给年月树，否则给该月各期（start 为起始位置）。 */
    private Map<String, Object> periods(Map<String, String> q) {
        Map<String, Object> t = byId(q.get("classid"));
        String push = str(q.get("push_type"));
        List<Object> all = t != null && t.get("s_type").equals("4") && list(t.get("sites")).contains(push)
            ? sortedPeriods(t) : new ArrayList<Object>();
        String year = str(q.get("year"));
        String month = str(q.get("month"));
        if (year.isEmpty() && month.isEmpty()) {
            Map<String, List<Object>> tree = new LinkedHashMap<String, List<Object>>();
            for (Object p : all) {
                String period = str(map(p).get("period"));
                String y = period.substring(0, 4);
                String m = String.valueOf(Integer.parseInt(period.substring(4, 6)));
                if (!tree.containsKey(y)) {
                    tree.put(y, new ArrayList<Object>());
                }
                if (!tree.get(y).contains(m)) {
                    tree.get(y).add(m);
                }
            }
            List<Object> time = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : tree.entrySet()) {
                time.add(obj("year", e.getKey(), "month", e.getValue()));
            }
            return obj("r", obj("time", time));
        }
        List<Object> result = new ArrayList<Object>();
        int skip = num(q.get("start"), 0);
        for (Object p : all) {
            String period = str(map(p).get("period"));
            if (period.startsWith(year) && num(period.substring(4, 6), -1) == num(month, -2) && skip-- <= 0) {
                String id = t.get("id") + "-" + period;
                result.add(obj("id", id, "title", map(p).get("title"), "guest", map(p).get("guest"), "period", period,
                    "pic_path", base + "/img/" + id + ".jpg",
                    "playurl", base + "/play/" + t.get("id") + "/" + push + "/" + period + ".html", "c_type", push));
            }
        }
        return obj("r", obj("result", result));
    }

    // ---------------------------------------------------------------- 首页频道、更多、今晚看什么、直播

    /** 首页：每个频道前 home_size 个；带 id 或 chosed_ids 时在最前加“猜你喜欢”（同类型的其他片）。 */
    private List<Object> home(Map<String, String> q) {
        int size = num(data.get("home_size"), 3);
        List<Object> channels = new ArrayList<Object>();
        Map<String, Object> seed = byId(q.get("id"));
        String sType = seed == null ? null : str(seed.get("s_type"));
        String seedId = seed == null ? null : str(seed.get("id"));
        if (q.get("chosed_ids") != null) {
            try {
                Map<String, Object> chosen = map(list(Json.parse(q.get("chosed_ids"))).get(0));
                sType = str(chosen.get("s_type"));
                seedId = str(chosen.get("id"));
            } catch (RuntimeException e) {
                // 解析不了就不加“猜你喜欢”
            }
        }
        if (sType != null) {
            String guess = str(data.get("guess_title"));
            String more = base + "/json/get_android.php?type=homepage&ht=more&v=2&mod=" + encode(guess)
                + "&s_type=" + encode(sType) + "&id=" + encode(seedId);
            List<Object> list = guessList(sType, seedId);
            channels.add(obj("title", guess, "more_url", more, "list", list.subList(0, Math.min(size, list.size()))));
        }
        for (Object c : list(data.get("channels"))) {
            List<Object> list = items(list(map(c).get("ids")));
            channels.add(obj("title", map(c).get("title"), "more_url", "", "list", list.subList(0, Math.min(size, list.size()))));
        }
        return channels;
    }

    /** mod 为频道标题，给全部片；“猜你喜欢”按 s_type、id。 */
    private Map<String, Object> more(Map<String, String> q) {
        String mod = str(q.get("mod"));
        List<Object> list = new ArrayList<Object>();
        if (mod.equals(data.get("guess_title"))) {
            list = guessList(str(q.get("s_type")), q.get("id"));
        }
        for (Object c : list(data.get("channels"))) {
            if (mod.equals(map(c).get("title"))) {
                list = items(list(map(c).get("ids")));
            }
        }
        return obj("title", mod, "list", list);
    }

    private List<Object> guessList(String sType, String exceptId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> t : titles()) {
            if (t.get("s_type").equals(sType) && !t.get("id").equals(exceptId)) {
                list.add(item(t));
            }
        }
        return list;
    }

    private Map<String, Object> tonight() {
        Map<String, Object> t = map(data.get("tonight"));
        return obj("title", t.get("title"), "list", items(list(t.get("ids"))));
    }

    private List<Object> zhibo() {
        List<Object> r = new ArrayList<Object>();
        for (Object c : list(data.get("zhibo"))) {
            List<Object> list = new ArrayList<Object>();
            for (Object ch : list(map(c).get("list"))) {
                list.add(obj("name", map(ch).get("name"), "url", base + "/live/" + map(ch).get("id") + ".m3u8"));
            }
            r.add(obj("classname", map(c).get("classname"), "list", list));
        }
        return r;
    }

    // ---------------------------------------------------------------- 更新检查、升级

    /** 按提交顺序逐条回答；遇到认不出的条目就停（回答不会比提交长）。 */
    private List<Object> updateCheck(String checkList) {
        lastCheckList = checkList;
        List<Object> r = new ArrayList<Object>();
        List<Object> asked;
        try {
            asked = list(Json.parse(checkList));
        } catch (RuntimeException e) {
            return r;
        }
        for (Object a : asked) {
            String sType = str(map(a).get("s_type"));
            String id = str(map(a).get("id"));
            Map<String, Object> t = null;
            for (Map<String, Object> c : titles()) {
                if (c.get("s_type").equals(sType) && (sType.equals("4") ? c.get("name") : c.get("id")).equals(id)) {
                    t = c;
                }
            }
            if (t == null) {
                break;
            }
            boolean funny = sType.equals("4");
            String episode = funny ? str(map(sortedPeriods(t).get(0)).get("period")) : sType.equals("1") ? str(t.get("total")) : str(t.get("now"));
            String status = funny ? "0" : t.get("total").equals(t.get("now")) ? "1" : "0";
            r.add(obj("name", t.get("name"), "id", id, "episode", episode, "status", status));
        }
        return r;
    }

    private Map<String, Object> version() {
        return map(data.get("version"));
    }

    private String apkPath() {
        return "/version/app-" + str(version().get("versionName")) + ".apk";
    }

    /** 只含一个文本条目的 zip，内容随版本变。 */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("versionCode=" + version().get("versionCode") + "\nversionName=" + version().get("versionName") + "\n")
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
        Map<String, Object> t = parts.length > 2 ? byId(parts[2]) : null;
        String name = t == null ? "" : str(t.get("name"));
        String site = parts.length > 3 ? str(map(data.get("sites")).get(parts[3])) : "";
        String part = parts.length > 4 ? " " + parts[4] : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + part + "</title></head><body>"
            + "<h1>" + name + part + "</h1><p>" + site + "</p></body></html>";
    }

    /** /shike/出发站-到达站/ 的时刻表，表头来自 data.json。 */
    private String timetable(String path) {
        String[] route = path.substring("/shike/".length()).replace("/", "").split("-", 2);
        Map<String, Object> tt = map(data.get("timetable"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>");
        b.append(route[0]).append(" - ").append(route.length > 1 ? route[1] : "").append("</title></head>\n<body>\n<table>\n<thead><tr>");
        for (Object h : list(tt.get("head"))) {
            b.append("<th>").append(h).append("</th>");
        }
        b.append("</tr></thead>\n<tbody>\n");
        for (Object o : list(tt.get("trains"))) {
            Map<String, Object> tr = map(o);
            if (tr.get("from").equals(route[0]) && route.length > 1 && tr.get("to").equals(route[1])) {
                b.append("<tr><td>").append(tr.get("no")).append("</td><td>").append(tr.get("from")).append("</td><td>")
                    .append(tr.get("to")).append("</td><td>").append(tr.get("dep")).append("</td><td>").append(tr.get("arr"))
                    .append("</td></tr>\n");
            }
        }
        return b.append("</tbody>\n</table>\n</body>\n</html>\n").toString();
    }

    // ---------------------------------------------------------------- 片目

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> titles() {
        return (List<Map<String, Object>>) (List<?>) list(data.get("titles"));
    }

    private Map<String, Object> byId(String id) {
        for (Map<String, Object> t : titles()) {
            if (t.get("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private List<Object> items(List<Object> ids) {
        List<Object> r = new ArrayList<Object>();
        for (Object id : ids) {
            r.add(item(byId(str(id))));
        }
        return r;
    }

    private List<Object> sortedPeriods(Map<String, Object> t) {
        List<Object> periods = new ArrayList<Object>(list(t.get("periods")));
        periods.sort((a, b) -> str(map(b).get("period")).compareTo(str(map(a).get("period"))));
        return periods;
    }

    /** 列表里的一条（Media.fillBase、Movie、Funny 读的键）。 */
    private Map<String, Object> item(Map<String, Object> t) {
        String type = str(t.get("s_type"));
        Map<String, Object> m = obj("id", t.get("id"), "name", t.get("name"), "s_type", type,
            "pic_path", base + "/img/" + t.get("id") + ".jpg", "scores", t.get("scores"), "sbrief", t.get("sbrief"),
            "actor", t.get("actor"), "area", t.get("area"), "director", t.get("director"));
        if (type.equals("4")) {
            Map<String, Object> latest = map(sortedPeriods(t).get(0));
            m.put("classname", t.get("name"));
            m.put("period", latest.get("period"));
            m.put("dir", t.get("dir"));
            m.put("guest", latest.get("guest"));
        } else {
            m.put("total_num", t.get("total"));
            m.put("now_num", t.get("now"));
        }
        if (type.equals("1")) {
            m.put("datetime", t.get("year"));
            m.put("playlength", t.get("playlength"));
            m.put("recommend_reason", t.get("reason"));
        }
        return m;
    }

    // ---------------------------------------------------------------- 小工具

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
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
