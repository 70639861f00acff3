/**
 * Marks one option of a named page selection list as selected, then has the page report the list's
 * current value back. The command data is name,position; setCommandToExecute stores it with the
 * parent ControlClass and must run before executeCommand. executeCommand evaluates both parts
 * through MagicUtils.evaluateString and evals a script that sets the option's selected flag. It
 * then evals a second script that reads the field with the page's getFieldValue function and
 * passes the result to setFieldValue on the page element named ControlClass. Errors are printed
 * and shown on the status line.
 */
public class SetSelectionListSelectionCommandClass implements CommandInterface {
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() {
        int comma_index;
        int selection_index=0;
        String fieldName = new String();
        String js = new String();
    
            try {
                comma_index = mCommandData.indexOf(",");

                // A command with no comma ends here with a status message, before either script
                // runs.
                if (comma_index == -1) {
                    mControlClassApplet.mAppletContext.showStatus("Problem updating selection."
                        + " Syntax error: " + mCommandData);
                    return;
                }

                fieldName = MagicUtils.evaluateString(mCommandData.substring(0, comma_index),mControlClassApplet); 
                
                // The position is 1-based, so 1 selects options[0]. A non-number makes parseInt
                // throw and skips both scripts.
                selection_index = Integer.parseInt(
                                    MagicUtils.evaluateString(mCommandData.substring(
                                                                                     comma_index + 1,
                                                                                     mCommandData.length()),
                                                              mControlClassApplet));                
                
                    js = "document.form[\"" + escapeJsString(fieldName) + "\"].options[" + (selection_index - 1) + "]" + ".selected = true;";  
                    
                    mControlClassApplet.mWebPage.eval(js);
                    
                    // Now get the selected option and store it in the applet
                    js = ("function stringToObject()"
                                   + "{" 
                                   + "var field = document.form[\"" + escapeJsString(fieldName) + "\"];"
                                   + " var fieldValue = getFieldValue(field);return fieldValue;}"
                                   + " var ret=stringToObject(); document.ControlClass.setFieldValue(\"" + escapeJsString(fieldName) + "\",ret)");
                    mControlClassApplet.mWebPage.eval(js);
                    return;
        } catch (Exception e) {
                    System.out.println("Problem updating selection: " + js);
                    System.out.println(e.toString());
                    mControlClassApplet.mAppletContext.showStatus("Problem updating selection: " + js);
        }
    }
    public void setCommandToExecute (String command, ControlClass theParentInstance) {
        mCommandData = new String(command);
        mControlClassApplet = theParentInstance;
    }

    /**
     * Uses the same escaping as the other command classes: backslash before backslash and quotes,
     * and a four-digit backslash-u escape for control characters, angle brackets, 0x2028 and
     * 0x2029.
     */
    private static String escapeJsString(String value) {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            if (c == '\\' || c == '"' || c == '\'') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
