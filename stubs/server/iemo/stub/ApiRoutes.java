/*
 * Replacement API server for the app's tests and start (not the real service): the 50 routes of
 * shared/gaps/api-spec.md under /api/v2, each computed from the store and the request.
 */
package iemo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import iemo.stub.ApiServer.HttpError;
import iemo.stub.ApiServer.Part;
import iemo.stub.ApiServer.Req;
import iemo.stub.Store.Activity;
import iemo.stub.Store.Article;
import iemo.stub.Store.Like;
import iemo.stub.Store.Photo;
import iemo.stub.Store.Posting;
import iemo.stub.Store.Scrapbook;
import iemo.stub.Store.User;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class ApiRoutes {
    private final Store s;
    private final List<Object[]> routes = new ArrayList<>();

    ApiRoutes(Store store) {
        s = store;
        String name = "([^/]*)", id = "(\\d+)";
        // Accounts and auth
        route("POST", "/accounts/signup", this::signUp);
        route("POST", "/accounts/auth", this::logIn);
        route("POST", "/accounts/auth_fb", this::logInFacebook);
        route("GET", "/accounts/____myself____", r -> s.userFull(me(r), true));
        route("PUT", "/accounts", this::updateAccount);
        route("DELETE", "/accounts", r -> { s.deleteUser(me(r)); return ok(); });
        route("PUT", "/accounts/avatar_image", r -> upload(r, "avatar"));
        route("PUT", "/accounts/cover_image", r -> upload(r, "cover"));
        route("PUT", "/accounts/change_password", this::changePassword);
        route("POST", "/accounts/resend_confirmation", this::resendConfirmation);
        route("POST", "/accounts/reset_password", this::requestReset);
        route("POST", "/accounts/device_for_push_notification", this::registerDevice);
        route("DELETE", "/accounts/device_for_push_notification", r -> { s.devices.remove(r.need("device_token")); return ok(); });
        route("GET", "/accounts/" + name + "/notification_count", this::unreadCount);
        route("PUT", "/accounts/" + name + "/notification_count", this::seeAll);
        route("GET", "/accounts/" + name + "/favorites", this::favorites);
        route("GET", "/accounts/" + name + "/articles", r -> {
            int uid = named(r).id;
            return page(r, articles(a -> a.accountId == uid, false), s::articleItem);
        });
        route("GET", "/accounts/" + name + "/postings", r -> postings(r, named(r)));
        route("GET", "/accounts/" + name + "/scrapbooks", this::scrapbooks);
        route("GET", "/accounts/" + name, r -> { User u = named(r); return s.userFull(u, u == viewer(r)); });
        // Articles, photos, home
        route("GET", "/home", r -> s.home());
        route("GET", "/articles", this::articleList);
        route("GET", "/articles/" + id, this::article);
        route("GET", "/photos", r -> page(r, photos(r.optNum("category_id"), null), s::photoJson));
        route("GET", "/photos/" + id, r -> s.photoJson(find(s.photos.get(intGroup(r)), "photo")));
        route("POST", "/favorites", r -> { s.addLike(me(r), "Article", r.num("article_id"), now()); return created(r); });
        route("DELETE", "/favorites", r -> unlike(r, "Article", r.num("article_id")));
        // Postings, comments, likes, thanks
        route("GET", "/postings", r -> postings(r, null));
        route("GET", "/postings/" + id, this::posting);
        route("POST", "/postings/upload", this::uploadPosting);
        route("PUT", "/postings", this::updatePosting);
        route("DELETE", "/postings", r -> { s.deletePosting(myPosting(r)); return ok(); });
        route("POST", "/postings/comment", r -> {
            r.status = 201;
            return s.commentJson(s.addComment(0, me(r), r.num("id"), r.str("body"), now()), me(r), false);
        });
        route("POST", "/likes/posting", r -> { s.addLike(me(r), "Posting", r.num("id"), now()); return created(r); });
        route("POST", "/likes/comment", r -> { s.addLike(me(r), "Comment", r.num("comment_id"), now()); return created(r); });
        route("DELETE", "/likes", this::unlikeModel);
        route("POST", "/thanks", this::thank);
        route("POST", "/thanks/all", this::thankAll);
        // Scrapbooks
        route("POST", "/scrapbooks", this::createScrapbook);
        route("PUT", "/scrapbooks", this::updateScrapbook);
        route("DELETE", "/scrapbooks", r -> { s.scrapbooks.remove(myScrapbook(r, "scrapbook_id").id); return ok(); });
        route("POST", "/scrapbooks/photo", r -> {
            s.scrapPhoto(me(r), myScrapbook(r, "id"), r.num("photo_id"), now());
            return ok();
        });
        // Activities
        route("GET", "/activities", this::activities);
        route("PUT", "/activities", this::markRead);
        // Categories, metros, search, tracking
        route("GET", "/photo_categories", r -> s.photoCategories);
        route("GET", "/posting_categories", r -> s.postingCategories);
        route("GET", "/search_categories", r -> {
            JsonObject o = new JsonObject();
            o.add("article_categories", s.articleCategories);
            o.add("tags", s.tagList);
            return o;
        });
        route("GET", "/metros", r -> s.metros);
        route("POST", "/search", this::search);
        route("GET", "/platform_tracking", r -> {
            String uuid = UUID.randomUUID().toString();
            s.uuids.add(uuid);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", uuid);
            return o;
        });
    }

    private void route(String method, String path, ApiServer.Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path), h});
    }

    Object handle(Req r) throws HttpError {
        boolean pathKnown = false;
        for (Object[] rt : routes) {
            Matcher m = ((Pattern) rt[1]).matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt[0].equals(r.method)) continue;
            r.groups = new String[m.groupCount()];
            for (int i = 0; i < r.groups.length; i++) r.groups[i] = m.group(i + 1);
            return ((ApiServer.Handler) rt[2]).handle(r);
        }
        throw new HttpError(pathKnown ? 405 : 404, "no route " + r.method + " " + r.path);
    }

    // ---- helpers ---------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis();
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static JsonObject created(Req r) {
        r.status = 201;
        return ok();
    }

    /** The logged-in user named by the raw token in Authorization; 401 without a valid one. */
    User me(Req r) throws HttpError {
        User u = viewer(r);
        if (u == null) throw new HttpError(401, r.header("Authorization") == null ? "login required" : "invalid token");
        return u;
    }

    /** The user of a valid token, or null; routes open to everyone read it only for "my" flags. */
    User viewer(Req r) {
        return s.user(r.header("Authorization"));
    }

    User named(Req r) throws HttpError {
        for (User u : s.users.values()) if (u.name.equals(r.groups[0])) return u;
        throw new HttpError(404, "no account " + r.groups[0]);
    }

    static int intGroup(Req r) {
        return Integer.parseInt(r.groups[0]);
    }

    static <T> T find(T t, String what) throws HttpError {
        if (t == null) throw new HttpError(404, "no such " + what);
        return t;
    }

    static <T> JsonArray page(Req r, List<T> items, Function<T, JsonObject> json) throws HttpError {
        int from = (r.page() - 1) * Store.PAGE;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + Store.PAGE); i++) a.add(json.apply(items.get(i)));
        return a;
    }

    List<Article> articles(java.util.function.Predicate<Article> filter, boolean popular) {
        Comparator<Article> newest = Comparator.comparingLong((Article a) -> -a.publishedAt).thenComparing(a -> -a.id);
        return s.articles.values().stream().filter(filter)
                .sorted(popular ? Comparator.comparingInt((Article a) -> -a.pageview).thenComparing(newest) : newest)
                .collect(Collectors.toList());
    }

    List<Photo> photos(Integer categoryId, String keyword) {
        return s.photos.values().stream().filter(p -> p.postingId == 0)
                .filter(p -> categoryId == null || p.categoryId == categoryId)
                .filter(p -> keyword == null || contains(p.title, keyword))
                .sorted(Comparator.comparingInt((Photo p) -> -p.id)).collect(Collectors.toList());
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static int[] imageSize(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (it.hasNext()) {
                ImageReader rd = it.next();
                rd.setInput(in);
                return new int[]{rd.getWidth(0), rd.getHeight(0)};
            }
        } catch (Exception ignored) {
            // Not an image the JDK reads: the placeholder size below stands in.
        }
        return new int[]{640, 480};
    }

    static Part image(Req r) throws HttpError {
        Part p = r.parts.get("image");
        if (p == null || p.filename == null || p.data.length == 0) throw new HttpError(400, "missing image");
        return p;
    }

    // ---- accounts --------------------------------------------------------------------------

    JsonObject login(Req r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", s.newToken(u));
        o.add("account", s.userWithEmail(u));
        return o;
    }

    static void checkPassword(String pw) throws HttpError {
        if (pw.length() < 8 || pw.length() > 20) throw new HttpError(400, "password must be 8 to 20 characters");
    }

    User byEmail(String email) {
        for (User u : s.users.values()) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User newUser(String base) {
        String n = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        n = n.isEmpty() ? "user" : n.substring(0, Math.min(15, n.length()));
        String name = n;
        for (int i = 2; taken(name); i++) name = n + i;
        User u = new User();
        u.id = s.nextId();
        u.name = name;
        u.nickname = name;
        u.thumbnail = "/images/users/" + name + "/avatar-120x120.png";
        u.cover = "/images/users/" + name + "/cover-640x360.png";
        s.users.put(u.id, u);
        return u;
    }

    boolean taken(String name) {
        return name.equals("____myself____") || s.users.values().stream().anyMatch(x -> x.name.equals(name));
    }

    private Object signUp(Req r) throws HttpError {
        String email = r.need("email").trim(), pw = r.need("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new HttpError(400, "invalid email");
        checkPassword(pw);
        if (byEmail(email) != null) throw new HttpError(409, "email already registered");
        User u = newUser(email.substring(0, email.indexOf('@')));
        u.email = email;
        u.password = pw;
        s.confirmationMail(u);
        r.status = 201;
        return login(r, u);
    }

    private Object logIn(Req r) throws HttpError {
        String pw = r.need("password");
        User u = null;
        if (r.has("email")) {
            u = byEmail(r.need("email").trim());
        } else {
            String id = r.need("id");
            for (User x : s.users.values()) if (x.name.equals(id)) u = x;
        }
        if (u == null || u.password == null || !u.password.equals(pw)) throw new HttpError(401, "wrong id or password");
        return login(r, u);
    }

    private Object logInFacebook(Req r) throws HttpError {
        String token = r.need("fb_access_token");
        for (User u : s.users.values()) if (token.equals(u.facebookToken)) return login(r, u);
        // A Facebook account seen for the first time gets an iemo account of its own.
        User u = newUser("fb_" + Integer.toHexString(token.hashCode()));
        u.nickname = "Facebookユーザー";
        u.facebookToken = token;
        u.confirmed = true;
        r.status = 201;
        return login(r, u);
    }

    private Object updateAccount(Req r) throws HttpError {
        User u = me(r);
        if (r.body.size() == 0) throw new HttpError(400, "nothing to update");
        if (r.has("metro_id")) {
            int m = r.num("metro_id");
            if (m != 0 && s.prefectureOf(m) == 0) throw new HttpError(400, "no metro " + m);
            u.metroId = m;
        }
        if (r.has("birthday")) {
            try {
                u.birthday = LocalDate.parse(r.str("birthday")).toString();
            } catch (DateTimeParseException e) {
                throw new HttpError(400, "birthday must be yyyy-MM-dd");
            }
        }
        if (r.has("email")) {
            String email = r.str("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new HttpError(400, "invalid email");
            User other = byEmail(email);
            if (other != null && other != u) throw new HttpError(409, "email already registered");
            // The new address holds only once confirmed through the mail.
            u.pendingEmail = email;
            s.confirmationMail(u);
        }
        if (r.has("first_name")) u.firstName = r.str("first_name");
        if (r.has("last_name")) u.lastName = r.str("last_name");
        if (r.has("nickname")) u.nickname = r.str("nickname");
        if (r.has("introduction")) u.introduction = r.str("introduction");
        if (r.has("website")) u.website = r.str("website");
        if (r.has("read_mail_magazine")) u.readMailMagazine = r.bool("read_mail_magazine");
        return s.userFull(u, true);
    }

    private Object upload(Req r, String kind) throws HttpError {
        User u = me(r);
        int[] wh = imageSize(image(r).data);
        String path = "/images/uploads/" + kind + "/" + s.nextId() + "/" + kind + "-" + wh[0] + "x" + wh[1] + ".png";
        JsonObject o = new JsonObject();
        if (kind.equals("avatar")) {
            u.thumbnail = path;
            o.addProperty("thumbnail_url", s.abs(path));
        } else {
            u.cover = path;
            o.addProperty("cover_url", s.abs(path));
        }
        return o;
    }

    private Object changePassword(Req r) throws HttpError {
        User u = me(r);
        String pw = r.need("password");
        if (u.password == null || !u.password.equals(r.need("current_password")))
            throw new HttpError(403, "current password is wrong");
        checkPassword(pw);
        u.password = pw;
        return ok();
    }

    private Object resendConfirmation(Req r) throws HttpError {
        String email = r.need("email").trim();
        for (User u : s.users.values()) {
            if (email.equalsIgnoreCase(u.pendingEmail) || email.equalsIgnoreCase(u.email) && !u.confirmed) {
                s.confirmationMail(u);
                return "ok";
            }
        }
        throw new HttpError(404, "no unconfirmed address " + email);
    }

    private Object requestReset(Req r) throws HttpError {
        User u = find(byEmail(r.need("email").trim()), "account");
        s.resetMail(u);
        return "ok";
    }

    private Object registerDevice(Req r) throws HttpError {
        // Sent at app start too, logged out: the device is then kept without an account.
        User u = viewer(r);
        JsonObject d = new JsonObject();
        d.addProperty("device_token", r.need("device_token"));
        d.addProperty("device_type", r.need("device_type"));
        d.addProperty("account_id", u == null ? 0 : u.id);
        s.devices.put(r.str("device_token"), d);
        return ok();
    }

    private User myName(Req r) throws HttpError {
        User u = me(r);
        if (!u.name.equals(r.groups[0])) throw new HttpError(403, "not your account");
        return u;
    }

    private Object unreadCount(Req r) throws HttpError {
        User u = myName(r);
        JsonObject o = new JsonObject();
        o.addProperty("count", s.activities.values().stream()
                .filter(a -> a.userId == u.id && !a.seen && s.activityJson(a, u) != null).count());
        return o;
    }

    private Object seeAll(Req r) throws HttpError {
        User u = myName(r);
        for (Activity a : s.activities.values()) if (a.userId == u.id) a.seen = true;
        return "ok";
    }

    private Object favorites(Req r) throws HttpError {
        User u = named(r);
        List<Like> mine = s.likes.values().stream().filter(l -> l.accountId == u.id && l.modelType.equals("Article"))
                .sorted(Comparator.comparingLong((Like l) -> -l.createdAt).thenComparing(l -> -l.id))
                .collect(Collectors.toList());
        return page(r, mine, l -> s.articleItem(s.articles.get(l.modelId)));
    }

    private Object postings(Req r, User of) throws HttpError {
        Integer cat = r.optNum("category");
        List<Posting> list = s.postings.values().stream()
                .filter(p -> of == null || p.accountId == of.id)
                .filter(p -> cat == null || p.categoryId == cat)
                .sorted(Comparator.comparingLong((Posting p) -> -p.createdAt).thenComparing(p -> -p.id))
                .collect(Collectors.toList());
        User v = viewer(r);
        return page(r, list, p -> s.postingItem(p, v));
    }

    private Object scrapbooks(Req r) throws HttpError {
        User u = named(r);
        boolean mine = u == viewer(r);
        JsonArray a = new JsonArray();
        for (Scrapbook b : s.scrapbooks.values())
            if (b.accountId == u.id && (mine || !b.isPrivate)) a.add(s.albumJson(b));
        return a;
    }

    // ---- articles, postings, likes, thanks, scrapbooks --------------------------------------

    private Object articleList(Req r) throws HttpError {
        Integer cat = r.optNum("category_id"), tag = r.optNum("tag_id");
        String sort = r.str("sort");
        if (sort != null && !sort.equals("popular")) throw new HttpError(400, "unknown sort " + sort);
        return page(r, articles(a -> (cat == null || a.categoryId == cat) && (tag == null || a.tags.contains(tag)),
                "popular".equals(sort)), s::articleItem);
    }

    private Object article(Req r) throws HttpError {
        Article a = find(s.articles.get(intGroup(r)), "article");
        a.pageview++;
        return s.articleDetail(a, viewer(r));
    }

    private Object posting(Req r) throws HttpError {
        Posting p = find(s.postings.get(intGroup(r)), "posting");
        p.pageview++;
        return s.postingDetail(p, viewer(r));
    }

    private Integer postingCategory(Req r) throws HttpError {
        Integer cat = r.optNum("category_id");
        if (cat != null && Store.label(s.postingCategories, cat) == null) throw new HttpError(400, "no posting category " + cat);
        return cat;
    }

    private Object uploadPosting(Req r) throws HttpError {
        User u = me(r);
        Part img = image(r);
        Integer cat = postingCategory(r);
        int[] wh = imageSize(img.data);
        Posting p = s.addPosting(0, 0, u, r.str("title"), r.str("description"), cat == null ? 0 : cat, wh[0], wh[1], now());
        r.status = 201;
        return s.postingItem(p, u);
    }

    private Posting myPosting(Req r) throws HttpError {
        User u = me(r);
        Posting p = find(s.postings.get(r.num("id")), "posting");
        if (p.accountId != u.id) throw new HttpError(403, "not your posting");
        return p;
    }

    private Object updatePosting(Req r) throws HttpError {
        Posting p = myPosting(r);
        Integer cat = postingCategory(r);
        if (r.has("title")) p.title = r.str("title");
        if (r.has("description")) p.description = r.str("description");
        if (cat != null) p.categoryId = cat;
        s.photos.get(p.photoId).title = p.title;
        return s.postingItem(p, me(r));
    }

    private Object unlike(Req r, String type, int modelId) throws HttpError {
        Like l = find(s.findLike(me(r).id, type, modelId), "like");
        s.removeLike(l);
        return ok();
    }

    private Object unlikeModel(Req r) throws HttpError {
        String type = r.need("model_type");
        if (!type.equals("Posting") && !type.equals("Comment")) throw new HttpError(400, "unknown model_type " + type);
        return unlike(r, type, r.num("model_id"));
    }

    private Object thank(Req r) throws HttpError {
        JsonObject o = new JsonObject();
        o.addProperty("thank_id", s.addThank(me(r), r.num("like_id"), now()).id);
        r.status = 201;
        return o;
    }

    private Object thankAll(Req r) throws HttpError {
        User u = me(r);
        for (Like l : new ArrayList<>(s.likes.values()))
            if (l.thankId == 0 && s.owner(l.modelType, l.modelId) == u.id) s.addThank(u, l.id, now());
        return ok();
    }

    private Scrapbook myScrapbook(Req r, String key) throws HttpError {
        User u = me(r);
        Scrapbook b = find(s.scrapbooks.get(r.num(key)), "scrapbook");
        if (b.accountId != u.id) throw new HttpError(403, "not your scrapbook");
        return b;
    }

    private Object createScrapbook(Req r) throws HttpError {
        Scrapbook b = new Scrapbook();
        b.accountId = me(r).id;
        b.name = r.need("name");
        b.description = r.str("description");
        b.isPrivate = r.bool("is_private");
        b.id = s.nextId();
        s.scrapbooks.put(b.id, b);
        r.status = 201;
        return s.albumJson(b);
    }

    private Object updateScrapbook(Req r) throws HttpError {
        Scrapbook b = myScrapbook(r, "scrapbook_id");
        if (r.has("name")) b.name = r.need("name");
        if (r.has("description")) b.description = r.str("description");
        if (r.has("is_private")) b.isPrivate = r.bool("is_private");
        return s.albumJson(b);
    }

    // ---- activities, search ----------------------------------------------------------------

    private Object activities(Req r) throws HttpError {
        User u = me(r);
        List<JsonObject> list = s.activities.values().stream().filter(a -> a.userId == u.id)
                .sorted(Comparator.comparingLong((Activity a) -> -a.createdAt).thenComparing(a -> -a.id))
                .map(a -> s.activityJson(a, u)).filter(o -> o != null).collect(Collectors.toList());
        return page(r, list, o -> o);
    }

    private Object markRead(Req r) throws HttpError {
        User u = me(r);
        Activity a = find(s.activities.get(r.num("id")), "activity");
        if (a.userId != u.id) throw new HttpError(403, "not your activity");
        a.read = !r.has("has_read") || r.bool("has_read");
        if (a.read) a.seen = true;
        return "ok";
    }

    private Object search(Req r) throws HttpError {
        String kw = r.need("keyword").trim(), target = r.need("target");
        if (target.equals("Photo")) return page(r, photos(null, kw), s::photoJson);
        if (!target.equals("Article")) throw new HttpError(400, "unknown target " + target);
        return page(r, articles(a -> matches(a, kw), false), s::articleItem);
    }

    private boolean matches(Article a, String kw) {
        if (contains(a.title, kw) || contains(a.preface, kw) || contains(a.postface, kw)) return true;
        for (JsonElement t : s.tagList)
            if (a.tags.contains(t.getAsJsonObject().get("id").getAsInt()) && contains(t.getAsJsonObject().get("name").getAsString(), kw))
                return true;
        for (JsonElement b : a.items) {
            JsonObject m = b.getAsJsonObject().getAsJsonObject("model");
            if (m != null && (contains(Store.str(m, "text"), kw) || contains(Store.str(m, "title"), kw))) return true;
        }
        return false;
    }
}
