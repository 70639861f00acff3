/**
 * Checks or unchecks a form checkbox and records the new value. The command text is split at its
 * first comma into field name and value, and both are evaluated with MagicUtils.evaluateString.
 * The checked property is then set through the page's eval, and the value is stored in the control
 * list.
 */
public class SetCheckBoxStatusCommandClass implements CommandInterface{

    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() {

        String fieldName = new String();
        String fieldData = new String();
        String jsExpression = new String();
        int firstLoc = 0;
        boolean status = true;

        try {
            // Only the first comma splits, so the value part may contain commas; without any comma
            // the syntax error is shown and nothing changes.
            firstLoc = mCommandData.indexOf(",");
            if (firstLoc == -1) {
                mControlClassApplet.mAppletContext.showStatus("Problem with command. Syntax error: " + mCommandData);
                return;
            }
            fieldName = mCommandData.substring(0, firstLoc);
            fieldData = mCommandData.substring(firstLoc + 1, mCommandData.length());

            fieldName = MagicUtils.evaluateString(fieldName, mControlClassApplet);
            fieldData = MagicUtils.evaluateString(fieldData, mControlClassApplet);

            // Any value other than false, in any case, checks the box, an empty value included.
            if (fieldData.equalsIgnoreCase("false")) {
                status = false;
            }
            jsExpression = "document.form[" + toJsStringLiteral(fieldName) + "].checked = " + status + ";";

            mControlClassApplet.mWebPage.eval(jsExpression);

            // The evaluated text, not the boolean, is stored at the name's index in
            // mControlsOnScreenValueVector, so later getValueOfParam lookups see it; a name not in
            // the list is skipped.
            int index = mControlClassApplet.mControlsOnScreenNameVector.indexOf(fieldName);
            if (index == -1) return;
            mControlClassApplet.mControlsOnScreenValueVector.setElementAt(fieldData, index);
        }
        catch (Exception e) {
            System.out.println("Problem setting checkbox status: " + jsExpression);
            System.out.println(e.toString());
            // Show the error in the status bar:
            mControlClassApplet.mAppletContext.showStatus("Problem setting checkbox status: " + jsExpression);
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
