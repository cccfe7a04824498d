import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	private GameCanvas gameCvs;
	private Display mDisplay;
	private GMenuScreen mScreen;
	private AboutScreen aScreen;
	private HelpScreen hScreen;
	private ArrangeScreen rScreen;
	private GMenuScreen gmScreen;

	/**
	 * Set in the constructor, so it holds the last constructed MIDlet.
	 */
	static public GameMidlet instance = null;
	
	public GameMidlet() {
		instance = this;
		gameCvs = new GameCanvas(this);
		mScreen = new GMenuScreen(this, 0); //主游戏菜单
		aScreen = new AboutScreen(this);
		hScreen = new HelpScreen(this);
		gmScreen = new GMenuScreen(this, 1);
		rScreen = new ArrangeScreen(this);
		mDisplay = Display.getDisplay(this);
	} //end midlet constructing method

	//paused
	public void pauseApp() {
		
	} //end pauseApp method

	//destroy
	public void destroyApp(boolean c) {
		notifyDestroyed();
	}

	//start MIDlet
	public void startApp() {
		// Runs on first start and on every resume, so the game canvas is shown each time.
		gameCvsRequest();
	} //end startApp method

	//go game canvas
	public void gameCvsRequest() {
		mDisplay.setCurrent(gameCvs);
	} //end gameCvsRequest method
	
	//go back to game canvas
	public void gameCvsbackRequest() {
		// setResume runs before the canvas becomes current.
		gameCvs.setResume();
		mDisplay.setCurrent(gameCvs);
	} //end gameCvsbackRequest
	
	//go about screen
	public void aboutScreenRequest(int id) {
		// A fresh screen each time; the id decides which menu backRequest returns to.
		aScreen=null;
		aScreen = new AboutScreen(this);
		aScreen.setType(id);
		mDisplay.setCurrent(aScreen);
	} //end aboutScreenRequest method
	//go arrange screen
	public void arrangeScreenRequest(int id) {
		rScreen=null;
		// Rebuilt so the scores are read from the record store again.
		rScreen = new ArrangeScreen(this);
		rScreen.setType(id);
		mDisplay.setCurrent(rScreen);
	} //end arrangeScreenRequest method
	//go help screen
	public void helpScreenRequest(int id) {
		hScreen=null;
		hScreen = new HelpScreen(this);
		hScreen.setType(id);
		mDisplay.setCurrent(hScreen);
	} //end helpScreenRequest method
	//go exit game
	public void gameExtRequest() {
		gameCvs.setExt();
		mDisplay.setCurrent(gameCvs);
	} //end gameExtRequest method

	//get mute state
	public boolean getMute() {
		return gameCvs.getMute();
	} //end getMute method

	//set mute state
	public void setMute(boolean t) {
		gameCvs.setMute(t);
	} //end setMute method

	//go back to menu screen
	public void backRequest(int type) {
		// Both menus are rebuilt so the sound label matches the current sound state; 0 shows the
		// main menu, anything else the in-game menu.
		mScreen = null;
		gmScreen = null;
		mScreen = new GMenuScreen(this, 0);
		gmScreen = new GMenuScreen(this, 1);
		if (type == 0)
			mDisplay.setCurrent(mScreen);
		else
			mDisplay.setCurrent(gmScreen);
	} //end backRequest method

	//go new game screen
	public void newGameScreenRequest(int type) {
		gameCvs.setResume();
		gameCvs.setNewGame();
		mDisplay.setCurrent(gameCvs);
	} //end newGameScreenRequest method
	public void setMainGame() {
		gameCvs.setMainGame();
	}
	
	public void show (Displayable d) {
		Display.getDisplay(this).setCurrent (d);
	}
	
} //end main midlet
