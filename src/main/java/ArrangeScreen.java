/*
 * Builds a ranking form from the first four integer records of the "game" record store and gives
 * each score a title by its score band. It then closes the store, and the back command returns to
 * the menu chosen by type.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class ArrangeScreen extends Form implements CommandListener {
	private GameMidlet mApp;
	private Command backCmd;
	private int type;  //uses：在游戏中和主菜单中操作返回使用

	private int m = 0;

	public ArrangeScreen(GameMidlet App) {
		super("妮卡魔力排行榜");
		mApp = App;
		backCmd = new Command("返回", Command.CANCEL, 1);

		//读取四个玩家的积分并转换成文字显示
		RMSAccess rs = new RMSAccess("game");
		if (new String(rs.getRMS(1))==null)
			rs.closeRMS();
		for (int i = 1; i < 5; i++) {
			m = rs.ReadInt4Rs(i);
			// Exactly one band matches each score: the values 4000, 3000, 1500 and 500 that
			// RMSAccess seeds into an empty store land in the four bands from highest to lowest.
			if (m > 3000)
				append(i + "." + "红袍法师" + ": " + "   " + m + "\n");
			if (m > 1500 && m <= 3000)
				append(i + "." + "蓝袍法师" + ": " + "   " + m + "\n");
			if (m > 500 && m <= 1500)
				append(i + "." + "绿袍法师" + ": " + "   " + m + "\n");
			if (m <= 500)
				append(i + "." + "灰袍法师" + ": " + "   " + m + "\n");
	
		}
		addCommand(backCmd);
		setCommandListener(this);
		
		rs.closeRMS(); 
	}//end Arrange Screen constructing method

	public void setType(int t) {
		type = t;
	}

	//命令面板操作
	public void commandAction(Command c, Displayable s) {
		mApp.backRequest(type);
	}

}
