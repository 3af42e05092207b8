/*
 * Wraps the buffered body of a row tag in <tr> and </tr> and appends it to the row data of the
 * nearest enclosing Grid, rather than writing it to the page.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class GridRow extends JeeComponent {

	public GridRow(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean usesBody() {
		// Returning true makes the body buffered, so endTag receives it as a string.
		return true;
	}

	public boolean startTag(Writer writer) throws JspException {
		return super.startTag(writer);
	}

	public boolean endTag(Writer writer, String body) throws JspException {
		Grid grid = (Grid) findAncestor(Grid.class);
		grid.appendRowData("<tr>");
		grid.appendRowData(body);
		grid.appendRowData("</tr>");
		return super.endTag(writer, body);
	}
}
