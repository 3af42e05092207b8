/*
 * Base body tag that offers formatted printing to the page and renders FreeMarker templates to
 * strings. One FreeMarker configuration is shared by all instances and subclasses and is built
 * lazily on first use.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag;

import com.opensymphony.xwork2.util.ValueStack;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.StrutsException;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

public class WebBodyTag extends StrutsBodyTagSupport {
	private static final long serialVersionUID = -1977336765379889062L;
	protected static Log log = LogFactory.getLog(WebBodyTag.class);
	private static volatile Configuration __freemarkerCfg = null;
	private static final String TEMPLATE_DIR = "template";

	public void println(String format, Object... args) throws JspException {
		this.print(format, args);
		this.print("\n");
	}

	/**
	 * The format goes through String.format, so a literal % must be written as %%, and nothing is
	 * printed when there is no page context.
	 */
	public void print(String format, Object... args) throws JspException {
		if (pageContext == null){
			return;
		}
		try {
			pageContext.getOut().print(String.format(format, args));
		} catch (IOException e) {
			throw new StrutsException("IOError while writing to page: " + e.getMessage(), e);
		}
	}

	private Configuration getFreemarkerConfig() {
		// Double-checked locking on the volatile field builds the configuration once. The class of
		// the first instance to reach here decides where templates load from: a template folder
		// relative to that class's package.
		if (__freemarkerCfg == null) {
			synchronized (WebBodyTag.class) {
				if (__freemarkerCfg == null) {
					Configuration cfg = new Configuration();
					cfg.setDefaultEncoding("utf-8");
					cfg.setTemplateLoader(new ClassTemplateLoader(getClass(),
							TEMPLATE_DIR));
					__freemarkerCfg = cfg;
				}
			}
		}
		return __freemarkerCfg;
	}

	public String mergeTemplate(String templateName, Object root, ValueStack stack)
			throws JspException {
		try {
			// Templates see the root object as model and the value stack as stack.
			SimpleHash model = new SimpleHash();
			model.put("model", root);
			model.put("stack", stack);
			Template t = getFreemarkerConfig().getTemplate(templateName);
			Writer out = new StringWriter();
			t.process(model, out);
			out.flush();
			return out.toString();
		} catch (IOException e) {
			throw new JspException(e);
		} catch (TemplateException e) {
			throw new JspException(e);
		}
	}
}
