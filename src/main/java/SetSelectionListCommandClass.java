/*
 * Replaces every option of a named page selection list with items taken from a comma-separated
 * list. executeCommand splits the stored command at the position given by MagicUtils.getStrToken
 * and evaluates the field name and the rest through MagicUtils.evaluateString. It then clears the
 * list by setting its length to zero and adds one Option per item, using the item as both text and
 * value. setCommandToExecute supplies the command and the parent ControlClass and must run first.
 */
import java.util.Vector;

public class SetSelectionListCommandClass implements CommandInterface {
    private String mCommandData;
    private String mFieldName;
    private Vector mSelectionsVector;
    private ControlClass mControlClassApplet;

    
    public void executeCommand() {
        int i = 0;
        int comma_pos;
        String js;
        String new_data;
        try {
            comma_pos = MagicUtils.getStrToken (mCommandData, ',');
            mFieldName = mCommandData.substring(0, comma_pos);
            
            mFieldName = MagicUtils.evaluateString(mFieldName, mControlClassApplet);
            
            new_data = MagicUtils.evaluateString(mCommandData.substring(comma_pos + 1),
                                    mControlClassApplet);
            
            // erase entire list

            js = "document.form[\"" + escapeJsString(mFieldName) + "\"].options.length = 0;";
            mControlClassApplet.mWebPage.eval(js);
            // The do-while always adds at least one option. "a,b" yields options 0 and 1, and an
            // empty data string yields a single empty option.
            do {
                comma_pos = new_data.indexOf(",");
                String item;
                if (comma_pos != -1) {
                    item = new_data.substring(0, comma_pos);
                } else {
                    item = new_data;
                }
                // When no comma is left, comma_pos + 1 is 0, so new_data stays the same, but the
                // loop condition still ends the loop.
                new_data = new_data.substring(comma_pos + 1);
                String itemLiteral = escapeJsString(item);
                js = "document.form[\"" + escapeJsString(mFieldName) + "\"].options[" + i + "] = new Option ("
                        + "\"" + itemLiteral + "\"" + "," + "\"" + itemLiteral + "\")" + ";";
                mControlClassApplet.mWebPage.eval(js);
                
                i = i + 1;
            } while (comma_pos != -1);            
            
        } catch (Exception e) {
            System.out.println("Problem in setting a selection list " + mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem in setting a selection list " + mCommandData);
        }
    }
    public void setCommandToExecute (String command, ControlClass theParentInstance) {
        mCommandData = new String(command);
        mControlClassApplet = theParentInstance;
        mSelectionsVector = new Vector();
    }

    /**
     * Puts a backslash before backslashes and both kinds of quote. Control characters, angle
     * brackets and code points 0x2028 and 0x2029 are written as a backslash-u escape with four hex
     * digits. A tab, for example, gives hex "9", which is padded to 0009.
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
