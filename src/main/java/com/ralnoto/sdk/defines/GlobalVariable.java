/*
 * An empty Application subclass: it declares no fields or methods.
 */
package com.ralnoto.sdk.defines;

import android.app.Application;

public class GlobalVariable extends Application 
{
}
