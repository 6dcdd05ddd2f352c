// Backend stand-in: clubs, threads, replies, reports, the feature list and thread search.
package standin.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.StandIn.o;

class Clubs {
    private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]"), VIDEO = Pattern.compile("\\[video\\](.*?)\\[/video\\]");
    private final Db db;

    Clubs(StandIn s) {
        this.db = s.db;
        s.on("GET /fansClub", this::clubs);
        s.on("GET /fansClubAdmins", r -> {
            List<Object> list = new ArrayList<>();
            for (String uid : club(r, r.get("clubId")).admins) {
                Map<String, Object> u = Accounts.user(r, db.users.get(uid), r.viewer());
                u.put("type", list.isEmpty() ? 1 : 2);
                list.add(u);
            }
            return list;
        });
        s.on("GET /fansClubThread", this::threads);
        s.on("POST /fansClubThread", this::publish);
        s.on("GET /2_4_0/fansClubPost", this::posts);
        s.on("POST /fansClubPost", this::postOrAction);
        s.on("POST /fansClubReport", r -> {
            Db.Report report = new Db.Report();
            report.tid = topic(r.get("tid")).tid;
            report.postId = r.get("postId");
            report.userId = r.me().uid;
            report.reason = Accounts.need(r, "reason", "请选择举报原因");
            report.time = StandIn.now();
            db.reports.add(report);
            return null;
        });
        s.on("GET /fansClubFeature", this::feature);
        s.on("GET /fansClubMyReply", this::myReplies);
        s.on("GET /fansClubSearchThread", r -> {
            String words = Accounts.need(r, "keywords", "请输入关键词");
            List<Object> list = new ArrayList<>();
            for (Db.Topic t : sorted(db.threads.values(), false)) {
                if (t.title.contains(words) || t.text.contains(words)) {
                    list.add(thread(r, t));
                }
            }
            return StandIn.page(o(), "records", list, r.num("pageIndex", 1), 20);
        });
    }

    static Db.Club club(StandIn.Req r, String id) {
        Db.Club c = r.s.db.clubs.get(id);
        if (c == null) {
            throw new StandIn.Fail("圈子不存在");
        }
        return c;
    }

    private Db.Topic topic(String tid) {
        Db.Topic t = db.threads.get(tid);
        if (t == null) {
            throw new StandIn.Fail("帖子不存在或已删除");
        }
        return t;
    }

    /** Subjects of the club's three newest threads. */
    static List<String> lastThreads(StandIn.Req r, Db.Club c) {
        List<String> list = new ArrayList<>();
        for (Db.Topic t : sorted(r.s.db.threads.values(), false)) {
            if (t.clubId.equals(c.id) && list.size() < 3) {
                list.add(t.title);
            }
        }
        return list;
    }

    /** Newest first; with tops, top threads first and then by last reply. */
    private static List<Db.Topic> sorted(Iterable<Db.Topic> topics, boolean tops) {
        List<Db.Topic> list = new ArrayList<>();
        topics.forEach(list::add);
        Comparator<Db.Topic> c = tops ? Comparator.comparing((Db.Topic t) -> -t.top).thenComparing(t -> t.lastReply, Comparator.reverseOrder())
                : Comparator.comparing((Db.Topic t) -> t.created, Comparator.reverseOrder());
        list.sort(c.thenComparing(t -> -Long.parseLong(t.tid)));
        return list;
    }

    private Map<String, Object> club(StandIn.Req r, Db.Club c) {
        int threads = 0;
        for (Db.Topic t : db.threads.values()) {
            threads += t.clubId.equals(c.id) ? 1 : 0;
        }
        Db.User v = r.viewer();
        return o("id", c.id, "name", c.name, "description", c.description, "members", String.valueOf(c.members.size()),
                "threads", String.valueOf(threads), "icon", r.url(c.icon), "isFollow", v != null && c.members.contains(v.uid) ? 1 : 0,
                "lastThreads", lastThreads(r, c), "type", 0);
    }

    private Object clubs(StandIn.Req r) {
        Db.User v = r.viewer();
        List<Map<String, Object>> groups = new ArrayList<>();
        if ("1".equals(r.get("userFollowAndRecommend"))) {
            List<Object> mine = new ArrayList<>(), other = new ArrayList<>();
            for (Db.Club c : db.clubs.values()) {
                (v != null && c.members.contains(v.uid) ? mine : other).add(club(r, c));
            }
            groups.add(o("groupName", "我的圈子", "groupId", 0, "list", mine));
            groups.add(o("groupName", "推荐圈子", "groupId", -1, "list", other));
            return groups;
        }
        Map<String, List<Object>> lists = new LinkedHashMap<>();
        for (Db.Club c : db.clubs.values()) {
            if (!lists.containsKey(c.categoryId)) {
                lists.put(c.categoryId, new ArrayList<>());
                groups.add(o("groupName", c.categoryName, "groupId", Integer.valueOf(c.categoryId), "list", lists.get(c.categoryId)));
            }
            lists.get(c.categoryId).add(club(r, c));
        }
        return groups;
    }

    private Object threads(StandIn.Req r) {
        List<Object> list = new ArrayList<>();
        int type = r.num("typeId", 0);
        Map<String, Object> out = o();
        if (r.p.containsKey("fansClubID")) {
            Db.Club c = club(r, r.get("fansClubID"));
            for (Db.Topic t : sorted(db.threads.values(), true)) {
                if (t.clubId.equals(c.id) && (type != 1 || t.digest == 1)) {
                    list.add(thread(r, t));
                }
            }
            out.put("clubInfo", club(r, c));
        } else {
            Db.User u = db.users.get(r.get("userId"));
            if (u == null) {
                throw new StandIn.Fail("用户不存在");
            }
            List<String> tids = new ArrayList<>(type == 4 ? u.viewed.keySet() : u.favorites);
            if (type == 2) {
                for (Db.Topic t : sorted(db.threads.values(), false)) {
                    list.add(t.userId.equals(u.uid) ? thread(r, t) : null);
                }
            } else {
                for (int i = tids.size() - 1; i >= 0; i--) {
                    list.add(db.threads.containsKey(tids.get(i)) ? thread(r, db.threads.get(tids.get(i))) : null);
                }
            }
            list.removeIf(x -> x == null);
        }
        return StandIn.page(out, "threadList", list, r.num("pageIndex", 1), 20);
    }

    private Map<String, Object> image(StandIn.Req r, String id) {
        Db.Img img = db.images.get(id);
        return img == null ? null : o("id", id, "pic", r.url(img.file), "thumb", r.url(img.file), "type", 0);
    }

    /** Escapes the text, turns [img]id[/img] into an img tag and drops [video] (sent as videoInfo). */
    private String html(StandIn.Req r, String text) {
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        Matcher m = IMG.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Map<String, Object> img = image(r, m.group(1));
            m.appendReplacement(sb, img == null ? "" : Matcher.quoteReplacement("<img src=\"" + img.get("pic") + "\">"));
        }
        m.appendTail(sb);
        return VIDEO.matcher(sb.toString()).replaceAll("").replace("\n", "<br />");
    }

    Map<String, Object> thread(StandIn.Req r, Db.Topic t) {
        Db.User a = db.users.get(t.userId), v = r.viewer();
        Db.Club c = db.clubs.get(t.clubId);
        int replies = 0;
        for (Db.Post p : db.posts) {
            replies += p.tid.equals(t.tid) ? 1 : 0;
        }
        List<Object> images = new ArrayList<>();
        for (String id : t.imageIds) {
            images.add(image(r, id));
        }
        images.removeIf(x -> x == null);
        String video = t.video == null ? null : db.videos.get(t.video);
        return o("tid", t.tid, "clubId", t.clubId, "clubName", c == null ? "" : c.name, "userId", t.userId,
                "name", a.nickname, "avatar", r.url(a.avatar), "babyAge", Accounts.ageText(a), "subject", t.title,
                "content", html(r, t.text), "images", images, "createTime", t.created, "date", t.created,
                "lastReplyTime", t.lastReply, "replyCount", String.valueOf(replies), "likeCount", String.valueOf(t.likes.size()),
                "isLike", v != null && t.likes.contains(v.uid) ? "1" : "0", "isFavorite", v != null && v.favorites.contains(t.tid) ? "1" : "0",
                "digest", String.valueOf(t.digest), "top", String.valueOf(t.top),
                "threadType", video == null ? "1" : "2", "videoInfo", video == null ? null : o("videoUrl", r.url(video), "thumb", r.url("/files/" + StandIn.PLACEHOLDER), "duration", ""),
                "shareUrl", r.url("/share/thread/" + t.tid), "shareContent", t.title);
    }

    private Object publish(StandIn.Req r) {
        Db.User me = r.me();
        Db.Club c = club(r, r.get("clubId"));
        String text = r.get("text"), title = r.get("title");
        if (title.isEmpty() && text.isEmpty()) {
            throw new StandIn.Fail("标题和内容不能为空");
        }
        Db.Topic t = new Db.Topic();
        t.tid = db.next();
        t.clubId = c.id;
        t.userId = me.uid;
        t.title = title;
        t.text = text;
        t.created = t.lastReply = StandIn.now();
        Matcher m = IMG.matcher(text);
        while (m.find()) {
            t.imageIds.add(m.group(1));
        }
        for (String id : r.get("imageIds").split(",")) {
            if (!id.isEmpty() && !t.imageIds.contains(id)) {
                t.imageIds.add(id);
            }
        }
        Matcher v = VIDEO.matcher(text);
        if (v.find()) {
            if (!db.videos.containsKey(v.group(1))) {
                throw new StandIn.Fail("视频还没有上传");
            }
            t.video = v.group(1);
        }
        db.threads.put(t.tid, t);
        return o("id", t.tid, "tid", t.tid, "threadInfo", thread(r, t));
    }

    private Map<String, Object> post(StandIn.Req r, Db.Post p) {
        Db.User a = db.users.get(p.userId);
        List<Object> images = new ArrayList<>();
        for (String id : p.imageIds) {
            images.add(image(r, id));
        }
        images.removeIf(x -> x == null);
        Map<String, Object> out = o("id", p.id, "userId", p.userId, "name", a.nickname, "avatar", r.url(a.avatar),
                "babyAge", Accounts.ageText(a), "content", p.content, "time", p.time, "images", images,
                "position", String.valueOf(p.position));
        for (Db.Post q : db.posts) {
            if (q.id.equals(p.pid)) {
                out.put("reply", o("name", db.users.get(q.userId).nickname, "content", q.content,
                        "images", q.imageIds.isEmpty() ? null : image(r, q.imageIds.get(0)), "position", String.valueOf(q.position)));
            }
        }
        return out;
    }

    private Object posts(StandIn.Req r) {
        Db.Topic t = topic(r.get("tid"));
        String author = r.get("userId");
        Db.User v = r.viewer();
        if (v != null) {
            v.viewed.remove(t.tid);
            v.viewed.put(t.tid, StandIn.now());
        }
        List<Object> list = new ArrayList<>();
        for (Db.Post p : db.posts) {
            if (p.tid.equals(t.tid) && (author.isEmpty() || author.equals("0") || author.equals(p.userId))) {
                list.add(post(r, p));
            }
        }
        return StandIn.page(o("threadInfo", thread(r, t)), "posts", list, r.num("pageIndex", 1), 20);
    }

    private Object postOrAction(StandIn.Req r) {
        Db.User me = r.me();
        Db.Topic t = topic(r.get("tid"));
        String action = r.get("action");
        if (!action.isEmpty()) {
            if (action.equals("like")) {
                t.likes.add(me.uid);
            } else if (action.equals("unLike")) {
                t.likes.remove(me.uid);
            } else if (action.equals("favorite")) {
                me.favorites.add(t.tid);
            } else if (action.equals("unFavorite")) {
                me.favorites.remove(t.tid);
            }
            return null;
        }
        Db.Post p = new Db.Post();
        p.content = r.get("content");
        for (String id : r.get("imageIds").split(",")) {
            if (!id.isEmpty()) {
                p.imageIds.add(id);
            }
        }
        if (p.content.isEmpty() && p.imageIds.isEmpty()) {
            throw new StandIn.Fail("回复内容不能为空");
        }
        p.id = db.next();
        p.tid = t.tid;
        p.userId = me.uid;
        p.pid = r.get("pid");
        p.time = t.lastReply = StandIn.now();
        for (Db.Post q : db.posts) {
            p.position = Math.max(p.position, q.tid.equals(t.tid) ? q.position : 0);
        }
        p.position++;
        db.posts.add(p);
        return o("post", post(r, p));
    }

    private Object feature(StandIn.Req r) {
        List<Object> list = new ArrayList<>();
        for (Db.Topic t : sorted(db.threads.values(), false)) {
            if (t.digest == 1) {
                Map<String, Object> f = thread(r, t);
                List<?> images = (List<?>) f.get("images");
                f.put("title", t.title);
                f.put("desc", t.text.length() > 40 ? t.text.substring(0, 40) : t.text);
                f.put("pic", images.isEmpty() ? r.url("/files/" + StandIn.PLACEHOLDER) : ((Map<?, ?>) images.get(0)).get("pic"));
                f.put("type", "0");
                f.put("url", f.get("shareUrl"));
                f.put("isAd", "0");
                list.add(f);
            }
        }
        List<JsonElement> banners = new ArrayList<>();
        for (JsonElement b : r.s.cat(r, "banners").getAsJsonArray()) {
            if (b.getAsJsonObject().get("location").getAsInt() == 3) {
                banners.add(b);
            }
        }
        return o("features", StandIn.page(o(), "records", list, r.num("pageIndex", 1), 20), "tabShow", 1, "banners", banners);
    }

    private Object myReplies(StandIn.Req r) {
        Db.User u = db.users.get(r.get("userId"));
        if (u == null) {
            throw new StandIn.Fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = db.posts.size() - 1; i >= 0; i--) {
            Db.Post p = db.posts.get(i);
            Db.Topic t = db.threads.get(p.tid);
            if (p.userId.equals(u.uid) && t != null) {
                Db.Club c = db.clubs.get(t.clubId);
                String to = t.userId;
                for (Db.Post q : db.posts) {
                    to = q.id.equals(p.pid) ? q.userId : to;
                }
                list.add(o("tid", t.tid, "title", t.title, "clubName", c == null ? "" : c.name, "replyConent", p.content,
                        "replyNickname", db.users.get(to).nickname, "time", p.time));
            }
        }
        return StandIn.page(o(), "posts", list, r.num("pageIndex", 1), 20);
    }
}
