/*
 * Builds one page of devices for the devices view and for its JSON variant. execute() collects
 * equality criteria from the inherited filter fields and from the optional installed date. It then
 * asks the deviceDao bean for pageSize rows starting at getOffset(), ordered by the requested
 * order or else by kind, with id as the second key. json() runs execute() and wraps the same page
 * for the grid.
 */
package cn.ralmero.appsoft.example;

import cn.ralmero.appsoft.framework.commons.util.BeanFactoryUtils;
import cn.ralmero.appsoft.framework.commons.util.JsonUtils;
import cn.ralmero.appsoft.framework.core.orm.PaginationList;
import cn.ralmero.appsoft.framework.core.orm.QueryOrder;
import cn.ralmero.appsoft.framework.core.web.action.FilterableAction;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备列表: a page of devices, filtered by filterField/filterValue and the installed time, sorted
 * by sortname/sortorder (by kind, so that the grid's groups stay together).
 */
public class DeviceAction extends FilterableAction {

	private static final long serialVersionUID = 1L;

	private Date installed;
	private PaginationList<Device> devices;

	public DeviceAction() {
		// Four rows a page: the five rows DeviceDao.fill saves take two pages.
		pageSize = 4;
	}

	@Override
	public String execute() {
		Map<String, Object> criteria = new HashMap<String, Object>();
		if (filterable()) {
			criteria.put(filterField, filterValue);
		}
		if (installed != null) {
			criteria.put("installed", installed);
		}
		QueryOrder order = getOrder();
		DeviceDao dao = (DeviceDao) BeanFactoryUtils.getBean("deviceDao");
		// Falling back to kind keeps rows of one kind next to each other. The second key, id,
		// fixes the order among rows of equal kind, so paging neither repeats nor skips rows.
		devices = dao.findByProperties(criteria, getOffset(), pageSize, order != null ? order : QueryOrder.asc("kind"), QueryOrder.asc("id"));
		return SUCCESS;
	}

	public String json() {
		// devices must be set before it is wrapped, so json() depends on this call.
		execute();
		json = JsonUtils.wrapListForGrid(devices, page);
		return JSON;
	}

	public PaginationList<Device> getDevices() {
		return devices;
	}

	public Date getInstalled() {
		return installed;
	}

	public void setInstalled(Date installed) {
		this.installed = installed;
	}
}
