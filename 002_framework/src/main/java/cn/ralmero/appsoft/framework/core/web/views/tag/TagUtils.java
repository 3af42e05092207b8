/*
 * Keeps page-scoped registries of script links, CSS links and on-ready script snippets for the
 * tags on a page, and writes JavaScript to the page. The register methods create their map or list
 * on first use and store it as a page context attribute under the KEY_ constants. The getters only
 * read, so they return null when nothing has been registered. Links that begin with / are prefixed
 * with the web application's context path.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class TagUtils {

	public static final String KEY_SCRIPT_REF_MAP = "hcks_taglib_script_ref_map";
	public static final String KEY_CSS_MAP = "hcks_taglib_css_map";
	public static final String KEY_SCRIPT_ONREADY = "hcks_taglib_script_onready";

	/**
	 * With trySetIfNull false, a missing attribute yields null; with true, an empty HashMap is
	 * created and stored so that later calls share it.
	 */
	private static Map getJspContextMap(String mapKey, JspContext pageContext,
			boolean trySetIfNull) {
		Map refMap = (Map) pageContext.getAttribute(mapKey);
		if ((trySetIfNull) && (refMap == null)) {
			refMap = new HashMap();
			pageContext.setAttribute(mapKey, refMap);
		}
		return refMap;
	}

	@SuppressWarnings({"rawtypes"})
	private static List getJspContextList(String listKey,
			JspContext pageContext, boolean trySetIfNull) {
		List list = (List) pageContext.getAttribute(listKey);
		if ((trySetIfNull) && (list == null)) {
			list = new ArrayList();
			pageContext.setAttribute(listKey, list);
		}
		return list;
	}

	@SuppressWarnings({"rawtypes"})
	public static Map getScriptRefMap(JspContext pageContext) {
		return getJspContextMap(KEY_SCRIPT_REF_MAP, pageContext, false);
	}

	@SuppressWarnings({"rawtypes" })
	public static List getOnreadyScript(JspContext pageContext) {
		return getJspContextList(KEY_SCRIPT_ONREADY, pageContext, false);
	}

	@SuppressWarnings("unchecked")
	public static boolean registerRefScript(String key, String scriptLink,
			JspContext pageContext) {
		Map scriptMap = getJspContextMap(KEY_SCRIPT_REF_MAP, pageContext, true);
		// The first link registered for a key wins, and a repeat returns false and leaves the
		// stored link alone, so each script is recorded once.
		if (scriptMap.containsKey(key)) {
			return false;
		}
		// With a context path of /app, /js/a.js becomes /app/js/a.js, while other links and
		// contexts that are not a PageContext keep the link as given.
		if ((scriptLink.startsWith("/")) && (pageContext instanceof PageContext)) {
			scriptLink = new StringBuilder().append(
					((PageContext) pageContext).getServletContext()
							.getContextPath()).append(scriptLink).toString();
		}
		scriptMap.put(key, scriptLink);

		return true;
	}

	public static boolean registerRefCss(String key, String cssLink,
			JspContext pageContext) {
		Map cssMap = getJspContextMap(KEY_CSS_MAP, pageContext, true);
		if (cssMap.containsKey(key)) {
			return false;
		}
		if ((cssLink.startsWith("/")) && (pageContext instanceof PageContext)) {
			cssLink = new StringBuilder().append(
					((PageContext) pageContext).getServletContext()
							.getContextPath()).append(cssLink).toString();
		}
		cssMap.put(key, cssLink);

		return true;
	}

	@SuppressWarnings("unchecked")
	public static void registerOnreadyScript(String script,
			JspContext pageContext) {
		List scriptList = getJspContextList(KEY_SCRIPT_ONREADY, pageContext,
				true);
		// Duplicates are kept, in the order they were registered.
		scriptList.add(script);
	}

	public static void outputJs(String script, boolean addTag,
			JspContext pageContext) throws JspException {
		try {
			// addTag wraps the script in a text/javascript script element, and IO errors are
			// rethrown as a JspException.
			if (addTag) {
				pageContext.getOut().println("<script type='text/javascript'>");
			}
			pageContext.getOut().println(script);
			if (addTag)
				pageContext.getOut().println("</script>");
		} catch (IOException e) {
			throw new JspException("Errors occured when output the script.", e);
		}
	}

	public static void outputJs(String script, boolean addTag, JspWriter writer)
			throws JspException {
		try {
			if (addTag) {
				writer.println("<script type='text/javascript'>");
			}
			writer.println(script);
			if (addTag)
				writer.println("</script>");
		} catch (IOException e) {
			throw new JspException("Errors occured when output the script.", e);
		}
	}
}
