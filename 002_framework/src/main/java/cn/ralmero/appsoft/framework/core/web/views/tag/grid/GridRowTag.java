/*
 * Tag handler that only creates a GridRow component from the current value stack, request and
 * response; it adds no attributes and leaves populateParams and the rest of the tag's behavior to
 * JeeBodyTag.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.GridRow;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表格行
 *  
 */
public class GridRowTag extends JeeBodyTag {

	private static final long serialVersionUID = -2664752449367815499L;

	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new GridRow(stack, req, res);
	}

}
