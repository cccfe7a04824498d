/*
 * Writes a launch time eight days old into the "time" store, then checks that the title key sets
 * gameMode 1 and ends the MIDlet without the menu ever being shown.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrialExpiryTest extends MidletTest {

	@Test
	public void eightDaysAfterTheFirstLaunchTheTitleKeyShowsTheExpiryScreenAndEndsTheGame() throws Exception {
		RecordStore time = RecordStore.openRecordStore("time", true);
		// 8 × 86400000 ms is eight days, written as decimal text, the form LaunchTest reads back.
		byte[] launched = Long.toString(System.currentTimeMillis() - 8 * 86400000L).getBytes();
		time.addRecord(launched, 0, launched.length);
		time.closeRecordStore();
		// The display is taken before the MIDlet ends.
		Display display = Display.getDisplay(app);
		key('0');
		assertEquals((byte) 1, get(canvas, "gameMode"));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
		assertTrue("the menu was never shown", display.getCurrent() == canvas);
	}
}
