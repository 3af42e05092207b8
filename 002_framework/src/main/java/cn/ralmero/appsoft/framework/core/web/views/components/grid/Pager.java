/*
 * A tag that renders page links through pager.ftl. total, page and pageSize arrive as strings.
 * getPageCount and getCurrentPage parse them, and getPages lists the numbers from 1 to the page
 * count. url(n) rebuilds the current request path with the page parameter set to n, followed by
 * the page size and then every other request parameter, re-encoded.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * 分页: renders the page numbers of total rows at pageSize rows a page (pager.ftl); each links to
 * the current request with the page (and page size) parameters replaced.
 */
public class Pager extends JeeComponent {

	private String pageName;
	private String pageSizeName;
	/**
	 * Parsed only when it is read: total and page must hold numbers, since null throws
	 * NullPointerException and other text throws NumberFormatException.
	 */
	private String total;
	private String page;
	private String pageSize;
	private String pageSizeOptions;

	public Pager(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean endTag(Writer writer, String body) throws JspException {
		return end(writer, mergeTemplate("pager.ftl", this, stack), true);
	}

	public int getPageCount() {
		// A blank page size counts as 0, which puts everything on one page.
		long size = StringUtils.empty(pageSize) ? 0 : Long.parseLong(pageSize.trim());
		long rows = Long.parseLong(total.trim());
		// Ceiling division: a total of 5 at size 4 gives (5 + 3) / 4 = 2 pages. A total of 0 still
		// gives 1 page.
		return size <= 0 ? 1 : (int) Math.max(1, (rows + size - 1) / size);
	}

	public int getCurrentPage() {
		return Integer.parseInt(page.trim());
	}

	public List<Integer> getPages() {
		List<Integer> pages = new ArrayList<Integer>();
		// Pages are numbered from 1, the same numbering getCurrentPage parses.
		for (int i = 1; i <= getPageCount(); i++) {
			pages.add(i);
		}
		return pages;
	}

	public List<String> getSizeOptions() {
		List<String> sizes = new ArrayList<String>();
		if (pageSizeOptions != null) {
			// Splits on commas and trims each part, so "10, 20" yields "10" and "20"; a null
			// setting gives an empty list.
			for (String size : pageSizeOptions.split(",")) {
				sizes.add(size.trim());
			}
		}
		return sizes;
	}

	/**
	 * The current request's URL (the one forwarded to this page) with the page parameter set to
	 * page (and the page size kept).
	 */
	public String url(int page) throws UnsupportedEncodingException {
		// After a forward, getRequestURI names the page that was forwarded to, so the original URI
		// attribute is preferred to link back to the request that was made.
		Object forwarded = req.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
		// The page parameter comes first and is not encoded, as in "/devices.action?page=2".
		StringBuilder url = new StringBuilder(forwarded != null ? forwarded.toString() : req.getRequestURI()).append('?').append(pageName).append('=').append(page);
		// Adds the size next: with pageSize "4" and pageSizeName "pageSize", the link becomes
		// "/devices.action?page=2&pageSize=4".
		if (StringUtils.notEmp(pageSize)) {
			url.append('&').append(pageSizeName).append('=').append(pageSize.trim());
		}
		for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
			// Incoming page and page size parameters are skipped so they don't appear twice. Each
			// value of a multi-valued parameter is added again, URL-encoded as UTF-8.
			if (!e.getKey().equals(pageName) && !e.getKey().equals(pageSizeName)) {
				for (String value : e.getValue()) {
					url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		}
		return url.toString();
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageSizeName() {
		return pageSizeName;
	}

	public void setPageSizeName(String pageSizeName) {
		this.pageSizeName = pageSizeName;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageSizeOptions(String pageSizeOptions) {
		this.pageSizeOptions = pageSizeOptions;
	}
}
