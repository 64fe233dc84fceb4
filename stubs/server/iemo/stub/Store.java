/*
 * Replacement API server for the app's tests and start (not the real service): the in-memory
 * store, seeded from stubs/server/seed.json, and the JSON shapes the app's parsers read.
 */
package iemo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import iemo.stub.ApiServer.HttpError;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class Store {
    static final ZoneOffset JST = ZoneOffset.ofHours(9);
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx").withZone(JST);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss xx").withZone(JST);
    static final int PAGE = 20;

    public static class User {
        public int id, metroId;
        public String name, nickname, email, pendingEmail, password, introduction, thumbnail, cover;
        public String firstName, lastName, website, birthday, facebookToken;
        public boolean isPro, readMailMagazine, confirmed;
        public JsonObject proProfile = new JsonObject();
    }

    public static class Photo {
        public int id, width, height, categoryId, ownerId, postingId;
        public String title, url, image;
    }

    public static class Article {
        public int id, accountId, categoryId, label, pageview;
        public List<Integer> tags = new ArrayList<>();
        public long publishedAt;
        public String title, preface, postface;
        public JsonArray items = new JsonArray();
    }

    public static class Posting {
        public int id, accountId, categoryId, photoId, pageview;
        public String title, description;
        public long createdAt;
    }

    public static class Comment {
        public int id, postingId, accountId;
        public String body;
        public long createdAt;
    }

    /** A like on a "Posting", "Comment", "Article" (a favorite) or "Photo" (scrapped into a scrapbook). */
    public static class Like {
        public int id, accountId, modelId, thankId;
        public String modelType;
        public long createdAt;
    }

    public static class Thank {
        public int id, likeId, accountId;
        public long createdAt;
    }

    public static class Scrapbook {
        public int id, accountId;
        public String name, description;
        public boolean isPrivate;
        public List<Integer> photoIds = new ArrayList<>();
    }

    /** A notification for userId: type Like/Thank/Comment, refId the like/thank/comment, otherId a replied comment. */
    public static class Activity {
        public int id, userId, actorId, refId, otherId;
        public String type;
        public long createdAt;
        public boolean read, seen;
    }

    final String base;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final Map<Integer, Posting> postings = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Like> likes = new LinkedHashMap<>();
    public final Map<Integer, Thank> thanks = new LinkedHashMap<>();
    public final Map<Integer, Scrapbook> scrapbooks = new LinkedHashMap<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    public final Set<String> uuids = new HashSet<>();
    public final List<JsonObject> mails = new ArrayList<>();
    final Map<String, Integer> confirmTokens = new HashMap<>(), resetTokens = new HashMap<>();
    JsonArray photoCategories, postingCategories, articleCategories, tagList, metros;
    int seq;

    Store(String base) {
        this.base = base;
        load();
    }

    int nextId() {
        return ++seq;
    }

    // ---- seed ------------------------------------------------------------------------------

    /** Fills the store from stubs/server/seed.json (relative to the working directory). */
    private void load() {
        seq = 1000;
        Path file = Paths.get("stubs", "server", "seed.json");
        JsonObject s;
        try {
            s = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath() + " (run from the project root)", e);
        }
        photoCategories = s.getAsJsonArray("photo_categories");
        postingCategories = s.getAsJsonArray("posting_categories");
        articleCategories = s.getAsJsonArray("article_categories");
        tagList = s.getAsJsonArray("tags");
        metros = s.getAsJsonArray("metros");
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.name = o.get("name").getAsString();
            u.nickname = str(o, "nickname");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.introduction = str(o, "introduction");
            u.firstName = str(o, "first_name");
            u.lastName = str(o, "last_name");
            u.website = str(o, "website");
            u.birthday = str(o, "birthday");
            u.facebookToken = str(o, "facebook_token");
            u.metroId = num(o, "metro_id");
            u.isPro = o.has("pro_profile");
            if (u.isPro) u.proProfile = o.getAsJsonObject("pro_profile");
            u.readMailMagazine = bool(o, "read_mail_magazine");
            u.confirmed = true;
            u.thumbnail = "/images/users/" + u.name + "/avatar-120x120.png";
            u.cover = "/images/users/" + u.name + "/cover-640x360.png";
            users.put(u.id, u);
        }
        for (JsonElement e : s.getAsJsonArray("photos")) {
            JsonObject o = e.getAsJsonObject();
            Photo p = new Photo();
            p.id = o.get("id").getAsInt();
            p.title = str(o, "title");
            p.width = num(o, "width");
            p.height = num(o, "height");
            p.categoryId = num(o, "category_id");
            p.ownerId = num(o, "owner");
            p.url = "/photos/" + p.id;
            p.image = "/images/photos/" + p.id;
            photos.put(p.id, p);
        }
        for (JsonElement e : s.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.id = o.get("id").getAsInt();
            a.title = str(o, "title");
            a.accountId = num(o, "account");
            a.categoryId = num(o, "category_id");
            a.label = num(o, "label");
            a.pageview = num(o, "pageview");
            a.publishedAt = parseTime(str(o, "published_at"));
            a.preface = str(o, "preface");
            a.postface = str(o, "postface");
            if (o.has("tags")) for (JsonElement t : o.getAsJsonArray("tags")) a.tags.add(t.getAsInt());
            if (o.has("items")) a.items = o.getAsJsonArray("items");
            articles.put(a.id, a);
        }
        for (JsonElement e : s.getAsJsonArray("postings")) {
            JsonObject o = e.getAsJsonObject();
            Posting p = addPosting(num(o, "id"), num(o, "photo_id"), users.get(num(o, "account")), str(o, "title"), str(o, "description"),
                    num(o, "category_id"), num(o, "width"), num(o, "height"), parseTime(str(o, "created_at")));
            p.pageview = num(o, "pageview");
        }
        // The rest goes through the same code as requests, so the seed's activities are made as the
        // server makes them.
        try {
            for (JsonElement e : s.getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                addComment(num(o, "id"), users.get(num(o, "account")), num(o, "posting"), str(o, "body"), parseTime(str(o, "created_at")));
            }
            for (JsonElement e : s.getAsJsonArray("likes")) {
                JsonObject o = e.getAsJsonObject();
                Like l = addLike(users.get(num(o, "account")), str(o, "type"), num(o, "model_id"), parseTime(str(o, "created_at")));
                if (bool(o, "thanked")) addThank(users.get(owner(l.modelType, l.modelId)), l.id, l.createdAt + 3600_000);
            }
            for (JsonElement e : s.getAsJsonArray("scrapbooks")) {
                JsonObject o = e.getAsJsonObject();
                Scrapbook b = new Scrapbook();
                b.id = nextId();
                b.accountId = num(o, "account");
                b.name = str(o, "name");
                b.description = str(o, "description");
                b.isPrivate = bool(o, "is_private");
                scrapbooks.put(b.id, b);
                for (JsonElement p : o.getAsJsonArray("photos"))
                    scrapPhoto(users.get(b.accountId), b, p.getAsInt(), parseTime(str(o, "created_at")));
            }
        } catch (HttpError e) {
            throw new IllegalStateException("seed.json: " + e.getMessage(), e);
        }
        for (Activity a : activities.values()) a.read = a.seen = a.createdAt < parseTime(s.get("read_before").getAsString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static long parseTime(String s) {
        return OffsetDateTime.parse(s, TS).toInstant().toEpochMilli();
    }

    static String time(long ms) {
        return TS.format(Instant.ofEpochMilli(ms));
    }

    String abs(String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    // ---- mutations shared by the seed and the routes ----------------------------------------

    User user(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    int owner(String type, int id) {
        switch (type) {
            case "Posting": return postings.containsKey(id) ? postings.get(id).accountId : 0;
            case "Comment": return comments.containsKey(id) ? comments.get(id).accountId : 0;
            case "Article": return articles.containsKey(id) ? articles.get(id).accountId : 0;
            case "Photo": return photos.containsKey(id) ? photos.get(id).ownerId : 0;
            default: return 0;
        }
    }

    boolean exists(String type, int id) {
        switch (type) {
            case "Posting": return postings.containsKey(id);
            case "Comment": return comments.containsKey(id);
            case "Article": return articles.containsKey(id);
            case "Photo": return photos.containsKey(id);
            default: return false;
        }
    }

    void notify(int userId, User actor, String type, int refId, int otherId, long at) {
        if (userId == 0 || userId == actor.id || !users.containsKey(userId)) return;
        Activity a = new Activity();
        a.id = nextId();
        a.userId = userId;
        a.actorId = actor.id;
        a.type = type;
        a.refId = refId;
        a.otherId = otherId;
        a.createdAt = at;
        activities.put(a.id, a);
    }

    /** A posting and its photo; ids 0 take the next free id. */
    Posting addPosting(int id, int photoId, User u, String title, String description, int categoryId, int width, int height, long at) {
        Posting p = new Posting();
        p.id = id != 0 ? id : nextId();
        p.accountId = u.id;
        p.title = title;
        p.description = description == null ? "" : description;
        p.categoryId = categoryId;
        p.createdAt = at;
        Photo ph = new Photo();
        ph.id = photoId != 0 ? photoId : nextId();
        ph.ownerId = u.id;
        ph.postingId = p.id;
        ph.width = width;
        ph.height = height;
        ph.title = title;
        ph.url = "/postings/" + p.id;
        ph.image = "/images/postings/" + p.id;
        p.photoId = ph.id;
        photos.put(ph.id, ph);
        postings.put(p.id, p);
        return p;
    }

    Comment addComment(int id, User u, int postingId, String body, long at) throws HttpError {
        Posting p = postings.get(postingId);
        if (p == null) throw new HttpError(404, "no posting " + postingId);
        if (body == null || body.trim().isEmpty()) throw new HttpError(400, "missing body");
        Comment c = new Comment();
        c.id = id != 0 ? id : nextId();
        c.postingId = postingId;
        c.accountId = u.id;
        c.body = body;
        c.createdAt = at;
        // Earlier commenters hear of the new comment as a reply to their last comment there.
        Map<Integer, Comment> lastOf = new LinkedHashMap<>();
        for (Comment o : comments.values()) if (o.postingId == postingId) lastOf.put(o.accountId, o);
        comments.put(c.id, c);
        notify(p.accountId, u, "Comment", c.id, 0, at);
        for (Comment o : lastOf.values())
            if (o.accountId != p.accountId) notify(o.accountId, u, "Comment", c.id, o.id, at);
        return c;
    }

    Like findLike(int userId, String type, int modelId) {
        for (Like l : likes.values())
            if (l.accountId == userId && l.modelType.equals(type) && l.modelId == modelId) return l;
        return null;
    }

    Like addLike(User u, String type, int modelId, long at) throws HttpError {
        if (!exists(type, modelId)) throw new HttpError(404, "no " + type + " " + modelId);
        Like l = findLike(u.id, type, modelId);
        if (l != null) return l;
        l = new Like();
        l.id = nextId();
        l.accountId = u.id;
        l.modelType = type;
        l.modelId = modelId;
        l.createdAt = at;
        likes.put(l.id, l);
        notify(owner(type, modelId), u, "Like", l.id, 0, at);
        return l;
    }

    void removeLike(Like l) {
        likes.remove(l.id);
        if (l.thankId != 0) thanks.remove(l.thankId);
        activities.values().removeIf(a -> a.type.equals("Like") && a.refId == l.id
                || a.type.equals("Thank") && a.refId == l.thankId);
    }

    Thank addThank(User u, int likeId, long at) throws HttpError {
        Like l = likes.get(likeId);
        if (l == null) throw new HttpError(404, "no like " + likeId);
        if (owner(l.modelType, l.modelId) != u.id) throw new HttpError(403, "not a like you received");
        if (l.thankId != 0) return thanks.get(l.thankId);
        Thank t = new Thank();
        t.id = nextId();
        t.likeId = likeId;
        t.accountId = u.id;
        t.createdAt = at;
        thanks.put(t.id, t);
        l.thankId = t.id;
        notify(l.accountId, u, "Thank", t.id, 0, at);
        return t;
    }

    void scrapPhoto(User u, Scrapbook b, int photoId, long at) throws HttpError {
        if (!photos.containsKey(photoId)) throw new HttpError(404, "no photo " + photoId);
        if (!b.photoIds.contains(photoId)) b.photoIds.add(photoId);
        addLike(u, "Photo", photoId, at);
    }

    void deletePosting(Posting p) {
        postings.remove(p.id);
        photos.remove(p.photoId);
        for (Scrapbook b : scrapbooks.values()) b.photoIds.remove((Integer) p.photoId);
        comments.values().removeIf(c -> c.postingId == p.id);
        new ArrayList<>(likes.values()).stream().filter(l -> !exists(l.modelType, l.modelId)).forEach(this::removeLike);
    }

    void deleteUser(User u) {
        for (Posting p : new ArrayList<>(postings.values())) if (p.accountId == u.id) deletePosting(p);
        comments.values().removeIf(c -> c.accountId == u.id);
        new ArrayList<>(likes.values()).stream().filter(l -> l.accountId == u.id || !exists(l.modelType, l.modelId))
                .forEach(this::removeLike);
        scrapbooks.values().removeIf(b -> b.accountId == u.id);
        activities.values().removeIf(a -> a.userId == u.id || a.actorId == u.id);
        tokens.values().removeIf(id -> id == u.id);
        devices.values().removeIf(d -> d.get("account_id").getAsInt() == u.id);
        for (Article a : articles.values()) if (a.accountId == u.id) a.accountId = 0;
        for (Photo p : photos.values()) if (p.ownerId == u.id) p.ownerId = 0;
        users.remove(u.id);
    }

    void mail(User u, String to, String kind, String subject, String link, Map<String, Integer> tokenMap) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenMap.put(token, u.id);
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("kind", kind);
        m.addProperty("subject", subject);
        m.addProperty("body", u.name + " 様\n\n次のリンクを開いてください。\n" + base + link + token);
        m.addProperty("token", token);
        m.addProperty("sent_at", time(System.currentTimeMillis()));
        mails.add(m);
    }

    void confirmationMail(User u) {
        String to = u.pendingEmail != null ? u.pendingEmail : u.email;
        mail(u, to, "confirmation", "メールアドレスの確認", "/confirm?token=", confirmTokens);
    }

    void resetMail(User u) {
        mail(u, u.email, "password_reset", "パスワードの再設定", "/password_reset?token=", resetTokens);
    }

    String confirmEmail(String token) throws HttpError {
        Integer id = confirmTokens.remove(token);
        User u = id == null ? null : users.get(id);
        if (u == null) throw new HttpError(404, "unknown token");
        if (u.pendingEmail != null) u.email = u.pendingEmail;
        u.pendingEmail = null;
        u.confirmed = true;
        return "<p>" + ApiServer.esc(u.email) + " を確認しました。</p>";
    }

    void resetUser(String token) throws HttpError {
        Integer id = resetTokens.get(token);
        if (id == null || !users.containsKey(id)) throw new HttpError(404, "unknown token");
    }

    String resetPassword(String token, String password) throws HttpError {
        resetUser(token);
        if (password.length() < 8 || password.length() > 20) throw new HttpError(400, "password must be 8 to 20 characters");
        users.get(resetTokens.remove(token)).password = password;
        return "<p>パスワードを変更しました。</p>";
    }

    JsonArray mailsJson() {
        JsonArray a = new JsonArray();
        mails.forEach(a::add);
        return a;
    }

    // ---- JSON shapes (api-spec §14) --------------------------------------------------------

    JsonObject userBasic(User u) {
        JsonObject o = new JsonObject();
        if (u == null) {
            // A departed user: id 0 is read as anonymous.
            o.addProperty("id", 0);
            JsonObject p = new JsonObject();
            p.addProperty("nickname", "退会したユーザー");
            o.add("profile", p);
            return o;
        }
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("nickname", u.nickname == null ? "" : u.nickname);
        o.addProperty("thumbnail_url", abs(u.thumbnail));
        o.addProperty("is_pro", u.isPro);
        o.addProperty("introduction", u.introduction);
        return o;
    }

    JsonObject userWithEmail(User u) {
        JsonObject o = userBasic(u);
        o.addProperty("email", u.email);
        o.addProperty("cover_url", abs(u.cover));
        return o;
    }

    JsonObject userFull(User u, boolean mine) {
        JsonObject o = userBasic(u);
        o.addProperty("email", mine ? u.email : null);
        o.addProperty("cover_url", abs(u.cover));
        List<Posting> ps = postings.values().stream().filter(p -> p.accountId == u.id).collect(Collectors.toList());
        List<Article> as = articles.values().stream().filter(a -> a.accountId == u.id).collect(Collectors.toList());
        o.addProperty("posting_pageview", ps.stream().mapToInt(p -> p.pageview).sum());
        o.addProperty("article_pageview", as.stream().mapToInt(a -> a.pageview).sum());
        o.addProperty("posting_liked", likes.values().stream().filter(l -> l.modelType.equals("Posting")
                && owner("Posting", l.modelId) == u.id).count());
        o.addProperty("article_scrapped", likes.values().stream().filter(l -> l.modelType.equals("Article")
                && owner("Article", l.modelId) == u.id).count());
        o.addProperty("favorites_count", likes.values().stream().filter(l -> l.accountId == u.id
                && l.modelType.equals("Article")).count());
        o.addProperty("scrapped_photo_count", scrapbooks.values().stream().filter(b -> b.accountId == u.id)
                .mapToInt(b -> b.photoIds.size()).sum());
        o.addProperty("postings_count", ps.size());
        o.addProperty("articles_count", as.size());
        JsonObject p = u.isPro ? u.proProfile.deepCopy() : new JsonObject();
        if (!p.has("categories")) p.add("categories", new JsonArray());
        p.addProperty("website", u.website);
        if (mine) {
            p.addProperty("first_name", u.firstName);
            p.addProperty("last_name", u.lastName);
            JsonObject m = new JsonObject();
            m.addProperty("id", u.metroId);
            m.addProperty("prefecture_id", prefectureOf(u.metroId));
            p.add("metro", m);
            o.addProperty("read_mail_magazine", u.readMailMagazine);
            o.addProperty("birthday", u.birthday);
        }
        o.add("profile", p);
        return o;
    }

    int prefectureOf(int metroId) {
        for (JsonElement g : metros)
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("metros"))
                if (metroId != 0 && m.getAsJsonObject().get("id").getAsInt() == metroId)
                    return g.getAsJsonObject().get("id").getAsInt();
        return 0;
    }

    static String label(JsonArray cats, int id) {
        for (JsonElement c : cats)
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject().get("label").getAsString();
        return null;
    }

    int favorites(Article a) {
        return (int) likes.values().stream().filter(l -> l.modelType.equals("Article") && l.modelId == a.id).count();
    }

    String articleCover(Article a) {
        return abs("/images/articles/" + a.id + "/cover-640x400.png");
    }

    JsonObject articleItem(Article a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("path", "/articles/" + a.id);
        o.addProperty("cover_image_url", articleCover(a));
        o.addProperty("pageview", a.pageview);
        o.addProperty("favorites", favorites(a));
        o.addProperty("label", a.label);
        o.addProperty("category_id", a.categoryId);
        o.addProperty("published_at", time(a.publishedAt));
        o.add("account", userBasic(users.get(a.accountId)));
        return o;
    }

    JsonObject articleDetail(Article a, User viewer) {
        JsonObject o = articleItem(a);
        JsonObject cover = new JsonObject();
        cover.addProperty("url", articleCover(a));
        o.add("cover", cover);
        o.addProperty("preface", a.preface);
        o.addProperty("postface", a.postface);
        JsonObject cat = new JsonObject();
        cat.addProperty("id", a.categoryId);
        cat.addProperty("label", label(articleCategories, a.categoryId));
        o.add("category", cat);
        o.addProperty("label", label(articleCategories, a.categoryId));
        JsonObject my = new JsonObject();
        my.addProperty("scrapped", viewer != null && findLike(viewer.id, "Article", a.id) != null);
        o.add("my", my);
        JsonArray items = new JsonArray();
        for (JsonElement e : a.items) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject m = b.getAsJsonObject("model");
            if (m != null && m.has("photo_id")) {
                Photo p = photos.get(m.get("photo_id").getAsInt());
                m.add("photo", p == null ? JsonNull.INSTANCE : photoJson(p));
            }
            if (m != null && m.has("logo")) {
                JsonObject logo = m.getAsJsonObject("logo");
                logo.addProperty("url", abs(str(logo, "url")));
                logo.addProperty("image_url", abs(str(logo, "image_url")));
            }
            if (m != null && m.has("link_url")) m.addProperty("link_url", abs(str(m, "link_url")));
            if (b.has("source")) b.addProperty("source", abs(str(b, "source")));
            items.add(b);
        }
        o.add("items", items);
        JsonArray tags = new JsonArray();
        for (JsonElement t : tagList) if (a.tags.contains(t.getAsJsonObject().get("id").getAsInt())) tags.add(t);
        o.add("tags", tags);
        JsonArray related = new JsonArray();
        articles.values().stream().filter(x -> x.id != a.id && x.categoryId == a.categoryId)
                .sorted(Comparator.comparingLong((Article x) -> -x.publishedAt)).limit(4)
                .forEach(x -> related.add(articleItem(x)));
        o.add("related", related);
        o.add("native_ads", new JsonArray());
        return o;
    }

    JsonObject photoJson(Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("width", p.width);
        o.addProperty("height", p.height);
        o.addProperty("thumbnail_url", abs(p.image + "/thumb-" + p.width / 4 + "x" + p.height / 4 + ".png"));
        o.addProperty("image_url", abs(p.image + "/large-" + p.width + "x" + p.height + ".png"));
        o.addProperty("original_image_url", abs(p.image + "/original-" + p.width + "x" + p.height + ".png"));
        o.addProperty("title", p.title);
        o.addProperty("url", abs(p.url));
        o.addProperty("category_id", p.categoryId);
        return o;
    }

    List<Like> likesOn(String type, int id) {
        return likes.values().stream().filter(l -> l.modelType.equals(type) && l.modelId == id).collect(Collectors.toList());
    }

    JsonObject my(String key, boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    JsonObject postingItem(Posting p, User viewer) {
        JsonObject o = photoJson(photos.get(p.photoId));
        o.addProperty("photo_id", p.photoId);
        o.addProperty("id", p.id);
        o.addProperty("path", "/postings/" + p.id);
        o.addProperty("title", p.title);
        o.addProperty("description", p.description);
        o.addProperty("pageview", p.pageview);
        o.addProperty("comments_count", comments.values().stream().filter(c -> c.postingId == p.id).count());
        o.addProperty("likes_count", likesOn("Posting", p.id).size());
        o.addProperty("created_at", time(p.createdAt));
        o.add("account", userBasic(users.get(p.accountId)));
        o.add("my", my("liked", viewer != null && findLike(viewer.id, "Posting", p.id) != null));
        o.addProperty("category_id", p.categoryId);
        o.addProperty("category", label(postingCategories, p.categoryId));
        return o;
    }

    JsonObject postingDetail(Posting p, User viewer) {
        JsonObject o = postingItem(p, viewer);
        JsonArray ls = new JsonArray();
        for (Like l : likesOn("Posting", p.id)) {
            JsonObject x = new JsonObject();
            x.add("account", userBasic(users.get(l.accountId)));
            ls.add(x);
        }
        o.add("likes", ls);
        JsonArray cs = new JsonArray();
        comments.values().stream().filter(c -> c.postingId == p.id).forEach(c -> cs.add(commentJson(c, viewer, false)));
        o.add("comments", cs);
        return o;
    }

    JsonObject commentJson(Comment c, User viewer, boolean withTarget) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.add("from", userBasic(users.get(c.accountId)));
        o.addProperty("body", c.body);
        o.addProperty("created_at", time(c.createdAt));
        o.addProperty("likes_count", likesOn("Comment", c.id).size());
        o.add("my", my("liked", viewer != null && findLike(viewer.id, "Comment", c.id) != null));
        if (withTarget) o.add("target", postingItem(postings.get(c.postingId), viewer));
        return o;
    }

    JsonObject albumJson(Scrapbook b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("description", b.description);
        o.addProperty("is_private", b.isPrivate);
        JsonArray ps = new JsonArray();
        for (int id : b.photoIds) if (photos.containsKey(id)) ps.add(photoJson(photos.get(id)));
        o.add("photos", ps);
        return o;
    }

    JsonObject target(String type, int id, User viewer) {
        if (!exists(type, id)) return null;
        switch (type) {
            case "Posting": return postingItem(postings.get(id), viewer);
            case "Comment": return commentJson(comments.get(id), viewer, true);
            case "Article": return articleItem(articles.get(id));
            default: return photoJson(photos.get(id));
        }
    }

    /** An activity as NotificationCacheListener reads it, or null when what it tells of is gone. */
    JsonObject activityJson(Activity a, User viewer) {
        JsonObject tr;
        if (a.type.equals("Like")) {
            Like l = likes.get(a.refId);
            JsonObject t = l == null ? null : target(l.modelType, l.modelId, viewer);
            if (t == null) return null;
            tr = new JsonObject();
            tr.addProperty("id", l.id);
            tr.add("thank_id", l.thankId == 0 ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(l.thankId));
            tr.addProperty("target_type", l.modelType);
            tr.add("target", t);
        } else if (a.type.equals("Thank")) {
            Thank th = thanks.get(a.refId);
            Like l = th == null ? null : likes.get(th.likeId);
            JsonObject t = l == null ? null : target(l.modelType, l.modelId, viewer);
            if (t == null) return null;
            tr = new JsonObject();
            tr.addProperty("id", th.id);
            JsonObject like = new JsonObject();
            like.addProperty("id", l.id);
            like.addProperty("target_type", l.modelType);
            like.add("target", t);
            tr.add("like", like);
        } else {
            Comment c = comments.get(a.refId);
            if (c == null || a.otherId != 0 && !comments.containsKey(a.otherId)) return null;
            tr = commentJson(c, viewer, false);
            tr.addProperty("target_type", a.otherId == 0 ? "Posting" : "Comment");
            tr.add("target", a.otherId == 0 ? postingItem(postings.get(c.postingId), viewer)
                    : commentJson(comments.get(a.otherId), viewer, true));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("trackable_type", a.type);
        o.add("trackable", tr);
        o.add("from", userBasic(users.get(a.actorId)));
        o.addProperty("created_at", time(a.createdAt));
        o.addProperty("has_read", a.read);
        return o;
    }

    /** The home feed: the newest article as cover, the week's top ten, and the last days newest first. */
    JsonObject home() {
        List<Article> all = new ArrayList<>(articles.values());
        all.sort(Comparator.comparingLong((Article a) -> -a.publishedAt).thenComparing(a -> -a.id));
        JsonObject o = new JsonObject();
        if (all.isEmpty()) {
            o.add("weekly", new JsonObject());
            return o;
        }
        o.add("cover", articleItem(all.get(0)));
        LocalDate newest = LocalDate.ofInstant(Instant.ofEpochMilli(all.get(0).publishedAt), JST);
        JsonArray weekly = new JsonArray();
        all.stream().filter(a -> !day(a).isBefore(newest.minusDays(6)))
                .sorted(Comparator.comparingInt((Article a) -> -a.pageview)).limit(10)
                .forEach(a -> weekly.add(articleItem(a)));
        JsonObject w = new JsonObject();
        w.add("articles", weekly);
        o.add("weekly", w);
        Map<LocalDate, List<Article>> byDay = new LinkedHashMap<>();
        for (Article a : all) byDay.computeIfAbsent(day(a), d -> new ArrayList<>()).add(a);
        JsonArray days = new JsonArray();
        byDay.entrySet().stream().limit(7).forEach(en -> {
            JsonObject d = new JsonObject();
            d.addProperty("day", DAY.format(en.getKey().atStartOfDay(JST)));
            JsonArray list = new JsonArray();
            for (Article a : en.getValue()) {
                if (a.label == 2 && !d.has("pickup")) d.add("pickup", articleItem(a));
                else list.add(articleItem(a));
            }
            d.add("articles", list);
            days.add(d);
        });
        o.add("days", days);
        return o;
    }

    static LocalDate day(Article a) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(a.publishedAt), JST);
    }

    /** Title and body of the web page at the base server's /postings/N, /articles/N, /photos/N. */
    String[] webPage(String kind, int id) {
        String img;
        if (kind.equals("postings") && postings.containsKey(id)) {
            Posting p = postings.get(id);
            img = photoJson(photos.get(p.photoId)).get("image_url").getAsString();
            return new String[]{p.title == null ? "iemo" : p.title, "<img src=\"" + img + "\"><p>" + ApiServer.esc(p.description) + "</p>"};
        }
        if (kind.equals("articles") && articles.containsKey(id)) {
            Article a = articles.get(id);
            return new String[]{a.title, "<img src=\"" + articleCover(a) + "\"><p>" + ApiServer.esc(a.preface) + "</p>"};
        }
        if (kind.equals("photos") && photos.containsKey(id)) {
            Photo p = photos.get(id);
            img = photoJson(p).get("image_url").getAsString();
            return new String[]{p.title == null ? "iemo" : p.title, "<img src=\"" + img + "\">"};
        }
        return null;
    }
}
