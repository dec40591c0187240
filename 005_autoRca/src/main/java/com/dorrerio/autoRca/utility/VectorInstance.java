/*
 * Splits a path string into tier, server, instance, txn and a trailing method part, and compares
 * such paths. compareVec parses both inputs with ">" and matches them field by field, with the
 * literal ".*" acting as a wildcard for server, instance and txn.
 */
package com.dorrerio.autoRca.utility;

public class VectorInstance {
    
    private String vector;
    private String tier;
    private String server;
    private String instance;
    private String txn;
    private String method;
    private int length;
    
    private VectorInstance() {
        vector = "";
        tier = "";
        server = "";
        instance = "";
        txn = "";
        method = "";
        length = 0;
    }
    
    public VectorInstance(String vector,String splitter) {
        
        this.vector = vector;
        tier = "";
        server = "";
        instance = "";
        txn = "";
        method = "";
        // The splitter is a regular expression, and split drops trailing empty parts, so "T>S>"
        // gives two parts.
        String vec[] = vector.split(splitter);
        int count = 0;
        for(String v: vec) {
            
            switch(count) {
                
                case 0:
                        tier = v;
                        break;
                case 1:
                        server = v;
                        break;
                case 2:
                        instance = v;
                        break;
                case 3:
                        txn = v;
                        break;
                // Parts after the fourth are joined onto method, each with a leading splitter:
                // "T>S>I>X>m1>m2" gives method ">m1>m2" and length 6.
                default:
                        method = getMethod() + splitter + v;
                        break;
            }
            count++;
        }
        length = count;
    }
    
    public String getVector(){
        return vector;
    }
    /**
     * Keeps the first two parts only when there are more than two: "T>S>I" gives "T>S", while
     * "T>S" comes back unchanged.
     */
    public static String getTierServVec(String vec,String splitter){
        String str[] = vec.split(splitter);
        if (str.length > 2) {
            return str[0] + splitter + str[1];
        } else {
            str = null;
            return vec;
        }
    }
    
    /**
     * Always splits on ">", whatever splitter built the object, and drops the first part: "T>S>I"
     * gives "S>I"; a single-part vector gives "".
     */
    public String getVectoremoveTier(){
        
        String vec = "";
        String vectorsplit[] = vector.split(">");
        
        for (int i =1 ; i<vectorsplit.length;i++) { 
            if(i == (vectorsplit.length - 1)) {
                vec= vec + vectorsplit[i];
            } else {
                vec = vec + vectorsplit[i] + ">";
            }
        }
        vectorsplit = null;
        return vec;
    }
    
    public String getTier(){
        return tier;
    }
    
    public String getServer(){
        return server;
    }
    
    public String getInstance(){
        return instance;
    }
    public String gettxn(){
        return txn;
    }
    
    public String getMethod(){
        return method;
    }
    
    public int getLength(){
        return length;
    }
    
    /**
     * Needs equal part counts and an exact tier match. Method parts are never compared. For
     * example, "T>.*>I>X" matches "T>S2>I>X" because one server is ".*".
     */
    public static boolean compareVec(String v1,String v2){
        
        VectorInstance vI1 = new VectorInstance(v1, ">");
        VectorInstance vI2 = new VectorInstance(v2, ">");
        String regExStr = ".*";
        
        if (vI1.getLength() != vI2.getLength()) {
            return false;
        } else if (!(vI1.getTier().equals(vI2.getTier()))) {
            return false;
        } else if((!(vI1.getServer().equals(vI2.getServer()))) && !(vI1.getServer().equals(regExStr)) && !(vI2.getServer().equals(regExStr))) { 
            return false;
        } else if((!(vI1.getInstance().equals(vI2.getInstance()))) && !(vI1.getInstance().equals(regExStr)) && !(vI2.getInstance().equals(regExStr))) {
            return false;
        } else if((!(vI1.gettxn().equals(vI2.gettxn()))) && !(vI1.gettxn().equals(regExStr)) && !(vI2.gettxn().equals(regExStr))) {
            return false;
        } else{
            return true;
        }
    }
    
    
}
