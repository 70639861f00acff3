/*
 * Builds a request URL from a call command, sends it over HTTP and acts on the reply.
 * setCommandToExecute must run first: it stores the applet, removes an optional target frame, and
 * parseCommand splits the rest into fields for the application name, the program name and the
 * argument list. executeCommand then uses parseStringForMagic to build the query and
 * passInfoToMagicBroker to fetch the reply as one string. Depending on the reply, it shows a
 * message box, displays a page, or runs the reply as nested commands through DoCommandClass.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

final class CallMagicCommandClass implements CommandInterface {

	// variables---------------------------------------
	private String mCommandToExecute;
	private boolean mIsFirstTime;
	/**
	 * Frame where a returned page is shown. It is replaced when the command names a frame, and it
	 * is evaluated only when mDefFrame is false.
	 */
	private String mFrameName=new String ("_blank");
	private boolean mDefFrame=true;
	private boolean mIsFrame=false;
	private String mAppName;
	private String mPrgName;
	/**
	 * Raw argument tokens in call order. Each one becomes a name in ARGUMENTS and a name=value
	 * pair in the query.
	 */
	private Vector mVariablesVector =new Vector ();
	private ControlClass mControlClassApplet ;

	// constructor --------------------------------------
	public CallMagicCommandClass() {
		
	}
	// private functions--------------------------------------
	private void parseCommand(String inCommand) {
		// Text before the position getStrToken reports for ',' is the application name. The
		// remainder holds the program name and any arguments.
		int lpost = MagicUtils.getStrToken(inCommand,',');
		mAppName = inCommand.substring(0,lpost);
		String lTempStr = inCommand.substring(lpost+1);
		int lpost2 = MagicUtils.getStrToken(lTempStr,',');
		if (lpost2==-1) { // last field wasn't declared -- only 2 parameters were sent
			mPrgName = lTempStr.substring(0,lTempStr.length());
			return;
		}
		else {
			mPrgName = lTempStr.substring(0,lpost2);
			lTempStr = lTempStr.substring(lpost2+1);
			int tpos;
			// Each separator found peels off one argument. The text after the last separator is
			// added after the loop, so n separators give n+1 arguments.
			while ((tpos=MagicUtils.getStrToken(lTempStr,','))!=-1) {
				String lvarValue = lTempStr.substring(0,tpos);
				lTempStr = lTempStr.substring(tpos+1);
				mVariablesVector.addElement(lvarValue);
			}
			mVariablesVector.addElement(lTempStr);
		}
	}

	
	/**
	 * The reply is handled in a fixed order: a failure marker or empty reply gives a message box,
	 * a reply with an HTML tag is shown as a page, and anything else is run as commands wrapped in
	 * an HTML comment. Exceptions are printed and swallowed, so callers never see a failure.
	 */
	public void executeCommand () {
		mControlClassApplet.mAppletContext.showStatus("Working.......");
		try {
			String lFinalString = new String ();
			String lTargetFrame  = new String ();
			// The frame name is evaluated only when the command named one. Otherwise lTargetFrame
			// stays empty.
			if (mDefFrame==false) {
				lTargetFrame = MagicUtils.evaluateString(mFrameName,mControlClassApplet);
			}
			lFinalString = parseStringForMagic();
			// The outgoing URL and the reply are appended to the applet's debug text.
			mControlClassApplet.mDebugString += "\n\n\nString that was sent to magic: \n" + lFinalString;
			String lReturnString = new String();
			lReturnString = passInfoToMagicBroker(lFinalString);
			mControlClassApplet.mDebugString += "\n\n\nString from Magic:\n " + lReturnString;
			// "-1" is what passInfoToMagicBroker returns on any connection or read failure.
			if (lReturnString.equals("-1") || lReturnString.equals("")) {
				MessageBoxCommandClass lmbcc = new MessageBoxCommandClass();
				lmbcc.setCommandToExecute("No output returned from remote program",mControlClassApplet);//message box definition
				lmbcc.executeCommand();
				return;
			}
			// Only the exact tags "<HTML>" and "<html>" match. Mixed case such as "<Html>" falls
			// through to command handling.
			if (lReturnString.indexOf("<HTML>")!=-1 ||lReturnString.indexOf("<html>")!=-1) {
				UrlCommandClass lurlcc  = new UrlCommandClass();
				lurlcc.showPage(lReturnString,lTargetFrame,mControlClassApplet);
				return;
			}
			// strip the last HTML comment markers and run the enclosed commands
			int lCommStart = lReturnString.lastIndexOf("<!--");
			lFinalString=new String();
			// Removes the last "<!--", then the last "-->" of what remains, keeping everything
			// else. For example, "x<!--Cmd(a)-->y" becomes "xCmd(a)-->y" and then "xCmd(a)y".
			lFinalString= lReturnString.substring(0,lCommStart);
			lFinalString+=lReturnString.substring(lCommStart+4,lReturnString.length());
			int lCommEnd = lFinalString.lastIndexOf("-->");
			String lFinString = lFinalString.substring(0,lCommEnd);
			lFinString+=lFinalString.substring(lCommEnd+3,lFinalString.length());
			DoCommandClass ldcc = new DoCommandClass ();
			ldcc.setCommandToExecute(lFinString,mControlClassApplet);
			ldcc.executeCommand();
			return;
		}
		catch (Exception ex) {
			System.out.println("Error processing a CallMagic Command");
			System.out.println(ex.toString());
			return;
		}
	}

	/**
	 * Reads the whole response line by line and joins the lines with no separator, so line breaks
	 * in the reply are lost. Any exception shows a status message and yields "-1".
	 */
	private String passInfoToMagicBroker(String inUrl) {
		String lFinalResults="-1";
		try {
			// Outside Netscape, system permission is asserted through the com.ms.security policy
			// engine before the connection is opened.
			if (mControlClassApplet.getIsNetscape()==false)
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
 			URL lUrlToMagicBroker = new URL(inUrl);
 			URLConnection lUrlCon = lUrlToMagicBroker.openConnection();
 			lUrlCon.setDoOutput(true);
 			lUrlCon.setDoInput(true);
 			lUrlCon.setAllowUserInteraction(true);
 			// This is a static setter, so it changes the default for every URLConnection created
 			// afterwards in this JVM.
 			URLConnection.setDefaultAllowUserInteraction(true);
 			lUrlCon.setUseCaches(false);
 			mControlClassApplet.mAppletContext.showStatus("Trying to connect to server.....");
		  	lUrlCon.connect();
 			mControlClassApplet.mAppletContext.showStatus("Data transferred.");
 			InputStream lInputServer = lUrlCon.getInputStream();
 			InputStreamReader lReaderFromServer = new InputStreamReader(lInputServer);
 			BufferedReader lbRd = new BufferedReader(lReaderFromServer);
 			String lLine=new String();
 			// Reset from "-1" to empty before reading, so a reply with no lines returns "" and
 			// executeCommand reports no output.
 			lFinalResults = new String();
 			while ((lLine=lbRd.readLine())!=null) {
 				lFinalResults+=lLine;
			}
			lbRd.close();
			
			return (lFinalResults);

		}
		catch (Exception ex) {
			mControlClassApplet.mAppletContext.showStatus("Connection Error.");
			System.out.println("Connection Error:");
			System.out.println(ex.toString());
			return "-1";
		}
	}

	/**
	 * Produces base?APPNAME=..&PRGNAME=..&ARGUMENTS=name list, then one &name=value per argument,
	 * then MGControlClass=TRUE. An isString token at index 0 is named var0, a reference token
	 * loses its first two and last two characters, and any other token is trimmed. Only the values
	 * are URL-encoded as UTF-8; names are sent as they are.
	 */
	private String parseStringForMagic() {
		String lVarName = new String ();
		String lUrlString = new String ();
		// Base URL prepared by setRules and retriveServerUrl in the applet.
		lUrlString = mControlClassApplet.getUrlString();
		lUrlString+="?APPNAME="+MagicUtils.evaluateString(mAppName,mControlClassApplet);
		lUrlString+="&PRGNAME="+MagicUtils.evaluateString(mPrgName,mControlClassApplet);
		lUrlString+="&ARGUMENTS=";
		String lSentVarStr = new String ();
		String lValuesStr = new String ();
 		String lvalue=new String ();
 		for (int i=0;i<mVariablesVector.size();i++) {
 			String lVName = (String)mVariablesVector.elementAt(i);
 			if (MagicUtils.isString(lVName)) {
 				lVarName = "var"+i;
 				lSentVarStr+=lVarName;
 			}
 			else if (MagicUtils.isReference(lVName)) {
 				lVarName = lVName.substring(2,lVName.length()-2);
 				lSentVarStr+=lVarName;
 			}
 			else {
 				lVarName = lVName.trim();
 				lSentVarStr+=lVarName;
 			}
 			// Commas go between names but not after the last one.
 			if (i<mVariablesVector.size()-1)
 				lSentVarStr+=",";
 			lvalue = MagicUtils.evaluateString(lVName,mControlClassApplet);
 			lValuesStr+="&"+lVarName+"="+URLEncoder.encode(lvalue,StandardCharsets.UTF_8);

 		}
 		lUrlString+=lSentVarStr;
 		lUrlString+=lValuesStr;
 		lUrlString += "&MGControlClass=TRUE";
 		return lUrlString;
	}

	// public functions--------------------------------------

	public void setCommandToExecute(String inCommandString, ControlClass inControlClassApplet) {
		mCommandToExecute = inCommandString;
		mControlClassApplet = inControlClassApplet;
		try {
			// When a frame marker is found, the frame name is read after it and the command is cut
			// there, so parseCommand never sees the frame part.
			int lloc = MagicUtils.getTargetFrameLocation(mCommandToExecute);
			if (lloc!=-1) {
				mFrameName = MagicUtils.getTargetFrameName(mCommandToExecute,lloc+1);
 				mCommandToExecute = mCommandToExecute.substring(0,lloc);
 				mIsFrame=true;
 				mDefFrame=false;
			}
			else {
				mDefFrame=true;
			}
			parseCommand(mCommandToExecute);
		}
		catch (Exception ex) {
			System.out.println("Problem processing a Call command: "+mCommandToExecute);
			System.out.println(ex.toString());
			mControlClassApplet.mAppletContext.showStatus("Problem processing a Call command: "+mCommandToExecute);
		}
	}
}
