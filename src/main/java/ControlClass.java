/*
 * Applet that holds the server URL, a table of on-page control names and values, and a list of
 * rules. Each rule pairs a control,event key with an optional condition and a prepared command.
 * init creates the vectors, reaches the page through JSObject and loads the rules, either from a
 * form field or by asking page script to send them; setRules parses them into three index-aligned
 * vectors. Page script then reports control changes through addField, setFieldValue and
 * eventProcessing, and eventProcessing runs the matching rule's command when its condition holds.
 * processCommand resolves each command by class name through reflection.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import netscape.javascript.JSObject;


public final class ControlClass extends Applet {


	// variables ----------------------
	private String mUrlString;
	private ControlClassSecurityManager mSecurityManager;

	public boolean mIsNetscape;
	/**
	 * Parallel with the value vector: the value at index i belongs to the name at index i.
	 */
	public Vector mControlsOnScreenNameVector;
	public Vector mControlsOnScreenValueVector;
	/**
	 * mCommandsVector, mNameAndEventVector and mConditionsVector are parallel. Entry i of each
	 * holds a rule's prepared command, its "control,event" key, and its condition text or null.
	 */
	public Vector mCommandsVector;
	public Vector mNameAndEventVector;
	public Vector mConditionsVector;
	/**
	 * Commands append to this debug text. userCommand resets it and eventProcessing replaces it.
	 */
	public String mDebugString;
	public AppletContext mAppletContext;
	public JSObject mWebPage;
	/**
	 * Set only outside Netscape, where the rules are read from its fields.
	 */
	public JSObject mWebPageForm;

	public void addField (String inFieldName, String inValue) {
		try {
			mControlsOnScreenNameVector.addElement(inFieldName);
			// A null value is stored as a single space so that the equals calls in eventProcessing
			// and setFieldValue never run on a null entry.
			if (inValue==null) {
				inValue = " ";
			}
			mControlsOnScreenValueVector.addElement(inValue);
		}
		catch (Exception ex) {
			System.out.println("error adding: "+inFieldName+" with value: "+inValue);
			System.out.println(ex.toString());
		}
	}

	private void retriveServerUrl () {
		URL lDocumentBase = getDocumentBase();
		if (lDocumentBase!=null && lDocumentBase.getHost().compareTo("")!=0&&lDocumentBase.getProtocol().equalsIgnoreCase("http") == true){
			mUrlString="http://"+lDocumentBase.getHost()+mUrlString;
			mAppletContext.showStatus("Working with Server: "+lDocumentBase.getProtocol()+" : "+lDocumentBase.getHost());
			System.out.println("Working with Server: "+lDocumentBase.getProtocol()+" : "+lDocumentBase.getHost());
		}
		else {
			mUrlString="http://"+"127.0.0.1/scripts/mgrqispi.dll";
			System.out.println("working on: http://"+"127.0.0.1/scripts/mgrqispi.dll");
			mAppletContext.showStatus("working locally");
		}
	}

	/**
	 * The first part names the command and an optional second part carries a condition in
	 * parentheses. When the condition is false nothing runs, yet "1" is still returned; "-1" means
	 * an exception was thrown.
	 */
	public String userCommand (String inCommand) {
		mDebugString = new String("  ");

		try {
			String lCommandPart = MagicUtils.getCommandParts(inCommand);
			// getCommandParts is applied to the text after the first part; null means there is no
			// condition.
			String lSecondCommandPart = MagicUtils.getCommandParts(inCommand.substring(lCommandPart.length()));

			CommandInterface lci;
			if (lSecondCommandPart!=null)   {

				// Takes the text after the first "(" and drops the last character. For example,
				// "X(A>1)" gives "A>1".
				String lConditionPart = lSecondCommandPart.substring(lSecondCommandPart.indexOf("(")+1,lSecondCommandPart.length());
				String lCondition = lConditionPart.substring(0,lConditionPart.length()-1).trim();
				ExpressionEvaluator expeval = new ExpressionEvaluator (lCondition,this);
				if (expeval.isExpressionTrue()==false) {
					return "1";
				}
				else {
				lci = processCommand(lCommandPart);
				}
			}
			else  {
				lci = processCommand(lCommandPart);
			}
			lci.executeCommand();

		}
		catch (Exception ex) {
			System.out.println("Problem executing user command: "+inCommand);
			System.out.println(ex.toString());
			mAppletContext.showStatus("Problem executing user command: "+inCommand);
			return "-1";
		}
		return "1";
	}

	public String eventProcessing(String inEventName, String inControlName, String inValue) {
		try {
			if (inValue==null)
				inValue ="";
			int index = mControlsOnScreenNameVector.indexOf(inControlName);
			// The stored value is changed only for a known control whose value differs. A null
			// value counts as empty.
			if (index!=-1&&mControlsOnScreenValueVector.elementAt(index).equals(inValue)==false) {
				mControlsOnScreenValueVector.setElementAt(inValue,index);
			}
			mAppletContext.showStatus(" ");
			Date ldt = new Date(System.currentTimeMillis());
			Locale lLocale = Locale.getDefault();
			mDebugString = "Event of type: '"+inEventName+"' was invoked on: '"+inControlName+"' with value= '"+inValue+"'. "
				+"Time of the event "+DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,lLocale).format(ldt);
			// The key must match the trimmed "control,event" form that setRules stores.
			eventHandlingCommon(inControlName+","+inEventName);
		}
		catch (Exception ex) {
			System.out.println("Problem processing an Event: "+inEventName + " on control: "+inControlName);
			System.out.println(ex.toString());
			mAppletContext.showStatus("Problem processing an Event: "+inEventName + " on control: "+inControlName);
			return "-1";
		}
		return "1";
	}

	public synchronized String getDebugString () {
		// Returns an empty string rather than null before any debug text exists.
		if (mDebugString == null)
			return "";
		return mDebugString;
	}

	public synchronized String getUrlString () {
		return mUrlString;
	}

	public int setFieldValue(String inControlName, String inValue) {

    	   int index = mControlsOnScreenNameVector.indexOf(inControlName);
    		// Returns 1 for a known control whether or not its value changed, and -1 for an
    		// unknown one, which is also noted in the debug text.
    		if (index!=-1) {
    			if (mControlsOnScreenValueVector.elementAt(index).equals(inValue)==false) {
    				mControlsOnScreenValueVector.setElementAt(inValue ,index);
    				return 1;
    				}
    			else {
    				return 1;
    			}
    		}
    	    else {
    	    	System.out.println("Field : "+inControlName+"not found, and was not updated in the Java Data View");
				mDebugString += "Field : "+inControlName+"not found, and was not updated in the Java Data View";
    	    	return -1;
    	    }
	}

	public String getAppletInfo () {
		return "Written by Alex Sample\n Copyright (c) 1999, Example Corp., All Rights Reserved.";
	}

	//private functions ---------------------
	private void eventHandlingCommon (String inNameAndEvent) {
		// indexOf finds only the first rule with this key, so later rules with the same key never
		// run from here.
		int index = mNameAndEventVector.indexOf(inNameAndEvent);
		if (index!=-1) {
			String lConditionString = (String)mConditionsVector.elementAt(index);
			ExpressionEvaluator expeval = new ExpressionEvaluator (lConditionString,this);
			if (expeval.isExpressionTrue()==true) {
				CommandInterface lci = (CommandInterface)mCommandsVector.elementAt(index);
				lci.executeCommand();
			}
		}
	}

	//public functions -----------------------
	public synchronized boolean getIsNetscape () {
		return mIsNetscape;
	}

	/**
	 * Text before the first ';' is the server path. Each entry from parseStringToCommands is split
	 * into control, event and a command with an optional condition. Without a ';' the URL is left
	 * unchanged and the command data stays empty, so no rules are added.
	 */
	public void setRules(String inMGRules) {
		String lCommandData = new String ();
		int ptr = inMGRules.indexOf(";");
		if (ptr!=-1) {
			mUrlString = inMGRules.substring(0,ptr).trim();
			// Must follow the assignment above, because retriveServerUrl builds the full URL from
			// mUrlString.
			retriveServerUrl();
			lCommandData = inMGRules.substring(ptr+1);
		}

		Vector lVec = new Vector ();
		lVec = MagicUtils.parseStringToCommands(lCommandData,true);
		for (int i=0;i<lVec.size();i++) {
			String lCommand = (String)lVec.elementAt(i);
 			ptr = lCommand.indexOf(",");
 			String lControlName = lCommand.substring(0,ptr).trim();
 			lCommand = new String(lCommand.substring(ptr+1));
 			ptr = lCommand.indexOf(";");
			String lEvent = new String(lCommand.substring(0,ptr).trim());
			String lCommandToExec = lCommand.substring(ptr+1);
 			mNameAndEventVector.addElement(lControlName+","+lEvent);
 			String lCommandPart = new String ();
			String lSecondCommandPart;
 			lCommandPart = MagicUtils.getCommandParts(lCommandToExec);
 			lSecondCommandPart = MagicUtils.getCommandParts(lCommandToExec.substring(lCommandPart.length()));
			String lCondition = null;
			if (lSecondCommandPart!=null) {
					String lConditionPart = lSecondCommandPart;
					try {
						lConditionPart = lSecondCommandPart.substring(lSecondCommandPart.indexOf("(")+1,lSecondCommandPart.length());
						lCondition = lConditionPart.substring(0,lConditionPart.length()-1).trim();
					}
					catch  (Exception ex) {
						System.out.println("Problem with condition : "+lConditionPart+" Setting condition to Null");
						mAppletContext.showStatus("Problem with condition : "+lConditionPart+" Setting condition to Null");
						lCondition=null;
					}
			}
			// A null condition is still added, and the command below is stored even when
			// processCommand returns null, so that all three vectors stay aligned by index.
			mConditionsVector.addElement(lCondition);
 			CommandInterface lci = processCommand(lCommandPart);
 			mCommandsVector.addElement(lci);
 		}
	}

	public void init () {
		// Installs the security manager before the vectors are created. The vectors must exist
		// before setRules appends to them.
		setSecurityPermission();
		mControlsOnScreenNameVector = new Vector ();
		mControlsOnScreenValueVector = new Vector ();
		mCommandsVector = new Vector ();
		mNameAndEventVector = new Vector ();
		mConditionsVector = new Vector ();

		mAppletContext = getAppletContext();
		String lNetscapeTest = mAppletContext.getClass().getName();
		// The browser is detected by whether the applet context's class name contains "etscape".
		mIsNetscape = (lNetscapeTest.indexOf("etscape")>=0) ? true : false ;
		try {
			System.out.println("tring to access WebPage");
			String lRules = new String ();
			mWebPage = JSObject.getWindow(this);
			String[] lParams = new String [1];
			lParams[0] = "";
			// Outside Netscape the rules come from the MGWebOnLineRules form field. In Netscape
			// the page function sendRulesTOApplet is called with one empty argument instead.
			if (mIsNetscape == false) {
				mWebPageForm = (JSObject)mWebPage.getMember("form");
				JSObject lRulesField= (JSObject)mWebPageForm.getMember("MGWebOnLineRules");
				lRules = (String)lRulesField.getMember("value");
				setRules (lRules);
			}
			else {
				mWebPage.call("sendRulesTOApplet",lParams);
			}
			mWebPage.call("updateAppletWithAllElementsOnHtmlPage",lParams);
			System.out.println("WebPage accessed");
		}
		catch (Exception ex) {
			System.out.println("Could not access html page");
			System.out.println(ex.toString());
			mAppletContext.showStatus("Problem accessing page from applet.");
		}
	}

	/**
	 * Splits "Name(data)" at the first "(" and drops the last character of the trimmed remainder.
	 * For example, "Msg( hi )" gives key "Msg" and data "hi ". It tries class MsgCommandClass
	 * first, then Msg. Each needs a no-argument constructor and must implement CommandInterface;
	 * if both fail it prints an error and returns null.
	 */
	public CommandInterface processCommand (String inCommandPart) {
		int lposOfFirstPar = inCommandPart.indexOf("(");
		String lCommandClassName = inCommandPart.substring(0,lposOfFirstPar).trim();
		String lCommandData = inCommandPart.substring(lposOfFirstPar+1,inCommandPart.length()).trim();
		lCommandData = lCommandData.substring(0,lCommandData.length()-1);
		Class clc;
		try {
			CommandInterface lci ;
			clc = Class.forName(lCommandClassName+"CommandClass");
			lci = (CommandInterface)clc.newInstance();
			lci.setCommandToExecute(lCommandData,this);
			return (lci);
		}
		catch (Exception ex) {
			try {
			CommandInterface lci ;
			clc = Class.forName(lCommandClassName);
			lci = (CommandInterface)clc.newInstance();
			lci.setCommandToExecute(lCommandData,this);
			return (lci);
			}
			catch  (Exception ex1) {

				System.out.println("No such Class, "+lCommandClassName +" Please check syntax ");
				System.out.println(ex1.toString());
				mAppletContext.showStatus("No such Class, "+lCommandClassName +" Please check syntax ");
				return null;
			}
		}
	}

	
		private void setSecurityPermission () {
		// Install our own security manager if none is present
		if (System.getSecurityManager() == null) {
			try {
				mSecurityManager = new ControlClassSecurityManager();
				System.setSecurityManager(mSecurityManager);
				return;
			}
			catch (SecurityException e) {
				System.out.println("Problem with Security issues:");
				System.out.println(e.toString());
				return;
			}
		}
	}

}
