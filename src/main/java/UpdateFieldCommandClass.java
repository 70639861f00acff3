/**
 * Writes a new value into a named page form field, but only when it differs from the value the
 * parent ControlClass last recorded for that field. The command data is name,value, split at the
 * position from MagicUtils.getStrToken and evaluated via MagicUtils.evaluateString. The name is
 * looked up in mControlsOnScreenNameVector. The same index in mControlsOnScreenValueVector holds
 * the cached value, which is compared and then overwritten before the script runs.
 * setCommandToExecute must be called first.
 */
final class UpdateFieldCommandClass
    implements CommandInterface
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand()
    {
        // This call sits outside both try blocks, so anything it throws goes to the caller instead
        // of the status line.
        int comma_index = MagicUtils.getStrToken(mCommandData, ',');
        String fieldName = new String();
        String fieldData = new String();
        String js = new String();
        try
        {
            fieldName = MagicUtils.evaluateString(mCommandData.substring(0, comma_index), mControlClassApplet);
            fieldData = MagicUtils.evaluateString(mCommandData.substring(comma_index + 1), mControlClassApplet);
            
            try
            {
                // Unknown names stop here with a status message, and nothing is cached or sent to
                // the page.
                int index = mControlClassApplet.mControlsOnScreenNameVector.indexOf(fieldName);
                if (index == -1) {
                   mControlClassApplet.mAppletContext.showStatus("Field does not exist: " + fieldName);
                   return;
                } else {
                    Object fieldValue = mControlClassApplet.mControlsOnScreenValueVector.elementAt(index);               
                   
                   // Only refresh when the value has changed.
                   if (fieldValue.equals(fieldData)) {
                      return;
                   } else {
                      // The cache is updated before the script is evaluated, so it holds the new
                      // value even if the eval then throws into the catch below.
                      mControlClassApplet.mControlsOnScreenValueVector.setElementAt(fieldData, index);
                      // The name goes into a dotted property path, while the value is escaped and
                      // double-quoted. For example, name qty and value 5 give
                      // document.form.qty.value="5";
                      js = "document.form." + fieldName + ".value=" + "\"" + escapeJsString(fieldData) + "\"" + ";";
                      // Refresh the field value in the page.
                      mControlClassApplet.mWebPage.eval(js);
                      return;
                   }
                }
            }
            catch(Exception e)
            {
                System.out.println("Cannot process JavaScript command: " + js);
                System.out.println(e.toString());
                mControlClassApplet.mAppletContext.showStatus("Cannot process JavaScript command: " + js);
            }
        }    
        catch(Exception ex)
        {
            System.out.println("Problem with Update command: " + mCommandData);
            System.out.println(ex.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with Update command: " + mCommandData);
        }
    }

    public void setCommandToExecute(String inCommandString, ControlClass inControlClassApplet)
    {
        mCommandData = new String(inCommandString);
        mControlClassApplet = inControlClassApplet;
    }

    public UpdateFieldCommandClass()
    {
    }

    /**
     * Puts a backslash before backslashes and quotes, and turns control characters, angle
     * brackets, 0x2028 and 0x2029 into four-digit backslash-u escapes, so the value cannot end the
     * double-quoted literal.
     */
    private static String escapeJsString(String value)
    {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int k = 0; k < value.length(); k++)
        {
            char c = value.charAt(k);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
