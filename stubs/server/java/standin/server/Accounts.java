// Backend stand-in: accounts (SMS code login), profiles, follows and private messages.
package standin.server;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.o;

class Accounts {
    /** The salts the app signs sendCode with (md5(mobile + salt)): type 0 login, type 2 bind mobile. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT", SMS_SIGN_SALT = "YOUR_SMS_SIGN_SALT";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final StandIn s;
    private final Db db;

    Accounts(StandIn s) {
        this.s = s;
        this.db = s.db;
        s.on("GET /sendCode", this::sendCode);
        s.on("POST /login", this::login);
        s.on("POST /Register", this::register);
        s.on("POST /ResetPassword", r -> {
            Db.User u = r.get("mobile").isEmpty() ? r.me() : byMobile(r.get("mobile"));
            if (u == null) {
                throw new StandIn.Fail("该手机号还没有注册");
            }
            if (!r.get("mobile").isEmpty()) {
                checkCode(u.mobile, r.get("code"));
            }
            u.password = StandIn.md5(need(r, "password", "请输入密码"));
            return null;
        });
        s.on("POST /ThirdPartyLogin", this::thirdParty);
        s.on("POST /VerifyMobile", this::verifyMobile);
        s.on("GET /UserInfo", r -> user(r, r.me(), r.me()));
        s.on("POST /editUserInfo", this::edit);
        s.on("GET /user/UnUsedNicknames", this::nicknames);
        s.on("GET /HtmlGetUserInfo", r -> {
            Db.User u = r.me();
            return o("result", StandIn.GSON.toJson(o("uid", u.uid, "nickname", u.nickname, "avatar", r.url(u.avatar),
                    "mobile", u.mobile, "babyBirthday", u.babyBirthday)));
        });
        s.on("GET /fansClubUsers/*", r -> user(r, other(r.rest), r.viewer()));
        s.on("POST /fansClubUsers", this::follow);
        s.on("GET /fansClubUsersFans", r -> people(r, true));
        s.on("GET /fansClubUsersFollow", r -> people(r, false));
        s.on("GET /fansClubSearchUser", this::search);
        s.on("GET /fansClubImSessions", this::sessions);
        s.on("POST /fansClubImSessions", r -> {
            r.me().hidden.put(other(r.get("userId")).uid, s.db.seq);
            return null;
        });
        s.on("GET /fansClubImDialogues", this::dialogues);
        s.on("POST /fansClubImDialogues", this::sendOrClear);
        s.on("POST /fansClubBlockUsers", r -> {
            Db.User me = r.me();
            String peer = other(r.get("blockUserId")).uid;
            if ("block".equals(r.get("action"))) {
                me.blocks.add(peer);
            } else {
                me.blocks.remove(peer);
            }
            return null;
        });
    }

    static String need(StandIn.Req r, String key, String msg) {
        if (r.get(key).isEmpty()) {
            throw new StandIn.Fail(msg);
        }
        return r.get(key);
    }

    private Db.User other(String uid) {
        Db.User u = db.users.get(uid);
        if (u == null) {
            throw new StandIn.Fail("用户不存在");
        }
        return u;
    }

    private Db.User byMobile(String mobile) {
        for (Db.User u : db.users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private Db.User newUser() {
        Db.User u = new Db.User();
        u.uid = db.next();
        u.created = StandIn.now();
        u.fresh = true;
        db.users.put(u.uid, u);
        return u;
    }

    private Object sendCode(StandIn.Req r) {
        String mobile = r.get("mobile"), type = r.get("type");
        if (!mobile.matches("1\\d{10}")) {
            throw new StandIn.Fail("手机号格式不正确");
        }
        String salt = "2".equals(type) ? SMS_SIGN_SALT : SIGN_SALT;
        if (!StandIn.md5(mobile + salt).equals(r.get("sendCodeSign"))) {
            throw new StandIn.Fail("签名错误");
        }
        Db.User owner = byMobile(mobile);
        if ("2".equals(type) && owner != null && !owner.uid.equals(r.get("uid"))) {
            throw new StandIn.Fail("该手机号已被绑定");
        }
        Db.Sms sms = new Db.Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.type = type;
        sms.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        db.codes.put(mobile, sms);
        System.out.println("[sms] " + mobile + " 验证码 " + sms.code);
        return o("mobile", mobile);
    }

    private void checkCode(String mobile, String code) {
        Db.Sms sms = db.codes.get(mobile);
        if (sms == null || !sms.code.equals(code) || sms.expires < System.currentTimeMillis()) {
            throw new StandIn.Fail("验证码错误或已过期");
        }
        db.codes.remove(mobile);
    }

    private Object login(StandIn.Req r) {
        String mobile = need(r, "mobile", "请输入手机号"), code = r.get("code");
        Db.User u = byMobile(mobile);
        if (!code.isEmpty()) {
            checkCode(mobile, code);
            if (u == null) {
                u = newUser();
                u.mobile = mobile;
            }
        } else if (u == null) {
            throw new StandIn.Fail("该手机号还没有注册");
        } else if (u.password == null || !u.password.equals(StandIn.md5(r.get("password")))) {
            throw new StandIn.Fail("密码错误");
        }
        return user(r, u, u);
    }

    private Object register(StandIn.Req r) {
        String mobile = need(r, "mobile", "请输入手机号"), password = need(r, "password", "请输入密码");
        if (byMobile(mobile) != null) {
            throw new StandIn.Fail("该手机号已注册");
        }
        checkCode(mobile, r.get("code"));
        Db.User u = newUser();
        u.mobile = mobile;
        u.password = StandIn.md5(password);
        return user(r, u, u);
    }

    private Object thirdParty(StandIn.Req r) {
        String platform = need(r, "loginPlatform", "登录失败"), openId = need(r, "openId", "登录失败");
        for (Db.User u : db.users.values()) {
            if (platform.equals(u.platform) && openId.equals(u.openId)) {
                return user(r, u, u);
            }
        }
        Db.User u = newUser();
        u.platform = platform;
        u.openId = openId;
        return user(r, u, u);
    }

    private Object verifyMobile(StandIn.Req r) {
        Db.User me = r.me();
        String mobile = need(r, "mobile", "请输入手机号");
        checkCode(mobile, r.get("code"));
        Db.User owner = byMobile(mobile);
        if (owner != null && owner != me) {
            throw new StandIn.Fail("该手机号已被绑定");
        }
        me.mobile = mobile;
        return null;
    }

    private Object edit(StandIn.Req r) throws Exception {
        Db.User u = r.me();
        String nickname = r.p.get("nickname"), mobile = r.p.get("mobile");
        if (nickname != null && nickname.trim().isEmpty()) {
            throw new StandIn.Fail("昵称不能为空");
        }
        for (Db.User x : db.users.values()) {
            if (x != u && nickname != null && nickname.equals(x.nickname)) {
                throw new StandIn.Fail("昵称已被使用");
            }
            if (x != u && mobile != null && mobile.equals(x.mobile)) {
                throw new StandIn.Fail("该手机号已被绑定");
            }
        }
        if (nickname != null) {
            u.nickname = nickname.trim();
            u.fresh = false;
        }
        u.mobile = mobile != null ? mobile : u.mobile;
        u.signature = r.p.getOrDefault("signature", u.signature);
        u.location = r.p.getOrDefault("location", u.location);
        u.babyNickname = r.p.getOrDefault("babyNickName", u.babyNickname);
        u.babyBirthday = r.p.getOrDefault("babyBirthday", u.babyBirthday).replace("-", "");
        u.babySex = r.p.getOrDefault("babySex", u.babySex);
        u.badyTimeTheme = r.p.getOrDefault("badyTimeTheme", u.badyTimeTheme);
        StandIn.Part avatar = r.files.get("avatar");
        if (avatar != null) {
            u.avatar = s.store("a" + db.next() + ".jpg", avatar.data);
        }
        return o("avatar", r.url(u.avatar));
    }

    private Object nicknames(StandIn.Req r) {
        List<String> free = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("nicknames")) {
            boolean used = false;
            for (Db.User u : db.users.values()) {
                used |= e.getAsString().equals(u.nickname);
            }
            if (!used) {
                free.add(e.getAsString());
            }
        }
        return o("nicknames", free);
    }

    private Object follow(StandIn.Req r) {
        Db.User me = r.me();
        boolean on = "follow".equals(r.get("action"));
        if (r.p.containsKey("clubId")) {
            Db.Club c = Clubs.club(r, r.get("clubId"));
            if (on) {
                c.members.add(me.uid);
            } else {
                c.members.remove(me.uid);
            }
            return o("lastThreads", Clubs.lastThreads(r, c));
        }
        Db.User other = other(r.get("userId"));
        if (other == me) {
            throw new StandIn.Fail("不能关注自己");
        }
        if (on) {
            me.follows.add(other.uid);
        } else {
            me.follows.remove(other.uid);
        }
        return null;
    }

    private Object people(StandIn.Req r, boolean fans) {
        Db.User target = r.get("userId").isEmpty() ? r.me() : other(r.get("userId"));
        List<Object> list = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            if (fans ? u.follows.contains(target.uid) : target.follows.contains(u.uid)) {
                list.add(user(r, u, r.viewer()));
            }
        }
        return StandIn.page(o(), "users", list, r.num("pageIndex", 1), r.num("pageSize", 20));
    }

    private Object search(StandIn.Req r) {
        String words = need(r, "keywords", "请输入关键词");
        List<Object> list = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            if (u.nickname.contains(words)) {
                list.add(user(r, u, r.viewer()));
            }
        }
        return StandIn.page(o(), "records", list, r.num("pageIndex", 1), 20);
    }

    static boolean between(Db.Msg m, String a, String b) {
        return a.equals(m.from) && b.equals(m.to) || b.equals(m.from) && a.equals(m.to);
    }

    private Object sessions(StandIn.Req r) {
        Db.User me = r.me();
        Map<String, Db.Msg> last = new LinkedHashMap<>();
        for (Db.Msg m : db.msgs) {
            String peer = me.uid.equals(m.from) ? m.to : me.uid.equals(m.to) ? m.from : null;
            if (peer != null && m.id > me.hidden.getOrDefault(peer, 0L)) {
                last.remove(peer);
                last.put(peer, m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Db.Msg> e : last.entrySet()) {
            Db.User peer = db.users.get(e.getKey());
            Db.Msg m = e.getValue();
            boolean unread = false;
            for (Db.Msg x : db.msgs) {
                unread |= x.from.equals(peer.uid) && x.to.equals(me.uid) && x.id > me.read.getOrDefault(peer.uid, 0L);
            }
            list.add(0, o("id", String.valueOf(m.id), "toUserId", peer.uid, "nickname", peer.nickname,
                    "avatar", r.url(peer.avatar), "message", m.id > me.cleared.getOrDefault(peer.uid, 0L) ? m.text : "",
                    "time", m.time, "hasNewMsg", unread, "isBlocked", me.blocks.contains(peer.uid) ? 1 : 0));
        }
        return list;
    }

    private Object dialogues(StandIn.Req r) {
        Db.User me = r.me(), peer = other(r.get("userId"));
        List<Object> all = new ArrayList<>();
        for (Db.Msg m : db.msgs) {
            if (between(m, me.uid, peer.uid) && m.id > me.cleared.getOrDefault(peer.uid, 0L)) {
                Db.User from = db.users.get(m.from);
                all.add(o("id", String.valueOf(m.id), "fromUserId", m.from, "toUserId", m.to, "nickname", from.nickname,
                        "avatar", r.url(from.avatar), "message", m.text, "time", m.time));
                if (m.to.equals(me.uid)) {
                    me.read.put(peer.uid, m.id);
                }
            }
        }
        // Page 1 is the newest messages; each page is in time order.
        int page = Math.max(1, r.num("pageIndex", 1)), size = Math.max(1, r.num("pageSize", 30));
        int to = Math.max(0, all.size() - (page - 1) * size);
        return o("records", new ArrayList<>(all.subList(Math.max(0, to - size), to)), "currentPage", page,
                "pageCount", Math.max(1, (all.size() + size - 1) / size));
    }

    private Object sendOrClear(StandIn.Req r) {
        Db.User me = r.me();
        if (r.p.containsKey("action")) {
            me.cleared.put(other(r.get("userId")).uid, db.seq);
            return null;
        }
        Db.User to = other(r.get("toUserId"));
        String text = need(r, "message", "消息不能为空");
        if (to == me) {
            throw new StandIn.Fail("不能给自己发消息");
        }
        if (to.blocks.contains(me.uid)) {
            throw new StandIn.Fail("对方已将你屏蔽，消息发送失败");
        }
        Db.Msg m = new Db.Msg();
        m.id = Long.parseLong(db.next());
        m.from = me.uid;
        m.to = to.uid;
        m.text = text;
        m.time = StandIn.now();
        db.msgs.add(m);
        return o("id", String.valueOf(m.id));
    }

    /** Baby age in months from yyyyMMdd, or -1. */
    static int months(String birthday) {
        try {
            Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyyMMdd").parse(birthday));
            int m = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
            return now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? m - 1 : m;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    static String ageText(Db.User u) {
        int m = months(u.babyBirthday);
        return m < 0 ? "" : m < 12 ? m + "个月" : m / 12 + "岁" + (m % 12 > 0 ? m % 12 + "个月" : "");
    }

    static boolean isVip(Db db, String uid) {
        for (Db.Order order : db.orders.values()) {
            if (order.uid.equals(uid) && order.status == 1) {
                return true;
            }
        }
        return false;
    }

    /** A user as the app reads UserInfo and the club profile, seen by viewer (may be null). */
    static Map<String, Object> user(StandIn.Req r, Db.User u, Db.User viewer) {
        Db db = r.s.db;
        int fans = 0, times = 0, replies = 0, threads = 0;
        for (Db.User x : db.users.values()) {
            fans += x.follows.contains(u.uid) ? 1 : 0;
        }
        for (Db.BabyTime b : db.babyTimes.values()) {
            times += u.uid.equals(b.userId) && !b.deleted ? 1 : 0;
        }
        for (Db.Post p : db.posts) {
            replies += u.uid.equals(p.userId) ? 1 : 0;
        }
        for (Db.Topic t : db.threads.values()) {
            threads += u.uid.equals(t.userId) ? 1 : 0;
        }
        String themePic = "";
        for (JsonElement e : r.s.seed.getAsJsonArray("themes")) {
            if (e.getAsJsonObject().get("themeId").getAsString().equals(u.badyTimeTheme)) {
                themePic = r.url(e.getAsJsonObject().get("pic").getAsString());
            }
        }
        boolean vip = isVip(db, u.uid), third = u.platform != null;
        boolean myFollow = viewer != null && viewer.follows.contains(u.uid);
        String avatar = r.url(u.avatar);
        return o("uid", u.uid, "userId", u.uid, "nickname", u.nickname, "avatar", avatar, "avatarMiddle", avatar,
                "avatarSmall", avatar, "signature", u.signature, "mobile", u.mobile, "location", u.location,
                "babyNickname", u.babyNickname, "babyBirthday", u.babyBirthday, "babySex", u.babySex,
                "months", months(u.babyBirthday), "babyAge", Math.max(0, months(u.babyBirthday)),
                "badyTimeTheme", u.badyTimeTheme, "badyTimeThemePic", themePic,
                "fansNumber", fans, "followNumber", u.follows.size(), "babyTimeCount", times, "replyCount", replies,
                "threadCount", threads, "browseThreadCount", u.viewed.size(), "favoriteThreadCount", u.favorites.size(),
                "isFirstLogin", u.fresh ? 1 : 0, "isThirdPartyLogin", third ? 1 : 0,
                "noVerifyMobile", third && (u.mobile == null || u.mobile.isEmpty()) ? "1" : "", "isVip", vip ? 1 : 0,
                "hasReviewsQualifications", vip || u.evals.isEmpty() ? 1 : 0, "hasReviewsRecords", u.evals.isEmpty() ? 0 : 1,
                "isMyFollow", myFollow ? 1 : 0, "isFollow", myFollow ? 1 : 0,
                "isFollowMe", viewer != null && u.follows.contains(viewer.uid) ? 1 : 0,
                "isBlock", viewer != null && viewer.blocks.contains(u.uid) ? 1 : 0, "type", 0);
    }
}
