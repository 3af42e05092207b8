/*
 * Tag handler that only supplies a GridColumns component built from the value stack, request and
 * response; all attribute handling comes from JeeBodyTag, because this class overrides neither
 * populateParams nor any setter.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.GridColumns;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cell Group
 *  
 */
public class GridColumnsTag extends JeeBodyTag {

	private static final long serialVersionUID = 1739483233979183846L;

	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new GridColumns(stack, req, res);
	}

}
