/*
 * Groups parsed log lines into event templates using a four-level map tree. The levels are log
 * level, then four-word key, then largest token length, then processed log text, which leads to a
 * LogGroup. addToLogGroup walks this path and builds any missing layers with the createNew*
 * helpers. When no exact key exists, it merges the line into the most cosine-similar group above
 * the configured threshold and renames that group to the words both share. getLogGroupHashcode and
 * getLogGroupKey make the same walk without changing the tree to classify a line, and serialize
 * and deserialize save and reload the tree through FST.
 */
package com.MivaZo;

import com.PrinoRia.LogData;
import com.google.common.collect.Sets;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

/**
 * Holds the template tree; serialize and deserialize write and read only drainTree, not the Drain
 * object itself.
 */
public class Drain implements Serializable {
    /**
     * Root of the tree, keyed by LogData.level. Every group stored under it sits in its length
     * layer under a map key equal to its own logeventkey, so lookups by processedLog and removals
     * by logeventkey hit the same entry.
     */
    public HashMap<String, LogLevels> drainTree = new HashMap<>();


    /**
     * Inserts one line and returns true on every path that finishes. It is synchronized so
     * insertions on one Drain run one at a time, because the merge step removes and re-adds map
     * entries.
     */
    public synchronized Boolean addToLogGroup(LogData logData) {

        /*
        Firstly, check for the key : loglevel
         */

        if (drainTree.get(logData.level) != null) {
            LogLevels currentLogLevel = drainTree.get(logData.level);

        /*
        Secondly, check for the key : 4 words
         */
            if (currentLogLevel.allKeys4Words.containsKey(logData.fourWordKey)) {
                FourWordLayer current4WordLayer = currentLogLevel.allKeys4Words.get(logData.fourWordKey);

        /*
        Thirdly, check for the key : log length
         */
                Double max_similarity = 0.0;

                LogGroup mostSimilarLogGroup = null;

                if (current4WordLayer.allLogLengths.containsKey(logData.largestTokenLength)) {
                    LogLengthLayer currentLengthLayer = current4WordLayer.allLogLengths.get(logData.largestTokenLength);

        /*
        Fourth, check for exact match with log group key
         */
                    try {

                        // When no group has this exact key, get returns null and the next line
                        // throws, which sends control into the catch block for the similarity
                        // search.
                        LogGroup currentLogGroup = currentLengthLayer.allLogGroups.get(logData.processedLog);

                        // Exact match: the line takes the group's key and hash and joins its
                        // member set.
                        logData.logeventkey = currentLogGroup.logeventkey;
                        logData.logeventHashcode = currentLogGroup.logEventHashcode;

                        currentLogGroup.grouplogs.add(logData);

                        return true;
                    } catch (Exception e) {
                        /*
                        Fifth step, check for the similar log group key and then insert Log data into that log group
                         */

                        for (Map.Entry<String, LogGroup> eachLogGroup : currentLengthLayer.allLogGroups.entrySet()) {

                            // Scores every group in this length layer. A group wins only if it
                            // beats both the threshold and the best so far strictly, so on a tie
                            // the first group met is kept.
                            Double similarity = CosineSimilarity.cosinecheck(eachLogGroup.getKey(), logData.processedLog);
                            if ((similarity > DrainConstants.logSimilarityThreshold) && similarity > max_similarity) {
                                max_similarity = similarity;
                                mostSimilarLogGroup = eachLogGroup.getValue();

                            }
                            // A score of 1.0 cannot be beaten, so the scan stops early.
                            if (max_similarity == 1.0) {
                                break;
                            }
                        }
                        if (mostSimilarLogGroup != null) {
                            // The new key keeps the words of the group key that also appear in the
                            // line, in the group key's order; e.g. "user 12 login failed" and
                            // "user 34 login failed" give "user login failed".
                            String lcsKey = getlcs(mostSimilarLogGroup.logeventkey, logData.processedLog);


                            // The merged group gets a fresh set holding the old members plus this
                            // line; the old group object is replaced, not edited.
                            HashSet<LogData> superSet = new HashSet<>();
                            superSet.addAll(mostSimilarLogGroup.grouplogs);
                            superSet.add(logData);

                            LogGroup superLG = new LogGroup();
                            superLG.logeventkey =lcsKey;
                            superLG.logEventHashcode =lcsKey.hashCode();
                            superLG.grouplogs = superSet;

                            logData.logeventkey = lcsKey;
                            logData.logeventHashcode = superLG.logEventHashcode;

                            // The old entry is removed under its old key because the merged group
                            // will live under lcsKey; if lcsKey equals the old key, the put below
                            // puts it back.
                            currentLengthLayer.allLogGroups.remove(mostSimilarLogGroup.logeventkey);
                            // Another group may already use lcsKey. Its members are folded in, and
                            // because superLG.grouplogs is this same set object, they end up in
                            // the stored group.
                            LogGroup existingLG = currentLengthLayer.allLogGroups.get(lcsKey);
                            if (existingLG != null) {
                                superSet.addAll(existingLG.grouplogs);
                            }
                            currentLengthLayer.allLogGroups.put(lcsKey, superLG);


                            return true;

                        } else {
                            // No group passed the threshold, so the line starts its own group
                            // keyed by its processed text.
                            currentLengthLayer.allLogGroups.put(logData.processedLog, createNewLogGroupLayer(logData));
                            return true;
                        }

                    }
                } else {
                    /*
                    Otherwise, we came across a different log length. Create New Log length layer in the drain tree
                     */
                    current4WordLayer.allLogLengths.put(logData.largestTokenLength, createNewLogLengthLayer(logData, createNewLogGroupLayer(logData)));
                    return true;
                }
            } else {
                /*
                Came across a different four word key for the same log level. Create Four word layer
                 */
                currentLogLevel.allKeys4Words.put(logData.fourWordKey, createNewFourWordLayer(logData, createNewLogLengthLayer(logData, createNewLogGroupLayer(logData))));
                return true;
            }
        } else {
            /*
            Came across a different log level.Create new log level layer
             */

            drainTree.put(logData.level, createNewLogLevelsLayer(logData, createNewFourWordLayer(logData, createNewLogLengthLayer(logData, createNewLogGroupLayer(logData)))));
            return true;
        }

    }

