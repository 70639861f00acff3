/*
 * Runs single page commands through run. Before each command, run clears what the page was asked
 * and asserts userCommand's answer of "1", so each test sees only the scripts from its latest
 * command and the status line. A null from run means the command asked the page nothing, as when
 * it only set the status line or failed with a message there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

// Each page command, started by userCommand or a rule through Browser.
public class CommandsTest {

	private Browser mBrowser;

	// runs the command and answers what the page was asked by it
	private String run (String inCommand) throws Exception {
		// JUnit makes a new instance for each test method, so this is null at the start of every
		// test and each test gets its own page with name=Bob, price=10 and total=0.
		if (mBrowser==null)
			mBrowser = Page.open();
		mBrowser.mWindow.mAsked.clear();
		// Even a failing command answers "1": the syntax-error cases below pass through this
		// assertion.
		assertEquals("1",mBrowser.act("command "+inCommand));
		return mBrowser.mWindow.mAsked.isEmpty() ? null : Page.asked(mBrowser);
	}

	@Test
	public void messageBoxAlertsTheEvaluatedText () throws Exception {
		assertEquals("alert(\"Hi Bob\")",run("MessageBox('Hi '&name);"));
	}

	@Test
	public void messageLineShowsTextWithNamesInIt () throws Exception {
		// MessageLine only writes the status line, so the page is asked nothing and run returns
		// null.
		assertEquals(null,run("MessageLine('Dear %name%');"));
		assertEquals("Dear Bob",mBrowser.mStatus);
	}

	@Test
	public void parkFocusesTheField () throws Exception {
		assertEquals("document.form[\"price\"].focus()",run("Park('price');"));
	}

	@Test
	public void urlOpensTheUrlOfTheMomentInItsFrame () throws Exception {
		// The rule opens the URL on every change of price. The last script asked holds price as it
		// was at the last change, 30, and the frame named by target=.
		mBrowser = Page.open("/scripts/mgrqispi.dll;price,change;Url('http://x/shop?price='&price,target='main');");
		mBrowser.act("change price 20");
		mBrowser.act("change price 30");
		assertEquals("window.open('http://x/shop?price=30','main','HEIGHT=200.WIDTH=200,toolbar=0,directories=0,menubar=0,status=1,resizable=yes,location=0,scrollbars=yes')",Page.asked(mBrowser));
		// Without target= the window is _blank.
		assertTrue(run("Url('http://x/y');").startsWith("window.open('http://x/y','_blank',"));
	}

	@Test
	public void urlWritesHtmlThroughDoWritePage () throws Exception {
		// HTML text goes to DoWritePage rather than window.open, with -1 for each of the four size
		// values when none is given.
		assertEquals("DoWritePage(<html>Bob</html>, _blank, -1, -1, -1, -1)",run("Url('<html>'&name&'</html>');"));
	}

	@Test
	public void updateFieldChangesAKnownFieldOnly () throws Exception {
		assertEquals("document.form.total.value=\"10\";",run("UpdateField('total',price);"));
		assertEquals("10",Page.value(mBrowser,"total"));
		// A name the applet does not hold asks the page nothing and is reported in the status
		// line.
		assertEquals(null,run("UpdateField('nothing','1');"));
		assertEquals("Field does not exist: nothing",mBrowser.mStatus);
	}

	@Test
	public void imageAndColorsAreSetOnThePage () throws Exception {
		assertEquals("document.form[\"pic\"].src=\"new.gif\";",run("UpdateImage('pic','new.gif');"));
		assertEquals("document.bgColor=\"#ffeeee\";",run("SetBackgroundColor('#ffeeee');"));
		assertEquals("document.form[\"name\"].style.backgroundColor = \"yellow\";",run("SetFieldColor('name','yellow');"));
	}

	@Test
	public void disableStatusIsSetByAnythingButFalse () throws Exception {
		// Any second argument but false, in any case, gives true. Without a second argument the
		// command fails with a syntax error and asks the page nothing.
		assertEquals("document.form[\"name\"].disabled = true;",run("SetDisableStatus('name','yes');"));
		assertEquals("document.form[\"name\"].disabled = false;",run("SetDisableStatus('name','False');"));
		assertEquals(null,run("SetDisableStatus('name');"));
		assertEquals("Problem with command. Syntax error: 'name'",mBrowser.mStatus);
	}

	@Test
	public void readOnlyStatusIsSetByAnythingButFalse () throws Exception {
		assertEquals("document.form[\"name\"].readOnly = true;",run("SetReadOnlyStatus('name','yes');"));
		assertEquals("document.form[\"name\"].readOnly = false;",run("SetReadOnlyStatus('name','false');"));
		assertEquals(null,run("SetReadOnlyStatus('name');"));
		assertEquals("Problem with command. Syntax error: 'name'",mBrowser.mStatus);
	}

	@Test
	public void checkBoxStatusIsSetAndKept () throws Exception {
		assertEquals("document.form[\"agree\"].checked = false;",run("SetCheckBoxStatus('agree','false');"));
		// The applet also keeps the argument text as the checkbox's value, so the value reads
		// false, then yes.
		assertEquals("false",Page.value(mBrowser,"agree"));
		assertEquals("document.form[\"agree\"].checked = true;",run("SetCheckBoxStatus('agree','yes');"));
		assertEquals("yes",Page.value(mBrowser,"agree"));
		assertEquals(null,run("SetCheckBoxStatus('agree');"));
		assertEquals("Problem with command. Syntax error: 'agree'",mBrowser.mStatus);
	}

	@Test
	public void radioButtonAndListSelectionsCountFromOne () throws Exception {
		// The page counts from zero, so the 1-based 2 becomes [1]. A radio button is clicked as
		// well as checked.
		run("SetRadioButtonSelection('color','2');");
		assertEquals(Arrays.asList("document.form[\"color\"][1].checked = true;","document.form[\"color\"][1].click();"),mBrowser.mWindow.mAsked);
		run("SetSelectionListSelection('list','3');");
		// 3 becomes options[2]; only the first script asked is compared.
		assertEquals("document.form[\"list\"].options[2].selected = true;",mBrowser.mWindow.mAsked.firstElement());
	}

	@Test
	public void selectionListIsClearedAndFilled () throws Exception {
		// The list is emptied first, then filled with one Option per comma-separated item, with
		// the item as both text and value.
		run("SetSelectionList('list','a,b,c');");
		assertEquals(Arrays.asList("document.form[\"list\"].options.length = 0;",
			"document.form[\"list\"].options[0] = new Option (\"a\",\"a\");",
			"document.form[\"list\"].options[1] = new Option (\"b\",\"b\");",
			"document.form[\"list\"].options[2] = new Option (\"c\",\"c\");"),mBrowser.mWindow.mAsked);
	}

	@Test
	public void ifRunsExactlyOneOfItsCommands () throws Exception {
		// name='Bob' holds, so only the second argument runs; with Ann, only the third.
		run("If(name='Bob',MessageBox('yes'),MessageBox('no'));");
		assertEquals(Arrays.asList("alert(\"yes\")"),mBrowser.mWindow.mAsked);
		run("If(name='Ann',MessageBox('yes'),MessageBox('no'));");
		assertEquals(Arrays.asList("alert(\"no\")"),mBrowser.mWindow.mAsked);
	}

	@Test
	public void doRunsEachCommandWhenItsOwnConditionHolds () throws Exception {
		// Do takes commands separated by ;, and each may carry its own ,If(...). The first has no
		// condition, the second's fails and the third's holds.
		run("Do(MessageBox('first');MessageBox('second'),If(name='Ann');MessageBox('third'),If(name='Bob'););");
		assertEquals(Arrays.asList("alert(\"first\")","alert(\"third\")"),mBrowser.mWindow.mAsked);
		// However Plain is handled, the status line must still read before.
		run("Do(MessageLine('before');Plain;);");
		assertEquals("before",mBrowser.mStatus);
	}
}
