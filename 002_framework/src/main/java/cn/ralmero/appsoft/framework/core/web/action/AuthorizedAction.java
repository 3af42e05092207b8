/*
 * Gives actions lazy access to the logged-in user: getUser copies the user from PrincipalHolder on
 * its first successful call and caches the copy in this action instance.
 */
package cn.ralmero.appsoft.framework.core.web.action;

import cn.ralmero.appsoft.framework.core.SkipSessionInAction;
import cn.ralmero.appsoft.framework.core.security.PrincipalHolder;
import cn.ralmero.appsoft.framework.core.security.User;

/**
 * 用户需要认证并且进行授权的Action
 */
@SkipSessionInAction
public class AuthorizedAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    /**
     * 当前用户对象
     */
    private User user;

    /**
     * 获取当前登录用户。
     */
    public User getUser() {
        // While no principal is found, null is returned and the lookup repeats on each call; once
        // found, the action works on its own clone.
        if (user == null) {
            User authUser = PrincipalHolder.getUser();
            if (authUser != null) {
                user = (User) authUser.clone();
            }
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
