/*
 * Reads a text file line by line into LogData entries built with the one-argument constructor; on
 * a read failure it prints the error and returns the lines read so far.
 */
package com.PrinoRia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class LogDocumentData {

    public LogDocumentData() {

    }

    public ArrayList<LogData> parse(String dataSource) {
        ArrayList<LogData> logData = new ArrayList<>();
        int i = 0;

        try (BufferedReader objReader = new BufferedReader(new FileReader(dataSource))) {
            String line;


            while ((line = objReader.readLine()) != null) {
                i++;

                logData.add(new LogData(line));
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return logData;
    }

}
