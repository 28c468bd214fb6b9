// Stands in for the shop's API server (.../api/server.php), which can't be had here: the actions
// the app posts (form field "ac"), answered from the catalogue in /shop-data.json and from the
// users, carts, addresses, orders, cards and pays kept in memory for the run.
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Shop {
  static final String IMG = "http://www.shop.example/img/";
  static final String[] STATUS = {"pre_pay", "pre_send", "send", "finish"};
  static final String[] STATUS_CN = {"待支付", "待配送", "配送中", "已完成"};

  /** A refused request: its code and message go to the envelope. */
  static class Refuse extends RuntimeException {
    final int code;

    Refuse(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  static class Order {
    String id, uid, created;
    int status;
    BigDecimal total;
    List<Map<String, String>> list;
  }

  static class Card {
    String id, code, password, name, owner;
    BigDecimal balance;
  }

  static class Pay {
    String id, orderId, uid, cards;
  }

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final SecureRandom random = new SecureRandom();
  private final JsonObject data;
  private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
  private final Map<String, List<Map<String, String>>> areas = new HashMap<String, List<Map<String, String>>>();
  private final Map<String, String> areaNames = new HashMap<String, String>();
  private final List<Card> cards = new ArrayList<Card>();
  private final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
  private final Map<String, String> passwords = new HashMap<String, String>();
  private final Map<String, String> mobiles = new HashMap<String, String>();
  private final Map<String, String> sessions = new HashMap<String, String>();
  private final Map<String, String> codes = new HashMap<String, String>();
  private final Map<String, List<Map<String, String>>> carts = new HashMap<String, List<Map<String, String>>>();
  private final Map<String, List<Map<String, String>>> addresses = new HashMap<String, List<Map<String, String>>>();
  private final List<Order> orders = new ArrayList<Order>();
  private final Map<String, Pay> pays = new HashMap<String, Pay>();
  private final List<String[]> suggestions = new ArrayList<String[]>();
  private final Map<String, byte[]> images = new HashMap<String, byte[]>();
  private int seq = 1000;

  Shop() {
    data = gson.fromJson(new InputStreamReader(Shop.class.getResourceAsStream("/shop-data.json"),
        StandardCharsets.UTF_8), JsonObject.class);
    // new Date(), not System.currentTimeMillis(): under Robolectric the latter is its fake clock
    long now = new Date().getTime();
    for (JsonElement e : data.getAsJsonArray("goods")) {
      JsonObject g = e.getAsJsonObject();
      boolean group = g.has("group_hours");
      long ends = now + (long) (group ? g.get("group_hours").getAsDouble() * 3600000 : 0);
      g.addProperty("type", group ? "group" : "");
      g.addProperty("deadline", group ? time(ends) : "");
      if (group) g.addProperty("ends", ends);
      goods.put(str(g, "id"), g);
    }
    for (JsonElement t : data.getAsJsonArray("gift_cards")) {
      for (JsonElement e : t.getAsJsonObject().getAsJsonArray("cards")) {
        JsonObject g = e.getAsJsonObject();
        g.addProperty("category", "card");
        g.addProperty("type_name", str(t.getAsJsonObject(), "type_name"));
        goods.put(str(g, "id"), g);
      }
    }
    area(data.getAsJsonArray("areas"), "");
    for (JsonElement e : data.getAsJsonArray("cash_cards")) {
      JsonObject o = e.getAsJsonObject();
      Card c = new Card();
      c.id = String.valueOf(cards.size() + 1);
      c.code = str(o, "code");
      c.password = str(o, "password");
      c.name = str(o, "name");
      c.balance = new BigDecimal(str(o, "balance"));
      cards.add(c);
    }
  }

  private void area(JsonArray nodes, String parent) {
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    areas.put(parent, list);
    for (JsonElement e : nodes) {
      JsonObject a = e.getAsJsonObject();
      list.add(s("id", str(a, "id"), "name", str(a, "name")));
      areaNames.put(str(a, "id"), str(a, "name"));
      area(a.has("children") ? a.getAsJsonArray("children") : new JsonArray(), str(a, "id"));
    }
  }

  /** Answers one request (its form fields) with the JSON envelope. */
  synchronized String handle(Map<String, String> p) {
    Map<String, Object> out = new LinkedHashMap<String, Object>();
    try {
      Object d = act(opt(p, "ac"), p);
      out.put("error_code", 0);
      out.put("error_msg", "");
      out.put("data", d);
    } catch (Refuse r) {
      out.put("error_code", r.code);
      out.put("error_msg", r.getMessage());
    } catch (RuntimeException e) {
      out.put("error_code", 1);
      out.put("error_msg", "参数错误");
    }
    return gson.toJson(out);
  }

  private Object act(String ac, Map<String, String> p) {
    switch (ac) {
      case "sendCode": return sendCode(p);
      case "register": return register(p);
      case "login": return login(p);
      case "forgetPassword": return forgetPassword(p);
      case "getIndex": return index();
      case "getList": return goodsList(p);
      case "getGoodsInfo": return goodsInfo(p);
      case "baseGetArea": {
        List<Map<String, String>> list = areas.get(opt(p, "area_id"));
        return list == null ? new ArrayList<Object>() : list;
      }
    }
    String uid = sessions.get(opt(p, "token"));
    if (uid == null || !opt(p, "user_id").isEmpty() && !uid.equals(p.get("user_id"))) {
      throw new Refuse(2, "请先登录");
    }
    Map<String, String> user = users.get(uid);
    switch (ac) {
      case "baseGetUserInfo": return user;
      case "basemodify": return modify(user, p);
      case "baseUploadAvatar": {
        byte[] jpeg = Base64.getMimeDecoder().decode(opt(p, "avatar"));
        if (jpeg.length == 0) throw no("请选择头像");
        String name = "avatar-" + uid + "-" + (++seq) + ".jpg";
        images.put(name, jpeg);
        user.put("avatar", IMG + name);
        return s("avatar", IMG + name);
      }
      case "baseSuggestion":
        if (opt(p, "content").trim().isEmpty()) throw no("意见反馈内容不能为空");
        suggestions.add(new String[]{uid, p.get("content"), time(new Date().getTime())});
        return ok();
      case "modifyPassword":
        if (!passwords.get(uid).equals(opt(p, "old_password"))) throw no("原密码错误");
        if (opt(p, "password").isEmpty()) throw no("请输入新密码");
        passwords.put(uid, p.get("password"));
        return ok();
      case "setNewMobile": {
        String mobile = opt(p, "mobile"), other = mobiles.get(mobile);
        if (other != null && !other.equals(uid)) throw no("该手机号已注册");
        checkCode("resetMobile", mobile, opt(p, "code"));
        mobiles.remove(user.get("mobile"));
        mobiles.put(mobile, uid);
        user.put("mobile", mobile);
        return ok();
      }
      case "cart": return cart(uid);
      case "addToCart": return addToCart(uid, p);
      case "changeCartNum": {
        Map<String, String> line = find(of(carts, uid), "cart_id", opt(p, "cart_id"));
        if (line == null) throw no("购物车中没有该商品");
        int n = Integer.parseInt(line.get("goods_num"));
        if ("add".equals(p.get("type"))) n++;
        else if ("min".equals(p.get("type"))) n = Math.max(1, n - 1);
        else throw no("参数错误");
        line.put("goods_num", String.valueOf(n));
        return s("goods_num", String.valueOf(n));
      }
      case "delCart":
        if (!remove(of(carts, uid), "cart_id", opt(p, "cart_id"))) throw no("购物车中没有该商品");
        return ok();
      case "sureOrder": {
        List<Map<String, String>> list = orderGoods(p, null);
        BigDecimal sum = sum(list), ship = shipping(sum);
        return m("total_goods_price", money(sum), "total_price", money(sum.add(ship)),
            "free_shipping", ship.signum() == 0 ? 1 : 0, "list", list);
      }
      case "placeOrder": return placeOrder(uid, p);
      case "orderList": return orderList(uid, p);
      case "orderDetail": {
        Order o = order(uid, opt(p, "order_id"));
        return m("total_price", money(o.total), "statusStr", STATUS[o.status], "list", o.list);
      }
      case "addressList": return of(addresses, uid);
      case "addressDefault": {
        Map<String, String> a = find(of(addresses, uid), "is_default", "1");
        if (a == null) throw no("暂无默认收货地址");
        return a;
      }
      case "addAddress": {
        Map<String, String> a = s("address_id", String.valueOf(++seq));
        of(addresses, uid).add(a);
        return saveAddress(uid, a, p);
      }
      case "updateAddress": {
        Map<String, String> a = find(of(addresses, uid), "address_id", opt(p, "address_id"));
        if (a == null) throw no("收货地址不存在");
        return saveAddress(uid, a, p);
      }
      case "addressDelect":
        if (!remove(of(addresses, uid), "address_id", opt(p, "address_id"))) throw no("收货地址不存在");
        return ok();
      case "myCard": {
        List<Object> list = new ArrayList<Object>();
        for (Card c : cards) {
          if (uid.equals(c.owner)) list.add(s("card_id", c.id, "name", c.name, "balance", money(c.balance)));
        }
        return m("list", list);
      }
      case "bindCard": {
        Card c = null;
        for (Card k : cards) if (k.code.equals(opt(p, "code"))) c = k;
        if (c == null) throw no("卡号不存在");
        if (!c.password.equals(opt(p, "password"))) throw no("卡密码错误");
        if (c.owner != null) throw no("该卡已被绑定");
        c.owner = uid;
        return ok();
      }
      case "cardPay": {
        Order o = unpaid(uid, opt(p, "order_id"));
        List<Object[]> used = payCards(uid, opt(p, "cash_cards_detail"));
        if (sumCards(used).compareTo(o.total) < 0) throw no("卡券金额不足");
        charge(used);
        o.status = 1;
        return ok();
      }
      case "wxpayBuy": return wxpayBuy(uid, p);
      case "payStatus": {
        Pay pay = pays.get(opt(p, "pay_id"));
        if (pay == null || !pay.uid.equals(uid) || !pay.orderId.equals(opt(p, "order_id"))) {
          throw no("支付记录不存在");
        }
        if (!"0".equals(opt(p, "status"))) throw no("支付未完成");
        Order o = unpaid(uid, pay.orderId);
        charge(payCards(uid, pay.cards));
        o.status = 1;
        return ok();
      }
      default: throw no("未知操作");
    }
  }

  // ---- account

  private Object sendCode(Map<String, String> p) {
    String mobile = opt(p, "mobile"), type = opt(p, "type");
    if (mobile.isEmpty()) throw no("请输入手机号");
    if (!Arrays.asList("register", "reset", "resetMobile").contains(type)) throw no("参数错误");
    if (type.equals("register") && mobiles.containsKey(mobile)) throw no("该手机号已注册");
    if (type.equals("reset") && !mobiles.containsKey(mobile)) throw no("该手机号未注册");
    String code = String.format("%06d", random.nextInt(1000000));
    codes.put(type + ":" + mobile, code);
    return s("code", code);
  }

  private void checkCode(String type, String mobile, String code) {
    String sent = codes.get(type + ":" + mobile);
    if (sent == null || !sent.equals(code)) throw no("验证码错误");
    codes.remove(type + ":" + mobile);
  }

  private Object register(Map<String, String> p) {
    String mobile = opt(p, "mobile");
    if (mobile.isEmpty() || opt(p, "password").isEmpty()) throw no("请输入手机号和密码");
    if (mobiles.containsKey(mobile)) throw no("该手机号已注册");
    String id = String.valueOf(++seq);
    users.put(id, s("mobile", mobile, "avatar", "", "user_name", mobile, "gender", "", "birthday", "",
        "province", "", "city", "", "area", "", "address", ""));
    passwords.put(id, p.get("password"));
    mobiles.put(mobile, id);
    return ok();
  }

  private Object login(Map<String, String> p) {
    String id = mobiles.get(opt(p, "mobile"));
    if (id == null) throw no("该手机号未注册");
    if (!passwords.get(id).equals(opt(p, "password"))) throw no("密码错误");
    String token = new BigInteger(128, random).toString(16);
    sessions.put(token, id);
    return s("user_id", id, "token", token, "mobile", users.get(id).get("mobile"));
  }

  private Object forgetPassword(Map<String, String> p) {
    String mobile = opt(p, "mobile"), id = mobiles.get(mobile);
    if (id == null) throw no("该手机号未注册");
    checkCode("reset", mobile, opt(p, "code"));
    if (opt(p, "password").isEmpty() || !p.get("password").equals(opt(p, "repassword"))) {
      throw no("两次输入的密码不一致");
    }
    passwords.put(id, p.get("password"));
    return ok();
  }

  private Object modify(Map<String, String> user, Map<String, String> p) {
    if (p.containsKey("name")) user.put("user_name", p.get("name"));
    if (p.containsKey("gender")) {
      String g = p.get("gender");
      if (!g.equals("1") && !g.equals("2")) throw no("参数错误");
      user.put("gender", g.equals("1") ? "男" : "女");
    }
    if (p.containsKey("birthday")) {
      user.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(p.get("birthday")))));
    }
    if (p.containsKey("province")) {
      user.put("province", areaName(p.get("province")));
      user.put("city", areaName(opt(p, "city")));
      user.put("area", areaName(opt(p, "area")));
    }
    if (p.containsKey("address")) user.put("address", p.get("address"));
    return ok();
  }

  // ---- catalogue

  private Object index() {
    List<Object> slides = new ArrayList<Object>(), display = new ArrayList<Object>();
    for (JsonElement e : data.getAsJsonArray("slides")) slides.add(s("image", IMG + e.getAsString() + ".png"));
    for (JsonElement e : data.getAsJsonArray("categories")) {
      JsonObject c = e.getAsJsonObject();
      display.add(s("keyword", str(c, "keyword"), "icon_name", str(c, "name"), "icon", IMG + str(c, "icon") + ".png"));
    }
    return m("notice", data.getAsJsonArray("notice"), "slides", slides, "display_list", display,
        "special_offer", goodsGroup(data.getAsJsonObject("special_offer")),
        "recommend_list", goodsGroup(data.getAsJsonObject("recommend")));
  }

  private Object goodsGroup(JsonObject group) {
    List<Object> list = new ArrayList<Object>();
    for (JsonElement id : group.getAsJsonArray("goods")) list.add(homeGoods(goods(id.getAsString())));
    return m("name", str(group, "name"), "goodsList", list);
  }

  private Map<String, Object> homeGoods(JsonObject g) {
    List<String> detail = new ArrayList<String>();
    if (g.has("detail")) for (JsonElement e : g.getAsJsonArray("detail")) detail.add(e.getAsString());
    return m("goods_id", str(g, "id"), "goods_name", str(g, "name"), "thumb", thumb(g),
        "subtitle", str(g, "subtitle"), "specifications", str(g, "specifications"),
        "goods_price", str(g, "goods_price"), "type", str(g, "type"),
        "deadline", str(g, "deadline"), "detail", detail);
  }

  private Object goodsList(Map<String, String> p) {
    String keyword = opt(p, "keyword"), search = opt(p, "search_info").trim(), priceType = opt(p, "price_type");
    boolean giftCards = keyword.equals("card");
    List<JsonObject> found = new ArrayList<JsonObject>();
    for (JsonObject g : goods.values()) {
      String category = str(g, "category");
      if (giftCards != category.equals("card") || !giftCards && !keyword.isEmpty() && !keyword.equals(category)) continue;
      if (!search.isEmpty() && !(str(g, "name") + str(g, "subtitle") + str(g, "type_name")).contains(search)) continue;
      if (!priceType.isEmpty() && band(new BigDecimal(str(g, "goods_price"))) != Integer.parseInt(priceType)) continue;
      found.add(g);
    }
    List<Object> items = new ArrayList<Object>();
    if (giftCards) {
      Map<String, List<Object>> types = new LinkedHashMap<String, List<Object>>();
      for (JsonObject g : found) {
        of(types, str(g, "type_name")).add(s("goods_id", str(g, "id"), "goods_name", str(g, "name"),
            "thumb", thumb(g), "goods_price", str(g, "goods_price")));
      }
      for (Map.Entry<String, List<Object>> t : types.entrySet()) items.add(m("type_name", t.getKey(), "list", t.getValue()));
    } else {
      for (JsonObject g : found) items.add(homeGoods(g));
    }
    Map<String, Object> page = page(items, p, 20);
    return m("goods_list", m("goodsSubList", page.get("list")), "total_page", page.get("total_page"));
  }

  private static int band(BigDecimal price) {
    return price.compareTo(new BigDecimal(100)) < 0 ? 1 : price.compareTo(new BigDecimal(200)) < 0 ? 2
        : price.compareTo(new BigDecimal(400)) < 0 ? 3 : 4;
  }

  private Object goodsInfo(Map<String, String> p) {
    JsonObject g = goods(opt(p, "goods_id"));
    List<Object> thumbs = new ArrayList<Object>();
    for (JsonElement e : g.getAsJsonArray("images")) thumbs.add(s("img_url", IMG + e.getAsString() + ".png"));
    return m("id", str(g, "id"), "name", str(g, "name"), "subtitle", str(g, "subtitle"),
        "specifications", str(g, "specifications"), "price", str(g, "price"),
        "goods_price", str(g, "goods_price"), "intro", str(g, "intro"), "display_thumb", thumbs);
  }

  private JsonObject goods(String id) {
    JsonObject g = goods.get(id);
    if (g == null) throw no("商品不存在");
    return g;
  }

  private static String thumb(JsonObject g) {
    return IMG + g.getAsJsonArray("images").get(0).getAsString() + ".png";
  }

  // ---- cart and orders

  private Object cart(String uid) {
    List<Object> list = new ArrayList<Object>();
    for (Map<String, String> line : of(carts, uid)) {
      JsonObject g = goods.get(line.get("goods_id"));
      list.add(s("cart_id", line.get("cart_id"), "goods_id", str(g, "id"), "goods_name", str(g, "name"),
          "thumb", thumb(g), "price", str(g, "price"), "goods_price", str(g, "goods_price"),
          "goods_num", line.get("goods_num")));
    }
    return m("list", list);
  }

  private Object addToCart(String uid, Map<String, String> p) {
    List<JsonObject> add = new ArrayList<JsonObject>();
    for (String id : opt(p, "goods_id").replace("[", "").replace("]", "").split(",")) {
      JsonObject g = goods(id.replace("\"", "").trim());
      if (g.has("ends") && g.get("ends").getAsLong() < new Date().getTime()) throw no("活动已结束");
      add.add(g);
    }
    List<Map<String, String>> cart = of(carts, uid);
    for (JsonObject g : add) {
      Map<String, String> line = find(cart, "goods_id", str(g, "id"));
      if (line == null) cart.add(s("cart_id", String.valueOf(++seq), "goods_id", str(g, "id"), "goods_num", "1"));
      else line.put("goods_num", String.valueOf(Integer.parseInt(line.get("goods_num")) + 1));
    }
    return ok();
  }

  /** The lines of goods_info ([{goodsId, goodsNum, cartId}]) priced from the catalogue. */
  private List<Map<String, String>> orderGoods(Map<String, String> p, List<String> cartIds) {
    JsonArray info = gson.fromJson(opt(p, "goods_info"), JsonArray.class);
    if (info == null || info.size() == 0) throw no("请选择商品");
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    for (JsonElement e : info) {
      JsonObject o = e.getAsJsonObject();
      JsonObject g = goods(str(o, "goodsId"));
      int n = Integer.parseInt(str(o, "goodsNum"));
      if (n < 1) throw no("商品数量不正确");
      list.add(s("goods_id", str(g, "id"), "thumb", thumb(g), "goods_name", str(g, "name"),
          "price", str(g, "goods_price"), "goods_num", String.valueOf(n)));
      if (cartIds != null) cartIds.add(str(o, "cartId"));
    }
    return list;
  }

  private static BigDecimal sum(List<Map<String, String>> list) {
    BigDecimal sum = BigDecimal.ZERO;
    for (Map<String, String> l : list) sum = sum.add(new BigDecimal(l.get("price")).multiply(new BigDecimal(l.get("goods_num"))));
    return sum;
  }

  private BigDecimal shipping(BigDecimal goodsSum) {
    return goodsSum.compareTo(new BigDecimal(str(data, "free_shipping_over"))) >= 0 ? BigDecimal.ZERO
        : new BigDecimal(str(data, "shipping_fee"));
  }

  private Object placeOrder(String uid, Map<String, String> p) {
    if (find(of(addresses, uid), "address_id", opt(p, "address_id")) == null) throw no("请选择收货地址");
    List<String> cartIds = new ArrayList<String>();
    Order o = new Order();
    o.list = orderGoods(p, cartIds);
    o.id = String.valueOf(++seq);
    o.uid = uid;
    o.created = time(new Date().getTime());
    o.total = sum(o.list).add(shipping(sum(o.list)));
    orders.add(o);
    for (Iterator<Map<String, String>> it = of(carts, uid).iterator(); it.hasNext(); ) {
      if (cartIds.contains(it.next().get("cart_id"))) it.remove();
    }
    return s("order_id", o.id);
  }

  private Object orderList(String uid, Map<String, String> p) {
    String type = opt(p, "type");
    int status = Arrays.asList(STATUS).indexOf(type);
    if (status < 0 && !type.equals("total")) throw no("参数错误");
    List<Object> found = new ArrayList<Object>();
    for (int i = orders.size() - 1; i >= 0; i--) {
      Order o = orders.get(i);
      if (!o.uid.equals(uid) || status >= 0 && o.status != status) continue;
      List<Object> thumbs = new ArrayList<Object>();
      int num = 0;
      for (Map<String, String> l : o.list) {
        thumbs.add(s("thumb", l.get("thumb")));
        num += Integer.parseInt(l.get("goods_num"));
      }
      found.add(m("order_id", o.id, "created", o.created, "total_price", money(o.total), "num", String.valueOf(num),
          "status", String.valueOf(o.status), "status_str", STATUS_CN[o.status], "thumbs", thumbs));
    }
    return page(found, p, 10);
  }

  private Order order(String uid, String id) {
    for (Order o : orders) if (o.id.equals(id) && o.uid.equals(uid)) return o;
    throw no("订单不存在");
  }

  private Order unpaid(String uid, String id) {
    Order o = order(uid, id);
    if (o.status != 0) throw no("订单已支付");
    return o;
  }

  // ---- addresses, cards, pay

  private Object saveAddress(String uid, Map<String, String> a, Map<String, String> p) {
    boolean isDefault = "1".equals(p.get("is_default"));
    if (isDefault) for (Map<String, String> other : of(addresses, uid)) other.put("is_default", "0");
    a.put("receipt_person_name", opt(p, "receipt_person_name"));
    a.put("mobile", opt(p, "receipt_mobile"));
    for (String k : new String[]{"province", "city", "area"}) {
      a.put(k + "_id", opt(p, k + "_id"));
      a.put(k + "_name", areaName(opt(p, k + "_id")));
    }
    a.put("receipt_address", opt(p, "receipt_address"));
    a.put("zip_code", opt(p, "zip_code"));
    a.put("is_default", isDefault ? "1" : "0");
    return ok();
  }

  /** cash_cards_detail ([{cashCardDetailId, amount}]) as (Card, amount) pairs of the user's cards. */
  private List<Object[]> payCards(String uid, String json) {
    List<Object[]> used = new ArrayList<Object[]>();
    JsonArray list = json.isEmpty() ? new JsonArray() : gson.fromJson(json, JsonArray.class);
    for (JsonElement e : list) {
      JsonObject o = e.getAsJsonObject();
      BigDecimal amount = new BigDecimal(str(o, "amount"));
      Card card = null;
      for (Card c : cards) if (c.id.equals(str(o, "cashCardDetailId")) && uid.equals(c.owner)) card = c;
      if (card == null) throw no("卡券不存在");
      if (amount.signum() <= 0 || amount.compareTo(card.balance) > 0) throw no("卡券余额不足");
      used.add(new Object[]{card, amount});
    }
    return used;
  }

  private static BigDecimal sumCards(List<Object[]> used) {
    BigDecimal sum = BigDecimal.ZERO;
    for (Object[] u : used) sum = sum.add((BigDecimal) u[1]);
    return sum;
  }

  private static void charge(List<Object[]> used) {
    for (Object[] u : used) ((Card) u[0]).balance = ((Card) u[0]).balance.subtract((BigDecimal) u[1]);
  }

  private Object wxpayBuy(String uid, Map<String, String> p) {
    Order o = unpaid(uid, opt(p, "order_id"));
    Pay pay = new Pay();
    pay.cards = opt(p, "cash_cards_detail");
    if (sumCards(payCards(uid, pay.cards)).compareTo(o.total) >= 0) throw no("请使用卡券支付");
    pay.id = String.valueOf(++seq);
    pay.orderId = o.id;
    pay.uid = uid;
    pays.put(pay.id, pay);
    String appid = str(data, "wx_appid"), partner = str(data, "wx_partner_id"), pkg = "Sign=WXPay";
    String nonce = new BigInteger(128, random).toString(16), stamp = String.valueOf(new Date().getTime() / 1000);
    // This stub makes the prepay id up from random hex. In WeChat Pay a prepay id is issued by
    // WeChat's unified-order API. The WXAPIFactory stub never checks this id and answers every
    // request as cancelled.
    String prepay = "wx" + new BigInteger(120, random).toString(16);
    String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + partner
        + "&prepayid=" + prepay + "&timestamp=" + stamp + "&key=" + str(data, "wx_key"));
    return s("appid", appid, "timeStamp", stamp, "partnerId", partner, "nonceStr", nonce, "prepayid", prepay,
        "packagevalue", pkg, "sign", sign, "pay_id", pay.id);
  }

  // ---- images

  /** An uploaded avatar, or a plain PNG of one colour for any other name. */
  synchronized byte[] image(String name) {
    byte[] b = images.get(name);
    if (b == null && name.endsWith(".png")) {
      BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
      for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        ImageIO.write(img, "png", out);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      b = out.toByteArray();
      images.put(name, b);
    }
    return b;
  }

  // ---- helpers

  private Map<String, Object> page(List<Object> all, Map<String, String> p, int defaultSize) {
    int size = num(p, "pageSize", defaultSize), no = Math.max(1, num(p, "pageNo", 1)), n = all.size();
    List<Object> part = new ArrayList<Object>(all.subList(Math.min((no - 1) * size, n), Math.min(no * size, n)));
    return m("list", part, "total_page", String.valueOf((n + size - 1) / size));
  }

  private String areaName(String id) {
    String name = areaNames.get(id);
    return name == null ? "" : name;
  }

  private static <T> List<T> of(Map<String, List<T>> map, String key) {
    List<T> list = map.get(key);
    if (list == null) map.put(key, list = new ArrayList<T>());
    return list;
  }

  private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
    for (Map<String, String> o : list) if (o.get(key).equals(value)) return o;
    return null;
  }

  /** Removes the entries whose key is one of the comma-separated ids; false if none was there. */
  private static boolean remove(List<Map<String, String>> list, String key, String ids) {
    List<String> wanted = Arrays.asList(ids.split(","));
    boolean removed = false;
    for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
      if (wanted.contains(it.next().get(key))) {
        it.remove();
        removed = true;
      }
    }
    return removed;
  }

  private static String md5(String text) {
    try {
      byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      return String.format("%032X", new BigInteger(1, d));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String time(long millis) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
  }

  private static String money(BigDecimal v) {
    return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  private static String opt(Map<String, String> p, String key) {
    String v = p.get(key);
    return v == null ? "" : v;
  }

  private static int num(Map<String, String> p, String key, int def) {
    String v = opt(p, key).trim();
    return v.isEmpty() ? def : Integer.parseInt(v);
  }

  private static String str(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
  }

  private static Refuse no(String msg) {
    return new Refuse(1, msg);
  }

  private static Map<String, String> ok() {
    return s("result", "1");
  }

  private static Map<String, String> s(String... kv) {
    Map<String, String> m = new LinkedHashMap<String, String>();
    for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    return m;
  }

  private static Map<String, Object> m(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
}
