/*
 * Keeps per-account reading state in preferences: which content ids were read on each day of the
 * home range, the last three search words, and tutorial and notification flags. One instance is
 * kept for the current authorization header. When the header changes, getInstance clears the old
 * store and builds a new one, carrying read ids and search words over only when the old header was
 * the not-logged-in marker. Read ids live per day under keys like "12_day_read_ids", and markRead
 * and isRead take days counted back from homeEndDay.
 */
package jp.selvevel.iemo.analytics;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.auth.AccountSession;

public class ReadHistoryStore {

  private static ReadHistoryStore instance;
  /**
   * Read when the class loads; getInstance compares it with the current header on each call.
   */
  private static String currentAccountKey = AccountSession.getAuthorizationHeader();

  private SharedPreferences prefs;
  private int homeBeginDay;
  private int homeEndDay;
  private boolean tutorialShown;
  private ArrayList<String> searchWords;
  private boolean showUserNotification;

  public static ReadHistoryStore getInstance() {
    if (instance == null) {
      instance = new ReadHistoryStore(currentAccountKey, null);
    } else {
      String newAccountKey = AccountSession.getAuthorizationHeader();
      // On an account change the store is rebuilt for the new header. The old store's preferences
      // are cleared by clear() first.
      if (!StringUtils.equals(currentAccountKey, newAccountKey)) {
        ReadHistorySnapshot snapshot = null;
        if (AccountSession.isNotLoginMarker(currentAccountKey)) {
          snapshot = new ReadHistorySnapshot();
          int startDay = instance.homeBeginDay;
          int endDay = instance.homeEndDay;
          ArrayList<Set<String>> readIdsByDay = new ArrayList<Set<String>>();
          // One entry per day from begin to end inclusive, null for days never stored, so list
          // index equals day minus begin; e.g. begin 5, end 7 gives three entries.
          for (int i = startDay; i <= endDay; i++) {
            Set<String> readIds = instance.loadReadIds(i);
            readIdsByDay.add(readIds);
          }
          snapshot.firstDay = startDay;
          snapshot.lastDay = endDay;
          snapshot.readIdsByDay = readIdsByDay;
          snapshot.searchWords = instance.searchWords;
        }
        instance.clear();
        currentAccountKey = newAccountKey;
        instance = new ReadHistoryStore(currentAccountKey, snapshot);
      }
    }
    return instance;
  }

  private ReadHistoryStore(String accountKey, ReadHistorySnapshot snapshot) {
    prefs = Preferences.getPreferences(accountKey);
    tutorialShown = Preferences.getBoolean(prefs, "tutorial_showed", false);

    if (snapshot != null) {
      homeBeginDay = snapshot.firstDay;
      homeEndDay = snapshot.lastDay;
      searchWords = snapshot.searchWords;
      Preferences.putStringList(prefs, "search_words", searchWords);
      Preferences.putInt(prefs, "day_of_home_begin", homeBeginDay);
      Preferences.putInt(prefs, "day_of_home_end", homeEndDay);
      int i = homeBeginDay;
      while (i <= homeEndDay) {
        // Indexes back from the day number; null entries are skipped so days with nothing read
        // stay absent.
        Set<String> readIds = snapshot.readIdsByDay.get(i-homeBeginDay);
        if (readIds != null) {
          Preferences.putStringSet(prefs, readIdsKey(i), readIds);
        }
        i++;
      }
    } else {
      homeBeginDay = Preferences.getInt(prefs, "day_of_home_begin", 0);
      homeEndDay = Preferences.getInt(prefs, "day_of_home_end", 0);
      searchWords = Preferences.getStringList(prefs, "search_words", new ArrayList<String>());
    }

    showUserNotification = Preferences.getBoolean(prefs, "show_user_notification", true);
  }

  public void clear() {
    Preferences.clearPreferences(prefs);
  }

  public int getHomeEndDay() {
    return homeEndDay;
  }

  public ArrayList<String> getSearchWords() {
    return searchWords;
  }

  public void setHomeDays(int firstDay, int lastDay) {
    // Zero in either bound means no range was stored yet, so there are no checks or cleanup.
    if (homeBeginDay != 0 && homeEndDay != 0) {
      if (firstDay < homeBeginDay) {
        throw new RuntimeException("Time will not flow back!");
      }
      if (firstDay > homeBeginDay) {
        int i = homeBeginDay;
        // Drops read ids for days leaving the range: old 10..14 moved to 12..16 clears 10 and 11;
        // moved to 20..22 clears 10..14, capped by the old end.
        int iLast = Math.min(homeEndDay, firstDay-1);
        this.clearReadIds(i, iLast);
      }
    }
    homeBeginDay = firstDay;
    homeEndDay = lastDay;
    Preferences.putInt(prefs, "day_of_home_begin", homeBeginDay);
    Preferences.putInt(prefs, "day_of_home_end", homeEndDay);
  }

  public void markRead(int contentId, int day) {
    // day counts back from homeEndDay: with end 14, day 2 uses key "12_day_read_ids".
    String key = readIdsKey(homeEndDay - day);
    // Works on a copy of the stored set and writes back only when the id is new.
    Set<String> readIds = new HashSet<String>(Preferences.getStringSet(prefs, key, new HashSet<String>()));
    String id = Integer.toString(contentId);
    if (!readIds.contains(id)) {
      readIds.add(id);
      Preferences.putStringSet(prefs, key, readIds);
    }
  }

  public boolean isRead(int contentId, int day) {
    String key = readIdsKey(homeEndDay - day);
    Set<String>  readIds = Preferences.getStringSet(prefs, key, null);
    return readIds == null ? false : readIds.contains(Integer.toString(contentId));
  }

  public void addSearchWord(String word) {
    // remove(Object) moves a repeated word to the end; remove(0) drops the oldest once three are
    // held, e.g. [a,b,c] plus d gives [b,c,d].
    if (searchWords.contains(word)) {
      searchWords.remove(word);
    }
    if (searchWords.size() == 3) {
      searchWords.remove(0);
    }
    searchWords.add(word);
    Preferences.putStringList(prefs, "search_words", searchWords);
  }

  public void setShowUserNotification(boolean showUserNotification) {
    Preferences.putBoolean(prefs, "show_user_notification", showUserNotification);
    this.showUserNotification = showUserNotification;
  }

  public boolean isShowUserNotification() {
    return showUserNotification;
  }

  // section clear

  private void clearReadIds(int firstDay, int lastDay) {
    int i = firstDay;
    while (i <= lastDay) {
      Preferences.removePreference(prefs, readIdsKey(i));
      ++i;
    }
  }

  // section private instance

  private String readIdsKey(int day) {
    return Integer.toString(day) + "_day_read_ids";
  }

  private Set<String> loadReadIds(int day) {
    return Preferences.getStringSet(prefs, readIdsKey(day), null);
  }
}
