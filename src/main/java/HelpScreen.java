/*
 * Shows a fixed help form covering the story, the time limit, the rule that a swap must line up
 * three or more matching ores, levelling up by score, and the key controls. Its back command sends
 * the stored type to backRequest, so the player returns to the main menu or the in-game menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 游戏帮助显示类
 */
class HelpScreen extends Form implements CommandListener {
	private GameMidlet mApp;
	private Command backCmd;

	/**
	 * Defaults to 0, the main menu, until helpScreenRequest calls setType.
	 */
	private int type;  //uses：在游戏中和主菜单中操作返回使用

	public HelpScreen(GameMidlet App) {
		super("游戏帮助");
		mApp = App;
		backCmd = new Command("返回", Command.CANCEL, 1);

		append("游戏简介：\n");
		append("奇幻世界中，魔法师是个拥有强大法术的神秘职业，他们在拥有惊人威力的同时，也会制作很多魔法药水。\n");
		append("魔法师们把各式各样的矿石进行提炼，然后通过炼炉将这些矿石提炼成各种不同用途的药水。\n");
		append("由于魔法师的法术威力强大，所以对魔法药水的需要也是源源不断，炼制矿石，提取魔法药水，也成了法师的重要功课之一。\n\n");
		append("游戏时间:\n");
		append("沙漏空游戏结束\n");
		append("矿石消除条件:\n");
		append("相邻矿石交换后同一直线上有三个以上相同矿石\n");
		append("升级条件:\n");
		append("按一定分数升级\n\n");
		append("游戏操作:\n");
		append("[方向左键]：\n");
		append("菜单或选框向左移动\n");
		append("[方向右键]：\n");
		append("菜单或选框向右移动\n");
		append("[方向上键]：\n");
		append("菜单或选框向上移动\n");
		append("[方向下键]：\n");
		append("菜单或选框向下移动\n");
		append("[按键2]\n");
		append("选框向上移动\n");
		append("[按键4]\n");
		append("选框向左移动\n");
		append("[按键6]\n");
		append("选框向右移动\n");
		append("[按键8]\n");
		append("选框向下移动\n");
		append("[按键5]：\n");
		append("选择矿石\n");
		append("[功能左键]：\n");
		append("确认键或游戏菜单\n");
		append("[功能右键]：\n");
		append("返回\n");
		addCommand(backCmd);
		setCommandListener(this);
	}//end HelpScreen constructing method

	public void setType(int t) {
		type = t;
	}

	//命令面板操作
	public void commandAction(Command c, Displayable s) {
		// Only backCmd is acted on, the one command this form adds.
		if (c == backCmd) {
			mApp.backRequest(type);
		}
	}

}
