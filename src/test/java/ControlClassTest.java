/*
 * Checks the applet's entry points on pages built from RULES: start reads the rules, and
 * eventProcessing, userCommand, setFieldValue and getDebugString answer as the page's scripts
 * would see them. RULES is the broker path followed by rules of control,event; command with an
 * optional ,If(condition), each closed by a semicolon. The applet keeps the rules in three
 * parallel vectors that are read by index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

// The applet's own jobs, as the page starts them through Browser.
public class ControlClassTest {

	static final String RULES = "/scripts/mgrqispi.dll;price,change;UpdateField('total',price),If(price>'5');name,click;MessageBox('Hi '&name);";

	private void assertRulesRead (ControlClass inApplet) {
		// The broker path is joined to the document base's host, here localhost.
		assertEquals("http://localhost/scripts/mgrqispi.dll",inApplet.getUrlString());
		assertEquals(Arrays.asList("price,change","name,click"),inApplet.mNameAndEventVector);
		// A rule without If gets null as its condition, which keeps the three vectors the same
		// length.
		assertEquals(Arrays.asList("price>'5'",null),inApplet.mConditionsVector);
		assertTrue(inApplet.mCommandsVector.elementAt(0) instanceof UpdateFieldCommandClass);
		assertTrue(inApplet.mCommandsVector.elementAt(1) instanceof MessageBoxCommandClass);
	}

	@Test
	public void startReadsTheHiddenFieldAndRegistersEachElement () throws Exception {
		Browser lBrowser = Page.open(RULES);
		assertFalse(lBrowser.mApplet.mIsNetscape);
		assertRulesRead(lBrowser.mApplet);
		// The five are name, price, total, agree and the hidden rules field, which is kept as
		// well.
		assertEquals(5,lBrowser.mApplet.mControlsOnScreenNameVector.size());
		assertEquals("Bob",Page.value(lBrowser,"name"));
		assertEquals(RULES,Page.value(lBrowser,"MGWebOnLineRules"));
	}

	@Test
	public void startUnderNetscapeAsksThePageForTheRules () throws Exception {
		// The Netscape context makes the applet fetch the rules through sendRulesTOApplet rather
		// than read them from the hidden field.
		Browser lBrowser = Page.open(RULES,true);
		assertTrue(lBrowser.mApplet.mIsNetscape);
		assertRulesRead(lBrowser.mApplet);
		assertEquals("10",Page.value(lBrowser,"price"));
	}

	@Test
	public void eventKeepsTheValueAndRunsItsRuleOnlyWhenTheConditionHolds () throws Exception {
		Browser lBrowser = Page.open(RULES);
		// '3' is not greater than '5', so the value is kept but the rule asks the page nothing.
		// With 7 the condition holds and total becomes 7.
		assertEquals("1",lBrowser.act("change price 3"));
		assertEquals("3",Page.value(lBrowser,"price"));
		assertTrue(lBrowser.mWindow.mAsked.isEmpty());
		assertEquals("1",lBrowser.act("change price 7"));
		assertEquals("7",Page.value(lBrowser,"total"));
		assertEquals("document.form.total.value=\"7\";",Page.asked(lBrowser));
	}

	@Test
	public void eventAnswersMinusOneWhenItsRuleFails () throws Exception {
		// If() with no condition makes the rule fail, which eventProcessing answers with -1 and a
		// status message.
		Browser lBrowser = Page.open("/scripts/mgrqispi.dll;price,change;MessageLine('x'),If();");
		assertEquals("-1",lBrowser.act("change price 7"));
		assertEquals("Problem processing an Event: change on control: price",lBrowser.mStatus);
	}

	@Test
	public void userCommandRunsWithAndWithoutItsCondition () throws Exception {
		Browser lBrowser = Page.open(RULES);
		assertEquals("1",lBrowser.act("command MessageLine('Hi '&name);"));
		assertEquals("Hi Bob",lBrowser.mStatus);
		// A condition that fails still answers 1 and leaves the status line as it was.
		assertEquals("1",lBrowser.act("command MessageLine('no'),If(name='Ann');"));
		assertEquals("Hi Bob",lBrowser.mStatus);
		assertEquals("1",lBrowser.act("command MessageLine('yes'),If(name='Bob');"));
		assertEquals("yes",lBrowser.mStatus);
	}

	@Test
	public void userCommandFailsForAnUnknownCommandOrAMissingSemicolon () throws Exception {
		Browser lBrowser = Page.open(RULES);
		assertEquals("-1",lBrowser.act("command Unknown('x');"));
		// Without the closing semicolon the command fails.
		assertEquals("-1",lBrowser.act("command MessageLine('x')"));
		assertEquals("Problem executing user command: MessageLine('x')",lBrowser.mStatus);
	}

	@Test
	public void setFieldValueKeepsAKnownFieldOnly () throws Exception {
		Browser lBrowser = Page.open(RULES);
		assertEquals("1",lBrowser.act("set total 5"));
		assertEquals("5",Page.value(lBrowser,"total"));
		// A name the applet does not hold answers -1 and adds no entry.
		assertEquals("-1",lBrowser.act("set nothing 5"));
		assertEquals(5,lBrowser.mApplet.mControlsOnScreenNameVector.size());
	}

	@Test
	public void debugStringDescribesTheLastEvent () throws Exception {
		Browser lBrowser = Page.open(RULES);
		// The debug text describes only the last event and ends with its time, so only its start
		// is compared.
		lBrowser.act("click name Ann");
		assertTrue(lBrowser.act("debug").startsWith("Event of type: 'click' was invoked on: 'name' with value= 'Ann'. Time of the event "));
	}
}
