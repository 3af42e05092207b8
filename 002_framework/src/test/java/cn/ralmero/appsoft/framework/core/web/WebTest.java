/*
 * Tests the date converter and the paging and ordering arithmetic of PaginationAction.
 */
package cn.ralmero.appsoft.framework.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.action.PaginationAction;

import java.util.Date;

import org.junit.Test;

public class WebTest {

	@Test
	public void dateConverterTakesTheDateTimePattern() throws Exception {
		SimpleDateConverter converter = new SimpleDateConverter();
		Date date = (Date) converter.convertFromString(null, new String[] { "2014-06-27 10:15:30" }, Date.class);
		assertEquals(StringUtils.toDate("2014-06-27 10:15:30"), date);
		assertEquals("2014-06-27 10:15:30", converter.convertToString(null, date));
		// A blank value converts to null.
		assertNull(converter.convertFromString(null, new String[] { " " }, Date.class));
		// A date in another pattern also gives null instead of an exception.
		assertNull(converter.convertFromString(null, new String[] { "27/06/2014" }, Date.class));
	}

	@Test
	public void paginationOffsetAndOrder() {
		PaginationAction action = new PaginationAction();
		action.setPage(0);
		action.setPageSize(20);
		// Page 0 gives offset 0, the same as page 1.
		assertEquals(0, action.getOffset());
		action.setPage(3);
		// Page 3 with size 20: (3 - 1) * 20 = 40.
		assertEquals(40, action.getOffset());
		// With no sort name there is no order.
		assertNull(action.getOrder());
		action.setSortname("dept.name");
		// The direction defaults to asc until a sort order is set.
		assertEquals("dept.name asc", action.getOrder().toString());
		action.setSortorder("desc");
		assertEquals("dept.name desc", action.getOrder().toString());
	}
}
