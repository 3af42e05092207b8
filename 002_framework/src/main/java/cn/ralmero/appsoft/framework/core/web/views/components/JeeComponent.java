/*
 * Base for page components that render FreeMarker templates, loaded through the class loader under
 * "template" relative to this class. A component built with a value stack pushes itself onto a
 * component stack kept in that value stack's context. endTag writes the body and pops the
 * component, and findAncestor searches the same stack for enclosing components. mergeTemplate
 * exposes the component to the template as "model" and the value stack as "stack". Subclasses
 * override startTag, afterTag and usesBody to change the tag flow.
 */
package cn.ralmero.appsoft.framework.core.web.views.components;

import com.opensymphony.xwork2.util.ValueStack;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.struts2.StrutsException;

/**
 * 
 * GridComponent父组件，封装组件基础API
 */
public class JeeComponent {

	/**
	 * Shared by all components and built once; volatile lets the double-checked initialization in
	 * getFreemarkerConfig publish a fully configured object.
	 */
	private static volatile Configuration __freemarkerCfg;

	private static final String TEMPLATE_DIR = "template";

	// 存储组件
	public static final String COMPONENT_STACK = "__grid_component_stack";

	protected String id;

	protected ValueStack stack;

	protected HttpServletRequest req;

	protected HttpServletResponse res;

	/**
	 * Leaves stack null and registers nothing, so getComponentStack throws NullPointerException
	 * until stack is assigned.
	 */
	public JeeComponent() {

	}

	public JeeComponent(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		this.stack = stack;
		this.req = req;
		this.res = res;
		// Because registration happens here, each component built this way must later be popped,
		// normally by endTag, or it stays on the stack.
		getComponentStack().push(this);

	}

	public ValueStack getStack() {
		return stack;
	}

	public PageContext getPageContext() {
		return (PageContext) stack.getContext().get("com.opensymphony.xwork2.dispatcher.PageContext");
	}

	private Configuration getFreemarkerConfig() {
		if (__freemarkerCfg == null) {
			// The second null check inside the lock keeps two threads that both saw null from each
			// building a configuration.
			synchronized (JeeComponent.class) {
				if (__freemarkerCfg == null) {
					Configuration cfg = new Configuration();
					cfg.setDefaultEncoding("utf-8");
					cfg.setTemplateLoader(new ClassTemplateLoader(JeeComponent.class, TEMPLATE_DIR));
					__freemarkerCfg = cfg;
				}
			}
		}
		return __freemarkerCfg;
	}

	/**
	 * 构建页面
	 * 
	 * @param templateName
	 * @param root
	 * @param stack
	 * @return
	 * @throws JspException
	 */
	public String mergeTemplate(String templateName, JeeComponent root, ValueStack stack) throws JspException {
		try {
			SimpleHash model = new SimpleHash();
			model.put("model", root);
			model.put("stack", stack);
			Writer out = new StringWriter();
			// Output is rendered into memory and returned as a string; I/O and template errors are
			// rethrown as JspException.
			buildTemplateName(templateName).process(model, out);
			out.flush();
			return out.toString();
		} catch (IOException e) {
			throw new JspException(e);
		} catch (TemplateException e) {
			throw new JspException(e);
		}
	}

	/**
	 * 构架模板引用
	 * 
	 * @throws JspException
	 */
	protected Template buildTemplateName(String templateName) throws JspException {
		try {
			return getFreemarkerConfig().getTemplate(templateName);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	public boolean startTag(Writer writer) throws JspException {
		return true;
	}

	/**
	 * After rendering the template. This is optionial.
	 * 
	 * @param writer
	 * @throws JspException
	 */
	public boolean afterTag(Writer writer) throws JspException {
		return true;
	}

	public boolean endTag(Writer writer, String body) throws JspException {
		return end(writer, body, true);
	}

	/**
	 * Always returns false. Write errors become StrutsException, and passing false for
	 * popComponentStack writes the body but leaves this component on the stack.
	 */
	protected boolean end(Writer writer, String body, boolean popComponentStack) {
		assert body != null;
		try {
			writer.write(body);
		} catch (IOException e) {
			throw new StrutsException("IOError while writing the body: " + e.getMessage(), e);
		}
		if (popComponentStack)
			popComponentStack();
		return false;
	}

	/**
	 * 弹出控件栈
	 */
	protected void popComponentStack() {
		getComponentStack().pop();
	}

	public Stack getComponentStack() {
		// Created lazily and stored in the value stack context, so every component sharing that
		// context sees the same stack.
		Stack componentStack = (Stack) this.stack.getContext().get(COMPONENT_STACK);
		if (componentStack == null) {
			componentStack = new Stack();
			this.stack.getContext().put(COMPONENT_STACK, componentStack);
		}
		return componentStack;
	}

	public boolean usesBody() {
		return false;
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	public JeeComponent findAncestor(Class clazz) {
		Stack componentStack = getComponentStack();
		// Stack.search gives a 1-based distance from the top, so size - position - 1 is the index
		// just below this component. For example, in a stack of 3 with this component on top,
		// search returns 1 and start is index 1. The loop then walks down toward older components
		// and returns null if this component is absent or nothing matches.
		int currPosition = componentStack.search(this);
		if (currPosition >= 0) {
			int start = componentStack.size() - (currPosition) - 1;
			for (int i = start; i >= 0; i--) {
				JeeComponent component = (JeeComponent) componentStack.get(i);
				if (clazz.isAssignableFrom(component.getClass()) && component != this) {
					return component;
				}
			}
			return null;

		}
		return null;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void println(JspWriter writer, String format, Object... args) throws JspException {
		// The "\n" is passed as a format string with no args, which String.format leaves
		// unchanged.
		print(writer, format, args);
		print(writer, "\n");
	}

	public void print(JspWriter writer, String format, Object... args) throws JspException {
		try {
			// format and args go through String.format, so a literal % must be written as %%; I/O
			// errors become StrutsException.
			writer.print(String.format(format, args));
		} catch (IOException e) {
			throw new StrutsException("IOError while writing to page: " + e.getMessage(), e);
		}
	}

	public void println(JspWriter writer, String htmls) throws JspException {
		try {
			// Unlike the varargs methods, htmls is written as is, with no format processing.
			writer.println(htmls);
		} catch (IOException e) {
			throw new StrutsException("IOError while writing to page: " + e.getMessage(), e);
		}
	}
}
