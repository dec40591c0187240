/*
 * Renders HTML chart pages to JPG images with PhantomJS: for each page, makePhantomScript writes a
 * small script that opens the page, waits 200 ms and renders it, then runs phantomjs and waits for
 * it to exit. The convertBy methods pick pages by a naming scheme of id plus suffix and append
 * every image path they request to the shared TriggerMail.fileLocationInfoImage list, whether or
 * not rendering succeeded. Optional pages are checked for existence under htmlFilePath, while the
 * script opens the same name under htmlPath. Each mode reuses one fixed script file, rewritten for
 * every image.
 */
package obviRel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class HTMLtoPNGPhantom {
	/**
	 * The base page and its LC line chart are always rendered; the ConsolidSer, serverCons and
	 * DummyLine pages only when their HTML exists. With id 7 the images are imgPath plus 7.jpg and
	 * 7LC.jpg.
	 */
	void convertByPhantomServer(String PhantomScriptPath, String PhantomPath, String imgPath ,String htmlPath , String id, String htmlFilePath) throws IOException, InterruptedException{
		
		makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+".html",imgPath+""+id+".jpg","");
		TriggerMail.fileLocationInfoImage.add(imgPath+""+id+".jpg");
		//Phantom for Line Chart
		makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"LC"+".html",imgPath+""+id+"LC"+".jpg","LineChart");
		TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"LC"+".jpg");
		

		//Phantom Consolidated Server
		File f1 = new File(htmlFilePath+id+"ConsolidSer"+".html");
		// Existence is tested with the htmlFilePath prefix, while the script is handed the
		// htmlPath prefix for the same name.
		if(f1.exists()){
		makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"ConsolidSer"+".html",imgPath+""+id+"ConsolidSer"+".jpg","");
		TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"ConsolidSer"+".jpg");
		
	}
	
	//Phantom ServerTierLevel1
		File f2 = new File(htmlFilePath+id+"serverCons"+".html");
		if(f2.exists()){
		makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"serverCons"+".html",imgPath+""+id+"serverCons"+".jpg","");
		TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"serverCons"+".jpg");}
		
		//Dummy Server Charts
		File f3=new File(htmlFilePath+id+"DummyLine"+".html");
		if(f3.exists()){
			makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"DummyLine"+".html",imgPath+""+id+"DummyLine"+".jpg","LineChart");
			TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"DummyLine"+".jpg");
		}
		
		
		
		
			
	}
	/**
	 * Walks tiers 1 to size inclusive, so a size of 0 or less skips the loop and only the closing
	 * LC chart is rendered. For each tier i it checks GraphTier i, Consolid i, four sub-chart
	 * slots, then serverCons i and DummyLine i, rendering only pages that exist; for example id X,
	 * tier 2, slot 3 looks for XConsolidTierTxn2i3.html.
	 */
	void convertByPhantomTier(String PhantomScriptPath, String PhantomPath, String imgPath ,String htmlPath , String id,int size, String htmlFilePath) throws IOException, InterruptedException{
		
		//TransactionTiergraphs
			for(int i=1;i<=size;i++){
				String htmlpathinscript1 = htmlFilePath+id+"GraphTier"+i+".html";
				File fGraphTier = new File(htmlpathinscript1);
				if(fGraphTier.exists()){
					String imgpathinscript1 = imgPath+id+"GraphTier"+i+".jpg";
					makePhantomScript(PhantomPath, PhantomScriptPath, htmlPath+id+"GraphTier"+i+".html", imgpathinscript1,"");
					TriggerMail.fileLocationInfoImage.add(imgpathinscript1);	
				}
				
				File f=new File(htmlFilePath+id+"Consolid"+i+".html");
				if(f.exists())
				{makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"Consolid"+i+".html",imgPath+""+id+"Consolid"+i+".jpg","");
				TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"Consolid"+i+".jpg");
				}
				// Exactly four slots are tried per tier. The literal i between tier and slot keeps
				// tier 1 slot 1 (serverCons1i1) apart from the tier-level serverCons11.
				for(int k=1;k<=4;k++){
					//TransactionTierGraphsConsolid
					
					File f1=new File(htmlFilePath+id+"ConsolidTierTxn"+i+"i"+k+".html");
					if(f1.exists())
					{makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"ConsolidTierTxn"+i+"i"+k+".html",imgPath+""+id+"ConsolidTierTxn"+i+"i"+k+".jpg","");
					TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"ConsolidTierTxn"+i+"i"+k+".jpg");
					}
					//ServerConsolidated
					
					File f2=new File(htmlFilePath+id+"serverCons"+i+"i"+k+".html");
					if(f2.exists()){
					makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"serverCons"+i+"i"+k+".html",imgPath+""+id+"serverCons"+i+"i"+k+".jpg","");
					TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"serverCons"+i+"i"+k+".jpg");
				}
			
					
				//Dummy Server Charts
					File f3=new File(htmlFilePath+id+"DummyLine"+i+"i"+k+".html");
					if(f3.exists()){
						makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"DummyLine"+i+"i"+k+".html",imgPath+""+id+"DummyLine"+i+"i"+k+".jpg","LineChart");
						TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"DummyLine"+i+"i"+k+".jpg");
					}
				
				}
				
				
				//ServerTierLevel0
				File f33=new File(htmlFilePath+id+"serverCons"+i+".html");
				if(f33.exists()){
				makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"serverCons"+i+".html",imgPath+""+id+"serverCons"+i+".jpg","");
				TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"serverCons"+i+".jpg");
			}
		
				
			//Dummy Server Charts
				File f31=new File(htmlFilePath+id+"DummyLine"+i+".html");
				if(f31.exists()){
					makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"DummyLine"+i+".html",imgPath+""+id+"DummyLine"+i+".jpg","LineChart");
					TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"DummyLine"+i+".jpg");
					}
				}
			
			
				// The id's line chart is rendered once after all tiers, without an existence
				// check.
				makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"LC"+".html",imgPath+""+id+"LC"+".jpg","LineChart");
				TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"LC"+".jpg");
		
					
			}	
	
	
	/**
	 * mode picks the script file and viewport: LineChart uses Phantomscript2.js at 2000x580,
	 * pieChart uses Phantomscript3.js at 900x200, and any other non-null value, such as the empty
	 * string callers pass, uses Phantomscript.js at PhantomJS's default size. The html and img
	 * paths sit inside single-quoted JavaScript literals, so they must not contain a single quote.
	 * A write failure propagates as IOException, while a failure running phantomjs is only
	 * printed.
	 */
	public void makePhantomScript(String PhantomPath , String scriptPath, String html, String img , String mode) throws IOException
	{
		if(mode.equals("LineChart"))
		{
			File f1 = new File(scriptPath+"Phantomscript2.js");
			if(f1.exists())
			{
				f1.delete();
			}
			FileWriter out1 = new FileWriter(f1);
			out1.write("var page = require('webpage').create(); page.viewportSize = { width: 2000, height : 580 };");
			out1.write("page.open('"+ html +"', function(status) { if (status !== 'success') {console.log('Unable to load the address!');\n            phantom.exit(1);\n" +
					"        } else {   console.log('P2 success'); window.setTimeout(function () {");
			out1.write("page.render('"+img+"');");
			// Rendering happens 200 ms after a successful load, and phantom.exit follows so the
			// process ends; a failed load exits with code 1 and writes no image.
			out1.write(" phantom.exit();},200); }");
			out1.write("});");
			out1.close();
			try {
				// Runtime.exec(String) splits the command on whitespace, so PhantomPath must be
				// empty or end with a separator, and neither path may contain spaces.
				String phantomScriptPath2 = PhantomPath + "phantomjs " + scriptPath + "Phantomscript2.js";
				executeCommand(phantomScriptPath2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if(mode.equals("pieChart"))
		{
			File f1 = new File(scriptPath+"Phantomscript3.js");
			if(f1.exists())
			{
				f1.delete();
			}
			FileWriter out1 = new FileWriter(f1);
			out1.write("var page = require('webpage').create(); page.viewportSize = { width: 900, height : 200 };");
			out1.write("page.open('"+ html +"', function(status) { if (status !== 'success') {console.log('Unable to load the address!');\n            phantom.exit(1);\n" +
					"        } else {   console.log('P2 success'); window.setTimeout(function () {");
			out1.write("page.render('"+img+"');");
			out1.write(" phantom.exit();},200); }");
			out1.write("});");
			out1.close();
			try {
				String phantomScriptPath2 = PhantomPath + "phantomjs " + scriptPath + "Phantomscript3.js";
				executeCommand(phantomScriptPath2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else
		{
		 
		//writing the javascript file
		File f1 = new File(scriptPath+"Phantomscript.js");
			if(f1.exists())
			{
				f1.delete();
			}
		FileWriter out1 = new FileWriter(f1);
		out1.write("var page = require('webpage').create(); ");
		out1.write("page.open('"+ html +"', function(status) { if (status !== 'success') {console.log('Unable to load the address!');\n            phantom.exit(1);\n" +
					"        } else {  console.log('P1 success');  window.setTimeout(function () {");
		out1.write("page.render('"+img+"');");
		out1.write(" phantom.exit();},200); }");
		out1.write("});");
		out1.close();
		//Executing the command
		try {
			String phantomScriptPath2 = PhantomPath + "phantomjs " + scriptPath + "Phantomscript.js";
			executeCommand(phantomScriptPath2);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		}
		
	}
	
	//runs the command and prints its output
	void executeCommand(String command) throws IOException
	{
		// Blocks the caller until the process ends, then prints the elapsed milliseconds, followed
		// by all of standard output and then all of standard error.
		Runtime rt = Runtime.getRuntime();
		//executing the command 
		Process proc = rt.exec(command);
    	long time = System.currentTimeMillis();
    	while(proc.isAlive()){
    		
    	}
    	System.out.println(System.currentTimeMillis()-time);
		   BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	           BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
	
	           // read the output from the command
	           System.out.println("Here is the standard output of the command:\n");
	           String s = null;
	           while ((s = stdInput.readLine()) != null) {
	               System.out.println(s);
	           }
	           
	           // read any errors from the attempted command
	           System.out.println("Here is the standard error of the command (if any):\n");
	           while ((s = stdError.readLine()) != null) {
	               System.out.println(s);
	           }
	           System.out.println("---end---");
	}
	
	/**
	 * Renders the exception chart with the 900x200 pieChart script only if its HTML exists; the
	 * hotspot method below does the same for its own chart.
	 */
	public void convertByPhantomExcpChart(String PhantomScriptPath, String PhantomPath, String imgPath ,String htmlPath , String id, String htmlFilePath) throws IOException, InterruptedException{
		File excpChart = new File(htmlFilePath+id+"excpChart"+".html");
		if(excpChart.exists())
		{
			makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"excpChart"+".html",imgPath+""+id+"excpChart"+".jpg","pieChart");
			TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"excpChart"+".jpg");
		}
	}
	
	public void convertByPhantomHotspotChart(String PhantomScriptPath, String PhantomPath, String imgPath ,String htmlPath , String id, String htmlFilePath) throws IOException, InterruptedException{
		File excpChart = new File(htmlFilePath+id+"hotspotChart"+".html");
		if(excpChart.exists())
		{
			makePhantomScript(PhantomPath,PhantomScriptPath,htmlPath+""+id+"hotspotChart"+".html",imgPath+""+id+"hotspotChart"+".jpg","pieChart");
			TriggerMail.fileLocationInfoImage.add(imgPath+""+id+"hotspotChart"+".jpg");
		}
	}
}
