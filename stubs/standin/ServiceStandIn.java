/*
 * Stand-in for the service behind https://www.vpn-service.example/Wap/App/init: a small HTTP server
 * on a loopback port, with its packages, users and coupons in stubs/service-data.json. The init
 * document names this server's own endpoints; every POST must carry a signed-in user (userId,
 * sessionId and appPassword, which is SecurityUtils.encrypt of the session id). client() is the
 * setting that sends the app's fixed host here.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norvotro.vpn.common.util.NumberUtils;
import com.norvotro.vpn.common.util.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ServiceStandIn {

    private static final String HOST = "www.vpn-service.example";
    private static final String PATH = "/Wap/App/";
    private static final String SIGNED_OUT = "登录已失效，请重新登录";
    private static final String[] URL_NAMES = {"usagelog", "rechargeList", "coupon", "coupon_list",
            "pay_wx_app", "goods_list", "pay_alipay_app"};

    private final Gson gson = new Gson();
    private final AtomicInteger orders = new AtomicInteger();
    private final JsonObject data;
    private final HttpServer server;

    public ServiceStandIn(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client that sends requests for the app's fixed host to this server. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().host().equals(HOST)) {
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(port()).build()).build();
            }
            return chain.proceed(request);
        }).build();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> form = readForm(exchange.getRequestBody());
        JsonElement answer;
        if (name.equals("init")) {
            JsonObject urls = new JsonObject();
            for (String url : URL_NAMES) {
                urls.addProperty(url, "http://127.0.0.1:" + port() + PATH + url);
            }
            JsonObject init = new JsonObject();
            init.add("url_list", urls);
            answer = init;
        } else {
            answer = answer(name, form);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String name, Map<String, String> form) {
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(String.valueOf(form.get("userId")));
        boolean signedIn = user != null && user.get("sessionId").getAsString().equals(form.get("sessionId"))
                && SecurityUtils.encrypt(form.get("sessionId")).equals(form.get("appPassword"));
        switch (name) {
            case "goods_list":
                return signedIn ? result(0, "", data.get("packages")) : result(1001, SIGNED_OUT, null);
            case "coupon_list":
                if (!signedIn) {
                    return result(1001, SIGNED_OUT, null);
                }
                JsonObject coupons = new JsonObject();
                coupons.addProperty("total", user.getAsJsonArray("coupons").size());
                coupons.add("data", user.get("coupons"));
                return result(0, "", coupons);
            case "pay_alipay_app":
            case "pay_wx_app":
                return order(name, form, signedIn ? user : null);
            default:
                return null;
        }
    }

    /** Checks the order; Alipay gets a code and an order string, WeChat the pay object or null. */
    private JsonElement order(String name, Map<String, String> form, JsonObject user) {
        String orderNo = "ZL" + System.currentTimeMillis() + orders.incrementAndGet();
        String orderInfo;
        try {
            if (user == null) {
                throw new IllegalArgumentException(SIGNED_OUT);
            }
            JsonObject goods = data.getAsJsonObject("packages").getAsJsonObject(String.valueOf(form.get("goodsID")));
            if (goods == null) {
                throw new IllegalArgumentException("套餐不存在");
            }
            int quantity = NumberUtils.parseIntOrDefault(form.get("quantity"), 0);
            if (quantity < 1) {
                throw new IllegalArgumentException("购买数量无效");
            }
            double total = quantity * goods.get("amount").getAsDouble();
            for (String id : form.getOrDefault("coupon_del_list", "").split(",")) {
                if (!id.isEmpty()) {
                    total -= couponMoney(user, id);
                }
            }
            if (total <= 0) {
                throw new IllegalArgumentException("已超最大优惠额度");
            }
            // The order string holds only these five fields and no signature, whereas an order
            // string from Alipay's app payment API also carries app_id, method, biz_content,
            // sign_type and sign.
            orderInfo = "out_trade_no=" + orderNo + "&goods_id=" + goods.get("goodsID").getAsString()
                    + "&subject=" + goods.get("goodsName").getAsString() + "&quantity=" + quantity
                    + "&total_amount=" + String.format("%.2f", total);
        } catch (IllegalArgumentException e) {
            return name.equals("pay_alipay_app") ? result(2001, e.getMessage(), null) : JsonNull.INSTANCE;
        }
        if (name.equals("pay_alipay_app")) {
            return result(0, "", new JsonPrimitive(orderInfo));
        }
        JsonObject wechat = data.getAsJsonObject("wechat");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", wechat.get("appid").getAsString());
        pay.addProperty("partnerid", wechat.get("partnerid").getAsString());
        // prepayid is the local order number here, while WeChat Pay's app payment takes the
        // prepay_id returned by its unified order API.
        pay.addProperty("prepayid", orderNo);
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", System.currentTimeMillis() / 1000);
        // The sign covers the fields in insertion order with a trailing '&', no package field and
        // no merchant key, whereas WeChat Pay signs the fields sorted by name, package=Sign=WXPay
        // among them, with &key= and the API key appended, then takes the MD5 in upper case.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : pay.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue().getAsString()).append('&');
        }
        pay.addProperty("sign", SecurityUtils.encrypt(signed.toString()).toUpperCase());
        return pay;
    }

    private static double couponMoney(JsonObject user, String id) {
        for (JsonElement coupon : user.getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals(id)) {
                return coupon.getAsJsonObject().get("money").getAsDouble();
            }
        }
        throw new IllegalArgumentException("优惠劵无效");
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
