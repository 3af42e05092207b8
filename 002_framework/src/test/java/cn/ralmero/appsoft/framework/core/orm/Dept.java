/*
 * A minimal JPA test entity of a department, with a generated id and a name.
 */
package cn.ralmero.appsoft.framework.core.orm;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Dept {
	@Id
	@GeneratedValue
	Long id;
	String name;

	public Dept() {
	}

	Dept(String name) {
		this.name = name;
	}
}
