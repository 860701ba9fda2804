/*
 * Process-wide holder for the current session, account, channel and role fields, kept in memory
 * only. Setters overwrite without validation, so passing null clears a field. Only the role and
 * server fields have getters. Nothing is persisted, so every field is null again after the process
 * restarts.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * 当前游戏账号与角色数据（内存中）
 */
public class CommonData {
    /**
     * Created when the class loads, so getCommonData never returns null.
     */
    private static final CommonData COMMON_DATA = new CommonData();

    private String sessionId;
    private String userId;
    private String account;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String channelUserId;
    private String phone;

    public static CommonData getCommonData() {
        return COMMON_DATA;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
