/*
 * Displays fixed game and publisher text with one back command; any command hands the stored type
 * to backRequest, which shows the main menu for 0 and the in-game menu otherwise.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 关于游戏的屏幕显示类
 */
class AboutScreen extends Form implements CommandListener {
	private GameMidlet mApp;
	private Command backCmd;

	/**
	 * Stays 0, meaning the main menu, unless setType is called before the screen is shown.
	 */
	private int type;  //uses：在游戏中和主菜单中操作返回使用

	public AboutScreen(GameMidlet App) {
		super("关于");
		mApp = App;
		backCmd = new Command("返回", Command.CANCEL, 1);

		append("示例-妮卡炼金少女\n");
		append("版本：V 1.0\n\n");
		append("示例网络科技\n");
		append("有限公司中国地\n");
		append("区独家发行\n");
		append("www.publisher.example\n\n");
		append("客服电话：\n");
		append("000-00000000\n");
		append("support@publisher.example\n");
		append("内容提供：\n");
		append("样本工作室\n");
		append("网址：\n");
		append("www.studio.example\n");
		addCommand(backCmd);
		setCommandListener(this);
	}//end AboutScreen constructing method

	public void setType(int t) {
		type = t;
	}

	//命令面板操作
	public void commandAction(Command c, Displayable s) {
		mApp.backRequest(type);
	}

}
