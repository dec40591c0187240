/*
 * Static helpers convert date strings to epoch milliseconds and back with SimpleDateFormat, and
 * store or load a list of log-entry lists through the FST serializer, with deserializeAllRFS
 * reading what serializeAllRFS writes. Failures are printed, then reported as null, an empty list
 * or false.
 */
package com.PrinoRia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

public class Helper {

    Helper() {
    }

    public static Long datetomillis(String date, String format) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Double quotes are stripped first, so a value copied from JSON text with its quotes
            // still parses; any failure, including a null date, prints and returns null.
            Date d = sdf.parse(date.replace("\"", ""));
            return d.getTime();
        } catch (Exception e) {
            System.out.println("Helper.datetomillis(): Unable to convert date: " + date + " --> format :" + format);
            e.printStackTrace();
            return null;
        }
    }

    public static String convertLongtoDateString(long timestamp, String format) {


        try {
            DateFormat formatter = new SimpleDateFormat(format);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // Every '.' in the formatted text becomes ',', so the pattern HH:mm:ss.SSS yields text
            // like 10:15:30,250; both calendar and formatter use the default time zone.
            return formatter.format(calendar.getTime()).replace(".", ",");
        } catch (Exception e) {
            System.out.println("com.PrinoRia.Helper.convertLongtoDateString : Check date format ! You've used -" + format);
            return null;
        }


    }

    public static ArrayList<ArrayList<LogData>> deserializeAllRFS(String filename) {
        ArrayList<ArrayList<LogData>> allRFS = new ArrayList<>();
        try (FileInputStream fis = new FileInputStream(filename)) {
            FSTObjectInput in = new FSTObjectInput(fis);
            Object deserializedObj = in.readObject();
            // Unchecked cast: the file must hold the structure serializeAllRFS writes; a missing
            // file, read error or wrong type leaves the empty list created above.
            allRFS = (ArrayList<ArrayList<LogData>>) deserializedObj;
            in.close();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return allRFS;
    }

    public static Boolean serializeAllRFS(ArrayList<ArrayList<LogData>> allRFS, String filename) {
        try (FileOutputStream file = new FileOutputStream(filename)) {
            FSTObjectOutput out = new FSTObjectOutput(file);
            out.writeObject(allRFS);
            out.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

}
