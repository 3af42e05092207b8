/*
 * Copies pagination settings onto a Pager component and fills gaps with defaults: a missing total
 * becomes "0" and a missing page becomes "1". When no page or pageSize attribute is given, their
 * values are read from value stack properties named by pageName and pageSizeName.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.Pager;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 分页
 *  
 */
public class PagerTag extends JeeBodyTag {

	private static final long serialVersionUID = -251818279728674648L;

	private String total;
	
	private String pageSize;
	
	private String page;
	
	private String pageSizeOptions;
	
	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new Pager(stack, req, res);
	}

	@Override
	protected void populateParams() {
		super.populateParams();
		Pager pager = (Pager) this.component;
		
		// The parameter names are always passed, and they default to "page" and "pageSize".
		pager.setPageName(this.pageName);
		pager.setPageSizeName(this.pageSizeName);
		
		if(this.total!=null){
			pager.setTotal(findString(this.total));
		}
		
		// This check runs after the optional assignment, so both an absent attribute and an
		// expression that StringUtils.empty treats as empty end as "0".
		if(StringUtils.empty(pager.getTotal()))pager.setTotal("0");

		// Without a page attribute the expression is built from pageName: with pageName "p" it
		// becomes "%{p}" and reads the stack property p. An empty result then falls back to "1".
		pager.setPage(findString(this.page!=null?this.page:"%{"+this.pageName+"}"));
		
		if(StringUtils.empty(pager.getPage()))pager.setPage("1");

		// pageSize uses the same stack fallback, but nothing replaces an empty result.
		pager.setPageSize(findString(this.pageSize!=null?this.pageSize:"%{"+this.pageSizeName+"}"));
		
		if(this.pageSizeOptions!=null)pager.setPageSizeOptions(findString(this.pageSizeOptions));
		
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSizeOptions() {
		return pageSizeOptions;
	}

	public void setPageSizeOptions(String pageSizeOptions) {
		this.pageSizeOptions = pageSizeOptions;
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

	private  String pageName = "page";

	private  String pageSizeName = "pageSize";

}
