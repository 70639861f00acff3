/**
 * Sets or clears the readOnly property of a named page form field, using command data of the form
 * name,flag. setCommandToExecute must be called first to store the text and the parent
 * ControlClass. executeCommand then splits at the first comma, evaluates both parts via
 * MagicUtils.evaluateString and evals one JavaScript assignment on the parent's page. Failures are
 * printed to standard output and shown on the applet status line.
 */
public class SetReadOnlyStatusCommandClass implements CommandInterface {
    private String mCommandData;
    private ControlClass mControlClassApplet;
    public void executeCommand() {
        int comma_index;
        String fieldName = new String();
        String fieldData = new String();
        String js = new String();
    
            try {
                comma_index = mCommandData.indexOf(",");

                if (comma_index == -1) {
                    mControlClassApplet.mAppletContext.showStatus("Problem with command."
                        + " Syntax error: " + mCommandData);
                    return;
                }

                fieldName = MagicUtils.evaluateString(mCommandData.substring(0, comma_index),mControlClassApplet); 
                
                fieldData = MagicUtils.evaluateString(mCommandData.substring(comma_index + 1, mCommandData.length()),
                                         mControlClassApplet);                
                // anything other than "false" makes the field read-only
                boolean locking_status = true; 
                // Case is ignored, so "False" and "FALSE" also clear readOnly. The boolean prints
                // into the script as true or false, for example document.form["qty"].readOnly =
                // false;
                if (fieldData.equalsIgnoreCase("false")) {
                    locking_status = false;
                }
                
                    js = "document.form[" + SetDisableStatusCommandClass.toJsStringLiteral(fieldName) + "].readOnly = " + locking_status + ";";  
                    mControlClassApplet.mWebPage.eval(js);
                    return;
            
        } catch (Exception e) {
                    System.out.println("Problem making a field readOnly: " + js);
                    System.out.println(e.toString());
                    mControlClassApplet.mAppletContext.showStatus("Problem making a field readOnly: " + js);
        }
    }
    public void setCommandToExecute (String command, ControlClass theParentInstance) {
        mCommandData = new String(command);
        mControlClassApplet = theParentInstance;
    }
}
