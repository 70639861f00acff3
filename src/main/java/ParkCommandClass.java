/**
 * Moves input focus to a form field. executeCommand evaluates the stored text into a field name
 * with MagicUtils.evaluateString and runs document.form[...].focus() through the page's eval, the
 * name quoted by toJsStringLiteral. Evaluation happens before the try, so only eval failures reach
 * the catch.
 */
final class ParkCommandClass implements CommandInterface {

	private String mCommandData;
    private ControlClass mControlClassApplet;

    public ParkCommandClass() {
    }

	public void executeCommand(){

	    String fieldName = new String();

		fieldName = MagicUtils.evaluateString(mCommandData, mControlClassApplet);

		try {
            mControlClassApplet.mWebPage.eval("document.form[" + toJsStringLiteral(fieldName) + "].focus()");
		}
		catch (Exception err) {
			System.out.println("Problem processing the Park statement");
			System.out.println(err.toString());

            // Display the error in the status bar too:
            mControlClassApplet.mAppletContext.showStatus("Problem processing the Park statement");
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
