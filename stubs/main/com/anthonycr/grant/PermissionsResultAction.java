// Stand-in for the grant library's PermissionsResultAction: only the members this app calls.
// Java, so that the app's overrides may take the denied permission as String or String?.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
