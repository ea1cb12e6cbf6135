package com.fenvevia.security.util;

public class Page {
	private int start;
	private int pageSize;
	private int totalCount;

	public static Page createPage(int start, int pageSize) {
		Page page = new Page();
		page.start = start;
		page.pageSize = pageSize;
		return page;
	}

	public int getStart() {
		return start;
	}

	public int getPageSize() {
		return pageSize;
	}

	// the end that the services take: the item after the last of this page
	public int getEnd() {
		return start + pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
