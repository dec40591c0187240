/*
 * Splits a vector path into up to five positional fields: tier, server, instance, bt and method.
 * The full string is kept alongside them. Segments past the fifth are ignored, and missing ones
 * stay "". The static getTierServVec and getVectoremoveTier derive shortened paths from such a
 * string.
 */
package com.ml.api;

public class VectorInstance {
	private String vector;
	private String tier;
	private String server;
	private String instance;
	private String bt;
	private String method;
	
	private VectorInstance() {
		this.vector="";
		 this.tier="";
		 this.server="";
		 this.instance="";
		 this.bt="";
		 this.method="";
	}
	
	/**
	 * splitter is a regular expression, as String.split expects. Example: "T>S>I" with ">" sets
	 * tier T, server S and instance I, while bt and method stay "".
	 */
	public VectorInstance(String vector, String splitter){
		 this.vector=vector;
		 this.tier="";
		 this.server="";
		 this.instance="";
		 this.bt="";
		 this.method="";
		String[] strArr=vector.split(splitter);
		int count=0;
		for (String vec : strArr) {
			switch (count) {
			case 0:
				this.tier=vec;
				break;
			case 1:
				this.server=vec;
				break;
			case 2:
				this.instance=vec;
				break;
			case 3:
				this.bt=vec;
				break;
			case 4:
				this.method=vec;
				break;
			default:
				break;
			}
			
			count++;
		}
	}
	
	public String getVector() {
		return vector;
	}
	
	/**
	 * Example: "T>S>I" gives "T>S". Two or fewer segments return the input unchanged. The splitter
	 * is joined back as literal text.
	 */
	public static String getTierServVec(String vec,String splitter) {
		String[] str=vec.split(splitter);
		if(str.length >2)
			return str[0]+splitter+str[1];
		return vec;
	}
	
	/**
	 * Always splits on ">", whatever splitter built the object. "T>S>I" gives "S>I", and a single
	 * segment gives "".
	 */
	public String getVectoremoveTier(){
		String vec="";
		String[] vectorsplit=this.vector.split(">");
		for (int i = 1; i < vectorsplit.length; i++) {
			if(i==vectorsplit.length-1){
				vec=vec+vectorsplit[i];
			}else{
					vec=vec+vectorsplit[i]+">";
			}
		}
		
		return vec;
	}

	public String getTier() {
		return tier;
	}

	public String getServer() {
		return server;
	}

	public String getInstance() {
		return instance;
	}

	public String getBt() {
		return bt;
	}

	public String getMethod() {
		return method;
	}
	
	

}
