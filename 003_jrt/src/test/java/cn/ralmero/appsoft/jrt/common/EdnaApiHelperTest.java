/*
 * Unit tests of EdnaApiHelper's conversions between date text, epoch seconds and Date, of its
 * mapping between the DNA* records and the PointData and PointInfo models, and of
 * PointDataRDUtils.rd with PointData's sort order. No test needs a server or a data file.
 */
package cn.ralmero.appsoft.jrt.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.yb.DNAPointConfig;
import cn.ralmero.appsoft.jrt.yb.DNAPointVal;
import cn.ralmero.appsoft.jrt.yb.DNAVal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EdnaApiHelperTest {

	@Test
	public void timeRoundTripAndDifference() throws ParseException {
		// Only the round trip is asserted, not the number itself, so the test pins no zone, only
		// that parsing and formatting agree.
		int utc = EdnaApiHelper.parseDateStringToUTC("2014-06-27 10:15:30");
		assertEquals("2014-06-27 10:15:30", EdnaApiHelper.parseUTCLongToDate(utc));
		// One hour later gives exactly 3600 more, so the value counts seconds.
		assertEquals(utc + 3600, EdnaApiHelper.parseDateStringToUTC("2014-06-27 11:15:30"));
		// secondsDiff subtracts its second argument from its first: 11:00 minus 10:00 is a
		// positive 3600.
		assertEquals(Long.valueOf(3600),
				EdnaApiHelper.secondsDiff(EdnaApiHelper.toDate("2014-06-27 11:00:00"), EdnaApiHelper.toDate("2014-06-27 10:00:00")));
	}

	@Test(expected = ParseException.class)
	public void badTimeIsRefused() throws ParseException {
		EdnaApiHelper.parseDateStringToUTC("27/06/2014");
	}

	/**
	 * The same bad text that makes parseDateStringToUTC throw the checked ParseException makes
	 * toDate throw an unchecked IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void badTimeIsRefusedByToDate() {
		EdnaApiHelper.toDate("27/06/2014");
	}

	@Test
	public void convertsBetweenModels() {
		DNAVal val = new DNAVal();
		val.DValue = 1.5;
		val.Time = 100;
		val.Status = 3;
		Map<String, DNAVal> map = new LinkedHashMap<String, DNAVal>();
		map.put("sis.kluniv.kl000001", val);
		PointData pd = EdnaApiHelper.convertPointDatas(map).get(0);
		assertEquals("sis.kluniv.kl000001", pd.getPointId());
		assertEquals(1.5, pd.getValue(), 0);
		assertEquals(Integer.valueOf(100), pd.getUtcTime());
		assertEquals(Short.valueOf((short) 3), pd.getStatus());
		assertNull(EdnaApiHelper.convertHistoryPointData(null, "sis.kluniv.kl000001"));

		// A null UTC time is written as 0 in DNAVal.Time.
		DNAPointVal[] vals = EdnaApiHelper.convertPointData(Arrays.asList(new PointData("WLJ00158", 8.0, null, 0, (short) 2)));
		assertEquals("WLJ00158", vals[0].Name);
		assertEquals(8.0, vals[0].Val.DValue, 0);
		assertEquals(0, vals[0].Val.Time);
		assertEquals(2, vals[0].Val.Status);

		PointInfo pi = new PointInfo("LDS00010", "LDS.LONG.10", "desc", "kw", "AI", "EXT", "extdesc");
		DNAPointConfig cfg = EdnaApiHelper.convertPointInfo(Arrays.asList(pi))[0];
		assertArrayEquals(new String[] { "LDS00010", "LDS.LONG.10", "desc", "kw", "AI" },
				new String[] { cfg.getShortID(), cfg.getLongID(), cfg.getDesc(), cfg.getUnits(), cfg.getSzPointType() });
		assertEquals("LDS.LONG.10", EdnaApiHelper.convertPointCfg(pi).longId);
	}

	@Test
	public void pointDataOrdersByTimeAndRdKeepsLastAtFirstPosition() {
		PointData a = new PointData("p", 1.0, 20, 0, (short) 0);
		PointData b = new PointData("p", 2.0, 10, 0, (short) 0);
		PointData c = new PointData("p", 3.0, 20, 0, (short) 0);
		List<PointData> list = new ArrayList<PointData>(Arrays.asList(a, null, b, new PointData(), c));
		// The input holds a null, a PointData with nothing set and two samples sharing time 20. rd
		// returns [c, b]: the null and empty entries go, and c, the later of the pair, takes the
		// place where a stood.
		List<PointData> rd = PointDataRDUtils.rd(list);
		assertEquals(Arrays.asList(c, b), rd);
		// Sorting then orders by time: b at 10 comes before c at 20.
		Collections.sort(rd);
		assertEquals(Arrays.asList(b, c), rd);
	}
}
