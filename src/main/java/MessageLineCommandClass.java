/**
 * Shows the evaluated text in the browser status line.
 */
public class MessageLineCommandClass implements CommandInterface{

	private String mCommandData;
    private ControlClass mControlClassApplet;

	public void executeCommand() {

        String fieldData = new String();

		// Evaluation is outside the try, so its exceptions reach the caller.
		fieldData = MagicUtils.evaluateString(mCommandData, mControlClassApplet);

		try {
			mControlClassApplet.mAppletContext.showStatus(fieldData);
			}
		catch (Exception e) {
            System.out.println("Problem with message line:" + fieldData);
			System.out.println(e.toString());
            // Display the error in the status bar too:
            mControlClassApplet.mAppletContext.showStatus("Problem with message line:" + fieldData);
        }
	}

	public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData    = new String(commandText);
        mControlClassApplet    = inControlClassApplet;
    }
}
