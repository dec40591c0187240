/*
 * Holds four strings with plain getters and setters and no checks, so any of them may be null or
 * empty until set. toString lists them in the order cck, u, pk, prodType.
 */
package com.dorrerio.tsdb.dto.data;

public class Cctx {
	
	 private String cck;
	 
	 private String pk;
	 
	 private String u;
	 
	 private String prodType;

	public String getCck() {
		return cck;
	}

	public void setCck(String cck) {
		this.cck = cck;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}
	
	@Override
	public String toString()
	  {
	    // StringBuffer.append writes a null field as the text null, so toString works on an object
	    // with nothing set.
	    StringBuffer buf = new StringBuffer();
	    buf.append("ClientCtx [");
	    buf.append("cck=");buf.append(this.cck);
	    buf.append(", ");
	    buf.append("u=");buf.append(this.u);
	    buf.append(", ");
	    buf.append("pk=");buf.append(this.pk);
	    buf.append(",");
	    buf.append("prodType=");buf.append(this.prodType);
	    return buf.toString();
	  }

}
