/*
 * Checks that the first key on the title opens the six-item main menu and writes the launch time
 * as one record in the "time" store.
 */
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends MidletTest {

	@Test
	public void anyKeyOnTheTitleStoresTheLaunchTimeAndShowsTheMainMenu() throws Exception {
		assertTrue(current() == canvas);
		assertEquals("one drawing thread", 1, drawingThreads());
		key('0');
		assertTrue(current() instanceof List);
		assertArrayEquals(new String[] {"开始游戏", "音效 开", "游戏排行榜", "游戏帮助", "关于", "退出游戏"}, items(current()));
		RecordStore time = RecordStore.openRecordStore("time", false);
		// The time is stored as the decimal text of currentTimeMillis.
		long stored = Long.parseLong(new String(time.getRecord(1)));
		// A minute's margin allows for a slow start without accepting an old record.
		assertTrue(System.currentTimeMillis() - stored < 60000);
		assertEquals(1, time.getNumRecords());
	}
}
