// Stand-in for the LY SDK's PayParams (outside code that can't be had): holds what its setters get.
package com.ly.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setBuyNum(int buyNum) { values.put("buyNum", buyNum); }
    public void setExtension(String extension) { values.put("extension", extension); }
    public void setPrice(int price) { values.put("price", price); }
    public void setGameOrderId(String gameOrderId) { values.put("gameOrderId", gameOrderId); }
    public void setProductId(String productId) { values.put("productId", productId); }
    public void setProductName(String productName) { values.put("productName", productName); }
    public void setProductDesc(String productDesc) { values.put("productDesc", productDesc); }
    public void setRoleId(String roleId) { values.put("roleId", roleId); }
    public void setRoleLevel(int roleLevel) { values.put("roleLevel", roleLevel); }
    public void setRoleName(String roleName) { values.put("roleName", roleName); }
    public void setServerId(String serverId) { values.put("serverId", serverId); }
    public void setServerName(String serverName) { values.put("serverName", serverName); }
    public void setVip(String vip) { values.put("vip", vip); }
    public void setCoinNum(int coinNum) { values.put("coinNum", coinNum); }

    @Override
    public String toString() {
        return values.toString();
    }
}
