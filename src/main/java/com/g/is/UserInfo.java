package com.g.is;

/**
 * 用户信息（由 UserInfoProvider 的实现提供）
 */
public class UserInfo {
}
