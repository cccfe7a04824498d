/*
 * Every test class extends this base, which owns the single emulator and the shared app and canvas
 * fields.
 */
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real GameMidlet once per JVM in headless MicroEmulator (surefire forks a JVM for each
 * test class) and drives it as a player does: keys and commands go through the display's event
 * queue, which also runs the canvas's paints.
 */
public abstract class MidletTest {
	static GameMidlet app;
	static GameCanvas canvas;

	@BeforeClass
	public static void startOnTitle() throws Exception {
		// A second call in the same JVM returns at once, so the emulator starts only once.
		if (app != null)
			return;
		// The system class loader runs the MIDlet, so GameMidlet.instance here is the instance the
		// emulator runs.
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "128", "128", "GameMidlet"});
		app = GameMidlet.instance;
		canvas = (GameCanvas) get(app, "gameCvs");
		// No key is pressed until gameMode reaches 3.
		waitFor(() -> (Byte) get(canvas, "gameMode") == 3);
	}

	static Displayable current() {
		return Display.getDisplay(app).getCurrent();
	}

	/** Runs r in the display's event queue, then waits until what it queued has run too. */
	static void onDisplay(Runnable r) {
		await(r);
		// The event queue runs in order, so an empty task queued after r finishes only after
		// anything r queued with callSerially.
		await(() -> { });
	}

	private static void await(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(app).callSerially(() -> {
			r.run();
			done.countDown();
		});
		try {
			// The test fails after 5 seconds instead of hanging.
			assertTrue("display queue stalled", done.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void key(int code) {
		// The press goes in through the emulator's display access, as a device key press would.
		MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(code);
		onDisplay(() -> { });
	}

	/** Picks the menu item with this text, as the select key does. */
	static void choose(String item) {
		List menu = (List) current();
		int i = 0;
		// An item that is not in the list runs past the end, and getString then throws.
		while (!menu.getString(i).equals(item))
			i++;
		menu.setSelectedIndex(i, true);
		onDisplay(() -> ((CommandListener) menu).commandAction(List.SELECT_COMMAND, menu));
	}

	/** Runs the command the current screen keeps in this field. */
	static void command(String field) {
		Displayable d = current();
		// The field is read inside the event thread, from the screen's own class only.
		onDisplay(() -> ((CommandListener) d).commandAction((Command) get(d, field), d));
	}

	static String[] items(Displayable d) {
		List list = (List) d;
		String[] s = new String[list.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = list.getString(i);
		return s;
	}

	static void waitFor(BooleanSupplier condition) {
		// The test polls every 20 ms and fails after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Threads running GameCanvas.run, the loop that repaints the game, once a replaced one has had time to end. */
	static long drawingThreads() throws InterruptedException {
		// The pause gives a loop that has just been replaced time to end before the count.
		Thread.sleep(500);
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(e -> e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run"))).count();
	}

	static Object get(Object o, String name) {
		try {
			// getDeclaredField does not search superclasses, so an inherited field name throws
			// here.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
