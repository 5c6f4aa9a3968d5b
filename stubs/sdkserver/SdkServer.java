/*
 * SDK server stand-in: the account and billing server that the Android SDK (cn.uc.gamesdk with its
 * unnamed request layer) talks to, replaced by a small HTTP server on this machine. It is not part
 * of the program. It answers each posted JSON request by its "service" from its own memory:
 * accounts, sessions (sid + timeout), bound game accounts, orders, feedback and uploaded log lines.
 * As a billing stand-in it makes orders that stay unpaid, and every U-point balance is 0. Accounts
 * it marks as alpha accounts must give an alpha (test) code, and it refuses every code.
 *
 * Start: stubs/sdkserver/run [PORT] (prints its address), or new SdkServer(timeout).start().
 * Point the SDK at it with the system property sdk.server.url=<address> (see README.md).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer
{
    static final int OK = 1, SESSION_EXPIRED = 11, REFUSED = 10, NOT_FOUND = 404;

    static class Account
    {
        long ucid;
        String nickName;
        String password;
        boolean alpha;
    }

    static class Order
    {
        String orderId;
        long ucid;
        double amount;
        int payWay;
        String status = "N";
        Date date = new Date();
    }

    private final int sessionTimeout;
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Long> expiry = new HashMap<>();
    /** Bound game accounts: the ucid and the game password of each game user. */
    private final Map<String, Long> binds = new HashMap<>();
    private final Map<String, String> bindPasswords = new HashMap<>();
    private final Set<String> alphaNames = new HashSet<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<String> logLines = new ArrayList<>();
    private long nextUcid = 100001;
    private int nextSi = 1;
    private int nextOrder = 1;
    private HttpServer http;

    /** Sessions last sessionTimeout seconds unless refreshed. */
    public SdkServer(int sessionTimeout)
    {
        this.sessionTimeout = sessionTimeout;
    }

    public static void main(String[] args) throws Exception
    {
        SdkServer server = new SdkServer(Integer.getInteger("sdkserver.timeout", 1800)).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one); accounts named in sdkserver.alpha are alpha accounts. */
    public SdkServer start(int port) throws Exception
    {
        for (String name : System.getProperty("sdkserver.alpha", "").split(","))
        {
            if (!name.isEmpty())
            {
                alphaNames.add(name);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public void stop()
    {
        http.stop(0);
    }

    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Accounts registered under this nickname must pass the alpha code check. */
    public synchronized void markAlpha(String nickName)
    {
        alphaNames.add(nickName);
    }

    public synchronized List<String> logLines()
    {
        return new ArrayList<>(logLines);
    }

    private void exchange(HttpExchange ex) throws java.io.IOException
    {
        String text;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody())
        {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/wap/"))
            {
                text = wapPage(path.substring(5));
                type = "text/plain; charset=utf-8";
            }
            else if (path.startsWith("/cmwap/"))
            {
                text = cmwapLogin(ex.getRequestURI().getQuery());
                type = "text/plain; charset=utf-8";
            }
            else
            {
                text = answer(new String(in.readAllBytes(), StandardCharsets.UTF_8)).toString();
            }
        }
        catch (Exception e)
        {
            text = "{\"id\":0,\"state\":{\"code\":-1,\"msg\":\"bad request\"},\"data\":{}}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    static JSONObject reply(long id, int code, String msg, Object data) throws Exception
    {
        JSONObject state = new JSONObject().put("code", code).put("msg", msg);
        return new JSONObject().put("id", id).put("state", state).put("data", data != null ? data : new JSONObject());
    }

    synchronized JSONObject answer(String body) throws Exception
    {
        JSONObject request = new JSONObject(body);
        // The in-game SDK (unnamed.RequestSender, PayApi) names its request id and sid with keys
        // that are blank in the tree; they are read from there.
        long id = request.has("id") ? request.optLong("id") : request.optLong("");
        String service = request.optString("service");
        JSONObject data = request.optJSONObject("data");
        if (data == null)
        {
            data = new JSONObject();
        }
        JSONObject game = request.optJSONObject("game");
        String gameName = "game " + (game != null ? game.optInt("gameId") : 0);
        switch (service)
        {
            case "si.apply":
                return reply(id, OK, "", new JSONObject().put("si", "si" + (nextSi++) + UUID.randomUUID().toString().substring(0, 8)));
            case "system.config":
                JSONArray hosts = new JSONArray()
                        .put(new JSONObject().put("scope", "ucid").put("url", url()))
                        .put(new JSONObject().put("scope", "pay").put("url", url()));
                return reply(id, OK, "初始化成功", new JSONObject().put("host", hosts)
                        .put("log", new JSONObject().put("size", 10).put("upload", 1)));
            case "ucid.user.register":
                return register(id, data, gameName);
            case "ucid.user.login":
                return login(id, data, gameName);
            case "ucid.bind.verify":
                return bind(id, data, gameName);
            case "system.sdklog":
                return sdklog(id, data);
            // The pay-way lists are asked for with no session (neither SDK sends a sid).
            case "pay.charge.config.payway":
                return reply(id, OK, "", payWays());
            case "pay.charge.config.paywayUsage":
                return reply(id, OK, "", usage(data.optInt("payway")));
            default:
                return withSession(id, service, data, gameName);
        }
    }

    private JSONObject register(long id, JSONObject data, String gameName) throws Exception
    {
        String nickName = data.optString("nickName");
        String password = data.optString("password");
        if (nickName.isEmpty() || password.length() < 6)
        {
            return reply(id, REFUSED, "昵称或密码不合要求", null);
        }
        for (Account a : accounts.values())
        {
            if (a.nickName.equals(nickName))
            {
                return reply(id, REFUSED, "昵称已被使用", null);
            }
        }
        Account account = new Account();
        account.ucid = nextUcid++;
        account.nickName = nickName;
        account.password = password;
        account.alpha = alphaNames.contains(nickName);
        accounts.put(account.ucid, account);
        return reply(id, OK, "注册成功", session(account, gameName));
    }

    private JSONObject login(long id, JSONObject data, String gameName) throws Exception
    {
        String name = data.optString("name");
        for (Account a : accounts.values())
        {
            if ((String.valueOf(a.ucid).equals(name) || a.nickName.equals(name)) && a.password.equals(data.optString("password")))
            {
                return reply(id, OK, "登录成功", session(a, gameName));
            }
        }
        return reply(id, REFUSED, "帐号或密码错误", null);
    }

    /**
     * A game account's token (user:password) is bound to an account of its own, made on first use,
     * which keeps the game account's password: another password is refused.
     */
    private JSONObject bind(long id, JSONObject data, String gameName) throws Exception
    {
        String token = data.optString("token");
        int colon = token.indexOf(':');
        if (colon < 1)
        {
            return reply(id, REFUSED, "游戏帐户验证失败", null);
        }
        String user = token.substring(0, colon), password = token.substring(colon + 1);
        Long ucid = binds.get(user);
        if (ucid == null)
        {
            Account account = new Account();
            account.ucid = nextUcid++;
            account.nickName = "u" + account.ucid;
            account.password = UUID.randomUUID().toString().substring(0, 8);
            accounts.put(account.ucid, account);
            binds.put(user, ucid = account.ucid);
            bindPasswords.put(user, password);
        }
        else if (!bindPasswords.get(user).equals(password))
        {
            return reply(id, REFUSED, "游戏帐号或密码错误", null);
        }
        Account account = accounts.get(ucid);
        return reply(id, OK, "登录成功", session(account, gameName).put("password", account.password));
    }

    private JSONObject session(Account account, String gameName) throws Exception
    {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, account.ucid);
        expiry.put(sid, System.currentTimeMillis() + sessionTimeout * 1000L);
        return new JSONObject().put("sid", sid).put("timeout", sessionTimeout).put("ucid", account.ucid)
                .put("nickName", account.nickName).put("gameName", gameName).put("isAlpha", account.alpha ? 1 : 0);
    }

    private JSONObject sdklog(long id, JSONObject data) throws Exception
    {
        byte[] zipped = Base64.getMimeDecoder().decode(data.optString("content"));
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped)))
        {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r\n"))
            {
                if (!line.isEmpty())
                {
                    logLines.add(line);
                }
            }
        }
        return reply(id, OK, "", null);
    }

    /** The services that need a live session: code 11 when the sid is unknown or has expired. */
    private JSONObject withSession(long id, String service, JSONObject data, String gameName) throws Exception
    {
        String sid = data.has("sid") ? data.optString("sid") : data.optString("");
        Long ucid = sessions.get(sid);
        if (ucid == null || expiry.get(sid) < System.currentTimeMillis())
        {
            sessions.remove(sid);
            return reply(id, SESSION_EXPIRED, "登录已失效,请重新登录", null);
        }
        Account account = accounts.get(ucid);
        JSONObject out = new JSONObject().put("sid", sid).put("timeout", sessionTimeout);
        switch (service)
        {
            case "ucid.user.refreshLogin":
                sessions.remove(sid);
                return reply(id, OK, "", session(account, gameName));
            case "ucid.user.verifyAlpha":
                return reply(id, REFUSED, "内测码无效", null);
            case "ucid.user.changePassword":
                if (!account.password.equals(data.optString("password")))
                {
                    return reply(id, REFUSED, "旧密码错误", null);
                }
                if (data.optString("newPassword").length() < 6)
                {
                    return reply(id, REFUSED, "新密码不合要求", null);
                }
                account.password = data.optString("newPassword");
                return reply(id, OK, "密码修改成功", out.put("ucid", account.ucid).put("nickName", account.nickName).put("gameName", gameName));
            case "system.feedback":
                feedback.add(ucid + ": " + data.optString("feedback") + " / " + data.optString("contact"));
                return reply(id, OK, "提交成功", out);
            case "pay.upiont.up.queryBalance":
                return reply(id, OK, "", out.put("balance", 0));
            case "pay.charge.up.pay":
                // Every U-point payment is refused as unaffordable, whatever its amount and
                // without reading the request. A real billing service would instead charge an
                // account whose balance covers the payment.
                return reply(id, REFUSED, "U点余额不足", null);
            case "pay.cmwap.kul.query":
                return reply(id, OK, "", kul(out, data.optString("phone")));
            case "pay.charge.cmwap.pay":
                if (!data.optString("payKey").equals(cmwapKey(data.optString("loginKey"))))
                {
                    return reply(id, REFUSED, "话费支付验证失败", null);
                }
            case "pay.charge.card.pay":
            case "pay.page.wap.create":
                Order order = new Order();
                order.orderId = new SimpleDateFormat("yyyyMMdd").format(order.date) + (nextOrder++);
                order.ucid = ucid;
                order.amount = data.optDouble("payAmount", 0);
                order.payWay = data.optInt("payWay", 1021);
                orders.add(order);
                out.put("orderId", order.orderId);
                if (service.equals("pay.page.wap.create"))
                {
                    out.put("payUrl", url() + "wap/" + order.orderId);
                }
                return reply(id, OK, "订单已提交", out);
            case "pay.order.query":
                return reply(id, OK, "", out.put("monthTotal", 0).put("orders", orders(ucid, data)));
            default:
                return reply(id, NOT_FOUND, "unknown service " + service, null);
        }
    }

    private static JSONObject way(int id, String name, String service) throws Exception
    {
        return new JSONObject().put("id", id).put("name", name).put("upd", "201201010000").put("service", service);
    }

    private static JSONArray payWays() throws Exception
    {
        return new JSONArray()
                .put(new JSONObject().put("tpcode", 1).put("tpname", "充值卡").put("way", new JSONArray()
                        .put(way(1, "移动充值卡", "pay.charge.card.pay")).put(way(2, "联通充值卡", "pay.charge.card.pay"))))
                .put(new JSONObject().put("tpcode", 2).put("tpname", "U点").put("way", new JSONArray().put(way(1022, "U点", "pay.charge.up.pay"))))
                .put(new JSONObject().put("tpcode", 3).put("tpname", "wap").put("way", new JSONArray().put(way(201, "网页支付", "pay.page.wap.create"))))
                .put(new JSONObject().put("tpcode", 4).put("tpname", "手机话费").put("way", new JSONArray().put(way(1021, "手机话费", ""))));
    }

    private static JSONObject field(String label, int[] width) throws Exception
    {
        JSONArray widths = new JSONArray();
        for (int w : width)
        {
            widths.put(w);
        }
        return new JSONObject().put("label", label).put("isnum", 1).put("regx", "^[0-9]+$").put("width", widths);
    }

    private static JSONObject usage(int payWay) throws Exception
    {
        JSONArray values = new JSONArray().put(10).put(20).put(30).put(50).put(100);
        JSONObject amount = new JSONObject().put("label", "充值金额").put("value", values).put("default", 50).put("unit", "元")
                .put("width", new JSONArray().put(1).put(2).put(3));
        String foot = payWay == 201 ? "提交后在网页中完成支付" : "请确认卡号、密码与面额一致";
        return new JSONObject().put("id", payWay).put("ptype", new JSONObject().put("code", payWay)).put("upd", "201201010000")
                .put("amt", amount).put("acc", field("卡号", new int[] {15, 17, 19})).put("pwd", field("密码", new int[] {18, 19, 21}))
                .put("tips", new JSONObject().put("head", "请选择面额并输入卡号和密码").put("foot", foot));
    }

    private JSONArray orders(long ucid, JSONObject data) throws Exception
    {
        String status = data.optString("orderStatus");
        int count = Math.max(1, data.optInt("count", 10));
        int skip = (Math.max(1, data.optInt("page", 1)) - 1) * count;
        JSONArray out = new JSONArray();
        for (Order o : orders)
        {
            if (o.ucid == ucid && (status.isEmpty() || status.equals(o.status)) && skip-- <= 0 && out.length() < count)
            {
                out.put(new JSONObject().put("orderId", o.orderId).put("amount", o.amount).put("payWay", String.valueOf(o.payWay))
                        .put("orderStatus", o.status).put("payNoteDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.date)));
            }
        }
        return out;
    }

    /**
     * The carrier's K, U and L values for a phone number and the carrier gateway's login address
     * (this server's /cmwap/login); with no number only the address, and the gateway finds it.
     */
    private JSONObject kul(JSONObject out, String phone) throws Exception
    {
        out.put("referurl", url() + "cmwap/login");
        return phone.isEmpty() ? out : out.put("k", "k" + phone).put("u", "u" + phone).put("l", "l" + phone);
    }

    static String cmwapKey(String l)
    {
        return Integer.toHexString(("key" + l).hashCode());
    }

    /** Carrier gateway stand-in: a login with matching K, U and L gives the pay user and key. */
    private static String cmwapLogin(String query)
    {
        Map<String, String> p = new HashMap<>();
        for (String pair : String.valueOf(query).split("&"))
        {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String phone = p.getOrDefault("k", "").replaceFirst("^k", "");
        if (phone.isEmpty() || !("u" + phone).equals(p.get("u")) || !("l" + phone).equals(p.get("l")))
        {
            return "hret=1\nstatus=0\n";
        }
        return "hret=0\nstatus=1\nuserId=" + phone + "\nkey=" + cmwapKey(p.get("l")) + "\n";
    }

    private synchronized String wapPage(String orderId)
    {
        for (Order o : orders)
        {
            if (o.orderId.equals(orderId))
            {
                return "订单 " + orderId + ": 未支付";
            }
        }
        return "订单 " + orderId + " 不存在";
    }
}
