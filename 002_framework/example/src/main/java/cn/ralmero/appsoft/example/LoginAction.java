/*
 * Logs in under any non-blank account name. It builds a User from the account, and
 * SecurityAuthenticationControl stores it as the auth ticket. logout removes that ticket.
 */
package cn.ralmero.appsoft.example;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.security.SecurityAuthenticationControl;
import cn.ralmero.appsoft.framework.core.security.User;
import cn.ralmero.appsoft.framework.core.web.action.BaseAction;

/**
 * 登录: an account name in, the auth ticket out as a cookie.
 */
public class LoginAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private String account;

	@Override
	public String execute() throws Exception {
		// A null or whitespace-only account returns INPUT and sets no ticket.
		if (StringUtils.empty(account)) {
			return INPUT;
		}
		// The account is passed as both constructor arguments and is then also set as the account.
		User user = new User(account, account);
		user.setAccount(account);
		SecurityAuthenticationControl.setAuthTicket(user);
		return SUCCESS;
	}

	public String logout() {
		SecurityAuthenticationControl.removeAuthTicket();
		// Returns the same result as a blank login.
		return INPUT;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
