// Stand-in for the permission helper's callback (outside code that can't be had).
package permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List permissionList, boolean isAllGranted);

    void onDenied(List permissionList, boolean isAllGranted);
}
