/*
 * A test entity of a device, with a name, a kind and a many-to-one department, which the DAO tests
 * query.
 */
package cn.ralmero.appsoft.framework.core.orm;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Device {
	@Id
	@GeneratedValue
	Long id;
	String name;
	String kind;
	/**
	 * This association is what makes a dotted order such as dept.name possible.
	 */
	@ManyToOne
	Dept dept;

	public Device() {
	}

	Device(String name, String kind, Dept dept) {
		this.name = name;
		this.kind = kind;
		this.dept = dept;
	}
}
