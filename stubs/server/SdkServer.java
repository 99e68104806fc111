package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's account and billing server (not rebuilt): a small HTTP server on
 * loopback that answers NetHandler's calls as {"code":0,"msg":…,"data":…}. As a billing
 * stand-in it answers unpaid: balances start at zero, so 宇币 and balance payments are refused
 * for want of funds. Only a test's own call (setFunds, setRate, setMethods) changes that. Game
 * orders by alipay, wft and wx are charged at the announced rate; a paytyb recharge, paid at that
 * rate, credits the full 宇币.
 */
public class SdkServer {
    private static class Account {
        String uid;
        BigDecimal tyb = BigDecimal.ZERO;
        BigDecimal balance = BigDecimal.ZERO;
    }

    private final HttpServer http;
    private final String base;
    private final Map<String, Account> sessions = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    /** Each role report, as "uid roleid rolename rolelevel serverid servername type". */
    public final List<String> roles = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private float rate = 1;
    private boolean zfb = true, wx = true, wft = true, yb = true;

    public SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setFunds(String token, String tyb, String balance) {
        sessions.get(token).tyb = new BigDecimal(tyb);
        sessions.get(token).balance = new BigDecimal(balance);
    }

    public synchronized void setRate(float rate) {
        this.rate = rate;
    }

    public synchronized void setMethods(boolean zfb, boolean wx, boolean wft, boolean yb) {
        this.zfb = zfb;
        this.wx = wx;
        this.wft = wft;
        this.yb = yb;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                reply(ex, "image/png", images.get(Integer.parseInt(path.substring(4))));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, "text/html; charset=utf-8", ("<html><body><h3>" + path + "</h3></body></html>").getBytes("UTF-8"));
                return;
            }
            Map<String, String> p = form(ex.getRequestBody());
            Object data = answer(path, p, sessions.get(p.get("token")));
            reply(ex, 0, "ok", data);
        } catch (Refusal r) {
            reply(ex, r.code, r.getMessage(), null);
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    private Object answer(String path, Map<String, String> p, Account acc) throws Exception {
        switch (path) {
            case "init":
                return new JSONObject().put("paygame", base + "/web/paygame").put("payweb", 0)
                        .put("getpaypassword", base + "/web/getpaypassword").put("payurl", base + "/web/wxpay")
                        .put("jifenjieshao", "每消费10元得1积分").put("vipjieshao", "每消费1元得1点VIP经验");
            case "rate":
                return new JSONObject().put("rate", rate).put("zfb", zfb).put("wx", wx).put("wft", wft).put("yb", yb);
            case "login":
                Account a = new Account();
                a.uid = String.valueOf(nextUid++);
                String token = UUID.randomUUID().toString();
                sessions.put(token, a);
                return new JSONObject().put("uid", a.uid).put("token", token).put("avatar", "");
            case "upload":
                images.add(Base64.getDecoder().decode(p.get("img")));
                return base + "/img/" + (images.size() - 1);
        }
        if (acc == null)
            throw new Refusal(2, "未登录");
        switch (path) {
            case "logout":
                sessions.remove(p.get("token"));
                return "";
            case "role":
                roles.add(acc.uid + " " + p.get("roleid") + " " + p.get("rolename") + " " + p.get("rolelevel") + " "
                        + p.get("serverid") + " " + p.get("servername") + " " + p.get("type"));
                System.out.println("server: role report " + roles.get(roles.size() - 1));
                return "";
            case "payaccount":
                return new JSONObject().put("tyb_num", acc.tyb.toString()).put("balance", acc.balance.toString());
            case "alipay":
            case "alipaytyb":
                Object total = "alipay".equals(path) ? charge(p) : p.get("money");
                return "out_trade_no=" + order() + "&total_amount=" + total + "&attach=" + p.get("attach");
            case "wft":
                return new JSONObject().put("payamount", charge(p)).put("token_id", UUID.randomUUID().toString()).put("order_no", order());
            case "wx":
                return new JSONObject().put("officialweixinconfig", "appid=wx0&attach=" + p.get("attach"))
                        .put("order_no", order()).put("payamount", charge(p));
            case "tybpay":
                acc.tyb = take(acc.tyb, p.get("money"), "宇币不足");
                return p.get("attach");
            case "paytyb":
                if (p.get("pass").isEmpty())
                    throw new Refusal(4, "请输入支付密码");
                acc.balance = take(acc.balance, p.get("money"), "余额不足");
                acc.tyb = acc.tyb.add(new BigDecimal(p.get("money")).divide(rate(), 0, RoundingMode.HALF_UP));
                return "";
        }
        throw new Refusal(404, "unknown call " + path);
    }

    private BigDecimal rate() {
        return new BigDecimal(String.valueOf(rate));
    }

    /** A game order is charged its money at the rate announced, to the fen. */
    private double charge(Map<String, String> p) {
        return new BigDecimal(p.get("money")).multiply(rate()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal take(BigDecimal from, String money, String refusal) throws Refusal {
        BigDecimal left = from.subtract(new BigDecimal(money));
        if (left.signum() < 0)
            throw new Refusal(3, refusal);
        return left;
    }

    private String order() {
        return "TY" + (nextOrder++);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String kv : new String(in.readAllBytes(), "UTF-8").split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
                p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> json = new HashMap<>();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        reply(ex, "application/json; charset=utf-8", new JSONObject(json).toString().getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
