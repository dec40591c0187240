/*
 * Holds five strings that tie a current tier and a root tier to a transaction pattern, a metric
 * and a transaction. All values are stored and returned as given, with plain getters and setters.
 */
package db.schema;

public class IprcaConfig {
    String currentTier;
    String transactionPattern;
    String rootTier;
    String metric;
    String transaction;

    /**
     * The argument order is currentTier, transactionPattern, rootTier, metric, transaction. All
     * five are String, so swapped arguments compile silently. There is no no-arg constructor, so
     * every instance needs all five values up front.
     */
    public IprcaConfig(String currentTier, String transactionPattern, String rootTier ,String metric , String transaction) {
        this.currentTier = currentTier;
        this.transactionPattern = transactionPattern;
        this.rootTier = rootTier;
        this.metric = metric ;
        this.transaction = transaction;


    }

    public String getCurrentTier() {
        return currentTier;
    }

    public void setCurrentTier(String currentTier) {
        this.currentTier = currentTier;
    }

    public String getTransactionPattern() {
        return transactionPattern;
    }

    public void setTransactionPattern(String transactionPattern) {
        this.transactionPattern = transactionPattern;
    }

    public String getRootTier() {
        return rootTier;
    }

    public void setRootTier(String rootTier) {
        this.rootTier = rootTier;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction  ;
    }
}
