/*
 * Carries read ids by day and search words between account stores.
 */
package jp.selvevel.iemo.analytics;

import java.util.ArrayList;
import java.util.Set;

class ReadHistorySnapshot {
  int firstDay;
  int lastDay;
  ArrayList<Set<String>> readIdsByDay;
  ArrayList<String> searchWords;
}
