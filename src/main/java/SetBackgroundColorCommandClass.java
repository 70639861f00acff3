/**
 * Sets the page background: the stored text is evaluated into a color and assigned to
 * document.bgColor through the page's eval. Evaluation sits inside the try, so its exceptions are
 * reported too, and in that case the message shows an empty jsExpression.
 */
public class SetBackgroundColorCommandClass implements CommandInterface{

    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand(){

        String color = new String();
        String jsExpression = new String();

        try {
            color = MagicUtils.evaluateString(mCommandData, mControlClassApplet);
            jsExpression = "document.bgColor=" + toJsStringLiteral(color) + ";";
            mControlClassApplet.mWebPage.eval(jsExpression);
        }
        catch (Exception e) {
            System.out.println("Problem changing the background color: " + jsExpression);
            System.out.println(e.toString());
            // Display the error in the status bar:
            mControlClassApplet.mAppletContext.showStatus("Problem changing the background color: " + jsExpression);
        }
    }

    public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData        = new String(commandText);
        mControlClassApplet        = inControlClassApplet;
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
