/*
 * Builds a chart-data request URL by filling a template's placeholders with the machine address,
 * test run, time range, group and graph ids, an encoded vector name and per-machine credentials
 * from TriggerMail. It then sends a GET and returns the raw body, and runApi splits a root-cause
 * key into the two ids and delegates to LoadData.
 */
package obviRel;

import Cav.ML.Utility.OkhttpConnection.OkhttpConnections;

import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DataCollect {
	static int count = 0;
		public static String LoadData(String url,Date s_date,Date e_date,String group,String graph,String vector,String machine, String testrun) throws Exception{
			JsonParser parser=new JsonParser();
		
			SimpleDateFormat dtos= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String str_s_date=dtos.format(s_date);
			String str_e_date=dtos.format(e_date);
			
			String ip=TriggerMail.protocol+machine;
			url = url.replaceAll("<IP>", ip);
			url= url.replaceAll("<TestRun>" ,testrun);
			url= url.replaceAll("<RangeStartTime>",str_s_date);
			url= url.replaceAll("<RangeEndTime>",str_e_date);
			url=url.replace("<groupIdvalue>",group);
			url=url.replace("<graphIdvalue>",graph);
			// URLEncoder turns spaces into '+', so '+' is then rewritten to %20, while a literal
			// plus in the vector was already encoded as %2B; for example "a b" gives a+b, then
			// a%20b.
			url=url.replace("<vectorNamevalue>",URLEncoder.encode(vector.replace("\"", ""),"UTF-8").replace("+","%20"));
			// The machine must have an entry in TriggerMail.machineMap, or the lookup yields null
			// and this line throws.
			url=url.replace("<SID>",TriggerMail.machineMap.get(machine).getChkgraphApiSID());
			url=url.replace("<accesstoken>",TriggerMail.machineMap.get(machine).getChkgraphApiAccessToken());
			url= url.replace(" ", "%20").replace("\"", "");
			String urlMode0 = url.replace("mode=2","mode=0");
			String json  = "";
			System.out.println(urlMode0);
			json = OkhttpConnections.sendGetRequest(url,TriggerMail.connectionTimeoutinmillis, TriggerMail.connectionTimeoutinmillis,TriggerMail.connectionTimeoutinmillis,TriggerMail.systemProxy);
			// retry once on an error response, unless the inputs themselves were rejected
			if(Pattern.matches("(?s).*ERROR.*", json) || Pattern.matches("(?s).*Error.*", json)){
				// Pattern.matches needs a whole-body match, so (?s) with the .* wrappers finds the
				// phrase anywhere, across line breaks; the retried body is returned even if it is
				// an error too.
				if(!Pattern.matches("(?s).*Inputs are not valid.*", json) && (!Pattern.matches("(?s).*No matching graphs found based on vector pattern.*", json))){
					System.out.println(url);
					json = OkhttpConnections.sendGetRequest(url,TriggerMail.connectionTimeoutinmillis, TriggerMail.connectionTimeoutinmillis,TriggerMail.connectionTimeoutinmillis,TriggerMail.systemProxy);
				}
			}
			return json;
	}	
		public static String runApi(Date s_date, Date e_date,String vector, String rootCause,String machine,String port,String testrun) throws Exception
		{ 
				
				String url = TriggerMail.checkGraphTemplate;
				long currTime=System.currentTimeMillis();
				// rootCause must look like 10108_3, giving group 10108 and graph 3; extra segments
				// are ignored, and a key with no underscore throws ArrayIndexOutOfBoundsException.
				String str[]=rootCause.split("_");
				String grpId=str[0];
				String graphId=str[1];
				String jsonResponseTime= LoadData(url,s_date,e_date,grpId,graphId,vector,machine,testrun);
				
				currTime = System.currentTimeMillis() - currTime;
				return jsonResponseTime;
		}
		
}
