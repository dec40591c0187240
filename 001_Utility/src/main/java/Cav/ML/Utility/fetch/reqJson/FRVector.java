package Cav.ML.Utility.fetch.reqJson;

/**
 * The source of a fetch: tier and, where set, server, instance, business transaction and method.
 * The field names are the JSON keys of the request's "from".
 */
public class FRVector {
    String Tier;
    String Server;
    String Instance;
    String Business_Transaction;
    String Method;
    public String getTier() {
        return Tier;
    }
    public void setTier(String tier) {
        Tier = tier;
    }
    public String getServer() {
        return Server;
    }
    public void setServer(String server) {
        Server = server;
    }
    public String getInstance() {
        return Instance;
    }
    public void setInstance(String instance) {
        Instance = instance;
    }
    public String getBusiness_transaction() {
        return Business_Transaction;
    }
    public void setBusiness_transaction(String business_transaction) {
        Business_Transaction = business_transaction;
    }
    public String getMethod() {
        return Method;
    }
    public void setMethod(String method) {
        Method = method;
    }
}
