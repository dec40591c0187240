/*
 * Paging settings nested in both TableData and TableDataDTO: first and rows default to 0, and the
 * options list stays null until set. It defines no toString, so printing it gives the default
 * class@hash form.
 */
package com.dorrerio.web.dto.alert;

import java.util.List;

public class Paginator {

   private long first;

   private long rows;
   
   private List<Long> rowsPerPageOptions;

	public long getFirst() {
		return first;
	}

	public void setFirst(long first) {
		this.first = first;
	}

	public long getRows() {
		return rows;
	}

	public void setRows(long rows) {
		this.rows = rows;
	}

	public List<Long> getRowsPerPageOptions() {
		return rowsPerPageOptions;
	}

	public void setRowsPerPageOptions(List<Long> rowsPerPageOptions) {
		this.rowsPerPageOptions = rowsPerPageOptions;
	}
}
