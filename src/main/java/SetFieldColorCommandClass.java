/**
 * Colors a form field: the text before the first comma is evaluated into the field name and the
 * rest into a color. style.backgroundColor is then set through the page's eval, with both values
 * quoted.
 */
public class SetFieldColorCommandClass implements CommandInterface{

    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() {

        String fieldName = new String();
        String color = new String();
        String jsExpression = new String();
        int firstLoc = 0;

        try {
            // Only the first comma splits, so a value such as 'rgb(1,2,3)' stays whole after the
            // field name.
            firstLoc = mCommandData.indexOf(",");
            if (firstLoc == -1) {
                mControlClassApplet.mAppletContext.showStatus("Problem with command. Syntax error: " + mCommandData);
                return;
            }
            fieldName = mCommandData.substring(0, firstLoc);
            color = mCommandData.substring(firstLoc + 1, mCommandData.length());

            fieldName = MagicUtils.evaluateString(fieldName, mControlClassApplet);
            color = MagicUtils.evaluateString(color, mControlClassApplet);

            jsExpression = "document.form[" + toJsStringLiteral(fieldName) + "].style.backgroundColor = " + toJsStringLiteral(color) + ";";

            mControlClassApplet.mWebPage.eval(jsExpression);
        }
        catch (Exception e) {
            System.out.println("Problem setting field color: " + jsExpression);
            System.out.println(e.toString());
            // Show the error in the status bar:
            mControlClassApplet.mAppletContext.showStatus("Problem setting field color: " + jsExpression);
        }
    }

    public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData    = new String(commandText);
        mControlClassApplet    = inControlClassApplet;
    }

    /**
     * Integer.toHexString of a char gives one to four digits, so the loop pads to exactly four.
     */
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
