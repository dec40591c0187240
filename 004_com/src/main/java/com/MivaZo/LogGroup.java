/*
 * One event template: key text, member lines and the key's hash widened to long. count changes
 * only when setCount runs, so it does not follow later additions to grouplogs.
 */
package com.MivaZo;

import com.PrinoRia.LogData;

import java.io.Serializable;
import java.util.HashSet;

public class LogGroup implements Serializable{
    String logeventkey;
    HashSet<LogData> grouplogs;
    long logEventHashcode;
    int count;

    public LogGroup(String logeventkey, HashSet<LogData> grouplogs) {
        this.logeventkey = logeventkey;
        this.grouplogs = grouplogs;
        this.logEventHashcode = logeventkey.hashCode();
    }
    public LogGroup(){

    }

    public void setCount(){
        this.count = grouplogs.size();
    }


}
