/**
 * Puts evaluated text on the applet status bar: setCommandToExecute stores the text and control
 * object, and executeCommand resolves literals, control names and %name% placeholders via
 * MagicUtils.evaluateString before calling showStatus.
 */
public class MessageLineCommandClass implements CommandInterface{

	private String mCommandData;
    private ControlClass mControlClassApplet;

	public void executeCommand() {

        String message = new String();

		message = MagicUtils.evaluateString(mCommandData, mControlClassApplet);

		try {
			mControlClassApplet.mAppletContext.showStatus(message);
			}
		catch (Exception e) {
            System.out.println("Problem with message line:" + message);
			System.out.println(e.toString());
            // Display the error in the status bar too:
            mControlClassApplet.mAppletContext.showStatus("Problem with message line:" + message);
        }
	}

	public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData    = new String(commandText);
        mControlClassApplet    = inControlClassApplet;
    }
}
