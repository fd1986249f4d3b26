/*
 * Stand-in for Baidu's push and social SDK base Application, which no registry serves.
 * A plain Application: the SDK's push and social services are not rebuilt.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
