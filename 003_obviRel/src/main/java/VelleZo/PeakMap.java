/*
 * Pairs a transaction string with a data string; both stay null until set.
 */
package VelleZo;

public class PeakMap {

	String txn;
	String data;
	
	public PeakMap(){
		
	}

	public String getTxn() {
		return txn;
	}

	public void setTxn(String txn) {
		this.txn = txn;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	
}
