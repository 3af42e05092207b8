/*
 * Builds a Group component and, after JeeBodyTag's own populateParams has run, copies the field
 * and order attributes onto it. Each is resolved with findString and skipped when the attribute is
 * null.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.grid.Group;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 分组
 *  
 */
public class GroupTag extends JeeBodyTag {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the narrower Group type, which is the type populateParams assumes when it casts
	 * this.component.
	 */
	@Override
	public Group getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new Group(stack, req, res);
	}

	@Override
	protected void populateParams() {
		super.populateParams();
		Group group = (Group) this.component;
		if(this.field!=null){
			group.setField(findString(this.field));
		}
		if(this.order!=null){
			group.setOrder(findString(this.order));
		}
	}
	
	private String field;
	
	private String order;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	
	
}
