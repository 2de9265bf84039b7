// Stand-in for the LY SDK's UserExtraData (outside code that can't be had): holds what its setters get.
package com.ly.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserExtraData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setRoleID(String roleID) { values.put("roleID", roleID); }
    public void setRoleLevel(int roleLevel) { values.put("roleLevel", roleLevel); }
    public void setRoleName(String roleName) { values.put("roleName", roleName); }
    public void setServerID(String serverID) { values.put("serverID", serverID); }
    public void setServerName(String serverName) { values.put("serverName", serverName); }
    public void setVip(String vip) { values.put("vip", vip); }

    @Override
    public String toString() {
        return values.toString();
    }
}
