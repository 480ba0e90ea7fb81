/*
 * Stand-in for the U8 SDK's application base (not served by any registry): a plain Application.
 */
package com.u8.sdk;

import android.app.Application;

public class U8Application extends Application {
}
