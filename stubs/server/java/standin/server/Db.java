// Backend stand-in: the state it keeps, saved as JSON in its data folder (state.json).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Db {
    long seq = 10000;
    Map<String, User> users = new LinkedHashMap<>();
    Map<String, Sms> codes = new LinkedHashMap<>();
    Map<String, Img> images = new LinkedHashMap<>();
    Map<String, String> videos = new LinkedHashMap<>();
    Set<String> uploadTokens = new LinkedHashSet<>();
    Map<String, Club> clubs = new LinkedHashMap<>();
    Map<String, Topic> threads = new LinkedHashMap<>();
    List<Post> posts = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    Map<String, BabyTime> babyTimes = new LinkedHashMap<>();
    List<Msg> msgs = new ArrayList<>();
    Map<String, Order> orders = new LinkedHashMap<>();
    List<Diary> diary = new ArrayList<>();

    String next() {
        return String.valueOf(++seq);
    }

    static class User {
        String uid, mobile, password, platform, openId, created;
        String nickname = "", avatar = "", signature = "", location = "";
        String babyNickname = "", babyBirthday = "", babySex = "", badyTimeTheme = "";
        boolean fresh;
        Set<String> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
        Set<String> favorites = new LinkedHashSet<>();
        Map<String, String> viewed = new LinkedHashMap<>(), address = new LinkedHashMap<>();
        Map<String, Long> read = new LinkedHashMap<>(), cleared = new LinkedHashMap<>(), hidden = new LinkedHashMap<>();
        List<Eval> evals = new ArrayList<>();
    }

    static class Sms {
        String code, type;
        long expires;
    }

    static class Img {
        String id, owner, file;
    }

    static class Club {
        String id, name, description, icon, categoryId, categoryName;
        List<String> admins = new ArrayList<>();
        Set<String> members = new LinkedHashSet<>();
    }

    static class Topic {
        String tid, clubId, userId, title, text, video, created, lastReply;
        List<String> imageIds = new ArrayList<>();
        int digest, top;
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Post {
        String id, tid, userId, content, pid, time;
        List<String> imageIds = new ArrayList<>();
        int position;
    }

    static class Report {
        String tid, postId, userId, reason, time;
    }

    static class BabyTime {
        String id, userId, text, permission, date, created;
        List<String> imageIds = new ArrayList<>();
        boolean deleted;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, userId, content, toCommentId, time;
    }

    static class Msg {
        long id;
        String from, to, text, time;
    }

    static class Order {
        String sn, uid, goodsId, price, useCoupon, invoice, remark, payType, created, payTime;
        int status;
        Map<String, String> address = new LinkedHashMap<>();
    }

    static class Diary {
        int id, typeId;
        String uid, value, date;
    }

    static class Eval {
        String id, options, birthday, time;
        int age;
        List<String> types = new ArrayList<>();
        List<Integer> points = new ArrayList<>();
    }
}
