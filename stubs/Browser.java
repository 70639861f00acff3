import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import netscape.javascript.JSObject;

/**
 * Stand-in for the web browser with its Java plug-in, which is not rebuilt: it plays the generated
 * page for the applet and does the host's part and no more.
 *   Browser [-netscape] <page file>
 * The page file is a properties file, one form element a line (name=value), MGWebOnLineRules
 * holding the rules as the page's hidden field does. Browser makes the applet that the page's
 * applet tag names, opens the page's window (netscape.javascript.JSObject), calls init and start,
 * then hands the applet one user action a line from standard input, as the page's scripts do, and
 * prints its answer:
 *   <event> <control> <value...>   eventProcessing, e.g. change price 12
 *   command <text>                 userCommand, e.g. command MessageBox('Hi '&name);
 *   set <control> <value...>       setFieldValue
 *   debug                          getDebugString
 * The status line is printed with "status: " before it. With -netscape it plays Netscape's
 * plug-in, whose applet asks the page's sendRulesTOApplet for the rules.
 */
public class Browser implements AppletStub {

	public ControlClass mApplet;
	public JSObject mWindow;
	public String mStatus = "";
	private URL mDocumentBase;
	private AppletContext mAppletContext;

	public Browser (String inPageFile, boolean inIsNetscape) throws Exception {
		File lFile = new File(inPageFile);
		Properties lPage = new Properties();
		FileInputStream lIn = new FileInputStream(lFile);
		lPage.load(lIn);
		lIn.close();
		mDocumentBase = new URL("http://localhost/"+lFile.getName());
		mAppletContext = inIsNetscape ? new NetscapeContext() : new Context();
		mApplet = new ControlClass();
		mApplet.setStub(this);
		JSObject lForm = new JSObject(null);
		Enumeration lNames = lPage.propertyNames();
		while (lNames.hasMoreElements()) {
			String lName = (String)lNames.nextElement();
			JSObject lElement = new JSObject(null);
			lElement.setMember("value",lPage.getProperty(lName));
			lForm.setMember(lName,lElement);
		}
		mWindow = new JSObject(mApplet);
		mWindow.setMember("form",lForm);
		mApplet.init();
		mApplet.start();
	}

	public String act (String inAction) {
		String[] lWords = inAction.split(" ",3);
		if (lWords[0].equals("debug"))
			return mApplet.getDebugString();
		if (lWords[0].equals("command"))
			return mApplet.userCommand(inAction.substring(8));
		String lValue = (lWords.length>2) ? lWords[2] : "";
		if (lWords[0].equals("set"))
			return String.valueOf(mApplet.setFieldValue(lWords[1],lValue));
		return mApplet.eventProcessing(lWords[0],lWords[1],lValue);
	}

	public static void main (String[] inArgs) throws Exception {
		Browser lBrowser = new Browser(inArgs[inArgs.length-1],inArgs[0].equals("-netscape"));
		BufferedReader lIn = new BufferedReader(new InputStreamReader(System.in));
		String lLine;
		while ((lLine=lIn.readLine())!=null) {
			if (lLine.trim().length()>0)
				System.out.println("answer: "+lBrowser.act(lLine.trim()));
		}
		System.exit(0);
	}

	public boolean isActive () {
		return true;
	}

	public URL getDocumentBase () {
		return mDocumentBase;
	}

	public URL getCodeBase () {
		return mDocumentBase;
	}

	public String getParameter (String inName) {
		return null;
	}

	public AppletContext getAppletContext () {
		return mAppletContext;
	}

	public void appletResize (int inWidth, int inHeight) {
	}

	class Context implements AppletContext {

		public void showStatus (String inText) {
			mStatus = inText;
			System.out.println("status: "+inText);
		}

		public Applet getApplet (String inName) {
			return null;
		}

		public Enumeration getApplets () {
			return null;
		}

		public AudioClip getAudioClip (URL inUrl) {
			return null;
		}

		public Image getImage (URL inUrl) {
			return null;
		}

		public void showDocument (URL inUrl) {
		}

		public void showDocument (URL inUrl, String inTarget) {
		}

		public void setStream (String inKey, InputStream inStream) {
		}

		public InputStream getStream (String inKey) {
			return null;
		}

		public Iterator getStreamKeys () {
			return null;
		}
	}

	// its class name tells the applet that it runs in Netscape's plug-in
	class NetscapeContext extends Context {
	}
}
