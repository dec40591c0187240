/*
 * Builds the HTML body of an incident mail piece by piece. Each static method appends headings and
 * <img> tags to the caller's StringBuilder and returns that same builder, so calls can be chained
 * and their order is the order in the mail. Images use cid: sources, which a mail client resolves
 * to a part of the same message carrying that Content-ID, so the mail needs a part for each id
 * written here. Sized graphs look up a "width--height" string in a map keyed by the graph's HTML
 * file, and they add a tag only when that file exists on disk. makeLink closes the document and
 * has to be the last call.
 */
package obviRel;

import db.schema.Incident;

import java.io.File;
import java.util.HashMap;

/**
 * This class is providing html with image tags appended
 */
public class ImageHTMLAppend {

    /**
     * This function is appending html with Anomalous graph
     */
    public static StringBuilder makeAnomalousImage(StringBuilder br) {
        // The heading and image are written without any file check, so the mail needs the part for
        // this id whenever this method is called.
        br.append("<h2>Anomalous Metrics Graph</h2>");
        br.append("<br><img src= " + "cid:" + 1001 + " height=350 width=900" + " style=\"min-height:350px; min-width:900px;\"><br>");
        return br;
    }

    /**
     * This function is appending html with Root Cause graph
     */
    public static StringBuilder makeServerImage(StringBuilder br, int height, int width) {
        // Raises the requested size to at least 350 by 900, the same minimum the inline style
        // sets. For example, height 200 and width 1200 become 350 and 1200.
        if (height < 350) {
            height = 350;
        }
        if (width < 900) {
            width = 900;
        }
        br.append("<h2>Root Cause Analysis Graph</h2>");
        // Unlike the tags whose sizes come from the dimension map, this one quotes its height and
        // width values.
        br.append("<img src= " + "cid:" + (10012121) + " height=\"" + height + "\" width=\"" + width + "\" style=\"min-height:350px; min-width:900px;\"><hr>");
        return br;
    }

