/*
 * Groups search, sort, column headers, paging and filter objects for a table; unlike TableData it
 * holds no row data, and every field stays null until its setter runs.
 */
package com.dorrerio.web.dto.alert;

import java.util.List;

public class TableDataDTO {

   private SearchInTable search;

   private SortInTable sort;

   private List<TableHeaders> headers;

   private Paginator paginator;
   
   private TableFilters tableFilter;

	public SearchInTable getSearch() {
		return search;
	}

	public void setSearch(SearchInTable search) {
		this.search = search;
	}

	public SortInTable getSort() {
		return sort;
	}

	public void setSort(SortInTable sort) {
		this.sort = sort;
	}

	public List<TableHeaders> getHeaders() {
		return headers;
	}

	public void setHeaders(List<TableHeaders> headers) {
		this.headers = headers;
	}

	public Paginator getPaginator() {
		return paginator;
	}

	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
	}

	public TableFilters getTableFilter() {
		return tableFilter;
	}

	public void setTableFilter(TableFilters tableFilter) {
		this.tableFilter = tableFilter;
	}

	/**
	 * Each nested value prints through its own toString, or as "null" when unset; Paginator and
	 * each TableHeaders entry print in Object's default class@hash form, since neither defines
	 * toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TableDataDTO [search=");
		builder.append(search);
		builder.append(", sort=");
		builder.append(sort);
		builder.append(", headers=");
		builder.append(headers);
		builder.append(", paginator=");
		builder.append(paginator);
		builder.append(", tableFilter=");
		builder.append(tableFilter);
		builder.append("]");
		return builder.toString();
	}
}
