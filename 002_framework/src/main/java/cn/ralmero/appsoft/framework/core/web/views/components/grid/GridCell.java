package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表格单元格: a GridColumn with a span and a text of its own, mostly a cell of a group's summary
 * row (aggrFunc names the GridFunction of its value).
 */
public class GridCell extends GridColumn {

	private String colspan;
	private String rowspan;
	private String text;

	public GridCell(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	protected String defaultText() {
		return text == null ? "" : text;
	}

	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public String getRowspan() {
		return rowspan;
	}

	public void setRowspan(String rowspan) {
		this.rowspan = rowspan;
	}

	public void setText(String text) {
		this.text = text;
	}
}
