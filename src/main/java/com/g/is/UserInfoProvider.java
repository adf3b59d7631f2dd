/*
 * Abstract base whose user id, name and info getters all return null until a subclass overrides
 * them.
 */
package com.g.is;

/**
 * 用户信息提供者
 */
public abstract class UserInfoProvider {

    /**
     * 获取用户 ID
     */
    public String getUserId() {
        return null;
    }

    /**
     * 获取用户名称
     */
    public String getUserName() {
        return null;
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        return null;
    }

}
