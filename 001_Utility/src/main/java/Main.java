/*
 * Sends one GET request to the URL given as the first argument, using a client obtained from
 * ConnectionPool, and prints the response body.
 */
import Cav.ML.Utility.OkhttpConnection.ConnectionPool;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Main {
    
    public static void main(String[] args) throws Exception{
        
        System.out.println("REQUEST 1 (new connection)");

        
        
       OkHttpClient client = ConnectionPool.getClient(1000,1000,1000, null);

       Request req = new Request.Builder()
                .url(args[0]) // e.g. <host>/DashboardServer/web/dev/checkGraphDatav1?testRun=11113&groupId=10590&graphId=2&...
                .method("GET", null)
                .addHeader("Content-Type", "application/json")
                .build();
        Response res = client.newCall(req).execute();
        try {
            String body01 = res.body().string();

            System.out.println(body01);

        }
            finally {
            // The response is closed in finally so its connection is released even when reading
            // the body throws.
            if (res != null) {
                res.close();
            }
        } 
    }
    
}
