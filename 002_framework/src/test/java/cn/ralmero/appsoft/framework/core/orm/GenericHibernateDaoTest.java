/*
 * Tests GenericHibernateDao against an H2 in-memory database in PostgreSQL mode, with the schema
 * created from the two entities. fill builds one session factory before all tests and gives it to
 * both DAOs. It then saves two departments and three devices: fan (motor, turbine), pump (motor,
 * boiler) and valve (valve, boiler). The tests only read these rows, so they need no order among
 * themselves; close shuts the factory after the last one.
 */
package cn.ralmero.appsoft.framework.core.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ralmero.appsoft.framework.core.orm.exception.EntityNotFoundException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GenericHibernateDao on an H2 in-memory database.
 */
public class GenericHibernateDaoTest {

	/**
	 * Both DAOs are subclasses, one named and one anonymous, so the entity type is fixed in a
	 * class declaration.
	 */
	static class DeviceDao extends GenericHibernateDao<Device> {
	}

	static SessionFactory factory;
	static DeviceDao devices = new DeviceDao();
	static GenericHibernateDao<Dept> depts = new GenericHibernateDao<Dept>() {
	};
	/**
	 * This holds the id generated when pump was saved; the lookup tests use it.
	 */
	static Long pumpId;

	@BeforeClass
	public static void fill() {
		// PostgreSQL mode refuses an empty IN list, as real databases do
		factory = new Configuration().addAnnotatedClass(Dept.class).addAnnotatedClass(Device.class)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:dao;MODE=PostgreSQL;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.connection.autocommit", "true")
				.setProperty("hibernate.hbm2ddl.auto", "create").buildSessionFactory();
		devices.setSessionFactory(factory);
		depts.setSessionFactory(factory);
		Dept boiler = new Dept("boiler");
		Dept turbine = new Dept("turbine");
		// The departments are saved before the devices that refer to them.
		depts.save(boiler);
		depts.save(turbine);
		devices.save(new Device("fan", "motor", turbine));
		Device pump = new Device("pump", "motor", boiler);
		devices.save(pump);
		// The id is read after save, once it has been generated.
		pumpId = pump.id;
		devices.save(new Device("valve", "valve", boiler));
	}

	@AfterClass
	public static void close() {
		factory.close();
	}

	private static Map<String, Object> kind(String kind) {
		Map<String, Object> criteria = new HashMap<String, Object>();
		criteria.put("kind", kind);
		return criteria;
	}

	@Test
	public void getRetrieveAndExists() {
		assertEquals("pump", devices.get(pumpId).name);
		assertEquals("pump", devices.retrieve(pumpId).name);
		assertTrue(devices.exists(pumpId));
		assertFalse(devices.exists(-1L));
	}

	@Test(expected = EntityNotFoundException.class)
	public void retrieveOfAMissingIdThrows() {
		devices.retrieve(-1L);
	}

	@Test
	public void pagesByPropertiesOrderedByADottedProperty() {
		// Offset 0 with size 1: the motors are pump (boiler) and fan (turbine), and boiler sorts
		// first, so pump is returned. The total still counts both matches.
		PaginationList<Device> page = devices.findByProperties(kind("motor"), 0, 1, QueryOrder.asc("dept.name"));
		assertEquals(2, page.getTotal());
		assertEquals(1, page.size());
		assertEquals("pump", page.get(0).name);
		// Offset 1 moves to the second motor, fan.
		page = devices.findByProperties(kind("motor"), 1, 1, QueryOrder.asc("dept.name"));
		assertEquals("fan", page.get(0).name);
		assertEquals(2, devices.count(kind("motor")));
	}

	@Test
	public void pagesByExampleReturnEntities() {
		// The example's null name and dept leave only kind to match; ordered by name, the motors
		// are fan and pump, so offset 1 gives pump.
		PaginationList<Device> page = devices.findByExample(new Device(null, "motor", null), 1, 1, QueryOrder.asc("name"));
		assertEquals(2, page.getTotal());
		assertEquals("pump", page.get(0).name);
	}

	@Test
	public void hqlWithNamedParametersAndANativeSqlPage() {
		List<?> names = devices.find("select d.name from Device d where d.dept.name = :dept order by d.name",
				Collections.singletonMap("dept", "boiler"));
		assertEquals(2, names.size());
		assertEquals("pump", names.get(0));
		// a map entry the query does not use is skipped, even when its name begins another one's
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("dept", "turbine");
		parameters.put("deptName", "boiler");
		// Only deptName is bound, to boiler, which matches pump and valve.
		assertEquals(2, devices.find("select d.name from Device d where d.dept.name = :deptName", parameters).size());
		// Offset 1 and size 2 over fan, pump and valve return two rows, while the total counts all
		// 3.
		PaginationList<?> rows = devices.findByNativeSQL("select name from Device order by name", 1, 2);
		assertEquals(2, rows.size());
		assertEquals(3, rows.getTotal());
	}

	@Test
	public void maxOfAnotherClassAndAnEmptyIdList() {
		// Among the department names, turbine sorts after boiler.
		assertEquals("turbine", devices.max(Dept.class, "name", null));
		// An empty id list must give an empty result without sending an empty IN list, which this
		// database mode refuses.
		assertTrue(devices.findByIdList(Collections.<java.io.Serializable> emptyList()).isEmpty());
	}
}
