/*
 * Tests framework utilities: the grid JSON of JsonUtils, pinyin conversion of Chinese names, and
 * bean lookup through BeanFactoryUtils.
 */
package cn.ralmero.appsoft.framework.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.ralmero.appsoft.framework.core.orm.PaginationList;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> grid(List<?> data, int page) throws Exception {
		// The JSON text is parsed back into a Map, so each test can check single fields.
		return JsonUtils.getMapperBinder().readValue(JsonUtils.wrapListForGrid(data, page), Map.class);
	}

	@Test
	public void gridJsonCarriesTheTotalAndAPageOfAtLeastOne() throws Exception {
		// The total comes from the PaginationList (42), not from its two rows, and page 0 is
		// reported as 1.
		Map<String, Object> json = grid(new PaginationList<String>(Arrays.asList("a", "b"), 42), 0);
		assertEquals(42, json.get("total"));
		assertEquals(1, json.get("page"));
		assertEquals(Arrays.asList("a", "b"), json.get("rows"));
		// A plain list has no total of its own, so its size, 3, is used.
		json = grid(Arrays.asList("a", "b", "c"), 2);
		assertEquals(3, json.get("total"));
		assertEquals(2, json.get("page"));
	}

	@Test
	public void pinyinInitialsAndFullNames() {
		assertEquals("ZS", PinyinUtils.getPinyinInitial("张三"));
		assertEquals("ZHANGSAN", PinyinUtils.getPinyinComplete("张三"));
		// Characters that are not Chinese are kept; the initials form upper-cases them, while the
		// full form leaves them as given.
		assertEquals("LA1", PinyinUtils.getPinyinInitial("李a1"));
		assertEquals("LIa1", PinyinUtils.getPinyinComplete("李a1"));
	}

	@Test
	public void beanFactoryUtilsFindsABeanOfTheContext() {
		// This relies on the context that BeanFactoryUtils reaches holding a Date bean named
		// created.
		Date created = (Date) BeanFactoryUtils.getBean("created");
		assertNotNull(created);
	}
}
