/**
 * Runs "term,trueCommand,falseCommand": it evaluates the term and executes exactly one of the two
 * commands.
 */
final class IfCommandClass implements CommandInterface {

    private String mCommandData;
    private String mCommandDataBackUp;
    private String mTerm;
    private String mCommandForTrueTerm;
    private String mCommandForFalseTerm;
    private ControlClass mControlClassApplet;

    public IfCommandClass() {
    }

    /**
     * Any failure while evaluating counts as false, so the false command runs.
     */
    private boolean checkTermResult() {
        boolean result;

        try {
            ExpressionEvaluator termEvaluator = new ExpressionEvaluator(mTerm, mControlClassApplet);
            result = termEvaluator.isExpressionTrue();
        }
        catch (Exception e) {
            System.out.println("Problem in the If command. The expression cannot be evaluated.");
            System.out.println(e.toString());

            // Display the error in the status bar:
            mControlClassApplet.mAppletContext.showStatus("Problem in the If command. The expression cannot be evaluated.");
            result = false;
        }
        return result;
    }


	public void executeCommand(){

		//Find out the individual parts of the expression;
		try {
			int tempPosition = 0;

			// The first comma outside quotes ends the term. Without one, tempPosition becomes 0
			// and substring(0, -1) throws into the catch below.
			tempPosition = MagicUtils.getStrToken(mCommandData,',');
			tempPosition ++;

			//First interpret the term and store it:
			mTerm = new String(mCommandData.substring(0, tempPosition - 1));
			mCommandData = new String(mCommandData.substring(tempPosition));

			//Split the rest into the commands for the true and the false case:
			parseStringToCommands();

			//Parse the term and see wether it is true or false:
			if (checkTermResult() == true) {
				mControlClassApplet.processCommand(mCommandForTrueTerm).executeCommand();
			}
			else {
				mControlClassApplet.processCommand(mCommandForFalseTerm).executeCommand();
			}
		}
		catch (Exception e) {
			// Tell the user about the problem:
			mControlClassApplet.mAppletContext.showStatus("Problem executing the If command");

			// Output a message describing the error:
			System.out.println("Problem executing the If command");
			System.out.println(e.toString());
		}

		//Restore the command data and reset the parts:
		mCommandData=mCommandDataBackUp;
		mTerm=null;
		mCommandForFalseTerm=null;
		mCommandForTrueTerm=null;

	}

    /**
     * The true command runs up to the , or ; after its balanced closing parenthesis. The false
     * command is the rest after that one separator character. A null from getCommandParts throws
     * here and is caught in executeCommand.
     */
    private void parseStringToCommands() {
        mCommandForTrueTerm = MagicUtils.getCommandParts(mCommandData);
        mCommandForFalseTerm = mCommandData.substring(mCommandForTrueTerm.length());
        mCommandForFalseTerm = mCommandForFalseTerm.substring(1);
    }

	public void setCommandToExecute(String commandText, ControlClass inControlClassApplet) {
        mCommandData = new String(commandText);
        mControlClassApplet = inControlClassApplet;
        mCommandDataBackUp = new String(commandText);
    }

    private void termCommandExecute(String commandText)
    {
        mControlClassApplet.processCommand(commandText).executeCommand();
    }
}
