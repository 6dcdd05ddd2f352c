// Backend stand-in: baby time, diary sync, catalog content from the seed, evaluation, shop, uploads and pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static standin.server.StandIn.o;

class Content {
    private final StandIn s;
    private final Db db;

    Content(StandIn s) {
        this.s = s;
        this.db = s.db;
        s.on("GET /babyTime", this::babyTimes);
        s.on("POST /createBabyTime", this::createBabyTime);
        s.on("GET /deleteBabyTime", r -> {
            mine(r, babyTime(r.get("id"))).deleted = true;
            return null;
        });
        s.on("POST /babyTimes/likes", r -> {
            Db.BabyTime b = babyTime(r.get("id"));
            if ("like".equals(r.get("action"))) {
                b.likes.add(r.me().uid);
            } else {
                b.likes.remove(r.me().uid);
            }
            return null;
        });
        s.on("GET /babyTimes/likes", r -> {
            Db.BabyTime b = babyTime(r.get("id"));
            List<Object> list = new ArrayList<>();
            for (String uid : b.likes) {
                Db.User u = db.users.get(uid);
                list.add(o("userId", uid, "nickname", u.nickname, "avatar", r.url(u.avatar)));
            }
            return StandIn.page(o("babyTime", babyTime(r, b)), "records", list, r.num("pageIndex", 1), 20);
        });
        s.on("POST /babyTimes/comments", this::comment);
        s.on("GET /babyTimes/comments", r -> {
            Db.BabyTime b = babyTime(r.get("id"));
            List<Object> list = new ArrayList<>();
            for (Db.Comment c : b.comments) {
                Db.User u = db.users.get(c.userId);
                // The app's reply sends the replied-to user's id as toCommentId.
                Db.User target = db.users.get(c.toCommentId);
                String to = target == null ? "" : target.nickname;
                list.add(0, o("id", c.id, "userId", c.userId, "nickname", u.nickname, "avatar", r.url(u.avatar), "content", c.content,
                        "createTime", c.time, "toCommentId", c.toCommentId, "toUserNickname", to, "babyTimeId", b.id));
            }
            return StandIn.page(o("babyTime", babyTime(r, b)), "records", list, r.num("pageIndex", 1), 20);
        });
        s.on("GET /babyTimes/theme", r -> s.cat(r, "themes"));
        s.on("GET /babyDiary", this::uploadDiary);
        s.on("GET /downloadBabyDairy", r -> {
            List<Object> list = new ArrayList<>();
            for (Db.Diary d : db.diary) {
                if (d.uid.equals(r.me().uid)) {
                    list.add(o("id", String.valueOf(d.id), "typeId", d.typeId, "value", d.value, "date", d.date));
                }
            }
            return list;
        });
        s.on("GET /DeleteBabyDiary", r -> {
            String uid = r.me().uid;
            for (String id : r.get("ids").split(",")) {
                db.diary.removeIf(d -> d.uid.equals(uid) && String.valueOf(d.id).equals(id.trim()));
            }
            return null;
        });
        s.on("GET /GrowSuggest", r -> {
            JsonElement best = null;
            for (JsonElement e : s.cat(r, "growSuggest").getAsJsonArray()) {
                best = best == null || e.getAsJsonObject().get("month").getAsInt() <= r.num("month", 0) ? e : best;
            }
            return best;
        });
        s.on("GET /Banner", r -> o("list", s.cat(r, "banners"), "timeStamp", stamp()));
        s.on("GET /area", r -> o("province", s.cat(r, "areas"), "timeStamp", stamp()));
        s.on("GET /misc/SenbaConfig", r -> o("appHideModel", s.cat(r, "hideConfig")));
        s.on("GET /exper/getExpertList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.cat(r, "experts").getAsJsonArray()) {
                if (r.get("sourceType").isEmpty() || r.get("sourceType").equals(str(e, "sourceType"))) {
                    list.add(e);
                }
            }
            return list;
        });
        s.on("GET /exper/getExpertSourceDetail", this::expert);
        s.on("GET /videoList", r -> s.cat(r, "videos"));
        s.on("GET /toyPlayList", r -> {
            JsonObject toys = s.cat(r, "toyPlay").getAsJsonObject();
            toys.addProperty("timeStamp", stamp());
            return toys;
        });
        s.on("GET /parentHandbookList", r -> o("oneYearVersion", s.cat(r, "handbook"), "timeStamp", stamp()));
        s.on("GET /SenbaCartoon", r -> {
            JsonElement set = s.cat(r, "cartoon").getAsJsonObject().get(r.get("id"));
            if (set == null) {
                throw new StandIn.Fail("没有找到这组动画");
            }
            return set;
        });
        s.on("GET /reviewsResult", this::evaluate);
        s.on("GET /ReviewsResultInfo", r -> {
            List<Db.Eval> evals = r.me().evals;
            for (Db.Eval e : evals) {
                if (e.id.equals(r.get("id"))) {
                    return review(e);
                }
            }
            if (evals.isEmpty() || r.num("id", 0) != 0) {
                throw new StandIn.Fail("还没有评测记录");
            }
            return review(evals.get(evals.size() - 1));
        });
        s.on("GET /ConfirmOrder", this::confirmOrder);
        s.on("GET /perfectInformation", r -> {
            Db.User me = r.me();
            for (String k : new String[] {"name", "mobile", "address"}) {
                Accounts.need(r, k, "请填写完整的收货信息");
            }
            for (String k : new String[] {"name", "mobile", "address", "birthday", "email", "zip"}) {
                me.address.put(k, r.get(k));
            }
            return null;
        });
        s.on("GET /SubmitOrder", this::submitOrder);
        s.on("GET /OrderInfo", r -> orderInfo(r, order(r)));
        s.on("GET /OrderList", r -> {
            List<Object> list = new ArrayList<>();
            for (Db.Order x : db.orders.values()) {
                if (x.uid.equals(r.me().uid)) {
                    JsonObject g = goods(r, x.goodsId);
                    list.add(0, o("sn", x.sn, "goodsId", x.goodsId, "goodsName", str(g, "name"), "goodsPic", str(g, "pic"),
                            "goodsType", str(g, "type"), "price", x.price, "originalPrice", str(g, "originalPrice"),
                            "status", String.valueOf(x.status), "statusName", x.status == 1 ? "已付款" : "待付款", "time", x.created));
                }
            }
            return list;
        });
        s.on("GET /OrderShipping", r -> {
            Db.Order x = order(r);
            List<Object> list = new ArrayList<>();
            if (x.status == 1) {
                JsonObject g = goods(r, x.goodsId);
                list.add(o("id", x.sn + "-1", "expressNo", "", "goodsMonth", str(g, "month"), "pic", str(g, "pic"), "status", 0));
            }
            return list;
        });
        s.on("GET /ShippingInfo", r -> {
            Db.Order x = db.orders.get(r.get("id").replaceAll("-\\d+$", ""));
            if (x == null || !x.uid.equals(r.me().uid) || x.status != 1) {
                throw new StandIn.Fail("没有物流信息");
            }
            // A paid order's goods ship at once (status 1 in /OrderInfo); the newest step comes first.
            return o("signed", false, "list", List.of(o("text", "商品已发货", "time", x.payTime),
                    o("text", "订单已付款", "time", x.payTime)));
        });
        s.on("POST /uploadImage", this::uploadImage);
        // Tokens issued here never expire, because the stub keeps each one forever and ignores the
        // deadline it returns. Qiniu signs its upload tokens and rejects an upload once the
        // token's deadline has passed.
        s.on("GET /getQiniuUploadToken", r -> {
            r.me();
            String token = UUID.randomUUID().toString().replace("-", "");
            db.uploadTokens.add(token);
            return o("token", token, "deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        });
        s.on("POST /", this::qiniu);
        s.on("GET /shop/*", this::shopPage);
        s.on("GET /share/*", this::sharePage);
    }

    private String stamp() {
        return s.seed.get("timeStamp").getAsString();
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private Db.BabyTime babyTime(String id) {
        Db.BabyTime b = db.babyTimes.get(id);
        if (b == null || b.deleted) {
            throw new StandIn.Fail("这条记录已删除");
        }
        return b;
    }

    private static Db.BabyTime mine(StandIn.Req r, Db.BabyTime b) {
        if (!b.userId.equals(r.me().uid)) {
            throw new StandIn.Fail("只能修改自己的记录");
        }
        return b;
    }

    private Map<String, Object> babyTime(StandIn.Req r, Db.BabyTime b) {
        List<Object> images = new ArrayList<>();
        for (String id : b.imageIds) {
            Db.Img img = db.images.get(id);
            if (img != null) {
                images.add(o("id", id, "pic", r.url(img.file), "thumb", r.url(img.file), "type", 0));
            }
        }
        Db.User v = r.viewer();
        return o("id", b.id, "userId", b.userId, "text", b.text, "images", images, "date", b.date, "permission", b.permission,
                "likes", b.likes.size(), "isLike", v != null && b.likes.contains(v.uid) ? 1 : 0, "comments", b.comments.size(),
                "shareUrl", r.url("/share/babytime/" + b.id), "state", 0);
    }

    private Object babyTimes(StandIn.Req r) {
        Db.User v = r.viewer();
        String owner = r.get("userId").isEmpty() && v != null ? v.uid : r.get("userId");
        Db.User o = db.users.get(owner);
        if (o == null) {
            throw new StandIn.Fail("用户不存在");
        }
        boolean self = v == o, friends = v != null && v.follows.contains(o.uid) && o.follows.contains(v.uid);
        List<Object> list = new ArrayList<>();
        for (Db.BabyTime b : db.babyTimes.values()) {
            if (b.userId.equals(owner) && !b.deleted
                    && (self || "0".equals(b.permission) || friends && "1".equals(b.permission))) {
                list.add(0, babyTime(r, b));
            }
        }
        return StandIn.page(o(), "badyTimeList", list, r.num("pageIndex", 1), 20);
    }

    private Object createBabyTime(StandIn.Req r) {
        Db.User me = r.me();
        Db.BabyTime b = r.get("id").isEmpty() ? new Db.BabyTime() : mine(r, babyTime(r.get("id")));
        List<String> ids = new ArrayList<>();
        for (String id : r.get("imageIds").split(",")) {
            if (db.images.containsKey(id)) {
                ids.add(id);
            }
        }
        if (r.get("text").isEmpty() && ids.isEmpty()) {
            throw new StandIn.Fail("写点什么或者选张照片吧");
        }
        if (b.id == null) {
            b.id = db.next();
            b.userId = me.uid;
            b.created = StandIn.now();
            b.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            db.babyTimes.put(b.id, b);
        }
        b.text = r.get("text");
        b.permission = r.get("permission").isEmpty() ? "0" : r.get("permission");
        b.imageIds = ids;
        return o("id", b.id);
    }

    private Object comment(StandIn.Req r) {
        Db.BabyTime b = babyTime(r.get("id"));
        Db.Comment c = new Db.Comment();
        c.content = Accounts.need(r, "content", "评论不能为空");
        c.userId = r.me().uid;
        c.toCommentId = r.get("toCommentId");
        c.id = db.next();
        c.time = StandIn.now();
        b.comments.add(c);
        return o("id", c.id);
    }

    /** data is "id[=n]|typeId=t|value=v|date=yyyyMMdd" records joined by ","; an unknown id updates that date and type, or adds. */
    private Object uploadDiary(StandIn.Req r) {
        String uid = r.me().uid;
        List<Integer> ids = new ArrayList<>();
        for (String record : Accounts.need(r, "data", "没有数据").split(",")) {
            Map<String, String> f = new TreeMap<>();
            for (String field : record.split("\\|")) {
                int eq = field.indexOf('=');
                f.put(eq < 0 ? field : field.substring(0, eq), eq < 0 ? "" : field.substring(eq + 1));
            }
            Db.Diary d = null, same = null;
            for (Db.Diary x : db.diary) {
                d = x.uid.equals(uid) && String.valueOf(x.id).equals(f.get("id")) ? x : d;
                same = x.uid.equals(uid) && f.getOrDefault("date", "").equals(x.date)
                        && f.getOrDefault("typeId", "0").equals(String.valueOf(x.typeId)) ? x : same;
            }
            d = d == null ? same : d;
            if (d == null) {
                d = new Db.Diary();
                d.id = Integer.parseInt(db.next());
                d.uid = uid;
                db.diary.add(d);
            }
            d.typeId = Integer.parseInt(f.getOrDefault("typeId", "0"));
            d.value = f.getOrDefault("value", "");
            d.date = f.getOrDefault("date", "");
            ids.add(d.id);
        }
        return o("ids", ids);
    }

    private Object expert(StandIn.Req r) {
        JsonArray all = s.cat(r, "experts").getAsJsonArray();
        List<JsonObject> same = new ArrayList<>();
        JsonObject found = null;
        for (JsonElement e : all) {
            found = str(e, "sourceID").equals(r.get("sourceID")) ? e.getAsJsonObject() : found;
        }
        if (found == null) {
            throw new StandIn.Fail("内容不存在");
        }
        for (JsonElement e : all) {
            if (str(e, "sourceType").equals(str(found, "sourceType"))) {
                same.add(e.getAsJsonObject());
            }
        }
        int i = same.indexOf(found);
        JsonObject d = found;
        d.addProperty("prevsourceID", i > 0 ? str(same.get(i - 1), "sourceID") : "");
        d.addProperty("nextsourceID", i < same.size() - 1 ? str(same.get(i + 1), "sourceID") : "");
        d.addProperty("shareUrl", r.url("/share/expert/" + str(found, "sourceID")));
        d.addProperty("shareContent", str(found, "title"));
        JsonArray rec = new JsonArray();
        for (JsonObject e : same) {
            if (e != found && rec.size() < 3) {
                rec.add(e);
            }
        }
        d.add("recommendList", rec);
        return d;
    }

    /** options: "&lt;typeCode&gt;&lt;monthCode&gt;|&lt;1 yes, 0 no&gt;" joined by ","; a type's points are its yes answers. */
    private Object evaluate(StandIn.Req r) {
        Db.User me = r.me();
        Map<String, Integer> points = new TreeMap<>();
        for (String item : Accounts.need(r, "options", "请完成所有题目").split(",")) {
            String[] parts = item.split("\\|");
            if (parts.length != 2 || parts[0].isEmpty()) {
                throw new StandIn.Fail("答案格式不正确");
            }
            String type = parts[0].substring(0, 1);
            points.put(type, points.getOrDefault(type, 0) + ("1".equals(parts[1]) ? 1 : 0));
        }
        Db.Eval e = new Db.Eval();
        e.id = db.next();
        e.options = r.get("options");
        e.age = r.num("age", 0);
        e.birthday = r.get("babyBirthday");
        e.time = StandIn.now();
        e.types.addAll(points.keySet());
        e.points.addAll(points.values());
        me.evals.add(e);
        return review(e);
    }

    private Object review(Db.Eval e) {
        JsonObject rules = s.seed.getAsJsonObject("reviews");
        int sum = 0;
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < e.types.size(); i++) {
            points.add(o("type", e.types.get(i), "points", e.points.get(i)));
            sum += e.points.get(i);
        }
        double share = e.types.isEmpty() ? 0 : sum / (3.0 * e.types.size());
        JsonElement level = null;
        for (JsonElement l : rules.getAsJsonArray("levels")) {
            level = level == null || share >= l.getAsJsonObject().get("min").getAsDouble() ? l : level;
        }
        return o("id", e.id, "resultsPoints", points, "resultsDescription", str(level, "description"),
                "selfCheck", str(rules, "selfCheck"), "advice", str(level, "advice"), "months", e.age);
    }

    private JsonObject goods(StandIn.Req r, String id) {
        for (JsonElement g : s.cat(r, "goods").getAsJsonArray()) {
            if (str(g, "id").equals(id)) {
                return g.getAsJsonObject();
            }
        }
        throw new StandIn.Fail("商品不存在");
    }

    private Db.Order order(StandIn.Req r) {
        Db.Order x = db.orders.get(r.get("sn"));
        if (x == null || !x.uid.equals(r.me().uid)) {
            throw new StandIn.Fail("订单不存在");
        }
        return x;
    }

    private Map<String, Object> address(Map<String, Object> out, Map<String, String> a, String babyBirthday) {
        String birthday = a.getOrDefault("birthday", "").isEmpty() ? babyBirthday : a.get("birthday");
        out.put("userAddress", a.getOrDefault("address", ""));
        out.put("userAddressName", a.getOrDefault("name", ""));
        out.put("userAddressPhone", a.getOrDefault("mobile", ""));
        out.put("userAddressZip", a.getOrDefault("zip", ""));
        out.put("userBabyBirthday", birthday);
        out.put("userBabyMonths", Math.max(0, Accounts.months(birthday.replace("-", ""))));
        return out;
    }

    private Object confirmOrder(StandIn.Req r) {
        Db.User me = r.me();
        JsonObject g = goods(r, r.get("goods_id"));
        return address(o("goodsPrice", str(g, "price"), "goodsOriginalPrice", str(g, "originalPrice"), "goodsMonth", str(g, "month"),
                "canUseCoupon", str(g, "canUseCoupon"), "totalPrice", str(g, "price"), "goodsName", str(g, "name"),
                "goodsPic", str(g, "pic"), "specialRemind", str(g, "specialRemind"), "coupon", o("share", 0, "follow", 0)),
                me.address, me.babyBirthday);
    }

    private Object submitOrder(StandIn.Req r) {
        Db.User me = r.me();
        Db.Order x;
        if (!r.get("sn").isEmpty()) {
            x = order(r);
            if (x.status != 0) {
                throw new StandIn.Fail("订单已付款");
            }
        } else {
            if (me.address.getOrDefault("address", "").isEmpty()) {
                throw new StandIn.Fail("请先填写收货信息");
            }
            JsonObject g = goods(r, r.get("goods_id"));
            x = new Db.Order();
            x.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.next();
            x.uid = me.uid;
            x.goodsId = str(g, "id");
            x.price = str(g, "price");
            x.created = StandIn.now();
            x.address.putAll(me.address);
            db.orders.put(x.sn, x);
        }
        x.useCoupon = r.get("use_coupon");
        x.invoice = r.get("invoice");
        x.remark = r.get("remark");
        x.payType = r.get("pay_type");
        String payStr;
        if ("4".equals(x.payType)) {
            long ts = System.currentTimeMillis() / 1000;
            String nonce = StandIn.md5(x.sn + ts);
            // The app id and partner id are fixed placeholders, and prepayid is built from the
            // order number. The sign is an MD5 of the order number, nonce and timestamp only.
            // WeChat Pay issues the prepay id from its own order call and checks a sign made over
            // the sorted request fields with the merchant key, so it would reject this string.
            payStr = StandIn.GSON.toJson(o("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_PARTNER_ID", "prepayid", "wx" + x.sn,
                    "noncestr", nonce, "timestamp", ts, "packageValue", "Sign=WXPay", "sign", StandIn.md5(x.sn + nonce + ts)));
        } else if ("5".equals(x.payType)) {
            payStr = "out_trade_no=\"" + x.sn + "\"&subject=\"" + str(goods(r, x.goodsId), "name") + "\"&total_fee=\"" + x.price + "\"";
        } else {
            throw new StandIn.Fail("不支持的支付方式");
        }
        return o("payStr", payStr, "orderSn", new BigInteger(x.sn));
    }

    private Object orderInfo(StandIn.Req r, Db.Order x) {
        JsonObject g = goods(r, x.goodsId);
        return address(o("sn", x.sn, "status", String.valueOf(x.status), "canUseCoupon", str(g, "canUseCoupon"), "couponIds", "",
                "totalPrice", x.price, "invoice", x.invoice, "invoiceName", "0".equals(x.invoice) ? "" : x.invoice,
                "goodsPrice", x.price, "goodsOriginalPrice", str(g, "originalPrice"), "goodsMonth", str(g, "month"),
                "goodsName", str(g, "name"), "goodsPic", str(g, "pic"), "goodsType", str(g, "type"),
                "goods", List.of(o("id", x.goodsId, "status", x.status, "name", str(g, "name"), "pic", str(g, "pic"),
                        "shippingId", x.status == 1 ? x.sn + "-1" : "")),
                "createTime", x.created, "payTime", x.payTime, "userRemark", x.remark, "expressFee", "0",
                "coupon", o("share", 0, "follow", 0)), x.address, "");
    }

    private Object uploadImage(StandIn.Req r) throws Exception {
        Db.User me = r.me();
        StandIn.Part part = r.files.get("image");
        if (part == null || part.data.length == 0) {
            throw new StandIn.Fail("请选择图片");
        }
        Db.Img img = new Db.Img();
        img.id = db.next();
        img.owner = me.uid;
        img.file = s.store(img.id + ".jpg", part.data);
        db.images.put(img.id, img);
        return o("imageId", img.id, "imageUrl", r.url(img.file), "imageThumbUrl", r.url(img.file));
    }

    /** Qiniu form upload as the Qiniu SDK stand-in sends it to POST /: parts token, key (optional) and file. */
    private Object qiniu(StandIn.Req r) throws Exception {
        StandIn.Part part = r.files.get("file");
        // This only checks that the token was issued by /getQiniuUploadToken. It does not check a
        // signature, scope or expiry, as Qiniu's upload endpoint does.
        if (part == null || !db.uploadTokens.contains(r.get("token"))) {
            return new StandIn.Raw(401, "application/json", "{\"error\":\"bad token or no file\"}".getBytes(StandardCharsets.UTF_8));
        }
        String hash = StandIn.hex("SHA-1", part.data);
        String mime = part.type == null ? "video/mp4" : part.type;
        db.videos.put(hash, s.store(hash + ".mp4", part.data));
        String key = r.get("key").isEmpty() ? hash : r.get("key");
        byte[] body = StandIn.GSON.toJson(o("key", key, "hash", hash, "mimeType", mime)).getBytes(StandardCharsets.UTF_8);
        return new StandIn.Raw(200, "application/json", body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static StandIn.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new StandIn.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The shop start page lists the goods; a link senbaaction:shopInfoData:&lt;id&gt;xx selects one. */
    private Object shopPage(StandIn.Req r) {
        if (r.rest.startsWith("coupon")) {
            return page("优惠券", "<p>关注或分享后可以领取优惠券，下单时使用。</p>");
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement g : s.cat(r, "goods").getAsJsonArray()) {
            sb.append("<p><a href=\"senbaaction:shopInfoData:").append(str(g, "id")).append("xx\"><img src=\"").append(str(g, "pic"))
                    .append("\" width=\"64\">").append(esc(str(g, "name"))).append(" ￥").append(str(g, "price")).append("</a></p>");
        }
        return page("商城", sb + "<p><a href=\"coupon-app.html\">我的优惠券</a></p>");
    }

    private Object sharePage(StandIn.Req r) {
        String[] parts = r.rest.split("/");
        String id = parts.length > 1 ? parts[1] : "";
        if (parts[0].equals("thread") && db.threads.containsKey(id)) {
            Map<String, Object> t = s.clubs.thread(r, db.threads.get(id));
            return page((String) t.get("subject"), "<p>" + t.get("content") + "</p>");
        }
        if (parts[0].equals("babytime") && db.babyTimes.containsKey(id) && "0".equals(db.babyTimes.get(id).permission)) {
            return page("宝宝时光", "<p>" + esc(db.babyTimes.get(id).text) + "</p>");
        }
        for (JsonElement e : s.cat(r, "experts").getAsJsonArray()) {
            if (parts[0].equals("expert") && str(e, "sourceID").equals(id)) {
                return page(str(e, "title"), "<p>" + esc(str(e, "detailText")) + "</p>");
            }
        }
        return new StandIn.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
