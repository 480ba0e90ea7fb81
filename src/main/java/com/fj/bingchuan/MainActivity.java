/*
 * Reuses the x5yx MainActivity, overriding GetPermissions to return an empty list.
 */
package com.fj.bingchuan;

public class MainActivity extends com.wellavan.x5yx.MainActivity {
    @Override
    protected String[] GetPermissions() {
        return new String[]{};
    }
}
