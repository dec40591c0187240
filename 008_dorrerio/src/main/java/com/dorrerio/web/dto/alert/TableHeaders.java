/*
 * Wraps one list of TableHeaderCols column definitions; the list is null until setCols runs.
 */
package com.dorrerio.web.dto.alert;

import java.util.List;

public class TableHeaders {

	private List<TableHeaderCols> cols;

	public List<TableHeaderCols> getCols() {
		return cols;
	}

	public void setCols(List<TableHeaderCols> cols) {
		this.cols = cols;
	}
	
}
