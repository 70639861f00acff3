/**
 * Selects one radio button in a page form group and then clicks it, using command data of the form
 * name,position. setCommandToExecute stores the raw text and the parent ControlClass, so it must
 * run before executeCommand. executeCommand splits the text at the first comma, evaluates both
 * halves through MagicUtils.evaluateString and evals two JavaScript statements on the parent's
 * page. Syntax errors and exceptions are reported on the applet status line, not thrown.
 */
public class SetRadioButtonSelectionCommandClass implements CommandInterface {
    private String mCommandData;
    private ControlClass mControlClassApplet;
    public void executeCommand() {
        int comma_index;
        int selection_index=0;
        String fieldName = new String();
        String js = new String();
    
            try {
                comma_index = mCommandData.indexOf(",");

                // Without a comma there is no name/position pair, so the command stops after a
                // status message and no script runs.
                if (comma_index == -1) {
                    mControlClassApplet.mAppletContext.showStatus("Problem updating radio button status."
                        + " Syntax error: " + mCommandData);
                    return;
                }

                fieldName = MagicUtils.evaluateString(mCommandData.substring(0, comma_index),mControlClassApplet); 
                
                // The position is 1-based, so a value of 3 becomes index 2 in the scripts below. A
                // non-numeric value makes parseInt throw, which reaches the catch before any
                // script is built.
                selection_index = Integer.parseInt(
                                    MagicUtils.evaluateString(mCommandData.substring(
                                                                                     comma_index + 1,
                                                                                     mCommandData.length()),
                                                              mControlClassApplet));                
                
                    js = "document.form[" + SetDisableStatusCommandClass.toJsStringLiteral(fieldName) + "][" + (selection_index - 1) + "]"
                             + ".checked = true;";
                    mControlClassApplet.mWebPage.eval(js);
                
                    // simulate a user-click
                
                    js = "document.form[" + SetDisableStatusCommandClass.toJsStringLiteral(fieldName) + "][" + (selection_index - 1) + "]"
                             + ".click();";
                   // Calling click after setting checked lets the page's own click handlers run
                   // for the newly chosen button.
                   mControlClassApplet.mWebPage.eval(js);
                    return;
        } catch (Exception e) {
                    System.out.println("Problem with radio button selection: " + js);
                    System.out.println(e.toString());
                    mControlClassApplet.mAppletContext.showStatus("Problem with radio button selection: " + js);
        }
    }
    public void setCommandToExecute (String command, ControlClass theParentInstance) {
        mCommandData = new String(command);
        mControlClassApplet = theParentInstance;
    }
}
