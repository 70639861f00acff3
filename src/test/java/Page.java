import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

// Writes a page file of the form that Browser reads, and opens it as the start command does.
public class Page {

	public static Browser open (String inRules, boolean inIsNetscape) throws Exception {
		Properties lPage = new Properties();
		lPage.setProperty("name","Bob");
		lPage.setProperty("price","10");
		lPage.setProperty("total","0");
		lPage.setProperty("agree","on");
		lPage.setProperty("MGWebOnLineRules",inRules);
		File lFile = File.createTempFile("page",".properties");
		lFile.deleteOnExit();
		FileOutputStream lOut = new FileOutputStream(lFile);
		lPage.store(lOut,null);
		lOut.close();
		return new Browser(lFile.getPath(),inIsNetscape);
	}

	// a page whose rules name only the broker, for commands that the user gives
	public static Browser open () throws Exception {
		return open("/scripts/mgrqispi.dll;",false);
	}

	public static Browser open (String inRules) throws Exception {
		return open(inRules,false);
	}

	// what the page was asked last
	public static String asked (Browser inBrowser) {
		return (String)inBrowser.mWindow.mAsked.lastElement();
	}

	// the value that the applet keeps for a control
	public static String value (Browser inBrowser, String inName) {
		ControlClass lApplet = inBrowser.mApplet;
		return (String)lApplet.mControlsOnScreenValueVector.elementAt(lApplet.mControlsOnScreenNameVector.indexOf(inName));
	}
}
