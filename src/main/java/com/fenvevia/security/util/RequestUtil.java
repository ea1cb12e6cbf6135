/*
 * Turns the start and pageSize request parameters into a Page, using defaults when start is
 * absent.
 */
package com.fenvevia.security.util;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {
	
	public static Page createPage(HttpServletRequest request){
		String startAsString = request.getParameter("start");
		String pageSizeAsString = request.getParameter("pageSize");
		
		// A missing or empty start gives Page.createPage(0, 10), whatever pageSize holds.
		if (startAsString == null || "".equals(startAsString)) {
			return Page.createPage(0, 10);
		}
		
		// parsing rejects non-numeric paging parameters with a NumberFormatException
		int startAsInteger = Integer.parseInt(startAsString);
		// A missing pageSize also fails here.
		int pageSizeAsInteger = Integer.parseInt(pageSizeAsString);
		
		return Page.createPage(startAsInteger, pageSizeAsInteger);
	}
}
