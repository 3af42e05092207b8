/*
 * Builds a single grid cell as a GridCell component by reusing the column tag: populateParams
 * first applies every column attribute through the parent, then adds the cell-only settings
 * (column and row span, an aggregate function, a distinct flag, prefix and suffix data entries,
 * and evaluated text).
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.GridCell;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表格单元格
 *  
 */
public class GridCellTag extends GridColumnTag {
	
	private static final long serialVersionUID = 1L;

	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new GridCell(stack, req, res);
	}

	@Override
	public void populateParams() {
		super.populateParams();
		// The parent has already cast this same component to GridColumn and looked up its Grid
		// ancestor, so a cell tag also expects a grid tag above it.
		GridCell cell = (GridCell) this.component;
		
		// Only null is tested here, so an empty attribute is still passed on; spans, aggrFunc and
		// distinct go through as literal attribute text, and only text is resolved with
		// findString.
		if((this.colspan)!=null){
			cell.setColspan(this.colspan);
		}
		if((this.rowspan)!=null){
			cell.setRowspan(this.rowspan);
		}
		if(this.aggrFunc!=null){
			cell.setAggrFunc(this.aggrFunc);
		}
		if(this.distinct!=null){
			cell.setDistinct(this.distinct);
		}
		if(this.suffix!=null){
			// prefix and suffix are the parent's fields; the parent has already set their
			// evaluated values, and here the raw text is stored again as component data.
			cell.addData("suffix", this.suffix);
		}
		if(this.prefix!=null){
			cell.addData("prefix", this.prefix);
		}
		if(this.text!=null){
			cell.setText(findString(this.text));
		}
		
		
	}
	
	private boolean isWidthSet = false;
	
	public boolean isWidthSet() {
		return isWidthSet;
	}

	public void setWidthSet(boolean isWidthSet) {
		this.isWidthSet = isWidthSet;
	}
	
	private String aggrFunc;
	
	private String text;
	
	private String colspan;
	
	private   String rowspan;
	
	public String getAggrFunc() {
		return aggrFunc;
	}

	public void setAggrFunc(String aggrFunc) {
		this.aggrFunc = aggrFunc;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	public String getDistinct() {
		return distinct;
	}

	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}

	private String distinct;

}
