/*
 * Gives responses a common Status, Cctx and txName, all null until set; subclasses inherit these
 * through the getters and setters.
 */
package schema.Dto.MultiDC;

import com.dorrerio.tsdb.dto.common.Status;
import com.dorrerio.tsdb.dto.data.Cctx;

public class BaseResponse {
    private Status   status  = null;
    private Cctx     cctx    = null;
    private String   txName = null;

	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public Cctx getCctx() {
		return cctx;
	}
	public void setCctx(Cctx cctx) {
		this.cctx = cctx;
	}
	public String getTxName() {
		return txName;
	}
	public void setTxName(String txName) {
		this.txName = txName;
	}

	/**
	 * Prints all three fields, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "BaseResponse [status=" + status + ", cctx=" + cctx + ", txName=" + txName + "]";
	}
}
