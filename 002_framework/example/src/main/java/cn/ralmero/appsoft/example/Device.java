/*
 * A JPA entity for one device: its name, kind, power and install time, with an id the persistence
 * provider generates. The example's DAO saves these rows and its action lists them.
 */
package cn.ralmero.appsoft.example;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 设备
 */
@Entity
public class Device {

	/**
	 * Stays null until the entity is persisted, when the provider generates it.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String kind;
	private Double power;
	private Date installed;

	/**
	 * JPA needs the no-argument constructor to create instances when it loads rows.
	 */
	public Device() {
	}

	public Device(String name, String kind, Double power, Date installed) {
		this.name = name;
		this.kind = kind;
		this.power = power;
		this.installed = installed;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKind() {
		return kind;
	}

	public Double getPower() {
		return power;
	}

	public Date getInstalled() {
		return installed;
	}
}
