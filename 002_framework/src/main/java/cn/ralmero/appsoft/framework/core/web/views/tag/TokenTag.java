/*
 * Simple JSP tag whose doTag produces no output and changes nothing when the tag is evaluated.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class TokenTag extends SimpleTagSupport {

    public TokenTag() {
    }

    public void doTag() throws JspException, IOException {
    }
}
