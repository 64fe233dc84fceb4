/*
 * User model built from JSON at three levels of detail. fromJson reads the basic public fields,
 * and fromJsonWithEmail adds email and cover. fromJsonFull adds activity counts and profile
 * details that differ for pros and others, plus private details when isMine is set. An id of 0
 * takes a separate path that sets only a name and a default thumbnail. getDisplayName prefers the
 * nickname and falls back to name.
 */
package jp.selvevel.iemo.model;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.selvevel.iemo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.analytics.DateUtils;

/**
 * 投稿者
 */
public class User extends SerializableBase {
    public int avatarResId;
    public int coverResId;
    /**
     * The value is -1 until fromJson overwrites it from the JSON.
     */
    public int id = -1;
    /**
     * ニックネーム
     */
    public String nickname;
    public String name;

    public String thumbnailUrl;
    public String coverUrl;
    public boolean isPro;

    // 自分に関する情報
    public String email;

    /**
     * Read only by fromJsonFull when isMine is true.
     */
    public boolean readMailMagazine;

    // 自分の活動に関する数値
    public int postingPageviews, articlePageviews, totalPageviews, postingLiked, articleScrapped, totalLiked,

    favoritesCount, scrappedPhotoCount, postingsCount, articlesCount;
    public String website;
    /**
     * The calendar parts of the birthday, with a 1-based month. They stay 0 when no birthday is
     * parsed.
     */
    public int birthYear, birthMonth, birthDay;

    public String firstName;
    public String lastName;
    public int prefectureId;
    public int metroId;
    public String introduction;
    public ArrayList<String> categories;

    /**
     * プロの受賞歴
     */
    public String awards;
    /**
     * プロフィール文章
     */
    public String profileDescription;
    public String serviceProvided;
    public String license;
    /**
     * プロの場合に存在するURL
     */
    public String url;
    //プロの場合に存在する
    public String areaServed;

    public static User fromJson(JSONObject oldObj) {
        User obj = new User();
        obj.id = JsonHelper.getInt(oldObj,"id");

        // An id of 0 is handled as anonymous. nickname, isPro and introduction keep their
        // defaults, so getDisplayName returns the profile nickname stored in name.
        if (obj.id == 0)
        {
            //匿名の場合
            JSONObject userProfile = JsonHelper.getJsonObject(oldObj, "profile");
            obj.name = JsonHelper.getString(userProfile, "nickname");
            obj.thumbnailUrl = AppConfig.buildUrl(AppInfo.getResString(R.string.no_thumb_path));
        }
        else
        {
            obj.name = JsonHelper.getString(oldObj, "name");
            obj.nickname = JsonHelper.getString(oldObj, "nickname");

            obj.thumbnailUrl = JsonHelper.getString(oldObj, "thumbnail_url");
            if(!StringUtils.startsWith(obj.thumbnailUrl,"http"))
            {
                obj.thumbnailUrl = AppConfig.buildUrl(obj.thumbnailUrl);
            }

            obj.isPro = JsonHelper.getBoolean(oldObj, "is_pro");
            obj.introduction = JsonHelper.getString(oldObj, "introduction");
        }
        return obj;
    }

    public static User fromJsonWithEmail(JSONObject oldObj) {
        // All fields from fromJson are kept. email and cover_url are added, without the counts and
        // profile details that fromJsonFull reads.
        User obj = fromJson(oldObj);
        obj.email = JsonHelper.getString(oldObj, "email");
        obj.coverUrl = JsonHelper.getString(oldObj, "cover_url");

        return obj;
    }

    public static User fromJsonFull(JSONObject oldObj, boolean isMine) throws ParseException, JSONException {

        User obj = fromJson(oldObj);
        obj.email = JsonHelper.getString(oldObj, "email");

        obj.coverUrl = JsonHelper.getString(oldObj, "cover_url");

        obj.postingPageviews = JsonHelper.getInt(oldObj, "posting_pageview");
        obj.articlePageviews = JsonHelper.getInt(oldObj, "article_pageview");
        // Example: posting_pageview 120 and article_pageview 30 give totalPageviews 150.
        // totalLiked below adds posting likes and article scraps the same way.
        obj.totalPageviews = obj.postingPageviews + obj.articlePageviews;

        obj.postingLiked = JsonHelper.getInt(oldObj, "posting_liked");
        obj.articleScrapped = JsonHelper.getInt(oldObj, "article_scrapped");
        obj.totalLiked = obj.postingLiked + obj.articleScrapped;

        obj.favoritesCount = JsonHelper.getInt(oldObj, "favorites_count");
        obj.scrappedPhotoCount = JsonHelper.getInt(oldObj, "scrapped_photo_count");

        obj.postingsCount = JsonHelper.getInt(oldObj, "postings_count");
        obj.articlesCount = JsonHelper.getInt(oldObj, "articles_count");

        JSONObject profile = JsonHelper.getJsonObject(oldObj, "profile");
        // isPro was set by fromJson, so an anonymous user (id 0) always takes the else branch and
        // reads only website.
        if (obj.isPro) {
            JSONArray cateArray = JsonHelper.getJsonArray(profile, "categories");
            obj.categories = new ArrayList<String>();
            for (int i = 0; i < cateArray.length(); ++i) {
                String category = cateArray.getString(i);
                obj.categories.add(category);
            }
            obj.awards = JsonHelper.getString(profile, "awards");
            obj.profileDescription = JsonHelper.getString(profile, "description");
            obj.serviceProvided = JsonHelper.getString(profile, "service_provided");
            obj.license = JsonHelper.getString(profile, "license");
            obj.url = JsonHelper.getString(profile, "url");
            obj.areaServed = JsonHelper.getString(profile, "area_served");
        }
        else
        {
            obj.website = JsonHelper.getString(profile, "website");
        }

        if (isMine) {
            obj.readMailMagazine = JsonHelper.getBoolean(oldObj, "read_mail_magazine");

            // Only a non-null birthday is parsed. Otherwise the birth fields stay 0.
            String birthdayString = JsonHelper.getString(oldObj, "birthday");
            if (birthdayString != null) {
                Date birthday = DateUtils.parseDate(birthdayString, "yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(birthday);
                obj.birthYear = cal.get(Calendar.YEAR);
                // Calendar months are 0-based, hence the + 1: "2000-03-15" gives 2000, 3, 15.
                obj.birthMonth = cal.get(Calendar.MONTH) + 1;
                obj.birthDay = cal.get(Calendar.DATE);
            }

            obj.firstName = JsonHelper.getString(profile, "first_name");
            obj.lastName = JsonHelper.getString(profile, "last_name");

            // prefectureId and metroId come from the nested metro object inside profile.
            JSONObject metro = JsonHelper.getJsonObject(profile, "metro");
            obj.prefectureId = JsonHelper.getInt(metro, "prefecture_id");
            obj.metroId = JsonHelper.getInt(metro, "id");
        }
        return obj;
    }

    public User() {this(false);}

    /**
     * addNew prepares an empty user with an empty nickname and the app icon as both avatar and
     * cover. The no-argument constructor leaves these at their defaults.
     */
    public User(boolean addNew) {
        if(addNew) {

            this.nickname = "";
            this.avatarResId = R.drawable.android_icon;
            this.coverResId = R.drawable.android_icon;
        }
    }

	/*表示名を返却する
	 *ニックネームが空の場合はname
	*/
    public String getDisplayName()
    {
        // An empty or null nickname falls back to name: nickname "" with name "A" gives "A".
        return (StringUtils.isEmpty(nickname))?name:nickname;
    }
}
