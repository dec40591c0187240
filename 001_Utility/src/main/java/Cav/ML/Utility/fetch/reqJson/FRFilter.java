/*
 * Holds one where-clause condition as three strings, field, operator and value, each set and read
 * through its plain getter and setter, with no checking.
 */
package Cav.ML.Utility.fetch.reqJson;

/**
 * One condition of a fetch request's where clause.
 */
public class FRFilter {
    String field;
    String operator;
    String value;
    public String getField() {
        return field;
    }
    public void setField(String field) {
        this.field = field;
    }
    public String getOperator() {
        return operator;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
