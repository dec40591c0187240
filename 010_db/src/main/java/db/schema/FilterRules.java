/*
 * Holds a public pattern, a type and a boolean flag parsed from text.
 */
package db.schema;

public class FilterRules{

    public String pattern;
    public String type;
    public boolean flag;

    public FilterRules(String pattern,String type,String flag) {
        this.pattern = pattern;
        this.type = type;
        // The flag is true only for text starting with P or p, and a null flag throws
        // NullPointerException.
        if(flag.startsWith("P")||flag.startsWith("p")){
            this.flag=true;
        } else{
            this.flag=false;
        }
    }
}
