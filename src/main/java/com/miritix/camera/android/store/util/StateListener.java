package com.miritix.camera.android.store.util;

/**
 * Hears that a resource package was updated or installed.
 */
public interface StateListener {
    void StateChange(String packageName, boolean hasUpdate, boolean hasInstall);
}
