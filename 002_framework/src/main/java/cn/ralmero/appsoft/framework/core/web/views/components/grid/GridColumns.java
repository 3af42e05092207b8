/*
 * Drives row iteration and group summaries for an enclosing Grid as a tag component that evaluates
 * its body. startTag finds the ancestor Grid and moves it to its first row. When a select field is
 * set, it also adds the selection header and the first selection cell. After each pass over the
 * body, afterTag folds the current row into each group's function fields and saves each group's
 * key. It then advances the Grid, emits summary rows for groups that broke, and returns false to
 * repeat the body or true to stop. lastItem and lastValues carry the previous row from one pass to
 * the next.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.core.web.views.Aggregatable;
import cn.ralmero.appsoft.framework.core.web.views.FunctionField;
import cn.ralmero.appsoft.framework.core.web.views.GridFunction;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GridColumns extends JeeComponent {

	protected final Log logger = LogFactory.getLog(getClass());
	private Object lastItem;
	private Map<String, Object> lastValues;
	private Grid grid;

	public GridColumns(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean usesBody() {
		return true;
	}

	public void setGrid(Grid grid) {
		this.grid = grid;
	}

	/**
	 * Logs at info level and still returns null when no Grid has been set, as happens before
	 * startTag has run.
	 */
	public Grid getGrid() {
		if (this.grid == null) {
			this.logger
					.info("从当前GridColumns中获取Grid模型数据为null, 可能未被赋值, 未先执行startTag标记...");
		}
		return this.grid;
	}

	public boolean startTag(Writer writer) throws JspException {
		setGrid((Grid) findAncestor(Grid.class));
		// iterateRow reports whether a row is available, and its result decides whether the first
		// selection cell is added.
		boolean hasNext = this.grid.iterateRow();
		if (this.grid.getSelectField() != null) {
			this.grid.appendHeaderData(mergeTemplate("chth.ftl", this.grid,
					this.grid.getStack()));
			if (hasNext) {
				this.grid.appendColumnData(mergeTemplate("chtd.ftl", this.grid,
						this.grid.getStack()));
			}
		}
		// Group keys saved from the previous row start empty for each use of the tag.
		this.lastValues = new HashMap();
		return super.startTag(writer);
	}

	public boolean afterTag(Writer writer) throws JspException {
		boolean result = super.afterTag(writer);
		// Captured before the Grid advances, so this is the row whose body was just rendered.
		this.lastItem = this.grid.getCurrItem();
		if (this.lastItem != null) {
			try {
				for (Group gm : this.grid.getGroups()) {
					for (GridColumn cell : gm.getColumns()) {
						// suffix and prefix hold stack expressions that are evaluated again for
						// every row.
						if (cell.getData("suffix") != null) {
							cell.setSuffix(getStack().findString(
									cell.getData("suffix").toString()));
						}

						if (cell.getData("prefix") != null) {
							cell.setPrefix(getStack().findString(
									cell.getData("prefix").toString()));
						}
					}

					for (FunctionField ff : gm.getFunctionFields()) {
						// With a distinct expression, a row whose non-null distinct value equals
						// the previous one is skipped for this function, and a null value is
						// always counted; values a, a, b count two rows.
						if (ff.getDistinct() != null) {
							Object distinctValue = getStack().findValue(
									ff.getDistinct());
							if ((distinctValue == null)
									|| (!distinctValue.equals(ff
											.getLastDistinctValue()))) {
								ff.setLastDistinctValue(distinctValue);
							} else {
								ff.setLastDistinctValue(distinctValue);
								continue;
							}
						}
						if (ff.getGridColumn() instanceof Aggregatable) {
							Aggregatable aggr = (Aggregatable) ff
									.getGridColumn();
							aggr.aggregate(getStack(), ff);
						} else {
							// count grows for every row reaching here, even when the field is
							// null, so Avg divides by all counted rows: Sum over 3, null, 4 gives
							// 7.0, and Avg gives 7.0 / 3.
							Object v = ff.getValue();
							ff.setCount(ff.getCount() + 1);
							Object pv = getStack().findValue(ff.getField());

							if (ff.getFunc() == GridFunction.Count) {
								ff.setValue(Integer.valueOf(ff.getCount()));
							} else if (pv != null) {
								if ((ff.getFunc() == GridFunction.Avg)
										|| (ff.getFunc() == GridFunction.Sum)) {
									// Non-numeric values add as 0, and the running total is kept
									// as a Double.
									if (!(pv instanceof Number)) {
										pv = Integer.valueOf(0);
									}
									if (!(v instanceof Number)) {
										v = Integer.valueOf(0);
									}
									v = Double
											.valueOf(((Number) v).doubleValue()
													+ ((Number) pv)
															.doubleValue());
									ff.setValue(v);
								} else if (ff.getFunc() == GridFunction.Max) {
									// The first value of a run is taken as it is.
									if ((pv instanceof Comparable)
											&& ((v == null) || ((v instanceof Comparable)
											&& (((Comparable) pv)
													.compareTo(v) > 0)))) {
										ff.setValue(pv);
									}
								} else if (ff.getFunc() == GridFunction.Min) {
									// The first value of a run is taken as it is.
									if ((pv instanceof Comparable)
											&& ((v == null) || ((v instanceof Comparable)
											&& (((Comparable) pv)
													.compareTo(v) < 0)))) {
										ff.setValue(pv);
									}
								} else if (ff.getFunc() == GridFunction.First) {
									// The count was already incremented above, so 1 means this is
									// the first counted row of the run.
									if (ff.getCount() == 1) {
										ff.setValue(pv);
									}
								} else if (ff.getFunc() == GridFunction.Last) {
									ff.setValue(pv);
								}
							}
						}
					}
					// The key of the row just rendered, read before iterateRow, is what the next
					// row is compared against.
					if (gm.getField() != null) {
						this.lastValues.put(gm.getField(), this.grid.getStack()
								.findValue(gm.getField()));
					}
				}
			} catch (Exception e) {
				throw new JspException(e);
			}
		}
		// From here the stack holds the next row, so values read below belong to it.
		boolean hasNext = this.grid.iterateRow();
		try {
			for (int i = 0; i < this.grid.getGroups().size(); i++) {
				boolean needOutputGroupRow = false;
				// Group i gets a summary row when its own key or the key of any later group in the
				// list breaks: with groups A then B, a change in B emits rows for both A and B,
				// while a change in A alone emits a row for A only.
				for (int j = i; j < this.grid.getGroups().size(); j++) {
					Group gm = this.grid.getGroups().get(j);
					// A group without a field only takes part at the end of the rows, which gives
					// a total row.
					if (((gm.getField() != null) && ((!hasNext) || (this.lastItem != null)))
							|| ((!hasNext) && (gm.getField() == null))) {
						Object val = null;
						Object lastVal = null;
						if ((hasNext) && (gm.getField() != null)) {
							val = this.grid.getStack()
									.findValue(gm.getField());
						}
						if ((this.lastItem != null) && (gm.getField() != null)) {
							lastVal = this.lastValues.get(gm.getField());
						}
						// A null key on the next row is not taken as a change, and at the end
						// every keyed group breaks once at least one row has been seen.
						if (((!hasNext) && ((gm.getField() == null) || (this.lastItem != null)))
								|| ((val != null) && (!val.equals(lastVal)))) {
							needOutputGroupRow = true;
							break;
						}
					}
				}

				if (needOutputGroupRow) {
					Group gm = this.grid.getGroups().get(i);
					if (!gm.getColumns().isEmpty()) {
						this.grid.appendRowData("<tr>");
						for (GridColumn cell : gm.getColumns()) {
							if (cell.getAggrFunc() != null) {
								for (FunctionField ff : gm.getFunctionFields()) {
									if (cell == ff.getGridColumn()) {
										if (cell instanceof Aggregatable) {
											cell.setBody(((Aggregatable) cell)
													.output(getStack(), ff));
										} else {
											Object output = null;
											// Avg is the running sum divided by count, while every
											// other function outputs its stored value as it is.
											if (ff.getFunc() == GridFunction.Avg) {
												output = Double
														.valueOf(((Number) ff
																.getValue())
																.doubleValue()
																/ ff.getCount());
											} else {
												output = ff.getValue();
											}
											cell.setBody(output);
										}
										ff.reset();
										break;
									}
									ff.reset();
								}

							}

							// The field is cleared only for the td.ftl merge and put back
							// afterwards, so aggregation on later rows can still read it.
							String origField = cell.getField();
							cell.setField(null);
							this.grid.appendRowData(mergeTemplate("td.ftl",
									cell, null));
							cell.setField(origField);
						}
						this.grid.appendRowData("</tr>");
					}
				}
			}
		} catch (Exception e) {
			throw new JspException(e);
		}

		// false makes the tag evaluate the body again for the new row, after its selection cell is
		// added; true ends the iteration.
		if (hasNext) {
			if (this.grid.getSelectField() != null) {
				this.grid.appendColumnData(mergeTemplate("chtd.ftl", this.grid,
						this.grid.getStack()));
			}
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public Object getLastItem() {
		return this.lastItem;
	}

	public void setLastItem(Object lastItem) {
		this.lastItem = lastItem;
	}

	public Map<String, Object> getLastValues() {
		return this.lastValues;
	}

	public void setLastValues(Map<String, Object> lastValues) {
		this.lastValues = lastValues;
	}
}
