/*
 * Works out To and Cc recipients for an incident's alert mail from mail filters stored in the
 * database. setFilteredMailersEndToEnd loads positive and negative filters and collects addresses
 * from every positive filter that matches the alerts. It then strips the To addresses of matching
 * negative filters from both sets. A filter matches when at least one alert meets its severity and
 * at least one alert, not necessarily the same one, matches its pattern. Before that step the
 * getters print a warning and return the initial empty sets.
 */
package com.dorrerio.autoRca.Integrations.Mail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import db.psql.ExecuteQuery;
import db.schema.Alert;
import db.schema.FilterSchema;
import db.schema.Incident;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;


public class Filter {

  /**
   * Start empty and are replaced by setFilteredMailersEndToEnd; after that either one is null if
   * no positive filter matched or no matching filter supplied Cc addresses.
   */
  private HashSet<String> to = new HashSet<>();
  private HashSet<String> cc = new HashSet<>();
  Incident incidentmail;
  ArrayList<Alert> alertmail;
  /**
   * Set once setFilteredMailersEndToEnd has run; it only controls the warning in the getters.
   */
  boolean flag = false;

  public HashSet<String> getTo() {
    if (!flag) {
      System.out.println(" Warning! setFilteredMailersEndToEnd() has not been called...");
    }

    return to;
  }

  public HashSet<String> getCc() {
    if (!flag) {
      System.out.println(" Warning! setFilteredMailersEndToEnd() has not been called...");
    }

    return cc;
  }

  public Filter(ArrayList<Alert> alertmail, Incident incident) {
    this.alertmail = alertmail;
    this.incidentmail = incident;
  }

  private void setTo(HashSet<String> to) {
    this.to = to;
  }

  private void setCc(HashSet<String> cc) {
    this.cc = cc;
  }

  /**
   * Each call queries the database twice and replaces both sets.
   */
  public void setFilteredMailersEndToEnd() {

    ArrayList<FilterSchema> filterDataPositive = getFilterDataFromDB(true);
    ArrayList<FilterSchema> filterDataNegative = getFilterDataFromDB(false);

    HashMap<String, HashSet<String>> mailingList = new HashMap<>();
    mailingList = getMailList(filterDataPositive);
    HashSet<String> removeList = getRemoveMailList(filterDataNegative);
    // A negative filter removes only the addresses in its To list, from both To and Cc; its Cc
    // list is ignored. E.g. negative To {a} turns To {a,b} and Cc {a,c} into {b} and {c}.
    for (String remMail : removeList) {
      if (mailingList.get("to") != null) {
        mailingList.get("to").remove(remMail);
      }
      if (mailingList.get("cc") != null) {
        mailingList.get("cc").remove(remMail);
      }
    }

    // set filtered mailers in class object
    setTo(mailingList.get("to"));
    setCc(mailingList.get("cc"));
    flag = true;
  }

  private HashSet<String> getRemoveMailList(ArrayList<FilterSchema> filterData) {
    HashSet<String> result = new HashSet<>();
    for (FilterSchema fData : filterData) {
      if (is_PatternSevMatch(alertmail, fData) && is_PatternRuleMatch(alertmail, fData)) {
        result.addAll(fData.getMailingListTo());
      }
    }
    return result;
  }

  /**
   * Returns a map with keys "to" and "cc", each present only if some matching filter added
   * addresses to it.
   */
  private HashMap<String, HashSet<String>> getMailList(ArrayList<FilterSchema> filterData) {

    HashMap<String, HashSet<String>> result = new HashMap<>();

    for (FilterSchema fData : filterData) {
      if (is_PatternSevMatch(alertmail, fData) && is_PatternRuleMatch(alertmail, fData)) {
        // extract TO list
        result.computeIfAbsent("to", k -> new HashSet<String>());
        result.get("to").addAll(fData.getMailingListTo());
        if (fData.getMailingListCC() != null && fData.getMailingListCC().size() > 0) {
          for (String mailCC : fData.getMailingListCC()) {
            // This only checks To as built so far; addresses that a later filter puts in To are
            // dropped from Cc once all filters have run.
            if (!result.get("to").contains(mailCC)) {
              result.computeIfAbsent("cc", k -> new HashSet<String>());
              result.get("cc").add(mailCC);
            }
          }
        }

      }
    }
    // This final pass removes from Cc any address also in To, whatever the order of the filters.
    if (result.get("to") != null && result.get("cc") != null) {
      result.get("cc").removeAll(result.get("to"));
    }
    return result;
  }

  private boolean is_PatternRuleMatch(ArrayList<Alert> alertmail, FilterSchema fData) {
    // The pattern is compiled case-insensitive and matched against the whole rule name.
    Pattern patt = Pattern.compile(fData.getPattern(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    // Returns true at the first alert whose lowercased rule name matches the whole pattern.
    for (Alert alert : alertmail) {
      if (patt.matcher(alert.getrName().toLowerCase()).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Higher numbers pass: a filter with severity 2 matches if any alert has severity 2 or above.
   * Alert severity must be an integer string, or parseInt throws.
   */
  private boolean is_PatternSevMatch(ArrayList<Alert> alertmail, FilterSchema fData) {
    int sev = fData.getSeverity();

    for (Alert alert : alertmail) {
      // only alerts with sev >= fData severities allowed for mailing
      if (Integer.parseInt(alert.getSeverity()) >= sev) {
        return true;
      }
    }
    return false;
  }

  private ArrayList<FilterSchema> getFilterDataFromDB(boolean flag) {
    Gson gson = new Gson();
    // get mailFilter Data from DB
    String json = ExecuteQuery.getEmailFilter(flag);
    // The anonymous TypeToken subclass carries the generic ArrayList<FilterSchema> type, so Gson
    // builds FilterSchema elements rather than maps.
    Type type = new TypeToken<ArrayList<FilterSchema>>() {
    }.getType();

    return gson.fromJson(json, type);
  }


}
