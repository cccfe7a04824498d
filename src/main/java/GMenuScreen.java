import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * game menu(游戏菜单)类
 */
class GMenuScreen extends List implements CommandListener {
	private GameMidlet mApp;
	private Command backCmd;

	private int type; //判别用于主菜单的还是游戏内的游戏菜单

	public GMenuScreen(GameMidlet App, int id) {
		// An implicit list: choosing an item fires SELECT_COMMAND.
		super("妮卡炼金少女", List.IMPLICIT);
		mApp = App;
		type = id;
		backCmd = new Command("返回", Command.CANCEL, 1);
		// 0 builds the main menu; any other value builds the in-game menu, which alone gets the
		// back command.
		if (type == 0) {
			append("开始游戏", null);
		} //end if
		else {
			append("继续游戏", null);
			append("新游戏", null);
			addCommand(backCmd);
		} //end else
		// The sound item shows the current state, so it reads "关" while muted.
		if (mApp.getMute())
			append("音效" + " " + "关", null);
		else
			append("音效" + " " + "开", null);
		append("游戏排行榜", null);
		append("游戏帮助", null);
		append("关于", null);

		if (type == 0)
			append("退出游戏", null);
		else
			append("返回主菜单", null);
		setCommandListener(this);
	} //end game menu constructing method 

	//游戏菜单命令监听
	public void commandAction(Command c, Displayable s) {
		if (c == List.SELECT_COMMAND) {
			// Items are told apart by their text, so these strings must match the appended labels
			// exactly.
			String select = getString(getSelectedIndex());
			if (select.equals("开始游戏")) {
				mApp.setMainGame();
				mApp.gameCvsRequest();
			} //end if
			else if (select.equals("继续游戏")) {
				mApp.gameCvsbackRequest();
			}
			else if (select.equals("新游戏")) {
				mApp.newGameScreenRequest(type);
			}//end else if
			else if (select.equals("游戏排行榜")) {
				new ScoreCanvas("妮卡魔力排行榜", type).setRanking();
			} //end else if
			else if (select.equals("游戏帮助")) {
				mApp.helpScreenRequest(type);
			} //end else if
			else if (select.equals("关于")) {
				mApp.aboutScreenRequest(type);
			} //end else if
			else if (select.equals("退出游戏")) {
				mApp.gameExtRequest();
			} else if (select.equals("返回主菜单")) {
				mApp.backRequest(0);
			} else if (select.equals("音效" + " " + "开")) {
				// The sound item sits at index 1 in the main menu and index 2 in the in-game menu.
				if (type == 0)
					set(1, "音效" + " " + "关", null);
				else
					set(2, "音效" + " " + "关", null);
				mApp.setMute(true);
			} else if (select.equals("音效" + " " + "关")) {
				if (type == 0)
					set(1, "音效" + " " + "开", null);
				else
					set(2, "音效" + " " + "开", null);
				mApp.setMute(false);
			}
		} //end if
		else if (c == backCmd) {
			mApp.gameCvsbackRequest();
		} //end else if
	} //end command adaption

	
} //end game menu Opreation and listener