    /**
     * Returns the words of X that also occur in Y as a set intersection, not a subsequence.
     * Repeated words count once, order follows X, and the result is an empty string when no word
     * is shared.
     */
    public String getlcs(String X, String Y) {
        LinkedHashSet<String> x1 = new LinkedHashSet<String>(Arrays.asList(X.split(" ")));
        LinkedHashSet<String> y1 = new LinkedHashSet<String>(Arrays.asList(Y.split(" ")));
        Sets.SetView<String> intersection = Sets.intersection(x1, y1);
        return String.join(" ",intersection);
    }

    /**
     * Each createNew* helper builds one layer holding a single child, so a new branch is assembled
     * inside-out: group, length layer, four-word layer, then level layer.
     */
    public LogLevels createNewLogLevelsLayer(LogData logData, FourWordLayer fourWordLayer) {
        LogLevels logLevels = new LogLevels();
        logLevels.allKeys4Words = new HashMap<>();
        logLevels.allKeys4Words.put(logData.fourWordKey, fourWordLayer);
        return logLevels;
    }

    public FourWordLayer createNewFourWordLayer(LogData logData, LogLengthLayer lengthLayer) {
        FourWordLayer fourWordLayer = new FourWordLayer();
        fourWordLayer.allLogLengths = new HashMap<>();
        fourWordLayer.allLogLengths.put(logData.largestTokenLength, lengthLayer);
        return fourWordLayer;
    }

    /**
     * Keys the group by its own logeventkey, which keeps the map-key rule that the merge and the
     * lookups rely on.
     */
    public LogLengthLayer createNewLogLengthLayer(LogData logData, LogGroup lg) {
        LogLengthLayer lengthLayer = new LogLengthLayer();
        lengthLayer.allLogGroups = new HashMap<>();
        lengthLayer.allLogGroups.put(lg.logeventkey, lg);
        return lengthLayer;
    }

    /**
     * Creates a one-member group whose key is the line's processed text and also stamps that key
     * on the line; the line's logeventHashcode is not set here.
     */
    public LogGroup createNewLogGroupLayer(LogData logData) {
        LogGroup lg = new LogGroup();
        lg.grouplogs = new HashSet<>();
        lg.grouplogs.add(logData);
        lg.logeventkey = logData.processedLog;
        logData.logeventkey = lg.logeventkey;
        lg.logEventHashcode = lg.logeventkey.hashCode();
        return lg;
    }


    /**
     * Maps each line, in input order, to its group hash as a decimal string, and flags any line
     * that gets -1 (no matching group) as anomalous.
     */
    public ArrayList<String> convertLogDataToHashcodeString(ArrayList<LogData> logDataArrayList) {
        ArrayList<String> hashcodes = new ArrayList<>();

        for (LogData ld : logDataArrayList) {
            long hashcode = getLogGroupHashcode(ld);
            hashcodes.add(String.valueOf(hashcode));
            if (hashcode == -1) {
                ld.setAnomalous(true);
            }
        }
        return hashcodes;
    }


