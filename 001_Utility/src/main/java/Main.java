import Cav.ML.Utility.OkhttpConnection.ConnectionPool;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Main {
    
    public static void main(String[] args) throws Exception{
        
        System.out.println("REQUEST 1 (new connection)");

        
    Proxy proxy3 = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.9.7.7", 3128)); 
        
       OkHttpClient client = ConnectionPool.getClient(1000,1000,1000, null);

       Request req = new Request.Builder()
                .url("https://10.207.140.54/DashboardServer/web/dev/checkGraphDatav1?testRun=11113&startTime=11/09/2020%2007:54:25&endTime=11/09/2020%2008:06:25&groupId=10590&graphId=2&vectorName=Cluster_kreturns_gke_USE1_R15%3E.*&mode=2&strict=false&isLongFormat=false&isPattern=true&incDistGraphs=true&SID=YOUR_SID&token=YOUR_ACCESS_TOKEN")
                .method("GET", null)
                .addHeader("Content-Type", "application/json")
                .build();
        Response res = client.newCall(req).execute();
        try {
            String body01 = res.body().string();

            System.out.println(body01);

        }
            finally {
            if (res != null) {
                res.close();
            }
        } 
    }
    
}
