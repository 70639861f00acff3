/*
 * Runs a list of sub-commands, each with an optional condition. setCommandToExecute stores the
 * applet and the text, then commandParser splits the text with parseStringToCommands. For each
 * entry, setConditionVector records the condition and the applet's processCommand builds the
 * command, so entry i of mConditions and mCommandsVector describes the same sub-command.
 * executeCommand runs them in order and skips any whose condition is false. A failure in one
 * sub-command is reported and the rest still run.
 */
import java.util.Vector;

public class DoCommandClass implements CommandInterface {

	// variables ------------------------------
	private String mCommandData ;
	private Vector mCommandsVector;

	/**
	 * Condition text per sub-command, or null, aligned by index with mCommandsVector.
	 */
	private Vector mConditions;
	private ControlClass mControlClassApplet;

	// constructor ------------------------------
	public DoCommandClass () {
		mCommandsVector = new Vector ();
		mConditions = new Vector ();
	}

	// public functions ------------------------------
	public void executeCommand () {
		try {
			for (int i=0;i<mCommandsVector.size();i++) {
				// The inner try keeps one failing sub-command from stopping those after it.
				try {
					String lCondition = (String)mConditions.elementAt(i);
					ExpressionEvaluator expeval = new ExpressionEvaluator (lCondition,mControlClassApplet);
					if (expeval.isExpressionTrue()==false)
						continue;
					CommandInterface lci = (CommandInterface)mCommandsVector.elementAt(i);
					lci.executeCommand();
				}
				catch (Exception ex) {
					mControlClassApplet.mAppletContext.showStatus("Error executing one of the commands in the DO command.");
					System.out.println("Error executing one of the commands in the DO command.");
					System.out.println(ex.toString());
				}
 			}
		}
		catch (Exception ex) {

			System.out.println("Problem executing a Do command on: "+mCommandData);
			System.out.println(ex.toString());
			mControlClassApplet.mAppletContext.showStatus("Problem executing a Do command on: "+mCommandData);

		}
	}

	/**
	 * Returns the command part and adds its condition to mConditions before the command is built,
	 * which keeps both vectors aligned. The condition is the trimmed text after the first "(" with
	 * the last character dropped; for example, " IF( A=1 )" gives "A=1". A malformed condition is
	 * recorded as null.
	 */
	private String setConditionVector( String inCommandString) {
		String lFirstCommandPart = new String ();
		String lSecondCommandPart = new String ();
		lFirstCommandPart = MagicUtils.getCommandParts(inCommandString);
		lSecondCommandPart = MagicUtils.getCommandParts(inCommandString.substring(lFirstCommandPart.length()));
		String lCondition =null;
		if (lSecondCommandPart!=null) {
				String lConditionPart = lSecondCommandPart;
				try {
					lConditionPart = lSecondCommandPart.substring(lSecondCommandPart.indexOf("(")+1,lSecondCommandPart.length()).trim();
					lCondition = lConditionPart.substring(0,lConditionPart.length()-1).trim();
				}
			catch  (Exception ex) {

				System.out.println("Problem with condition in Do command: "+lConditionPart+" Setting condition to Null");
				System.out.println(ex.toString());
				mControlClassApplet.mAppletContext.showStatus("Problem with condition in Do command: "+lConditionPart+" Setting condition to Null");
			}
		}
		mConditions.addElement(lCondition);
		return (lFirstCommandPart);
	}


	private void commandParser () {
		String lCommandPart = new String ();
		try {
			Vector lCommandVec = MagicUtils.parseStringToCommands(mCommandData,false);
			for (int i=0;i<lCommandVec.size();i++) {
				lCommandPart = (String)lCommandVec.elementAt(i);
				lCommandPart = setConditionVector(lCommandPart);
			 	// Each sub-command is resolved through the applet so it shares the applet's
			 	// command naming rules.
			 	CommandInterface lci = mControlClassApplet.processCommand(lCommandPart);
			 	mCommandsVector.addElement(lci);
			}
		}
		catch (Exception ex) {
			mControlClassApplet.mAppletContext.showStatus("Problem with multiple command execution: "+lCommandPart);
			System.out.println("Problem with multiple command execution: "+lCommandPart);
			System.out.println(ex.toString());
		}

	}

	public void setCommandToExecute (String inCommandString, ControlClass inControlClassApplet) {
		mCommandData = inCommandString;
		mControlClassApplet = inControlClassApplet;
		commandParser();
	}
}
