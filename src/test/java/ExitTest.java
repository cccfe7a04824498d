/*
 * Checks that exit, chosen after the title key, leaves the canvas on screen in gameMode 13 until
 * the emulator stops running this MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExitTest extends MidletTest {

	@Test
	public void exitShowsTheClosingScreenThenEndsTheMidlet() {
		key('0');
		choose("退出游戏");
		assertTrue(current() == canvas);
		assertEquals((byte) 13, get(canvas, "gameMode"));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
	}
}