    /**
     * Tries the exact group first; any null along the chain throws into the catch, which searches
     * the same length layer for the most similar group over the threshold. It returns -1 when the
     * level, four-word key or length is unknown, or when no group scores high enough. The tree is
     * never changed, but a found hash is stored on the line.
     */
    public long getLogGroupHashcode(LogData logData) throws NullPointerException {
        try {
            long hash = drainTree.get(logData.level).allKeys4Words.get(logData.fourWordKey).allLogLengths.get(logData.largestTokenLength).allLogGroups.get(logData.processedLog).logEventHashcode;
            logData.logeventHashcode = hash;
            return hash;
        } catch (Exception e) {
            if (drainTree.containsKey(logData.level)) {
                LogLevels currLogLevel = drainTree.get(logData.level);
                if (currLogLevel.allKeys4Words.containsKey(logData.fourWordKey)) {
                    FourWordLayer fourWordLayer = currLogLevel.allKeys4Words.get(logData.fourWordKey);
                    Double similarity;
                    Double maxSimilarity = 0.0;
                    LogGroup mostSimilarLogGroup = null;
                    if (fourWordLayer.allLogLengths.containsKey(logData.largestTokenLength)) {
                        for (LogGroup lg : fourWordLayer.allLogLengths.get(logData.largestTokenLength).allLogGroups.values()) {
                            similarity = CosineSimilarity.cosinecheck(lg.logeventkey, logData.processedLog);
                            if (similarity > DrainConstants.logSimilarityThreshold & similarity > maxSimilarity) {
                                maxSimilarity = similarity;
                                mostSimilarLogGroup = lg;

                                if (maxSimilarity == 1.0) {
                                    break;
                                }
                            }
                        }
                        if (mostSimilarLogGroup != null) {

                            logData.logeventHashcode = mostSimilarLogGroup.logEventHashcode;
                            return mostSimilarLogGroup.logEventHashcode;
                        } else {
                            return -1;
                        }
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Runs the same search as getLogGroupHashcode but returns the group key, storing the matched
     * hash on the line. When nothing matches, it throws NullPointerException instead of returning
     * -1.
     */
    public String getLogGroupKey(LogData logData) throws NullPointerException {
        try {
            String key = drainTree.get(logData.level).allKeys4Words.get(logData.fourWordKey).allLogLengths.get(logData.largestTokenLength).allLogGroups.get(logData.processedLog).logeventkey;
            logData.logeventHashcode = drainTree.get(logData.level).allKeys4Words.get(logData.fourWordKey).allLogLengths.get(logData.largestTokenLength).allLogGroups.get(logData.processedLog).logEventHashcode;
            return key;
        } catch (Exception e) {
            if (drainTree.containsKey(logData.level)) {
                LogLevels currLogLevel = drainTree.get(logData.level);
                if (currLogLevel.allKeys4Words.containsKey(logData.fourWordKey)) {
                    FourWordLayer fourWordLayer = currLogLevel.allKeys4Words.get(logData.fourWordKey);
                    Double similarity;
                    Double maxSimilarity = 0.0;
                    LogGroup mostSimilarLogGroup = null;
                    if (fourWordLayer.allLogLengths.containsKey(logData.largestTokenLength)) {
                        for (LogGroup lg : fourWordLayer.allLogLengths.get(logData.largestTokenLength).allLogGroups.values()) {
                            similarity = CosineSimilarity.cosinecheck(lg.logeventkey, logData.processedLog);
                            if (similarity > DrainConstants.logSimilarityThreshold & similarity > maxSimilarity) {
                                maxSimilarity = similarity;
                                mostSimilarLogGroup = lg;

                                if (maxSimilarity == 1.0) {
                                    break;
                                }
                            }
                        }
                        if (mostSimilarLogGroup != null) {

                            logData.logeventHashcode = mostSimilarLogGroup.logEventHashcode;
                            return mostSimilarLogGroup.logeventkey;

                        }
                     }
                }
            }
            throw new NullPointerException("com.MivaZo.Drain.getLogGroupKey: Matching com.MivaZo.LogGroup Not Found!");
        }
    }

    /**
     * Replaces the whole tree with the object read from the file, which is expected to be a map
     * written by serialize. If the read or cast fails, drainTree is left as it was and the failure
     * is rethrown wrapped in a plain Exception.
     */
    public void deserialize(String filename) throws Exception {
        try (FileInputStream fis = new FileInputStream(filename)) {
            FSTObjectInput in = new FSTObjectInput(fis);

            Object deserializedObj = in.readObject();
            this.drainTree = (HashMap<String, LogLevels>) deserializedObj;
            in.close();
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Writes drainTree with FST and returns true. If the file cannot be opened or written, it
     * prints the stack trace and returns false.
     */
    public Boolean serialize(String filename) {
        try (FileOutputStream file = new FileOutputStream(filename)) {
            FSTObjectOutput out =
                    new FSTObjectOutput(file);

            // Method for serialization of object
            out.writeObject(drainTree);

            out.close();
            return true;

        } catch (
                FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (
                IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
