/*
 * Stand-in for the CMS server: the actions it answers, keyed "action:module", over an in-memory
 * store seeded from the data file. Every answer is worked out from the request and the stored
 * state (accounts, codes, comments, likes, follows, uploads, orders...); refusals throw Refused.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.drabetro.ctmediacloud.util.SignUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Actions {
    interface Action {
        Object run(Req r);
    }

    static final class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;

        Req(Map<String, String> p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
        }

        String s(String key) {
            return p.getOrDefault(key, "");
        }

        int i(String key, int otherwise) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>(), CHUNKS = new HashMap<>();
    /** Issued SMS codes and picture codes by mobile; picture codes passed by mobile. */
    private static final Map<String, String> SMS = new HashMap<>(), PICTURES = new HashMap<>(), PASSED = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Posts in one answer of a live room's stream. */
    private static final int LIVE_PAGE = 10;
    private static JSONObject db;
    private static String cachetime;
    private static int nextId;

    static void seed(JSONObject data, Integer template) {
        db = data;
        if (template != null) JSONPath.set(db, "$.start.start.display.style.templates.type", template);
        cachetime = String.valueOf(System.currentTimeMillis() / 1000);
        nextId = 10000;
        for (Map<String, ?> m : List.of(FILES, CHUNKS, SMS, PICTURES, PASSED)) m.clear();
    }

    static Object run(String action, String module, Req r) {
        Action a = ACTIONS.get(action + ":" + module);
        if (a == null) throw new CmsServer.Refused("unknown action " + action + " " + r.s("modules"));
        return a.run(r);
    }

    /** An upload, or one of the site's web pages (wap/NAME). */
    static byte[] file(String path) {
        if (!path.startsWith("wap/")) return FILES.containsKey(path) ? FILES.get(path) : shipped(path);
        String page = db.getJSONObject("pages").getString(path.substring(4));
        return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
    }

    /** A file the data ships beside it (the splash poster). */
    static byte[] shipped(String path) {
        try (java.io.InputStream in = Actions.class.getClassLoader().getResourceAsStream("cmsserver/" + path)) {
            return in == null ? null : in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The statistics pixel: counts the hit, answers nothing. */
    static String tj(Map<String, String> p) {
        all("stats").add(new JSONObject(new HashMap<>(p)).fluentPut("time", now()));
        return "";
    }

    // ---- store helpers ----

    static JSONArray all(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) db.put(name, a = new JSONArray());
        return a;
    }

    static List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : all(name)) if (test.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    static boolean remove(String name, Predicate<JSONObject> test) {
        return all(name).removeIf(o -> test.test((JSONObject) o));
    }

    static JSONObject find(String name, String key, String value) {
        List<JSONObject> l = where(name, o -> value.equals(o.getString(key)));
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject need(String name, String key, String value) {
        JSONObject o = find(name, key, value);
        refuse(o == null, "not found: " + key + " " + value);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject add(String name, String idKey, JSONObject o) {
        all(name).add(o.fluentPut(idKey, String.valueOf(++nextId)));
        return o;
    }

    static void refuse(boolean when, String error) {
        if (when) throw new CmsServer.Refused(error);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** Today's time HH:mm in epoch seconds. */
    static long today(String hhmm) {
        return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** One page of items as {key: [...], total, nextpage}, by page/pagesize (or page_size). */
    static JSONObject page(List<?> items, Req r, String key) {
        int size = Math.max(1, r.i("pagesize", r.i("page_size", 20)));
        int from = Math.min(items.size(), (Math.max(1, r.i("page", 1)) - 1) * size), to = Math.min(items.size(), from + size);
        return obj(key, new ArrayList<>(items.subList(from, to)), "total", items.size(), "nextpage", to < items.size());
    }

    /** Adds the key to a stored list of marks once; refuses a second time with the error given. */
    static void once(String key, String error) {
        refuse(all("marks").contains(key), error);
        all("marks").add(key);
    }

    static int bump(JSONObject o, String key, int by) {
        o.put(key, o.getIntValue(key) + by);
        return o.getIntValue(key);
    }

    /** Newest first, by a numeric id. */
    static List<JSONObject> sorted(List<JSONObject> l, String key) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)).reversed());
        return l;
    }

    // ---- contents ----

    /** A content as lists show it: without its body, with its live comment count. */
    static JSONObject brief(JSONObject c) {
        JSONObject b = (JSONObject) c.clone();
        b.remove("content");
        return b.fluentPut("comments", where("comments", o -> o.getString("contentid").equals(c.getString("contentid"))).size());
    }

    static List<JSONObject> briefs(List<JSONObject> l) {
        l.replaceAll(Actions::brief);
        return l;
    }

    static List<JSONObject> inMenu(String menuid) {
        return where("contents", c -> menuid.equals(c.getString("menuid")));
    }

    /** A menu or submenu of the start data by id (null: none). */
    static JSONObject menu(String id) {
        for (Object o : db.getJSONObject("start").getJSONArray("menu")) {
            JSONObject m = (JSONObject) o;
            if (id.equals(m.getString("menuid"))) return m;
            for (Object c : m.getJSONArray("submenu")) if (id.equals(((JSONObject) c).getString("menuid"))) return (JSONObject) c;
        }
        return null;
    }

    /** The newest n contents of a menu, without its slides. */
    static List<JSONObject> newest(String menuid, int n) {
        List<JSONObject> l = briefs(inMenu(menuid));
        l.removeIf(c -> c.getBooleanValue("slide"));
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    /** The slides of the menus that a composed menu's parts draw from. */
    static JSONObject slides(JSONArray parts) {
        List<JSONObject> l = briefs(where("contents", c -> c.getBooleanValue("slide") && parts.stream().anyMatch(p -> c.getString("menuid").equals(((JSONObject) p).getString("menu_id")))));
        return obj("lists", l, "total", l.size(), "qtime", 5);
    }

    /** The services flattened, as the composed menus show them (only the recommended ones, or all). */
    static List<JSONObject> services(boolean recommended) {
        List<JSONObject> l = new ArrayList<>();
        for (Object t : all("services"))
            for (Object o : ((JSONObject) t).getJSONArray("list")) {
                JSONObject s = (JSONObject) o;
                if (!recommended || s.getBooleanValue("recommend"))
                    l.add(obj("id", s.get("id"), "name", s.get("name"), "ico", s.get("ico"), "big_ico", s.get("ico"), "from", s.get("from"),
                            "local", s.get("local"), "recommend", s.getBooleanValue("recommend") ? 1 : 0));
            }
        return l;
    }

    /**
     * A channel's data by its menu type: "media" (a magazine: a row per part, "more" pages through the part's menu),
     * "individualization" and "individual2" (composed of news parts, services and public accounts), else a news list.
     */
    static JSONObject menudata(Req r) {
        JSONObject menu = menu(r.s("menuid"));
        JSONArray parts = menu == null ? null : menu.getJSONArray("parts");
        List<JSONObject> rows = new ArrayList<>();
        switch (menu == null ? "list" : menu.getString("type")) {
            case "media":
                for (Object p : parts) rows.add(((JSONObject) ((JSONObject) p).clone()).fluentPut("lists", newest(((JSONObject) p).getString("menu_id"), 4)));
                return obj("slides", slides(parts), "lists", rows);
            case "individualization":
                for (Object p : parts) rows.add(obj("part_name", ((JSONObject) p).get("part_name"), "sort", rows.size() + 2,
                        "lists", newest(((JSONObject) p).getString("menu_id"), 4)));
                return obj("menu", obj("slides", slides(parts).fluentPut("status", "enable").fluentPut("interval", 5),
                        "service", obj("sort", 1, "number", 4, "services", obj("recommends", services(true),
                                "service", services(false).stream().filter(s -> s.getIntValue("recommend") == 0).toList())), "lists", rows));
            case "individual2":
                for (Object o : parts) {
                    JSONObject p = (JSONObject) o;
                    rows.add(obj("title", p.get("title"), "lists", p.containsKey("menu_id") ? newest(p.getString("menu_id"), 4) : null,
                            "ctmedia", p.getBooleanValue("ctmedia") ? accounts(r, a -> true) : null, "service", p.getBooleanValue("service") ? services(false) : null));
                }
                return obj("slide", slides(parts), "lists", rows);
        }
        List<JSONObject> items = briefs(inMenu(r.s("menuid")));
        List<JSONObject> slides = new ArrayList<>(items);
        slides.removeIf(c -> !c.getBooleanValue("slide"));
        items.removeAll(slides);
        return obj("slide", obj("lists", r.i("page", 1) <= 1 ? slides : List.of(), "total", slides.size(), "qtime", 5),
                "list", page(items, r, "lists"));
    }

    static JSONObject detail(Req r) {
        JSONObject c = need("contents", "contentid", r.s("contentid"));
        bump(c, "pv", 1);
        JSONObject d = brief(c).fluentPut("content", c.get("content"));
        d.putIfAbsent("share_url", CmsServer.base + "share/" + c.getString("contentid"));
        return d.fluentPut("resource_url", CmsServer.base + "wap/").fluentPut("stat_url", CmsServer.base + "tj.gif?action=view&cid=" + c.get("contentid"));
    }

    static List<JSONObject> search(String name, String keyword, String... keys) {
        return where(name, o -> {
            for (String k : keys) if (!keyword.isEmpty() && o.getString(k) != null && o.getString(k).contains(keyword)) return true;
            return false;
        });
    }

    /** The area asked for by name, else the one nearest to lng/lat, else the first. */
    static String area(Req r) {
        if (!r.s("areaname").isEmpty()) return r.s("areaname");
        List<JSONObject> l = where("areas", a -> true);
        try {
            double lng = Double.parseDouble(r.s("lng")), lat = Double.parseDouble(r.s("lat"));
            l.sort(Comparator.comparingDouble(a -> Math.hypot(a.getDoubleValue("lng") - lng, a.getDoubleValue("lat") - lat)));
        } catch (NumberFormatException e) {
            // no position: the first area
        }
        return l.get(0).getString("name");
    }

    /** A city's weather (by id or name; none asked: the first city): today's as the current one, and the days ahead dated from today. */
    static JSONObject weather(String city) {
        List<JSONObject> l = where("weather", w -> city.equals(w.getString("weatherid")) || city.contains(w.getString("city")));
        refuse(l.isEmpty() && !city.isEmpty(), "没有" + city + "的天气");
        JSONObject w = l.isEmpty() ? all("weather").getJSONObject(0) : l.get(0);
        JSONArray days = new JSONArray();
        for (int i = 0; i < w.getJSONArray("forecast").size(); i++)
            days.add(((JSONObject) w.getJSONArray("forecast").getJSONObject(i).clone()).fluentPut("date", LocalDate.now().plusDays(i).toString().substring(5)));
        JSONObject today = days.getJSONObject(0);
        return obj("weatherid", w.get("weatherid"), "city", w.get("city"), "weather", today.get("state"), "temperature", today.get("temperature"),
                "wind", today.get("wind"), "list", days);
    }

    // ---- members ----

    static JSONObject member(String id) {
        return need("members", "memberid", id);
    }

    /** A member as the app keeps it: no password, with the notes on real-name checks and a signed id for web pages (JS SDK). */
    static JSONObject view(JSONObject m) {
        JSONObject v = (JSONObject) m.clone();
        v.remove("password");
        v.remove("openids");
        String time = String.valueOf(System.currentTimeMillis() / 1000), nonce = Long.toHexString(RANDOM.nextLong());
        return v.fluentPut("cert_html", db.get("cert_html")).fluentPut("encodeInfo", obj("timestamp", time, "nonce", nonce,
                "sign", SignUtil.getSignStr(Map.of("userid", m.getString("memberid"), "nonce", nonce), CmsServer.secret, time)));
    }

    static JSONObject byAccount(String account) {
        List<JSONObject> l = where("members", m -> account.equals(m.getString("mobile")) || account.equals(m.getString("email")));
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject login(JSONObject m, Req r) {
        db.getJSONObject("devices").put(r.s("device_id"), m.getString("memberid"));
        return view(m);
    }

    static JSONObject register(Req r, String mobile) {
        checkSms(mobile, r.s("code"));
        refuse(byAccount(mobile) != null, "该手机号已注册");
        refuse(r.s("password").length() < 6, "密码不能少于6位");
        return add("members", "memberid", obj("mobile", mobile, "password", r.s("password"), "nickname", "用户" + mobile.substring(7),
                "thumb", "", "gender", "", "address", "", "email", "", "credits", 0, "cert_state", 0, "openids", new JSONArray(), "created", now()));
    }

    static JSONObject social(Req r, JSONObject m) {
        m.getJSONArray("openids").add(r.s("platform") + ":" + r.s("openid"));
        return obj("message", "success", "info", login(m, r));
    }

    /** Sends a 6-digit code by "SMS" (printed); a number whose last code is still unused must pass a picture code first. */
    static JSONObject sms(String mobile, String picture) {
        refuse(!mobile.matches("1\\d{10}") && !mobile.contains("@"), "手机号格式不正确");
        refuse(SMS.containsKey(mobile) && (picture.isEmpty() || !picture.equals(PASSED.remove(mobile))), "请输入正确的图片验证码");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile, code);
        System.out.println("[cms stand-in] SMS code for " + mobile + ": " + code);
        return obj("mobile", mobile, "expires", 600);
    }

    static void checkSms(String mobile, String code) {
        refuse(code.isEmpty() || !code.equals(SMS.get(mobile)), "短信验证码错误");
        SMS.remove(mobile);
        all("verified").add(mobile);
    }

    /** A picture code for the number, drawn as seven-segment digits (no fonts needed), base64 PNG. */
    static JSONObject picture(String mobile) {
        if (!SMS.containsKey(mobile)) return obj("step", 0);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        PICTURES.put(mobile, code);
        BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] seg = {{0, 0, 14, 3}, {11, 0, 3, 14}, {11, 14, 3, 14}, {0, 25, 14, 3}, {0, 14, 3, 14}, {0, 0, 3, 14}, {0, 12, 14, 3}};
        for (int d = 0; d < 4; d++)
            for (int s = 0; s < 7; s++)
                if ((masks[code.charAt(d) - '0'] >> s & 1) != 0) g.fillRect(10 + d * 22 + seg[s][0], 6 + seg[s][1], seg[s][2], seg[s][3]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(im, "png", png);
        } catch (IOException e) {
            throw new CmsServer.Refused(e.toString());
        }
        return obj("step", 1, "imgflow", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** Adds a credit rule's points to the member, at most its daily count per day. */
    static JSONObject credit(JSONObject m, String type) {
        JSONObject rule = need("credit_rules", "type", type);
        int done = where("credit_log", l -> m.getString("memberid").equals(l.getString("memberid"))
                && type.equals(l.getString("type")) && l.getString("time").startsWith(today())).size();
        refuse(done >= rule.getIntValue("daily"), "今日" + rule.getString("name") + "积分已领完");
        int credits = bump(m, "credits", rule.getIntValue("points"));
        all("credit_log").add(obj("memberid", m.getString("memberid"), "type", type, "points", rule.getIntValue("points"), "time", now()));
        return obj("credits", credits, "points", rule.getIntValue("points"), "name", rule.getString("name"));
    }

    // ---- uploads ----

    /** Keeps the bytes and gives back the URL this server serves them at. */
    static String store(String part, byte[] bytes) {
        String path = "files/" + (++nextId) + "/" + part.substring(part.indexOf('/') + 1);
        FILES.put(path, bytes);
        return CmsServer.base + path;
    }

    static String stored(Req r, String name) {
        for (Map.Entry<String, byte[]> f : r.files.entrySet())
            if (f.getKey().startsWith(name + "/")) return store(f.getKey(), f.getValue());
        return null;
    }

    /** A whole file, or one block of it (offset/filesize): blocks are joined in order until the file is whole. */
    static JSONObject upload(Req r) {
        Map.Entry<String, byte[]> f = null;
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) f = e;
        refuse(f == null, "没有上传文件");
        byte[] bytes = f.getValue();
        long size = r.i("filesize", -1);
        if (size > 0) {
            byte[] had = CHUNKS.getOrDefault(r.s("file_identifier"), new byte[0]);
            refuse(r.i("offset", 0) != had.length, "offset error");
            bytes = new byte[had.length + f.getValue().length];
            System.arraycopy(had, 0, bytes, 0, had.length);
            System.arraycopy(f.getValue(), 0, bytes, had.length, f.getValue().length);
            CHUNKS.put(r.s("file_identifier"), bytes);
            if (bytes.length < size) return obj("offset", bytes.length, "complete", false);
            CHUNKS.remove(r.s("file_identifier"));
        }
        return add("uploads", "vid", obj("url", store(f.getKey(), bytes), "file_identifier", r.s("file_identifier"),
                "file_type", r.s("file_type"), "filesize", bytes.length, "offset", bytes.length, "complete", true, "state", 1, "time", now()));
    }

    // ---- the actions ----

    private static void on(String key, Action a) {
        ACTIONS.put(key, a);
    }

    static {
        // start-up
        Action start = r -> {
            boolean local = cachetime.equals(r.s("cachetime"));
            JSONObject s = local ? new JSONObject() : (JSONObject) db.getJSONObject("start").clone();
            return s.fluentPut("localdata", local).fluentPut("cachetime", cachetime);
        };
        on("start:common", start);
        on("cache:cache", start);
        on("share:menu", r -> db.get("sharemenu"));
        on("stat:installation", r -> add("stats", "id", new JSONObject(new HashMap<>(r.p)).fluentPut("time", now())));
        on("stat:start", r -> add("stats", "id", new JSONObject(new HashMap<>(r.p)).fluentPut("time", now()))
                .fluentPut("count", where("stats", o -> r.s("stat_type").equals(o.getString("stat_type"))).size()));
        on("menudata:common", Actions::menudata);
        on("menudata:contentlist", r -> page(briefs(inMenu(r.s("menuid"))), r, "lists")
                .fluentPut("menu_id", r.s("menuid")).fluentPut("content_id", r.s("content_id")));
        on("service:common", r -> obj("service_type", db.get("services"), "recommends", JSONPath.eval(db, "$.services[*].list[?(@.recommend = true)]")));
        on("menudata:service", r -> {
            List<JSONObject> types = where("services", t -> true);
            types.replaceAll(t -> obj("name", t.get("name"), "services", t.get("list")));
            return obj("service_type", types);
        });
        on("share:lbs", r -> {
            String area = area(r);
            JSONObject w = weather("");
            // contents without an area belong to every area
            List<JSONObject> l = briefs(where("contents", c -> r.s("menuid").equals(c.getString("menuid"))
                    && (c.getString("area") == null || area.equals(c.getString("area")))));
            // the menu's slides lead the first page (the app reads "slide" even when it has none)
            List<JSONObject> slides = new ArrayList<>(l);
            slides.removeIf(c -> !c.getBooleanValue("slide"));
            l.removeAll(slides);
            return obj("slide", obj("lists", r.i("page", 1) <= 1 ? slides : List.of(), "total", slides.size(), "qtime", 5),
                    "list", page(l, r, "lists"), "location", obj("areaname", area, "weather", w.get("weather"), "degrees", w.get("temperature"), "thumb", ""));
        });
        on("share:arealist", r -> obj("nowarea", area(r), "areaname", JSONPath.eval(db, "$.areas[*].name")));
        on("weathercity:common", r -> db.get("cities"));
        on("weather:common", r -> weather(r.s("location").isEmpty() ? r.s("weatherid") : r.s("location")));
        on("pushlog:common", r -> obj("lists", briefs(where("contents", c -> c.getBooleanValue("important")))));

        // contents
        for (String a : new String[]{"article", "video", "link", "audio", "gallery", "special"}) on(a + ":common", Actions::detail);
        on("special:newcom", r -> {
            JSONObject sp = need("contents", "contentid", r.s("contentid"));
            bump(sp, "pv", 1);
            JSONArray tags = new JSONArray();
            for (Object t : sp.getJSONArray("tags"))
                tags.add(obj("tag", t, "lists", briefs(where("contents", c -> r.s("contentid").equals(c.getString("specialid")) && t.equals(c.getString("tag"))))));
            return obj("contentid", sp.get("contentid"), "title", sp.get("title"), "desc", sp.get("summary"), "thumb", sp.get("thumb"),
                    "link", CmsServer.base + "share/" + sp.get("contentid"), "themecolor", "#c40000", "type", 1, "qtime", 5,
                    "toparea", obj("toptype", 1, "thumb", sp.get("thumb"), "title", sp.get("title"), "desc", sp.get("summary")), "list", tags);
        });
        on("related:datalist", r -> {
            JSONObject c = need("contents", "contentid", r.s("contentid"));
            List<JSONObject> l = briefs(where("contents", o -> o != c && o.getString("menuid").equals(c.getString("menuid"))));
            return obj("list", l.subList(0, Math.min(l.size(), Math.max(1, r.i("appid", 5)))));
        });
        on("search:common", r -> page(briefs(search("contents", r.s("keyword"), "title", "summary")), r, "lists"));
        on("search:recommendwords", r -> db.get("hotwords"));
        on("digg:common", r -> {
            JSONObject c = need("contents", "contentid", r.s("contentid"));
            once("digg:" + r.s("device_id") + ":" + r.s("contentid"), "can not digg again");
            return obj("digg", bump(c, "digg", 1));
        });
        on("player:setting", r -> db.get("player"));
        on("poster:common", r -> obj("posterid", r.s("posterid"), "count", bump(need("posters", "posterid", r.s("posterid")), r.s("stat_type"), 1)));
        // the poster by its id, or the one placed under the content of that id
        on("poster:page", r -> {
            List<JSONObject> l = where("posters", p -> r.s("contentid").equals(p.getString("posterid")) || r.s("contentid").equals(p.getString("contentid")));
            refuse(l.isEmpty(), "not found: posterid " + r.s("contentid"));
            return l.get(0);
        });

        // comments
        on("comment:common", r -> {
            List<JSONObject> l = sorted(where("comments", c -> r.s("contentid").equals(c.getString("contentid"))), "comment_id");
            l.replaceAll(c -> ((JSONObject) c.clone()).fluentPut("reply_count", where("comments", o -> c.getString("comment_id").equals(o.getString("reply_id"))).size()));
            List<JSONObject> hots = new ArrayList<>(l);
            hots.removeIf(c -> c.getIntValue("support_count") < 3);
            JSONObject pg = page(l, r, "comments");
            return pg.fluentPut("topic_id", r.i("contentid", 0)).fluentPut("cmt_sum", l.size()).fluentPut("hots", hots);
        });
        on("comment:reply", r -> {
            JSONObject c = need("contents", "contentid", r.s("content_id"));
            refuse(!c.getBooleanValue("allowcomment"), "该内容不允许评论");
            refuse(r.s("content").trim().isEmpty(), "评论内容不能为空");
            JSONObject m = r.s("member_id").isEmpty() ? obj("memberid", "", "nickname", "网友", "thumb", "") : member(r.s("member_id"));
            JSONObject parent = r.i("reply_id", 0) > 0 ? need("comments", "comment_id", r.s("reply_id")) : null;
            JSONArray chain = new JSONArray();
            if (parent != null) {
                chain.addAll(parent.getJSONArray("comments"));
                chain.add(parent.clone());
            }
            // create_time in seconds, as the app reads the site's own comments (start data: global.comment 1)
            return add("comments", "comment_id", obj("contentid", r.s("content_id"), "reply_id", r.s("reply_id"), "topic_title", c.get("title"), "content", r.s("content"),
                    "create_time", System.currentTimeMillis() / 1000, "support_count", 0, "ip_location", "陕西",
                    "passport", obj("user_id", m.get("memberid"), "nickname", m.get("nickname"), "img_url", m.get("thumb")), "comments", chain));
        });
        on("comment:delete", r -> {
            JSONObject c = need("comments", "comment_id", r.s("comment_id"));
            refuse(!r.s("user_id").equals(c.getJSONObject("passport").getString("user_id")), "只能删除自己的评论");
            all("comments").remove(c);
            return obj("comment_id", r.s("comment_id"));
        });
        on("comment:support", r -> {
            JSONObject c = need("comments", "comment_id", r.s("comment_id"));
            once("support:" + r.s("device_id") + ":" + r.s("comment_id"), "can not digg again");
            return obj("support_count", bump(c, "support_count", 1));
        });
        on("comment:report", r -> add("complaints", "id", obj("comment_id", need("comments", "comment_id", r.s("comment_id")).get("comment_id"),
                "user_id", r.s("user_id"), "time", now())));
        on("comment:mycomment", r -> {
            JSONObject pg = page(sorted(where("comments", c -> r.s("member_id").equals(c.getJSONObject("passport").getString("user_id"))), "comment_id"), r, "comments");
            return pg.fluentPut("total_number", pg.get("total"));
        });

        // members
        on("member:captcha", r -> sms(r.s("mobile"), r.s("captcha")));
        on("member:verifymobile", r -> sms(r.s("mobile"), r.s("captcha")));
        on("member:resendsms", r -> sms(r.s("mobile"), r.s("captcha")));
        on("member:needcaptcha", r -> picture(r.s("mobile")));
        on("member:checkcaptcha", r -> {
            refuse(!r.s("captcha").equals(PICTURES.get(r.s("mobile"))), "图片验证码错误");
            PASSED.put(r.s("mobile"), PICTURES.remove(r.s("mobile")));
            return obj("mobile", r.s("mobile"));
        });
        on("member:validsms", r -> {
            checkSms(r.s("mobile"), r.s("code"));
            return obj("mobile", r.s("mobile"));
        });
        on("member:checkphone", r -> {
            checkSms(r.s("account"), r.s("code"));
            return obj("message", "success");
        });
        on("member:regist", r -> login(register(r, r.s("mobile")), r));
        on("member:cloudlogin", r -> {
            JSONObject m = byAccount(r.s("account"));
            refuse(m == null || !r.s("password").equals(m.getString("password")), "账号或密码错误");
            return login(m, r);
        });
        on("member:resetpw", r -> {
            refuse(byAccount(r.s("account")) == null, "该账号未注册");
            sms(r.s("account"), r.s("captcha"));
            return obj("type", r.s("account").contains("@") ? "email" : "mobile");
        });
        on("member:newpw", r -> {
            refuse(!all("verified").remove(r.s("mobile")), "请先验证手机号");
            refuse(r.s("password").length() < 6, "密码不能少于6位");
            byAccount(r.s("mobile")).put("password", r.s("password"));
            return obj("type", "success");
        });
        on("member:quicklogin", r -> {
            String id = db.getJSONObject("devices").getString(r.s("device_id"));
            refuse(id == null, "本机没有登录过的账号");
            return view(member(id));
        });
        on("member:loginout", r -> {
            db.getJSONObject("devices").remove(r.s("device_id"));
            return obj("memberid", r.s("memberid"));
        });
        on("member:getmember", r -> obj("message", "success", "info", view(member(r.s("memberid")))));
        on("member:editbasic", r -> {
            refuse(!List.of("nickname", "gender", "address", "email", "birthday").contains(r.s("key")), "不能修改" + r.s("key"));
            refuse(r.s("value").trim().isEmpty(), "内容不能为空");
            return view(member(r.s("memberid")).fluentPut(r.s("key"), r.s("value")));
        });
        on("member:editpw", r -> {
            JSONObject m = member(r.s("memberid"));
            refuse(!r.s("orgpass").equals(m.getString("password")), "原密码错误");
            refuse(r.s("newpass").length() < 6, "密码不能少于6位");
            return view(m.fluentPut("password", r.s("newpass")));
        });
        on("member:editthumb", r -> {
            String url = stored(r, "thumb");
            refuse(url == null, "没有上传头像");
            return view(member(r.s("memberid")).fluentPut("thumb", url));
        });
        on("member:bindmobile", r -> {
            checkSms(r.s("account"), r.s("code"));
            refuse(byAccount(r.s("account")) != null, "该手机号已绑定其他账号");
            return view(member(r.s("memberid")).fluentPut("mobile", r.s("account")));
        });
        on("member:bindsms", r -> {
            checkSms(r.s("account"), r.s("captcha"));
            refuse(byAccount(r.s("account")) != null, "该手机号已绑定其他账号");
            return view(member(r.s("memberid")).fluentPut("mobile", r.s("account")));
        });
        on("member:bindemail", r -> {
            refuse(!r.s("account").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
            refuse(byAccount(r.s("account")) != null, "该邮箱已绑定其他账号");
            return view(member(r.s("memberid")).fluentPut("email", r.s("account")));
        });
        on("member:sociallogin", r -> {
            String key = r.s("platform") + ":" + r.s("openid");
            List<JSONObject> l = where("members", m -> m.getJSONArray("openids").contains(key));
            return l.isEmpty() ? obj("message", "unbound") : obj("message", "success", "info", login(l.get(0), r));
        });
        on("member:bindlogin", r -> {
            JSONObject m = byAccount(r.s("account"));
            refuse(m == null || !r.s("password").equals(m.getString("password")), "账号或密码错误");
            return social(r, m);
        });
        on("member:bindquick", r -> social(r, member(r.s("memberid"))));
        on("member:bindregist", r -> social(r, register(r, r.s("mobile"))));
        on("member:complaint", r -> add("complaints", "id", obj("content_id", r.s("content_id"), "content_title", r.s("content_title"),
                "complaint_type", r.s("complaint_type"), "complaint_content", r.s("complaint_content"), "thumbs", r.s("thumbs"), "time", now())));
        on("member:certappend", r -> {
            JSONObject m = member(r.s("memberid"));
            for (String side : new String[]{"zm", "fm", "sc"}) {
                String url = stored(r, side);
                if (url != null) m.put("cert_" + side, url);
            }
            if (!r.s("truename").isEmpty()) {
                refuse(!r.s("id_card_number").matches("\\d{17}[\\dXx]"), "身份证号格式不正确");
                m.fluentPut("truename", r.s("truename")).put("id_card_number", r.s("id_card_number"));
            }
            return view(m.fluentPut("cert_state", 2).fluentPut("member_reject_reason", ""));
        });
        on("member:destroynotice", r -> obj("destroy_notice", db.get("destroy_notice")));
        on("member:destroy", r -> {
            all("members").remove(member(r.s("member_id")));
            db.getJSONObject("devices").values().remove(r.s("member_id"));
            return obj("cancel", true);
        });
        on("credit:detail", r -> view(member(r.s("memberId"))));
        on("credit:common", r -> credit(member(r.s("memberid")), r.s("creditType")));

        // feedback, uploads, contributions
        on("feedback:common", r -> {
            refuse(r.s("content").trim().isEmpty(), "反馈内容不能为空");
            JSONObject type = find("feedback_types", "id", r.s("feedback_type"));
            return add("feedbacks", "id", obj("memberid", r.s("memberid"), "content", r.s("content"), "email", r.s("email"),
                    "mobile", r.s("mobile"), "images", r.s("images").isEmpty() ? List.of() : List.of(r.s("images").split(",")), "type_name", type == null ? "" : type.get("name"),
                    "createdDate", now(), "reply", "", "replyDate", ""));
        });
        on("feedback:get", r -> {
            JSONObject pg = page(sorted(where("feedbacks", f -> r.s("memberid").equals(f.getString("memberid"))), "id"), r, "infos");
            return pg;
        });
        on("feedback:type", r -> db.get("feedback_types"));
        on("upload:common", Actions::upload);
        on("uploadquery:common", r -> need("uploads", "vid", r.s("vid")));
        on("contribute:common", r -> {
            Predicate<JSONObject> mine = c -> r.s("memberid").equals(c.getString("memberid"));
            switch (r.s("op")) {
                case "add":
                    refuse(r.s("title").trim().isEmpty(), "标题不能为空");
                    JSONObject c = find("contributions", "contributeid", r.s("contributeid"));
                    if (c == null || !mine.test(c)) c = add("contributions", "contributeid", obj("memberid", r.s("memberid"), "created", now()));
                    for (String k : new String[]{"title", "content", "thumb", "thumb_ratio", "status"}) c.put(k, r.s(k));
                    return c;
                case "list":
                    return page(where("contributions", c2 -> mine.test(c2) && (r.s("status").isEmpty() || r.s("status").equals(c2.getString("status")))), r, "lists");
                case "stat":
                    JSONObject counts = obj("total", where("contributions", mine).size());
                    for (JSONObject c3 : where("contributions", mine)) bump(counts, "status" + c3.getString("status"), 1);
                    return counts;
                case "delete":
                    refuse(!remove("contributions", c4 -> mine.test(c4) && r.s("contributeid").equals(c4.getString("contributeid"))), "稿件不存在");
                    return obj("contributeid", r.s("contributeid"));
                default:
                    JSONObject one = need("contributions", "contributeid", r.s("contributeid"));
                    refuse(!mine.test(one), "稿件不存在");
                    return one;
            }
        });

        // tip-offs ("broke")
        on("report:setting", r -> db.get("report_setting"));
        on("report:brand", r -> obj("list", db.get("brands")));
        on("report:blacklist", r -> obj("is_in_blacklist", db.getJSONArray("blacklist").contains(r.s("member_id"))));
        // reviewed tip-offs (status 1 on), of one brand or, for brand -1, of all
        on("report:datalist", r -> page(sorted(where("reports", o -> o.getIntValue("status") >= 1
                && (r.i("brand_id", -1) == -1 || r.s("brand_id").equals(o.getString("brand_id")))), "reportid"), r, "list"));
        on("report:mylist", r -> page(sorted(where("reports", o -> r.s("memberid").equals(o.getString("memberid"))), "reportid"), r, "list"));
        on("report:content", r -> {
            JSONObject o = need("reports", "reportid", r.s("reportid"));
            bump(o, "pv", 1);
            // joininfo: the news that took the tip-off up (contents carrying its reportid)
            return ((JSONObject) o.clone()).fluentPut("url", CmsServer.base + "share/report/" + o.get("reportid"))
                    .fluentPut("stat_url", CmsServer.base + "tj.gif?action=view&cid=report" + o.get("reportid"))
                    .fluentPut("joininfo", briefs(where("contents", c -> o.getString("reportid").equals(c.getString("reportid")))));
        });
        on("report:publish", r -> {
            refuse(db.getJSONArray("blacklist").contains(r.s("memberid")), "您已被禁止爆料");
            refuse(r.s("content").trim().isEmpty(), "爆料内容不能为空");
            JSONObject m = find("members", "memberid", r.s("memberid")), brand = find("brands", "id", r.s("brand_id"));
            // anonymity "0": anonymous, as the detail reads enable_anonymity; media types: 1 text, 2 image, 3 audio, 4 video;
            // the text leads the detail, lists show the audio apart
            JSONArray media = JSON.parseArray(r.s("datainfo").isEmpty() ? "[]" : r.s("datainfo")), info = new JSONArray();
            JSONObject datas = obj("media", new JSONArray(), "audio", null);
            List<String> types = new ArrayList<>();
            info.add(obj("type", "1", "text", r.s("content")));
            for (Object o : media) {
                types.add(((JSONObject) o).getString("type"));
                if ("3".equals(((JSONObject) o).getString("type"))) datas.put("audio", o);
                else datas.getJSONArray("media").add(o);
                info.add(o);
            }
            JSONObject report = add("reports", "reportid", obj("title", r.s("title"), "content", r.s("content"), "memberid", r.s("memberid"),
                    "author", m == null || "0".equals(r.s("anonymity")) ? "匿名网友" : m.get("nickname"), "location", r.s("location"),
                    "longitude", r.s("longitude"), "latitude", r.s("latitude"), "enable_anonymity", r.s("anonymity"), "brand_id", r.s("brand_id"),
                    "brand", brand == null ? "" : brand.get("name"), "datainfo", info, "datas", datas, "audio", types.contains("3"),
                    "image", types.contains("2"), "video", types.contains("4"), "status", "0", "pv", 0, "published", now()));
            return obj("reportid", report.get("reportid"), "is_in_blacklist", false);
        });

        // government Q&A ("politics") and politicians
        on("app/politics:start", r -> db.get("politics_start"));
        on("app/politics:setting", r -> db.get("politics_setting"));
        on("app/politics:area", r -> db.get("politics_areas"));
        on("app/politics:index", r -> {
            List<JSONObject> l = sorted(where("politics", q -> q.getIntValue("status") > 0
                    && (r.s("area_id").isEmpty() || r.s("area_id").equals(q.getString("area_id")))), "cid");
            JSONObject pg = page(l, r, "data");
            return pg.fluentPut("flash", r.i("page", 1) == 1 ? db.get("politics_flash") : List.of());
        });
        on("app/politics:search", r -> page(search("politics", r.s("keyword"), "title", "content"), r, "data"));
        on("app/politics:mylist", r -> page(sorted(where("politics", q -> r.s("memberid").equals(q.getString("memberid"))), "cid"), r, "data"));
        on("app/politics:myfollow", r -> obj("items", where("politics", q -> q.getJSONArray("followers").contains(r.s("memberid")))));
        on("app/politics:content", r -> {
            JSONObject q = need("politics", "cid", r.s("contentid"));
            bump(q, "pv", 1);
            return ((JSONObject) q.clone()).fluentPut("isfollow", q.getJSONArray("followers").contains(r.s("memberid")));
        });
        on("app/politics:group", r -> need("politics_groups", "groupid", r.s("groupid")));
        on("app/politics:follow", r -> {
            JSONArray f = need("politics", "cid", r.s("contentid")).getJSONArray("followers");
            refuse(r.s("memberid").isEmpty(), "请先登录");
            boolean now = !f.remove(r.s("memberid")) && f.add(r.s("memberid"));
            return obj("isfollow", now, "follows", f.size());
        });
        on("app/politics:digg", r -> {
            JSONObject q = need("politics", "cid", r.s("contentid"));
            once("politicsdigg:" + r.s("device_id") + ":" + r.s("contentid"), "can not digg again");
            return obj("digg", bump(q, "digg", 1));
        });
        on("app/politics:mobileverify", r -> sms(r.s("mobile"), r.s("captcha")));
        on("app/politics:mobileverifysms", r -> {
            checkSms(r.s("mobile"), r.s("captcha"));
            return obj("mobile", r.s("mobile"));
        });
        on("app/politics:create", r -> {
            refuse(r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty(), "标题和内容不能为空");
            refuse(!all("verified").contains(r.s("mobile")), "请先验证手机号");
            JSONObject q = add("politics", "cid", obj("title", r.s("title"), "content", r.s("content"), "memberid", r.s("memberid"),
                    "anonymity", r.s("anonymity"), "realname", r.s("realname"), "mobile", r.s("mobile"), "files", r.s("files"),
                    "status", "0", "pv", 0, "digg", 0, "replynumber", 0, "reply", new JSONArray(), "followers", new JSONArray(), "created", now()));
            return q.fluentPut("piliticsid", q.get("cid"));
        });
        on("app/politics:score", r -> {
            JSONObject reply = null;
            for (JSONObject q : all("politics").toJavaList(JSONObject.class))
                for (Object o : q.getJSONArray("reply")) if (r.s("replyid").equals(((JSONObject) o).getString("replyid"))) reply = (JSONObject) o;
            refuse(reply == null, "回复不存在");
            refuse(reply.getIntValue("rate1") > 0, "已经评价过了");
            for (String k : new String[]{"rate1", "rate2", "rate3"}) refuse(r.i(k, 0) < 1 || r.i(k, 0) > 5, "评分须为1到5");
            for (String k : new String[]{"rate1", "rate2", "rate3"}) reply.put(k, r.i(k, 0));
            return reply;
        });
        // departments ranked by reply rate (stattype 1) or by satisfaction, the mean of the replies' scores out of 5 (stattype 2)
        on("app/politics:stat", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : where("politics_groups", g -> true)) {
                List<JSONObject> qs = where("politics", q -> g.getString("groupid").equals(q.getString("groupid"))
                        && (r.s("areaid").isEmpty() || r.s("areaid").equals(q.getString("area_id"))));
                List<JSONObject> scored = new ArrayList<>();
                for (JSONObject q : qs) for (Object o : q.getJSONArray("reply")) if (((JSONObject) o).getIntValue("rate1") > 0) scored.add((JSONObject) o);
                long replied = qs.stream().filter(q -> !q.getJSONArray("reply").isEmpty()).count();
                double score = scored.stream().mapToInt(o -> o.getIntValue("rate1") + o.getIntValue("rate2") + o.getIntValue("rate3")).sum();
                int rate = r.i("stattype", 1) == 2 ? scored.isEmpty() ? 0 : (int) Math.round(score * 100 / 15 / scored.size())
                        : qs.isEmpty() ? 0 : (int) (replied * 100 / qs.size());
                rows.add(obj("name", g.get("groupname"), "total", qs.size(), "replynumber", replied, "rate", rate));
            }
            rows.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("rate")).reversed());
            return obj("data", rows);
        });
        on("political:area", r -> db.get("politics_areas"));
        // politicians as list items ("#" ids: no content behind them, the detail screen shows their page);
        // the slides, those marked slide whatever the area, carry the area choice
        on("political:home", r -> {
            List<JSONObject> l = where("politicians", p -> r.s("areaid").equals(p.getString("areaid")) || r.i("areaid", 0) == 0),
                    slides = where("politicians", p -> p.getBooleanValue("slide"));
            for (List<JSONObject> x : List.of(l, slides))
                x.replaceAll(p -> obj("contentid", "#" + p.get("contentid"), "title", p.get("name") + " " + p.get("title"), "summary", p.get("desc"),
                        "thumb", p.get("thumb"), "url", p.get("url"), "siteid", "10001"));
            return obj("slide", obj("lists", slides, "total", slides.size()), "list", page(l, r, "lists"));
        });
        on("political:content", r -> need("politicians", "contentid", r.s("contentid")));

        // invites
        on("app/invited:setting", r -> db.get("invite"));
        on("app/invited:mycode", r -> obj("code", "WN" + member(r.s("memberid")).getString("memberid")));
        on("app/invited:incode", r -> {
            refuse(!r.s("code").startsWith("WN"), "邀请码无效");
            JSONObject inviter = member(r.s("code").substring(2));
            refuse(inviter.getString("memberid").equals(r.s("memberid")), "不能填写自己的邀请码");
            refuse(!where("invites", i -> r.s("device_id").equals(i.getString("device_id"))
                    || !r.s("memberid").isEmpty() && r.s("memberid").equals(i.getString("memberid"))).isEmpty(), "已经填写过邀请码");
            // the inviter earns the invite's credits
            int credits = db.getJSONObject("invite").getIntValue("credits");
            bump(inviter, "credits", credits);
            add("invites", "id", obj("inviter", inviter.getString("memberid"), "memberid", r.s("memberid"), "membername", r.s("membername"),
                    "device_id", r.s("device_id"), "credits", credits, "created", now()));
            return obj("state", true, "error", "", "invited", true, "membername", inviter.get("nickname"), "created", now(), "message", "success");
        });
        on("app/invited:incheck", r -> {
            List<JSONObject> l = where("invites", i -> r.s("device_id").equals(i.getString("device_id"))
                    || !r.s("memberid").isEmpty() && r.s("memberid").equals(i.getString("memberid")));
            return l.isEmpty() ? obj("invited", false) : obj("invited", true, "membername", member(l.get(0).getString("inviter")).get("nickname"), "created", l.get(0).get("created"));
        });
        on("app/invited:mylist", r -> {
            List<JSONObject> l = where("invites", i -> r.s("memberid").equals(i.getString("inviter")));
            l.replaceAll(i -> obj("time", i.get("created"), "invitenum", i.get("membername"), "invitenumok", "+" + i.get("credits")));
            JSONObject pg = page(l, r, "list");
            return pg.fluentPut("count", l.size()).fluentPut("listtotal", String.valueOf(l.size()));
        });

        // points mall
        on("app/mall:index", r -> {
            JSONObject m = r.s("bind_id").isEmpty() ? null : member(r.s("bind_id"));
            return obj("credits", m == null ? 0 : m.getIntValue("credits"), "goods", db.get("goods"), "flash", db.get("mall_flash"));
        });
        on("app/mall:sign", r -> {
            JSONObject got = credit(member(r.s("bind_id")), "SYS_SIGN");
            return "签到成功，获得" + got.get("points") + "积分";
        });
        on("app/mall:integral", r -> {
            JSONObject m = member(r.s("bind_id"));
            List<JSONObject> todays = where("credit_log", l -> m.getString("memberid").equals(l.getString("memberid")) && l.getString("time").startsWith(today()));
            JSONArray rules = new JSONArray();
            for (Object o : all("credit_rules")) rules.add(obj("name", ((JSONObject) o).get("name"), "count", ((JSONObject) o).get("points")));
            return obj("integral", m.getIntValue("credits"), "count", todays.stream().mapToInt(l -> l.getIntValue("points")).sum(), "rule", rules);
        });
        on("app/mall:detail", r -> {
            JSONObject g = need("goods", "goods_id", r.s("goods_id"));
            return obj("goods_detail", g, "setting", db.get("mall_setting"),
                    "share", obj("title", g.get("name"), "link", CmsServer.base + "share/goods/" + g.getString("goods_id"), "img_url", g.get("thumb_url")));
        });
        on("app/mall:advdetail", r -> obj("detail", need("mall_flash", "flash_id", r.s("flash_id"))));
        Action check = r -> {
            JSONObject g = need("goods", "goods_id", r.s("goods_id")), m = member(r.s("bind_id"));
            refuse(g.getIntValue("inventory") <= 0, "商品已兑完");
            int price = g.getIntValue(g.getIntValue("islimit") == 1 ? "limit_integral" : "integral");
            refuse(m.getIntValue("credits") < price, "积分不足");
            return obj("state", true, "error", "", "price", price);
        };
        on("app/mall:checkgoods", check);
        on("app/mall:addorder", r -> {
            int price = ((JSONObject) check.run(r)).getIntValue("price");
            refuse(r.s("name").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty(), "请填写收货信息");
            JSONObject g = need("goods", "goods_id", r.s("goods_id")), m = member(r.s("bind_id"));
            bump(g, "inventory", -1);
            bump(m, "credits", -price);
            add("orders", "ordersn", obj("memberid", m.getString("memberid"), "member_name", r.s("name"), "phone", r.s("phone"),
                    "address", r.s("address"), "goods_id", g.get("goods_id"), "goods_name", g.get("name"), "goods_thumb", g.get("thumb_url"),
                    "consume_integral", price, "islimit", r.i("islimit", 0), "state", 0, "order_time", now()));
            return obj("state", true, "error", "");
        });
        on("app/mall:record", r -> {
            List<JSONObject> l = sorted(where("orders", o -> r.s("bind_id").equals(o.getString("memberid"))), "ordersn");
            return obj("list", l, "total", l.size());
        });

        // live rooms
        on("live:common", r -> {
            JSONObject l = need("lives", "contentid", r.s("contentid"));
            bump(l, "pv", 1);
            JSONObject v = ((JSONObject) l.clone()).fluentPut("staturl", CmsServer.base + "tj.gif?action=live&cid=" + l.get("contentid"));
            v.remove("posts");
            v.remove("chat");
            return v;
        });
        Action stream = r -> {
            JSONObject l = need("lives", "liveid", r.s("liveid"));
            JSONArray stored = l.getJSONArray("comment".equals(r.s("modules").split(":")[0]) ? "chat" : "posts");
            // each post's publishid is its place in the room's stream, 1 the oldest; lastid pages by it
            List<JSONObject> posts = new ArrayList<>();
            for (int i = 0; i < stored.size(); i++) posts.add(((JSONObject) stored.getJSONObject(i).clone()).fluentPut("publishid", i + 1));
            sorted(posts, "publishid");
            // the pinned posts come with every page
            List<JSONObject> pinned = new ArrayList<>(posts);
            pinned.removeIf(p -> !p.getBooleanValue("top"));
            int last = r.i("lastid", 0);
            if (last > 0) posts.removeIf(p -> r.i("backward", 0) == 1 ? p.getIntValue("publishid") >= last : p.getIntValue("publishid") <= last);
            // a page of at most LIVE_PAGE posts, newest first
            return obj("data", new ArrayList<>(posts.subList(0, Math.min(LIVE_PAGE, posts.size()))), "digg", l.getIntValue("digg"), "pv", l.getIntValue("pv"), "share", l.getIntValue("share"), "state", true,
                    "staticed", pinned);
        };
        on("live:post", stream);
        on("live:comment", stream);
        on("live:publish", r -> {
            JSONObject l = need("lives", "liveid", r.s("liveid")), m = member(r.s("memberid"));
            refuse(r.s("content").trim().isEmpty(), "内容不能为空");
            JSONObject post = obj("id", ++nextId, "text", r.s("content"), "name", m.get("nickname"), "avatar", m.get("thumb"),
                    "memberid", m.get("memberid"), "digg", 0, "published_ts", System.currentTimeMillis() / 1000, "type_name", "网友");
            if (!r.s("rid").isEmpty())
                for (Object o : l.getJSONArray("chat")) if (r.s("rid").equals(((JSONObject) o).getString("id"))) post.put("replied", o);
            l.getJSONArray("chat").add(post);
            return post;
        });
        on("live:digg", r -> {
            boolean isPost = r.s("modules").endsWith(":3");
            String id = r.s(isPost ? "postid" : "commentid");
            JSONObject live = need("lives", "liveid", r.s("liveid")), hit = id.isEmpty() ? live : null; // no id: the live room itself
            for (Object o : live.getJSONArray(isPost ? "posts" : "chat"))
                if (id.equals(((JSONObject) o).getString("id"))) hit = (JSONObject) o;
            refuse(hit == null, "not found: " + id);
            once("livedigg:" + r.s("device_id") + ":" + r.s("memberid") + ":" + (isPost ? "p" : "c") + id, "can not digg again");
            return obj("digg", bump(hit, "digg", 1), "staturl", CmsServer.base + "tj.gif?action=digg&cid=" + (id.isEmpty() ? live.get("contentid") : id));
        });
        on("live:share", r -> obj("share", bump(need("lives", "contentid", r.s("contentid")), "share", 1),
                "staturl", CmsServer.base + "tj.gif?action=share&cid=" + r.s("contentid")));
        on("live:related", r -> obj("list", page(briefs(where("contents", c -> r.s("liveid").equals(c.getString("liveid")))), r, "lists")));

        // TV and radio
        on("stream:datalist", r -> page(where("streams", s -> "tv".equals(s.getString("type"))), r, "stream"));
        on("streamradio:datalist", r -> {
            List<JSONObject> tv = where("streams", s -> "tv".equals(s.getString("type"))), radio = where("streams", s -> "radio".equals(s.getString("type")));
            // type 1: TV only, 2: radio only, 3: both
            return obj("type", (tv.isEmpty() ? 0 : 1) + (radio.isEmpty() ? 0 : 2), "stream", tv, "radio", radio);
        });
        on("streamradio:control", r -> need("streams", "id", r.s("id")));
        on("streamradio:content", r -> {
            JSONObject s = need("streams", "id", r.s("streamid"));
            long last = r.i("last_starttime", 0), now = System.currentTimeMillis() / 1000;
            JSONArray list = new JSONArray();
            for (Object o : s.getJSONArray("programs")) {
                JSONObject p = (JSONObject) ((JSONObject) o).clone();
                long from = today(p.getString("start")), to = today(p.getString("end"));
                if (last > 0 && ("up".equals(r.s("pull_mode")) ? from >= last : from <= last)) continue;
                list.add(p.fluentPut("starttime", from).fluentPut("endtime", to).fluentPut("hour_minute", p.get("start")).fluentPut("time_line", today())
                        .fluentPut("play_url", s.get("video")).fluentPut("playing", from <= now && now < to));
            }
            return obj("list", list, "date", today(), "shareurl", CmsServer.base + "share/stream/" + r.s("streamid"));
        });

        // Weibo / WeChat accounts
        on("app/twowei:config", r -> db.get("twowei_config"));
        on("app/twowei:wx", r -> twowei(r, "wx", "wechatid"));
        on("app/twowei:wb", r -> twowei(r, "wb", "weiboid"));

        // public accounts ("ctmedia")
        on("ctmedia:arealist", r -> obj("list", db.get("ctmedia_areas")));
        on("ctmedia:common", r -> obj("recommend", accounts(r, a -> a.getBooleanValue("isrecommend")),
                "faq", faqs(f -> f.getBooleanValue("hasAnswer") && f.getString("parentid").isEmpty()), "list", page(items(c -> c.containsKey("accountid")), r, "data")));
        on("ctmedia:subscribelist", r -> page(accounts(r, a -> (r.s("areaid").isEmpty() || r.s("areaid").equals(a.getString("areaId")))
                && (!"1".equals(r.s("isrecommend")) || a.getBooleanValue("isrecommend"))
                && (r.s("keyword").isEmpty() || a.getString("accountName").contains(r.s("keyword")))), r, "data"));
        on("ctmedia:mysubscribe", r -> page(accounts(r, a -> a.getJSONArray("subscribers").contains(r.s("memberid"))
                && (r.s("keyword").isEmpty() || a.getString("accountName").contains(r.s("keyword")))), r, "data"));
        on("ctmedia:subscribe", r -> subscribe(r, true));
        on("ctmedia:unsubscribe", r -> subscribe(r, false));
        on("ctmedia:account", r -> {
            JSONObject a = account(r, r.s("accountid"));
            return obj("account", a, "category", a.get("category"), "service", obj("list", a.get("service")),
                    "share", obj("title", a.get("accountName"), "desc", a.get("desc"), "url", CmsServer.base + "share/ctmedia/" + r.s("accountid"), "avater", a.get("avatar")),
                    "content", page(items(c -> r.s("accountid").equals(c.getString("accountid"))
                            && (r.s("categoryid").isEmpty() || r.s("categoryid").equals(c.getString("categoryid")))), r, "data"));
        });
        on("ctmedia:detail", r -> {
            JSONObject c = detail(r);
            c.fluentPut("createdStr", c.get("created")).fluentPut("praise", c.get("digg")).put("shareimg", c.get("thumb"));
            return obj("content", c, "account", account(r, c.getString("accountid")));
        });
        on("ctmedia:share", r -> obj("share", bump(need("contents", "contentid", r.s("contentid")), "share", 1)));
        on("ctmedia:praise", r -> {
            JSONObject c = need("contents", "contentid", r.s("contentid"));
            once("praise:" + r.s("device_id") + ":" + r.s("contentid"), "can not digg again");
            return obj("data", String.valueOf(bump(c, "digg", 1)));
        });
        on("ctmedia:faq", r -> page(faqs(f -> f.getString("parentid").isEmpty() && (r.s("accountid").isEmpty() || r.s("accountid").equals(f.getString("accountId")))
                && (r.s("memberid").isEmpty() || r.s("memberid").equals(f.getString("memberId")))
                // flag 1: answered questions, 2: not yet answered, anything else: all
                && (r.i("flag", 0) == 1 ? f.getBooleanValue("hasAnswer") : r.i("flag", 0) != 2 || !f.getBooleanValue("hasAnswer"))), r, "data")
                .fluentPut("account", r.s("accountid").isEmpty() ? null : account(r, r.s("accountid"))));
        on("ctmedia:faqdetail", r -> obj("data", faqs(f -> r.s("faqid").equals(f.getString("faqid"))).stream().findFirst()
                .orElseThrow(() -> new CmsServer.Refused("not found: faqid " + r.s("faqid")))
                .fluentPut("children", faqs(c -> r.s("faqid").equals(c.getString("parentid"))))));
        on("ctmedia:faqpost", r -> {
            refuse(r.s("question").trim().isEmpty(), "问题不能为空");
            JSONObject m = member(r.s("memberid"));
            account(r, r.s("accountid"));
            return add("faqs", "faqid", obj("accountId", r.s("accountid"), "memberId", m.get("memberid"), "nickname", m.get("nickname"),
                    "memberAvatar", m.get("thumb"), "question", r.s("question"), "parentid", r.s("parentid"), "answer", "",
                    "question_thumbs", r.s("thumbs").isEmpty() ? List.of() : List.of(r.s("thumbs").split(",")), "answer_thumbs", List.of(), "createdStr", now()));
        });
        on("ctmedia:faqdel", r -> {
            refuse(!remove("faqs", f -> r.s("faqid").equals(f.getString("faqid")) && r.s("memberid").equals(f.getString("memberId"))), "问题不存在");
            return obj("data", "1");
        });
    }

    static JSONObject twowei(Req r, String kind, String idKey) {
        switch (r.s("flag")) {
            case "WxList":
            case "WbList":
                return obj("list", where("twowei", a -> kind.equals(a.getString("kind"))));
            case "ArticleContent":
                return obj("content", need("twowei_contents", "contentid", r.s("contentid")).get("content"));
            case "wbNewVideo":
                return obj("msg", "success", "url", need("twowei_contents", "contentid", r.s("contentid")).get("videourl"));
            default:
                // an empty account id: the messages of every account
                return page(where("twowei_contents", c -> c.containsKey(idKey) && (r.s(idKey).isEmpty() || r.s(idKey).equals(c.getString(idKey)))), r, "list");
        }
    }

    /** The public accounts that pass the test, each with the asking member's subscription state. */
    static List<JSONObject> accounts(Req r, Predicate<JSONObject> test) {
        List<JSONObject> l = where("ctmedia", test);
        l.replaceAll(a -> ((JSONObject) a.clone()).fluentPut("issubscribed", a.getJSONArray("subscribers").contains(r.s("memberid")) ? "1" : "0")
                .fluentPut("subscribeNum", String.valueOf(a.getJSONArray("subscribers").size())));
        return l;
    }

    static JSONObject account(Req r, String id) {
        List<JSONObject> l = accounts(r, a -> id.equals(a.getString("accountId")));
        refuse(l.isEmpty(), "not found: accountid " + id);
        return l.get(0);
    }

    /** Public account contents as their lists show them. */
    static List<JSONObject> items(Predicate<JSONObject> test) {
        List<JSONObject> l = where("contents", test);
        l.replaceAll(c -> obj("contentId", c.get("contentid"), "title", c.get("title"), "createdStr", c.get("created"), "pv", c.get("pv"),
                "thumb", c.get("thumb"), "thumbs", c.get("thumbs"), "model", c.get("appid"),
                "account_name", need("ctmedia", "accountId", c.getString("accountid")).get("accountName")));
        return l;
    }

    /** Questions to public accounts, newest first, with whether each is answered and by which account. */
    static List<JSONObject> faqs(Predicate<JSONObject> test) {
        List<JSONObject> l = where("faqs", f -> true);
        l.replaceAll(f -> {
            JSONObject a = need("ctmedia", "accountId", f.getString("accountId"));
            return ((JSONObject) f.clone()).fluentPut("hasAnswer", !f.getString("answer").isEmpty())
                    .fluentPut("hasQuestionThumbs", !f.getJSONArray("question_thumbs").isEmpty()).fluentPut("hasAnswernThumbs", !f.getJSONArray("answer_thumbs").isEmpty())
                    .fluentPut("syscomments", where("faqs", c -> f.getString("faqid").equals(c.getString("parentid"))).size())
                    .fluentPut("account_name", a.get("accountName")).fluentPut("avatar", a.get("avatar")).fluentPut("type", a.get("type")).fluentPut("is_verify", a.get("is_verify"));
        });
        l.removeIf(test.negate());
        return sorted(l, "faqid");
    }

    static JSONObject subscribe(Req r, boolean on) {
        member(r.s("memberid"));
        JSONArray subs = need("ctmedia", "accountId", r.s("accountid")).getJSONArray("subscribers");
        // data "1": the subscription changed, "0": it already was so
        boolean changed = on ? !subs.contains(r.s("memberid")) && subs.add(r.s("memberid")) : subs.remove(r.s("memberid"));
        return obj("data", changed ? "1" : "0");
    }
}
