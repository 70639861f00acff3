package netscape.javascript;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the browser's LiveConnect bridge, which needs a browser with its Java plug-in: an
 * object of the page, with the members that the applet and Browser call. The window that Browser
 * opens for an applet holds the member "form", whose members are the form's elements, each with
 * a member "value". The page's scripts updateAppletWithAllElementsOnHtmlPage and
 * sendRulesTOApplet are played as the generated page plays them; every other call and every eval
 * is printed with "page: " before it and kept in mAsked, in order. No script is run.
 */
public class JSObject {

	private static Hashtable sWindows = new Hashtable();

	public Vector mAsked = new Vector();
	private Hashtable mMembers = new Hashtable();
	private Applet mApplet;

	// the window of inApplet's page; with null, another object of a page
	public JSObject (Applet inApplet) {
		mApplet = inApplet;
		if (inApplet!=null)
			sWindows.put(inApplet,this);
	}

	public static JSObject getWindow (Applet inApplet) {
		return (JSObject)sWindows.get(inApplet);
	}

	public Object getMember (String inName) {
		return mMembers.get(inName);
	}

	public void setMember (String inName, Object inValue) {
		mMembers.put(inName,inValue);
	}

	public Object call (String inName, Object[] inArgs) throws Exception {
		JSObject lForm = (JSObject)getMember("form");
		if (inName.equals("updateAppletWithAllElementsOnHtmlPage")) {
			Enumeration lNames = lForm.mMembers.keys();
			while (lNames.hasMoreElements()) {
				String lName = (String)lNames.nextElement();
				Object lValue = ((JSObject)lForm.getMember(lName)).getMember("value");
				mApplet.getClass().getMethod("addField",new Class[] {String.class,String.class}).invoke(mApplet,new Object[] {lName,lValue});
			}
			return null;
		}
		if (inName.equals("sendRulesTOApplet")) {
			Object lRules = ((JSObject)lForm.getMember("MGWebOnLineRules")).getMember("value");
			mApplet.getClass().getMethod("setRules",new Class[] {String.class}).invoke(mApplet,new Object[] {lRules});
			return null;
		}
		String lCall = inName+"(";
		for (int i=0;i<inArgs.length;i++) {
			lCall += (i==0 ? "" : ", ")+inArgs[i];
		}
		return eval(lCall+")");
	}

	public Object eval (String inScript) {
		System.out.println("page: "+inScript);
		mAsked.addElement(inScript);
		return null;
	}
}
