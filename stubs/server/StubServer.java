package stubserver;

/*
 * Stand-in for the app's backend, which cannot be had: one HTTP server on port 80 that answers
 * every endpoint the app calls, with its own store (users, check-ins, orders, share posts) and
 * the catalogues of stubs/seed.txt, and serves every image URL as a plain placeholder picture.
 * stubs/hosts points the app's host names at this machine.
 *
 * Alone: java stubs/server/StubServer.java   (stop with Ctrl-C)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
    /** A registered user; pass holds the MD5 the app sends. */
    public static class User {
        public String uid, name, pass, email, phone, address;
        public int score = 0;
    }

    /** One stored record: an order, a check-in or a share post, as field name to value. */
    public static final List<Map<String, String>> checkins = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> partyOrders = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> shopOrders = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    public static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    public static final Map<String, List<Map<String, String>>> seed = new LinkedHashMap<>();
    static int nextUid = 101;
    private static HttpServer server;

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/seed.txt"));
        System.out.println("stub server on port 80");
    }

    public static synchronized void start(Path seedFile) throws IOException {
        if (server != null) return;
        loadSeed(seedFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static void loadSeed(Path file) throws IOException {
        seed.clear();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            seed.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(rec);
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                String format = name.endsWith(".png") ? "png" : "jpeg";
                send(ex, 200, "image/" + format, image(path, format));
                return;
            }
            String xml = answer(name, q, body);
            if (xml == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(String name, Map<String, String> q, byte[] body) throws Exception {
        switch (name) {
            case "login.php": return login(q);
            case "registe.php": return register(form(new String(body, StandardCharsets.UTF_8)));
            case "get_user_info.php": return userInfo(q.get("uid"));
            case "update_user_info.php": return update(form(new String(body, StandardCharsets.UTF_8)));
            case "get_party_checkin.php": return paged("checkin_party", q, "item", true, null);
            case "get_user_checkin.php": return userCheckins(q);
            case "user_check_in.php": return checkIn(q);
            case "get_soon_party.php": return moments();
            case "get_cool_party.php": return list("cool_party", "item");
            case "get_special_wine.php": return paged("special_wine", q, "item", true, null);
            case "get_party_articles_wine.php": return paged("article_wine", q, "data", true, "c");
            case "get_party_articles_tools.php": return paged("article_tools", q, "data", true, null);
            case "get_party_articles_music.php": return list("music", "data");
            case "get_eshop_wine.php": return paged("eshop_wine", q, "Wine", false, null);
            case "get_party_wine.php": return paged("party_wine", q, "item", false, null);
            case "get_mixer.php": return paged("mixer", q, "item", false, null);
            case "get_party_place.php": return paged("place", q, "place", false, "city");
            case "get_party_food.php": return paged("food", q, "item", false, null);
            case "save_party_order.php": return partyOrder(body);
            case "save_eshop_order.php": return shopOrder(body);
            case "authorize.php": return authorize(q.get("platform"));
            case "update.php": return share(form(new String(body, StandardCharsets.UTF_8)));
            default: return null;
        }
    }

    // ---- users ----
    static synchronized String login(Map<String, String> q) {
        for (User u : users.values()) {
            if (u.name.equals(q.get("name"))) {
                if (u.pass.equals(q.get("pass")))
                    return xml("<result>1</result><message>登录成功</message><user-id>" + u.uid + "</user-id>");
                return xml("<result>0</result><message>密码错误</message>");
            }
        }
        return xml("<result>0</result><message>用户名不存在</message>");
    }

    static synchronized String register(Map<String, String> f) {
        String name = f.getOrDefault("name", "");
        if (name.isEmpty() || f.getOrDefault("pass", "").isEmpty())
            return xml("<result>0</result><message>用户名或密码为空</message>");
        for (User u : users.values())
            if (u.name.equals(name)) return xml("<result>0</result><message>用户名已被注册</message>");
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.name = name;
        u.pass = f.get("pass");
        fill(u, f);
        users.put(u.uid, u);
        return xml("<result>1</result><message>注册成功</message><uid>" + u.uid + "</uid>");
    }

    static void fill(User u, Map<String, String> f) {
        u.email = f.getOrDefault("email", "");
        u.phone = f.getOrDefault("phone", "");
        u.address = f.getOrDefault("address", "");
    }

    static synchronized String userInfo(String uid) {
        User u = users.get(uid);
        if (u == null) return xml("<result>0</result><message>用户不存在</message>");
        long count = checkins.stream().filter(c -> c.get("uid").equals(uid)).count();
        return xml("<result>1</result><name>" + esc(u.name) + "</name><score>" + (u.score + 10 * count)
                + "</score><level>" + (1 + count / 5) + "</level><address>" + esc(orDash(u.address))
                + "</address><email>" + esc(orDash(u.email)) + "</email><phone>" + esc(orDash(u.phone))
                + "</phone><check-in>" + count + "</check-in><user-id>" + u.uid + "</user-id>");
    }

    static synchronized String update(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) return xml("<result>0</result><message>用户不存在</message>");
        if (!f.getOrDefault("pass", "").isEmpty()) u.pass = f.get("pass");
        fill(u, f);
        return xml("<result>1</result><message>修改成功</message><uid>" + u.uid + "</uid>");
    }

    // ---- check-in ----
    static synchronized String checkIn(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        if (!users.containsKey(uid)) return xml("<result>0</result><message>请先登录</message>");
        Map<String, String> party = find("checkin_party", "id", q.get("id"));
        if (party == null) return xml("<result>0</result><message>没有这个派对</message>");
        for (Map<String, String> c : checkins)
            if (c.get("uid").equals(uid) && c.get("id").equals(q.get("id")))
                return xml("<result>0</result><message>您已经签到过了</message>");
        Map<String, String> c = new LinkedHashMap<>(party);
        c.put("uid", uid);
        c.put("lat", q.getOrDefault("lat", ""));
        c.put("long", q.getOrDefault("log", ""));
        checkins.add(c);
        return xml("<result>1</result><message>签到成功</message>");
    }

    static String userCheckins(Map<String, String> q) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> c : checkins) {
            if (!c.get("uid").equals(q.get("uid"))) continue;
            Map<String, String> r = new LinkedHashMap<>();
            r.put("name", c.get("name"));
            r.put("image", c.get("image"));
            r.put("time", c.get("day") + " " + c.get("time"));
            r.put("address", c.get("address"));
            r.put("bar", c.get("name"));
            r.put("lat", c.get("lat"));
            r.put("long", c.get("long"));
            mine.add(r);
        }
        return items(page(mine, q), "item", false, mine.size());
    }

    // ---- catalogues ----
    static String moments() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> m : seed.getOrDefault("moment", List.of())) {
            sb.append("<item><name>").append(esc(m.get("name"))).append("</name>");
            for (String img : m.get("images").split(","))
                sb.append("<image>").append(esc(img)).append("</image>");
            for (String img : m.get("images").split(","))
                sb.append("<simage>").append(esc(img.replace(".jpg", "_s.jpg"))).append("</simage>");
            sb.append("</item>");
        }
        return xml(sb.toString());
    }

    static String list(String catalogue, String tag) {
        List<Map<String, String>> all = seed.getOrDefault(catalogue, List.of());
        return items(all, tag, false, all.size());
    }

    /** The records of a catalogue matching the filter parameter, from s, at most l of them. */
    static String paged(String catalogue, Map<String, String> q, String tag, boolean counted, String filter) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> r : seed.getOrDefault(catalogue, List.of()))
            if (filter == null || r.get(filter).equals(q.get(filter))) all.add(r);
        return items(page(all, q), tag, counted, all.size());
    }

    static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> q) {
        int s = Integer.parseInt(q.getOrDefault("s", "0"));
        int l = Integer.parseInt(q.getOrDefault("l", String.valueOf(all.size())));
        return all.subList(Math.min(s, all.size()), Math.min(s + l, all.size()));
    }

    static String items(List<Map<String, String>> records, String tag, boolean counted, int total) {
        StringBuilder sb = new StringBuilder();
        if (counted) sb.append("<result>1</result><total>").append(total).append("</total>");
        for (Map<String, String> r : records) {
            sb.append('<').append(tag);
            if (r.containsKey("category")) sb.append(" category=\"").append(esc(r.get("category"))).append('"');
            sb.append('>');
            for (Map.Entry<String, String> e : r.entrySet()) {
                if (e.getKey().equals("category") || e.getKey().equals("c") || e.getKey().equals("city")) continue;
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
            sb.append("</").append(tag).append('>');
        }
        return xml(sb.toString());
    }

    static Map<String, String> find(String catalogue, String key, String value) {
        for (Map<String, String> r : seed.getOrDefault(catalogue, List.of()))
            if (r.get(key).equals(value)) return r;
        return null;
    }

    // ---- orders ----
    static String partyOrder(byte[] body) {
        Element root = parse(body);
        if (root == null || text(root, "theme").isEmpty()) return xml("<result>0</result><message>保存失败</message>");
        Map<String, Object> order = fields(root);
        List<Map<String, String>> cocktails = new ArrayList<>();
        NodeList list = root.getElementsByTagName("cocktail");
        for (int i = 0; i < list.getLength(); i++) {
            Element c = (Element) list.item(i);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("category", c.getAttribute("category"));
            m.put("name", text(c, "name"));
            m.put("count", text(c, "count"));
            cocktails.add(m);
        }
        order.put("cocktails", cocktails);
        partyOrders.add(order);
        return xml("<result>1</result><message>保存成功</message>");
    }

    static String shopOrder(byte[] body) {
        Element root = parse(body);
        if (root == null || root.getElementsByTagName("produce").getLength() == 0)
            return xml("<result>0</result><message>订单提交失败</message>");
        Map<String, Object> order = fields(root);
        List<Map<String, String>> lines = new ArrayList<>();
        int sum = 0;
        NodeList list = root.getElementsByTagName("produce");
        for (int i = 0; i < list.getLength(); i++) {
            Element p = (Element) list.item(i);
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[] {"name", "price", "count", "total"}) m.put(k, text(p, k));
            sum += Integer.parseInt(m.get("total"));
            lines.add(m);
        }
        order.put("lines", lines);
        order.put("sum", sum);
        shopOrders.add(order);
        return xml("<result>1</result><message>订单提交成功，共" + sum + "元</message>");
    }

    /** The order's direct child elements that hold only text. */
    static Map<String, Object> fields(Element root) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getElementsByTagName("*").getLength() == 0)
                m.put(n.getNodeName(), n.getTextContent());
        return m;
    }

    static Element parse(byte[] body) {
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body));
            return d.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    // ---- sharing platforms ----
    static synchronized String authorize(String platform) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, platform);
        return xml("<result>1</result><access_token>" + token + "</access_token>");
    }

    static synchronized String share(Map<String, String> f) {
        String platform = tokens.get(f.getOrDefault("access_token", ""));
        if (platform == null || !platform.equals(f.get("platform")))
            return xml("<result>0</result><message>授权无效，分享失败</message>");
        if (f.getOrDefault("status", "").isEmpty()) return xml("<result>0</result><message>分享内容为空</message>");
        Map<String, String> post = new LinkedHashMap<>();
        post.put("platform", platform);
        post.put("status", f.get("status"));
        post.put("picBytes", String.valueOf(Base64.getDecoder().decode(f.getOrDefault("pic", "")).length));
        posts.add(post);
        return xml("<result>1</result><message>分享成功</message>");
    }

    // ---- plumbing ----
    static byte[] image(String path, String format) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int h = path.hashCode();
        Color color = Color.getHSBColor((h & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String xml(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>" + inner + "</xml>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String orDash(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
