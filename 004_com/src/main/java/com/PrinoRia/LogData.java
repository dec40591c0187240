/*
 * Holds one log line with its metadata and reduces it to a normalized processedLog plus a grouping
 * key. Both cleanLogData forms run one fixed pipeline: strip known fields, lowercase, cut out a
 * [corr...] ID, keep only letters, digits, '*' and '.', drop tokens holding digits, the text null
 * and tokens of three or fewer characters, collapse spaces, then take the first four tokens as
 * fourWordKey.
 */
package com.PrinoRia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogData implements Serializable {

    public String level;
    public String logeventkey;
    @Expose
    public String server;
    @Expose
    public String tier;
    @Expose
    public String originalLog;
    public String processedLog;
    public String FPI;
    public String TOPO;
    public String fourWordKey;
    @Expose
    public String timestamp;
    public Integer largestTokenLength;
    public long logeventHashcode;
    @Expose
    public Boolean anomalous;
    public String corrID;

    public Boolean getAnomalous() {
        return anomalous;
    }

    /**
     * Once true the flag stays true, because a new value is stored only while it is false.
     */
    public void setAnomalous(Boolean anomalous) {
        if (!this.anomalous)
            this.anomalous = anomalous;
    }

    /**
     * Trims all fields but originalLog and rewrites the timestamp via changeTimestamp; TOPO stays
     * null, so cleaning strips the literal text TOPO:null.
     */
    public LogData(String level, String server, String tier, String originalLog, String FPI, String timestamp) {
        this.level = level.trim();
        this.server = server.trim();
        this.tier = tier.trim();
        this.originalLog = originalLog;
        this.FPI = FPI.trim();
        this.timestamp = changeTimestamp(timestamp.trim());
        this.largestTokenLength = 0;
        this.logeventHashcode = -1;
        this.anomalous = false;
    }


    /**
     * Fixed literals fill every field but originalLog, and cleaning removes those literals
     * wherever they appear in the text.
     */
    public LogData(String originalLog) {
        this.level = "info";
        this.server = "server";
        this.tier = "tier";
        this.originalLog = originalLog;
        this.FPI = "FPI";
        this.TOPO = "TOPO";
        this.timestamp = "timestamp";
        this.largestTokenLength = 0;
        this.logeventHashcode = -1;
        this.anomalous = false;
    }

    public LogData(String originalLog, String timestamp) {
        this.level = "info";
        this.server = "server";
        this.tier = "tier";
        this.originalLog = originalLog;
        this.FPI = "FPI";
        this.TOPO = "TOPO";
        this.timestamp = timestamp;
        this.largestTokenLength = 0;
        this.logeventHashcode = -1;
        this.anomalous = false;
    }

    public static ArrayList<LogData> cleanLogData(ArrayList<LogData> logData) {
        long starttime = System.currentTimeMillis();
        for (LogData log : logData) {
            // Field texts are removed in their original case before toLowerCase; the level is
            // removed afterwards in lowercase and also inside words, so with level info,
            // Information becomes ' rmation'.
            log.processedLog = log.originalLog
                    .replace(log.timestamp, " ") // remove timestamp from the log
                    .replace("TOPO:" + log.TOPO, " ")
                    .replace("FP:0:" + log.FPI, " ")
                    .toLowerCase()
                    .replace(log.level.toLowerCase(), " ");
            // Must precede the character filter below, which would erase the brackets and colon
            // the ID pattern needs.
            log.removeCorrID();
            log.processedLog = log.processedLog.replaceAll("[^a-zA-Z0-9*.]", " ");
            // Repeated spaces give empty tokens that have no digits and pass through; the final
            // collapse removes the gaps.
            removeStringWithNumbers(log);
            log.processedLog = log.processedLog.replace("null", " ");
            log.removeSmallTokens();
            log.processedLog = log.processedLog.trim().replaceAll(" +", " ");
            log.fourWordKey = log.getKey4Word();

        }
        System.out.println("Total Time Taken to Clean the Log : " + (System.currentTimeMillis() - starttime));
        return logData;
    }

    public LogData cleanLogData() {
        this.processedLog = this.originalLog
                .replace(timestamp, " ") // remove timestamp from the log
                .replace("TOPO:" + TOPO, " ")
                .replace("FP:0:" + FPI, " ")
                .toLowerCase()
                .replace(level.toLowerCase(), " ");
        removeCorrID();
        this.processedLog = this.processedLog.replaceAll("[^a-zA-Z0-9*.]", " ");
        removeStringWithNumbers(this);
        this.processedLog = this.processedLog.replace("null", " ");
        removeSmallTokens();
        this.processedLog = this.processedLog.trim().replaceAll(" +", " ");
        this.fourWordKey = getKey4Word();
        return this;
    }

    /**
     * The lazy group stops at the first ']'. If extracting the ID throws, for example when the
     * captured text has no ':', the pattern is retried on the stored corrID plus ']'; with no
     * [corr match, corrID becomes null.
     */
    private void removeCorrID() {
        String pattern1 = "\\[corr(.*?)]";

        Pattern p1 = Pattern.compile(pattern1);
        Matcher m1 = p1.matcher(this.processedLog);


        if (m1.find()) {

            try {
                removeCorrIDfromProcessedLog(m1);
            } catch (Exception e2) {
                Matcher m2 = p1.matcher(this.corrID + "]");

                if (m2.find()) {
                    removeCorrIDfromProcessedLog(m2);
                }
            }
        } else {
            this.corrID = null;
        }
    }

    private static void removeStringWithNumbers(LogData log) {
        StringBuilder sb = new StringBuilder();
        for (String token : log.processedLog.split(" ")) {
            if (!checkIfConatinsDigits(token)) {
                sb.append(token);
                sb.append(" ");
            }
        }
        log.processedLog = sb.toString();
    }

    public static Boolean checkIfConatinsDigits(String s) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Returns the length of the longest space-separated token: 'ab cde' gives 3, an empty string
     * gives 0.
     */
    static int wordcount(String str) {
        String[] array = str.split(" ");
        int max = 0;

        for (String token : array) {
            int tokenLength = token.length();
            if (tokenLength > max) {
                max = tokenLength;
            }
        }

        return max;
    }

    /**
     * Keeps tokens longer than three characters and records the longest: 'disk is full failed'
     * keeps disk full failed and sets largestTokenLength to 6.
     */
    private void removeSmallTokens() {
        StringBuilder stringBuilder = new StringBuilder();
        int maxTokenLength = 0;

        for (String token : this.processedLog.split(" ")) {
            int eachTokenLength = token.length();
            if (eachTokenLength > 3) {

                if (eachTokenLength > maxTokenLength)
                    maxTokenLength = eachTokenLength;
                stringBuilder.append(token);
                stringBuilder.append(" ");
            }
        }
        this.largestTokenLength = maxTokenLength;
        this.processedLog = stringBuilder.toString().trim();
    }

    /**
     * Subtracts timezoneDifference in milliseconds between parse and format; an unparseable input
     * makes datetomillis return null, and unboxing it here throws NullPointerException.
     */
    public String changeTimestamp(String timestamp) {
        Long dateinmillis = Helper.datetomillis(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        return Helper.convertLongtoDateString(dateinmillis - NDSplunkConstants.timezoneDifference, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }


    public String getLogeventkey() {
        return logeventkey;
    }

    public void setLogeventkey(String logeventkey) {
        this.logeventkey = logeventkey;
    }

    /**
     * Keeps the text after the first ':' and drops one leading non-alphanumeric character:
     * ':abc12' gives abc12, ': x9' gives x9. The ID is then used as a regular expression in
     * replaceAll.
     */
    public void removeCorrIDfromProcessedLog(Matcher matcher) {
        String corrID = matcher.group(1).split(":", 2)[1];
        if (Character.isAlphabetic(corrID.charAt(0)) || Character.isDigit(corrID.charAt(0))) {
            this.corrID = matcher.group(1).split(":", 2)[1];
        } else {
            this.corrID = corrID.substring(1);
        }

        this.processedLog = this.processedLog.replaceAll(this.corrID, " ");
    }

    /**
     * Splits on every pass and stops at the first missing index, so 'disk full failed' gives 'disk
     * full failed ' with a trailing space.
     */
    public String getKey4Word() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = 4; i < len; i++) {  // key is built from the first four tokens
            try {
                sb.append(this.processedLog.split(" ")[i]);
                sb.append(" ");
            } catch (Exception ex) {
                break;
            }
        }
        return sb.toString();
    }


}
