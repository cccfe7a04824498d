/*
 * Builds the score form. setUploadRequest shows a finished score with upload and back commands,
 * and upload merges that score into records 1 to 4 of the "game" record store. After an upload the
 * form hands type to arrangeScreenRequest, and otherwise to backRequest.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 排行榜与魔力值上传: shows the ranking, or offers a finished game's score for it. There is no
 * server: the upload goes into the game's own ranking store.
 */
class ScoreCanvas extends Form implements CommandListener {
	private GameMidlet mApp;
	private Command backCmd;
	private Command uploadCmd;
	private int type;  //uses：在游戏中和主菜单中操作返回使用
	private int score;

	public ScoreCanvas(String title, int t) {
		super(title);
		mApp = GameMidlet.instance;
		// type is never read here, only passed on unchanged to GameMidlet.
		type = t;
		backCmd = new Command("返回", Command.CANCEL, 1);
		uploadCmd = new Command("上传", Command.OK, 1);
	}//end ScoreCanvas constructing method

	public void setRanking() {
		mApp.arrangeScreenRequest(type);
	}

	//nothing is written before the player uploads
	public void setUploadRequest(int s) {
		score = s;
		append("魔力值：" + score + "\n");
		addCommand(uploadCmd);
		addCommand(backCmd);
		setCommandListener(this);
		mApp.show(this);
	}

	//命令面板操作
	public void commandAction(Command c, Displayable s) {
		if (c == uploadCmd) {
			// Records 1 to 4 hold the four best, highest first: the score takes its place and
			// each lower one moves down, so the lowest drops out.
			RMSAccess rs = new RMSAccess("game");
			int m = score;
			for (int i = 1; i < 5; i++) {
				int old = rs.ReadInt4Rs(i);
				// Take stored scores 4000, 3000, 1500 and 500 and a score of 2000: slots 1 and 2
				// stay, slot 3 takes 2000 and m becomes 1500, slot 4 takes 1500, and 500 drops
				// out. A tie is not greater, so it lands below the equal score.
				if (m > old) {
					rs.setRMS(i, rs.intToByte(m));
					m = old;
				}
			}
			rs.closeRMS();
			setRanking();
		}
		else
			mApp.backRequest(type);
	}

}
