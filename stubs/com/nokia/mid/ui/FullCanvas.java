/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves: a plain
 * lcdui Canvas in full-screen mode, so that the soft keys reach keyPressed as -6 (left) and
 * -7 (right) instead of running commands.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand does not throw here, unlike Nokia's FullCanvas.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