    /**
     * This function is appending html with Integration points graph
     *
     * @param param dimensions of the graph files as "width--height"
     */
    public static StringBuilder makeIntegraionPointConsolidatedImage(StringBuilder br, HashMap<File, String> param, String htmlPath, String id) {
        String[] attr = null;
        String GBHeight = "", GBWidth = "";
        // java.io.File compares by path, so the map lookup below finds an entry only when its key
        // was built from the same htmlPath + id + suffix string.
        File fSer = new File(htmlPath + id + "ConsolidSer.html");
        // The path is recorded in the shared TriggerMail.fileLocationInfo before the existence
        // check, so it is added even when no graph file was produced.
        TriggerMail.fileLocationInfo.add(fSer.toString());
        String dimension1 = "";
        if (param.containsKey(fSer)) {
            dimension1 = param.get(fSer);
        }
        // The value is read as "width--height", so "1200--480" gives width "1200" and height
        // "480". If there is no entry, or the entry has no "--", both stay empty and the tag is
        // written with empty height and width.
        if (dimension1.contains("--")) {
            // Text is needed after the first "--", because split drops a trailing empty part and
            // attr[1] would then be out of range. Any parts after the second one are ignored.
            attr = dimension1.split("--");
            GBWidth = attr[0];
            GBHeight = attr[1];
        }
        // The tag is appended only when the graph file exists, whatever the map holds.
        if (fSer.exists()) {
            br.append("<hr><img src= " + "cid:" + (10454) + " height=" + GBHeight + " width=" + GBWidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
        }
        return br;
    }

    /**
     * This function is appending mail with dashboard link
     */
    public static StringBuilder makeLink(StringBuilder br, String dashboardIP, Incident inc) {
        // dashboardIP is used verbatim as the link prefix, so it must already hold the scheme,
        // host and any port. The incident id serves as both the query value and the link text.
        br.append("<br>" + "To view in MLDashboard: <a href=\"" + dashboardIP + "/mldashboard/#/dashboard?id=" + inc.getId() + "\">" + inc.getId() + "</a>");
        // Closing body and html here means nothing appended after this call lands inside the
        // document, which is why makeLink goes last.
        br.append("</body>");
        br.append("</html>");
        return br;
    }

    /**
     * This function is appending html where there is single anomalous metrics
     * at a server
     */
    public static StringBuilder makeSingleServerOfConsolidatedAnomalous(StringBuilder br, String htmlPath, String id) {
        // Unlike the sized graphs, this path is not recorded in TriggerMail.fileLocationInfo. Its
        // size is fixed at 350 by 900 rather than read from the map.
        File fservercons = new File(htmlPath + id + "DummyLine" + ".html");
        if (fservercons.exists()) {
            br.append("<br><img src= " + "cid:" + (80) + " height=350 width=900" + " style=\"min-height:350px; min-width:900px;\"><br>");
        }
        return br;
    }

    /**
     * This function is appending html with anomalous graph of a server
     *
     * @param param dimensions of the graph files as "width--height"
     */
    public static StringBuilder makeSingleServerOfConsolidated(StringBuilder br, HashMap<File, String> param, String htmlPath, String id) {
        String dimension1;
        String[] attr = null;
        String GBheight = "", GBwidth = "";
        // Same lookup as makeIntegraionPointConsolidatedImage, but for the serverCons file, and
        // here the height and width are quoted.
        File fservercons = new File(htmlPath + id + "serverCons" + ".html");
        TriggerMail.fileLocationInfo.add(fservercons.toString());
        dimension1 = "";
        if (param.containsKey(fservercons)) {
            dimension1 = param.get(fservercons);
        }
        if (dimension1.contains("--")) {
            attr = dimension1.split("--");
            GBwidth = attr[0];
            GBheight = attr[1];
        }
        if (fservercons.exists()) {
            br.append("<img src= " + "cid:" + 10 + " height=\"" + GBheight + "\" width=\"" + GBwidth + "\" style=\"min-height:350px; min-width:900px;\"><hr>");
        }
        return br;
    }

    /**
     * This function is appending html with graph of Tiers
     *
     * @param serverflag true if given RCA is of the server else tier is given
     * @param param dimensions of the graph files as "width--height"
     * @param size number of tiers
     */
    public static StringBuilder makeImageTier(Incident incident, boolean serverflag, StringBuilder br, String dashboardIP, HashMap<File, String> param, int size, String htmlPath, String id, Incident inc) {
        String[] attr = null;
        String tierheight = "", tierwidth = "", dimen2, dimen, dimen1, dimen3;
        // Tags are added only for tier-level analysis; with serverflag true the builder is
        // returned unchanged.
        if (serverflag == false) {
            // Tiers run from 1 to size inclusive, so size 0 or less appends nothing. Each tier
            // tries four graphs, then four slots of three graphs each, for up to sixteen tags.
            for (int i = 1; i <= size; i++) {

                // tierwidth and tierheight are shared by every block in this loop and change only
                // when a file's entry contains "--". A file with no entry is therefore drawn at
                // the last size set; for example, Consolid2 without an entry reuses GraphTier2's
                // size.
                File ftier = new File(htmlPath + id + "GraphTier" + i + ".html");
                TriggerMail.fileLocationInfo.add(ftier.toString());
                dimen1 = "";
                if (param.containsKey(ftier)) {
                    dimen1 = param.get(ftier);
                }
                if (dimen1.contains("--")) {
                    attr = dimen1.split("--");
                    tierwidth = attr[0];
                    tierheight = attr[1];
                }

                if (ftier.exists()) {
                    // "cid:" is a String, so the numbers are joined as text, not added. Tier 3
                    // gives "cid:20193", not 2022.
                    br.append("<img src= " + "cid:" + 2019 + i + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                }

                File f = new File(htmlPath + id + "Consolid" + i + ".html");
                TriggerMail.fileLocationInfo.add(f.toString());
                dimen = "";
                if (param.containsKey(f)) {
                    dimen = param.get(f);
                }
                if (dimen.contains("--")) {
                    attr = dimen.split("--");
                    tierwidth = attr[0];
                    tierheight = attr[1];
                }
                if (f.exists()) {
                    // The same joining applies here: tier 3 gives "cid:104543".
                    br.append("<img src= " + "cid:" + 10454 + i + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                }

                File fSer = new File(htmlPath + id + "serverCons" + i + ".html");
                TriggerMail.fileLocationInfo.add(fSer.toString());
                dimen2 = "";
                if (param.containsKey(fSer)) {
                    dimen2 = param.get(fSer);
                }
                if (dimen2.contains("--")) {
                    attr = dimen2.split("--");
                    tierwidth = attr[0];
                    tierheight = attr[1];
                }
                if (fSer.exists()) {
                    // Tier 3 gives "cid:203".
                    br.append("<img src= " + "cid:" + 20 + i + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                }

                File fSerLC = new File(htmlPath + id + "DummyLine" + i + ".html");
                TriggerMail.fileLocationInfo.add(fSerLC.toString());
                // Resets the shared size to 900 by 350 for the DummyLine graph, and the next file
                // without a map entry inherits this size.
                tierwidth = "900";
                tierheight = "350";
                if (fSerLC.exists()) {
                    br.append("<img src= " + "cid:" + 50 + i + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                }

                // z runs over four fixed slots per tier. Each slot can yield three tags whose ids
                // carry both the tier and the slot.
                for (int z = 1; z <= 4; z++) {
                    File f1 = new File(htmlPath + id + "ConsolidTierTxn" + i + "i" + z + ".html");
                    TriggerMail.fileLocationInfo.add(f1.toString());
                    dimen3 = "";
                    if (param.containsKey(f1)) {
                        dimen3 = param.get(f1);
                    }
                    if (dimen3.contains("--")) {
                        attr = dimen3.split("--");
                        tierwidth = attr[0];
                        tierheight = attr[1];
                    }
                    if (f1.exists()) {
                        // The id names the tier and the graph, for example "cid:1042i1" for tier 2, z 1.
                        br.append("<img src= " + "cid:" + 104 + i + "i" + z + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");

                    }

                    File f2 = new File(htmlPath + id + "serverCons" + i + "i" + z + ".html");
                    TriggerMail.fileLocationInfo.add(f2.toString());
                    dimen2 = "";
                    if (param.containsKey(f2)) {
                        dimen2 = param.get(f2);
                    }
                    if (dimen2.contains("--")) {
                        attr = dimen2.split("--");
                        tierwidth = attr[0];
                        tierheight = attr[1];
                    }
                    if (f2.exists()) {
                        // For tier 2, slot 3 this gives "cid:3042i3".
                        br.append("<img src= " + "cid:" + 304 + i + "i" + z + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                    }

                    File fSerLCDummy = new File(htmlPath + id + "DummyLine" + i + "i" + z + ".html");
                    TriggerMail.fileLocationInfo.add(fSerLCDummy.toString());
                    // Resets to 350 by 900. The next slot's ConsolidTierTxn file, or the next
                    // tier's GraphTier file, falls back to this size when it has no entry, so only
                    // tier 1's GraphTier can end up with empty sizes.
                    tierheight = "350";
                    tierwidth = "900";
                    if (fSerLCDummy.exists()) {
                        // For tier 1, slot 4 this gives "cid:901i4".
                        br.append("<img src= " + "cid:" + 90 + i + "i" + z + " height=" + tierheight + " width=" + tierwidth + " style=\"min-height:350px; min-width:900px;\"><hr>");
                    }
                }
            }
        }
        return br;
    }

    /**
     * Appends a fixed 200 by 900 image with a leading <hr>. Its inline minimum of 200 by 710 is
     * narrower than the width attribute.
     */
    public static StringBuilder makeExcpChartImage(StringBuilder br) {
        
        br.append("<hr><br><img src= " + "cid:" + 1760 + " height=200 width=900" + " style=\"min-height:200px; min-width:710px;\"><br>");
        return br;
    }
    /**
     * This tag carries the trailing <hr>, so calling makeExcpChartImage and then this method
     * frames both charts between two rules.
     */
    public static StringBuilder makeHotSpotChartImage(StringBuilder br) {
        br.append("<br><img src= " + "cid:" + 1761 + " height=200 width=900" + " style=\"min-height:200px; min-width:710px;\"><br><hr>");
        return br;
    }
}
