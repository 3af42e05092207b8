/*
 * A Hibernate DAO for Device. Its fill() saves five rows, three pumps and two fans, with the power
 * values and install times that the example page groups and sums.
 */
package cn.ralmero.appsoft.example;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.orm.GenericHibernateDao;

import java.text.ParseException;

public class DeviceDao extends GenericHibernateDao<Device> {

	/**
	 * Fills the in-memory database with a few rows at start.
	 */
	public void fill() throws ParseException {
		// toDate expects "yyyy-MM-dd HH:mm:ss"; a string in any other form throws ParseException,
		// and the saves after it are skipped.
		save(new Device("Feed pump A", "pump", 250.0, StringUtils.toDate("2014-06-27 08:00:00")));
		save(new Device("Feed pump B", "pump", 250.0, StringUtils.toDate("2014-06-27 08:00:00")));
		save(new Device("Condensate pump", "pump", 90.5, StringUtils.toDate("2015-03-01 08:00:00")));
		save(new Device("Induced draft fan", "fan", 1800.0, StringUtils.toDate("2014-06-27 08:00:00")));
		save(new Device("Forced draft fan", "fan", 1250.0, StringUtils.toDate("2015-03-01 08:00:00")));
	}
}
