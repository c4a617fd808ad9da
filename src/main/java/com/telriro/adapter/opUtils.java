/*
 * An Activity subclass that declares no members or overrides.
 */
package com.telriro.adapter;

import android.app.Activity;

public class opUtils extends Activity {
}
