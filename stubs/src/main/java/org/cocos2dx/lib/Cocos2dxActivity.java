/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this repository).
 * The project's activities only call what android.app.Activity gives them.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
