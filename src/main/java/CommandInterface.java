/**
 * Every *CommandClass implements this: ControlClass.processCommand makes the class by name, hands
 * it the text between the command's parentheses, and executes it when its rule or condition holds.
 */
public interface CommandInterface {

	public void setCommandToExecute (String inCommandString, ControlClass inControlClassApplet);

	public void executeCommand ();
}
