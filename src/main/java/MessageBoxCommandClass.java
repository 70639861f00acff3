/**
 * Shows a browser alert with evaluated text. setCommandToExecute stores the text and the control
 * object, which executeCommand needs. executeCommand resolves the text with
 * MagicUtils.evaluateString and passes alert(...) to the page's eval, reporting a failed eval on
 * the console and in the status bar.
 */
public class MessageBoxCommandClass implements CommandInterface {

    private ControlClass mControlClassApplet;
    private String mCommandData;

	public void executeCommand(){

        String message = new String();

		message = MagicUtils.evaluateString(mCommandData, mControlClassApplet);

		try {
			mControlClassApplet.mWebPage.eval("alert(" + toJsStringLiteral(message) + ")");
			}
		catch (Exception e) {
			System.out.println("Problem with message box:" + message);
			System.out.println(e.toString());
            // Display the error in the status bar too:
            mControlClassApplet.mAppletContext.showStatus("Problem with message box:" + message);
        }

	}

	public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData    = new String(commandText);
        mControlClassApplet    = inControlClassApplet;
    }

    private static String toJsStringLiteral(String value) {
        StringBuffer quoted = new StringBuffer("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '_' || c == '-' || c == '#') {
                quoted.append(c);
            }
            else {
                String hex = Integer.toHexString(c);
                quoted.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++) {
                    quoted.append('0');
                }
                quoted.append(hex);
            }
        }
        quoted.append('"');
        return quoted.toString();
    }
}
