/*
 * Collects the columns of one grouping level of a Grid, plus a function field for each aggregating
 * column. startTag registers the group with the enclosing Grid, so the Grid's group order follows
 * the order in which group tags start. Columns then arrive through addColumn and are read by
 * GridColumns when it aggregates rows and renders summary rows. field holds the stack expression
 * whose change marks a group break, and a null field makes the group a total at the end.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.core.web.views.FunctionField;
import cn.ralmero.appsoft.framework.core.web.views.GridFunction;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class Group extends JeeComponent {

	private List<GridColumn> columns = new ArrayList();
	private List<FunctionField> funcFields = new ArrayList(2);
	private String field;
	private String order;
	private boolean finish;

	public boolean usesBody() {
		return true;
	}

	public Group(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		super(stack, req, res);
	}

	public boolean startTag(Writer writer) throws JspException {
		((Grid) findAncestor(Grid.class)).addGroup(this);
		return super.startTag(writer);
	}

	public void addColumn(GridColumn gridColumn) {
		// Only columns with both an aggregate function and a field get a FunctionField, but every
		// column is still listed for rendering.
		if ((gridColumn.getAggrFunc() != null)
				&& (gridColumn.getField() != null)) {
			FunctionField funcField = new FunctionField(gridColumn);
			funcField.setField(gridColumn.getField());
			funcField
					.setFunc(GridFunction.valueOf(gridColumn.getAggrFunc()));
			funcField.setDistinct(gridColumn.getDistinct());
			this.funcFields.add(funcField);
		}
		this.columns.add(gridColumn);
	}

	public boolean endTag(Writer writer, String body) throws JspException {
		setFinish(true);
		return super.endTag(writer, body);
	}

	public List<GridColumn> getColumns() {
		return this.columns;
	}

	public List<FunctionField> getFunctionFields() {
		return this.funcFields;
	}

	public String getField() {
		return this.field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return this.order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isFinish() {
		return this.finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}
}
