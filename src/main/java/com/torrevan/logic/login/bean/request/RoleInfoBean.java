/*
 * Six fields fixed by the constructor; there are no setters.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the role event report: type 1 = role created, 2 = entered the game.
 */
public class RoleInfoBean {

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    /**
     * A boxed Long, so a role with no creation time can be sent as null.
     */
    private Long createTime;

    private int type;

    public RoleInfoBean(String serverId, String serverName, String roleId, String roleName, Long createTime, int type) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createTime = createTime;
        this.type = type;
    }
}
