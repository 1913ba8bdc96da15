/*
 * Callback receiving a permission request's outcome, split into granted, denied, denied-forever
 * and asked lists.
 */
package com.CyteTra;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
