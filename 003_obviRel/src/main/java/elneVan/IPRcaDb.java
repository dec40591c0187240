/*
 * Loads integration-point RCA records from the database and, for each record with anomalous
 * servers, has ConsolidatedGraph build a graph HTML file. Each file path is recorded in
 * TriggerMail.fileLocationInfo. Input nodes are grouped by their second "##" field, and only the
 * first node of each group is queried. incidentVersion "v2" selects overAllGraphV2; any other
 * version uses overAllGraph. The server-level flag picks a single shared file name and records a
 * mail status per graph; otherwise file names carry the transaction and record numbers. IPRCAObj
 * and mailStatusArrServer are only appended to, so a later call on the same instance walks earlier
 * records again.
 */
package elneVan;

import VelleZo.ConsolidatedGraph;

import db.Constants;
import db.psql.ExecuteQuery;
import db.schema.IPRCA;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;

import obviRel.TriggerMail;

public class IPRcaDb
{
	/**
	 * Records gathered from every getIPRCAData call on this instance, in query order.
	 */
	ArrayList<IPRCA> IPRCAObj = new ArrayList<>();
	/**
	 * Anomalous server ids of the record currently being graphed.
	 */
	ArrayList<String> ids = new ArrayList<>();
	String htmlPath = "";
	String id = "";
	String integ = "";
	boolean serverLevel;
	String mailpath = "";
	/**
	 * One status per server-level graph, in processing order; read through getmailServerStatus.
	 */
	ArrayList<Boolean> mailStatusArrServer = new ArrayList<>();
	String incidentVersion = "";

	public IPRcaDb(String htmlPath,String id,String mailconfpath,String version) {
		this.id=id;
		this.htmlPath=htmlPath;
		mailpath = mailconfpath;
		this.incidentVersion=version;
	}

	public HashMap<File,String> getIPRCAData(ArrayList<String> integrateNodes,String dbName,String user, String password,String integ,int j,StringBuilder br,boolean server) throws IOException, JSONException, InterruptedException, IllegalAccessException, ParseException, NoSuchFieldException
	{
		this.integ = integ;
		serverLevel = server;
		// The object is not kept; it is created with the given connection details ahead of the
		// ExecuteQuery calls below.
		new Constants(dbName,user,password);

		HashMap<String,ArrayList<String>> uniqueIntegrationPoint = new HashMap<String,ArrayList<String>>();
		ArrayList<String> actualIntegrate = new ArrayList<>();
		
		// Each node needs text after "##", or split(...)[1] throws. For example, "n1##ip7" and
		// "n2##ip7" share the group "ip7".
		for(String nodes : integrateNodes){
			if(uniqueIntegrationPoint.containsKey(nodes.split("##")[1])){
				ArrayList<String> arr1 = uniqueIntegrationPoint.get(nodes.split("##")[1]);
				arr1.add(nodes);
				uniqueIntegrationPoint.put(nodes.split("##")[1], arr1); 
			}
			else{
				ArrayList<String> arr = new ArrayList<String>();
				arr.add(nodes);
				uniqueIntegrationPoint.put(nodes.split("##")[1], arr);
			}
		}
		
		// Groups always hold at least one node, so this keeps the first node of each group. Group
		// order follows HashMap iteration.
		for (Map.Entry<String, ArrayList<String>> entry : uniqueIntegrationPoint.entrySet()) {
			ArrayList<String> serId = entry.getValue();
			if(serId.size()>0)
				actualIntegrate.add(serId.get(0));
		}
		
		for (String nod : actualIntegrate) {
			IPRCA ipr = ExecuteQuery.getIPRCA(nod);
			IPRCAObj.add(ipr);
		}
		HashMap<String,Integer> mapcount = new HashMap<>();
		mapcount.put("txn"+j, IPRCAObj.size());

		// i numbers the tier files. Rows skipped by continue do not advance it, so the numbers
		// stay consecutive.
		int i = 1;
		// Each graph call overwrites param, so only the last graph's result is returned.
		HashMap<File,String> param = new HashMap<>();
		for (IPRCA ip : IPRCAObj) {
			try { 
				// An empty server list skips the row; a null server list or a null row ends the
				// whole loop, and param from earlier rows is returned.
				if(ip.getAnomalous_serverIds().size()==0)
					continue;
				ids = ip.getAnomalous_serverIds();
			}
			catch (NullPointerException e) {
				return param;
			}

			if(incidentVersion.equals("v2")){
				if(serverLevel){
					// This name has no j or i, so every server-level record writes the same file
					// and adds the same path again.
					File f = new File(htmlPath+id+"ConsolidSer.html");
					TriggerMail.fileLocationInfo.add(f.toString());
					ConsolidatedGraph cnsd = new ConsolidatedGraph(dbName,user,password,f,htmlPath,id,serverLevel,mailpath,incidentVersion);
					// The HashSet drops duplicate server ids before graphing.
					HashSet<String> ids1 = new HashSet<String>(ids);
					param = cnsd.overAllGraphV2(ids1, integ, 0,br);
					boolean status = cnsd.mailStatus();
					mailStatusArrServer.add(status);
				}
				else
				{
					// For example, j=2 and i=3 give htmlPath+id+"ConsolidTierTxn2i3.html".
					File f = new File(htmlPath+id+"ConsolidTierTxn"+j+"i"+(i)+".html");
					TriggerMail.fileLocationInfo.add(f.toString());
					ConsolidatedGraph cnsd = new ConsolidatedGraph(dbName,user,password,f,htmlPath,id,serverLevel,j,i,mailpath,incidentVersion);
					HashSet<String> ids1 = new HashSet<String>(ids);
					param = cnsd.overAllGraphV2(ids1, integ, 0,br);
				}
			}
			else{
				if(serverLevel){
					File f = new File(htmlPath+id+"ConsolidSer.html");
					TriggerMail.fileLocationInfo.add(f.toString());
					ConsolidatedGraph cnsd = new ConsolidatedGraph(dbName,user,password,f,htmlPath,id,serverLevel,mailpath,incidentVersion);
					HashSet<String> ids1 = new HashSet<String>(ids);
					param = cnsd.overAllGraph(ids1, integ, 0,br);
					boolean status = cnsd.mailStatus();
					mailStatusArrServer.add(status);
				}
				else{
					File f = new File(htmlPath+id+"ConsolidTierTxn"+j+"i"+(i)+".html");
					TriggerMail.fileLocationInfo.add(f.toString());
					ConsolidatedGraph cnsd = new ConsolidatedGraph(dbName,user,password,f,htmlPath,id,serverLevel,j,i,mailpath,incidentVersion);
					HashSet<String> ids1 = new HashSet<String>(ids);
					param = cnsd.overAllGraph(ids1, integ, 0,br);
				}
			}
			i++;
		}
		return param;
	}
	/**
	 * Returns the live list, which grows with each server-level graph.
	 */
	public ArrayList<Boolean> getmailServerStatus(){
		return mailStatusArrServer;
	}
}
