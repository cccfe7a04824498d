/*
 * Plays game scenarios through MidletTest's keys and menus and checks the game by reflection.
 * Boards are laid by hand in the canvas's CanvasState array, the cursor is placed by setting
 * currentX and currentY, and outcomes are read from Score, timer, gameOver and the screens shown.
 * The ranking tests delete the "game" record store first, so each starts from the four seeded
 * scores.
 */
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.nokia.mid.sound.Sound;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GameTest extends MidletTest {
	/**
	 * These are the lines a ranking read from a freshly made "game" store shows, in rank order.
	 */
	static final String[] SEEDED = {"1.红袍法师:    4000\n", "2.蓝袍法师:    3000\n", "3.绿袍法师:    1500\n", "4.灰袍法师:    500\n"};

	@BeforeClass
	public static void passTitle() {
		// JUnit runs MidletTest's startOnTitle before this, so the title is passed once for the
		// whole class.
		key('0');
	}

	@Before
	public void toMainMenu() {
		// Every test starts from backRequest(0), whatever screen the test before it left.
		onDisplay(() -> app.backRequest(0));
	}

	static void newGame() {
		choose("开始游戏");
		// This polls instead of assuming the choice has already set gameState.
		waitFor(() -> (Integer) get(canvas, "gameState") == 1);
	}

	static int score() {
		return (Integer) get(canvas, "Score");
	}

	/**
	 * This returns the live array, so writes through it change the game's own board.
	 */
	static int[][] board() {
		return (int[][]) get(canvas, "CanvasState");
	}

	static int[][] boardCopy() {
		// clone copies only the row references, so each row is cloned too; otherwise the snapshot
		// would follow the board.
		int[][] b = board().clone();
		for (int i = 0; i < b.length; i++)
			b[i] = b[i].clone();
		return b;
	}

	/** Lays a board with no run: row 0 as given, the rows below in steps that never repeat. */
	static void layBoard(String row0) {
		onDisplay(() -> {
			int[][] b = board();
			for (int i = 0; i < b.length; i++)
				for (int j = 0; j < b[0].length; j++)
					b[i][j] = i == 0 ? row0.charAt(j) - '0' : (2 * i + j + 2) % 6;
			set(canvas, "timer", 10);
		});
	}

	static void pickAt(int x, int y) {
		onDisplay(() -> {
			set(canvas, "currentX", x);
			set(canvas, "currentY", y);
		});
		// The '5' key picks the cell under the cursor.
		key('5');
	}

	static String[] lines(Displayable d) {
		Form f = (Form) d;
		String[] s = new String[f.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = ((StringItem) f.get(i)).getText();
		return s;
	}

	static void newScoreStore() throws Exception {
		try {
			// If no store exists there is nothing to delete, so the exception is ignored.
			RecordStore.deleteRecordStore("game");
		} catch (RecordStoreNotFoundException e) {
		}
	}

	@Test
	public void aNewRankingShowsTheFourSeededScoresWithTheirTitles() throws Exception {
		newScoreStore();
		choose("游戏排行榜");
		assertEquals("妮卡魔力排行榜", current().getTitle());
		assertArrayEquals(SEEDED, lines(current()));
	}

	@Test
	public void rankingHelpAndAboutReturnToTheMenuTheyCameFrom() {
		String[][] screens = {{"游戏排行榜", "妮卡魔力排行榜"}, {"游戏帮助", "游戏帮助"}, {"关于", "关于"}};
		for (int menu = 0; menu < 2; menu++) {
			int type = menu;
			for (String[] screen : screens) {
				onDisplay(() -> app.backRequest(type));
				String first = items(current())[0];
				choose(screen[0]);
				assertEquals(screen[1], current().getTitle());
				command("backCmd");
				// Back counts as correct when the list it shows starts with the same item as the
				// one the menu was opened from, for both type 0 and type 1.
				assertEquals(first, items(current())[0]);
			}
		}
	}

	@Test
	public void uploadPutsTheScoreInItsPlaceAndBackWritesNothing() throws Exception {
		newScoreStore();
		// back runs first, so if it had written 2000, the upload would have added a second 2000.
		for (String cmd : new String[] {"backCmd", "uploadCmd"}) {
			newGame();
			onDisplay(() -> {
				set(canvas, "Score", 2000);
				set(canvas, "timer", 0);
			});
			// A swap once time is up scores nothing.
			waitFor(() -> (Boolean) get(canvas, "gameOver"));
			layBoard("001234");
			// Swapping (2,0) with (2,1) turns row 0 into 0,0,0,2,3,4, a run of three.
			pickAt(2, 0);
			pickAt(2, 1);
			waitFor(() -> current() instanceof ScoreCanvas && (Boolean) get(canvas, "bPause"));
			assertTrue((Boolean) get(canvas, "gameOver"));
			assertEquals("魔力值上传", current().getTitle());
			assertTrue(lines(current())[0].contains("2000"));
			command(cmd);
		}
		// Had back written the score, the second 2000 would stand twice.
		assertArrayEquals(new String[] {SEEDED[0], SEEDED[1], "3.蓝袍法师:    2000\n", "4.绿袍法师:    1500\n"}, lines(current()));
	}

	@Test
	public void swapsThatMakeRunsExplodeScoreAndRefill() {
		newGame();
		// Refills come in steps of one, so the fall lines up no new run.
		onDisplay(() -> set(canvas, "r", new Random() {
			int n;

			public int nextInt() {
				return n++;
			}
		}));
		// row 0, score before, points, hourglass before and after
		Object[][] cases = {{"001234", 490, 20, 5, 8}, {"001023", 0, 30, 5, 8}, {"001002", 0, 40, 9, 10}};
		for (Object[] c : cases) {
			// The next board is laid only after the previous explosion and level-up have finished.
			waitFor(() -> !(Boolean) get(canvas, "boom") && !(Boolean) get(canvas, "upgrade"));
			layBoard((String) c[0]);
			onDisplay(() -> {
				set(canvas, "Score", c[1]);
				set(canvas, "timer", c[3]);
				set(canvas, "mainCount", 1);
			});
			pickAt(2, 0);
			pickAt(2, 1);
			assertEquals((Integer) c[1] + (Integer) c[2], score());
			// Only the first case goes past 500: 490 + 20 = 510.
			assertEquals("level-up past 500", score() > 500, get(canvas, "upgrade"));
			// The refill counts as done once no cell is below zero.
			waitFor(() -> {
				for (int[] row : board())
					for (int cell : row)
						if (cell < 0)
							return false;
				return true;
			});
			assertEquals(c[4], get(canvas, "timer"));
		}
	}

	@Test
	public void aSwapWithNoRunSwapsBackAFarPickCancelsAndTheCursorStopsAtTheEdges() {
		newGame();
		layBoard("001234");
		int[][] before = boardCopy();
		pickAt(4, 0);
		// Row 0 becomes 0,0,1,2,4,3, which has no run.
		pickAt(5, 0);
		assertArrayEquals(before, board());
		pickAt(0, 0);
		// The two picks are two columns apart.
		pickAt(2, 0);
		assertEquals(0, get(canvas, "Gstate"));
		assertArrayEquals(before, board());
		assertEquals(0, score());
		// After the last pick the cursor is at (2,0): the two left moves reach x 0, and the two up
		// moves have nowhere to go.
		for (int k : new int[] {'4', -3, '2', -1})
			key(k);
		assertEquals(0, get(canvas, "currentX"));
		assertEquals(0, get(canvas, "currentY"));
		for (int i = 0; i < 9; i++) {
			key('6');
			key(-2);
		}
		// Nine moves each way plus one more leave x at 5 and y at 8, so these are the far edges.
		for (int k : new int[] {-4, '8'})
			key(k);
		assertEquals(5, get(canvas, "currentX"));
		assertEquals(8, get(canvas, "currentY"));
	}

	@Test
	public void inGameMenuResumesStartsAfreshOrLeaves() throws Exception {
		newGame();
		onDisplay(() -> set(canvas, "Score", 120));
		int[][] before = boardCopy();
		key(-6);
		assertEquals("继续游戏", items(current())[0]);
		choose("继续游戏");
		assertTrue(current() == canvas);
		// Resuming must not start a second repaint loop.
		assertEquals("one drawing thread", 1, drawingThreads());
		key(-6);
		command("backCmd");
		assertTrue(current() == canvas);
		assertEquals(120, score());
		assertArrayEquals(before, board());
		key(-6);
		choose("新游戏");
		assertTrue(current() == canvas);
		assertEquals(0, score());
		key(-6);
		choose("返回主菜单");
		assertEquals("开始游戏", items(current())[0]);
		newGame();
		key(-7);
		assertEquals("开始游戏", items(current())[0]);
	}

	@Test
	public void aNewGameRunsTheHourglassAtLevelOnePace() {
		newGame();
		onDisplay(() -> set(canvas, "Score", 1600));
		waitFor(() -> (Integer) get(canvas, "mainTime") == 10);
		key(-6);
		choose("新游戏");
		waitFor(() -> (Integer) get(canvas, "gameState") == 1);
		assertEquals(14, get(canvas, "mainTime"));
	}

	@Test
	public void soundItemSwitchesSoundAndBothMenusShowIt() {
		// Index 2 is the sound these tests expect a pick to play.
		Sound pick = ((Sound[]) get(canvas, "snd"))[2];
		choose("音效 开");
		assertEquals("音效 关", items(current())[1]);
		newGame();
		// It is stopped first, so a state that is not playing afterwards shows the pick played
		// nothing.
		pick.stop();
		key('5');
		assertNotEquals(Sound.SOUND_PLAYING, pick.getState());
		key(-6);
		assertEquals("音效 关", items(current())[2]);
		choose("音效 关");
		assertEquals("音效 开", items(current())[2]);
		choose("继续游戏");
		key('5');
		assertEquals(Sound.SOUND_PLAYING, pick.getState());
		key(-7);
		assertEquals("音效 开", items(current())[1]);
	}

	@Test
	public void scoresTurnIntoFourBytesAndBack() {
		RMSAccess rs = new RMSAccess("game");
		byte[] b = rs.intToByte(3000);
		// 0x0B × 256 + 0xB8 = 2816 + 184 = 3000, with the high byte first.
		assertArrayEquals(new byte[] {0, 0, 0x0B, (byte) 0xB8}, b);
		assertEquals(3000, rs.byteToInt(b));
		rs.closeRMS();
	}
}
