/*
 * Holds a request's URL, method and JSON body as three strings, all null until set; the
 * capitalised field names are matched by plain getters and setters.
 */
package schema;

public class RequestMetaInfo {
    String Url;
    String Method;
    String RequestJson;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public String getRequestJson() {
        return RequestJson;
    }

    public void setRequestJson(String RequestJson) {
        this.RequestJson = RequestJson;
    }
}
