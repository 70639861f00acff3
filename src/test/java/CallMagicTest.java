/*
 * Checks that CallMagic sends its arguments to a broker program and acts on what it answers. An
 * answer of commands inside <!-- --> is run, plain HTML goes to DoWritePage, and no answer at all
 * gives an alert. Each test first calls startBroker, which writes one program under a new
 * temporary folder and serves it on its own thread. stopBroker runs after every test and closes
 * the socket, then joins that thread, so the next test can bind port 80 again.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

// CallMagic against the request broker's stand-in on port 80, on a page with name=Bob, price=10.
public class CallMagicTest {

	private RequestBroker mBroker;
	private Thread mServing;

	// starts the broker with one program of application Shop
	private void startBroker (String inProgram, String inAnswer) throws Exception {
		// The folder is named Shop because the broker looks for APPNAME as a subfolder of the
		// folder it is given, here lShop.getParent(), and for PRGNAME as a file in that subfolder.
		File lShop = new File(Files.createTempDirectory("programs").toFile(),"Shop");
		lShop.mkdir();
		Files.write(new File(lShop,inProgram).toPath(),inAnswer.getBytes());
		// The socket is bound in the constructor, so the port is already open when the applet's
		// request comes, even if the thread has not reached accept yet.
		mBroker = new RequestBroker(lShop.getParent(),80);
		mServing = new Thread(mBroker);
		mServing.start();
	}

	@After
	public void stopBroker () throws Exception {
		// When a test has closed the broker itself, this closes it again. accept then fails, and
		// run's loop ends on the closed socket, so join returns.
		mBroker.close();
		mServing.join();
	}

	@Test
	public void answerOfCommandsRunsThem () throws Exception {
		startBroker("Order","<!--UpdateField('total','%price%');MessageLine('Ordered by %name%');-->\n");
		Browser lBrowser = Page.open();
		// The broker puts 10 and Bob where %price% and %name% stand in the program, so the answer
		// holds UpdateField('total','10') and MessageLine('Ordered by Bob').
		assertEquals("1",lBrowser.act("command CallMagic('Shop','Order','%price%','%name%');"));
		assertEquals("document.form.total.value=\"10\";",Page.asked(lBrowser));
		assertEquals("10",Page.value(lBrowser,"total"));
		assertEquals("Ordered by Bob",lBrowser.mStatus);
	}

	@Test
	public void answerOfHtmlIsWrittenToTheFrameInItsSize () throws Exception {
		startBroker("Receipt","<html><p>%name%</p></html>\n<!--MGWSIZE 300,200,10,20-->\n");
		Browser lBrowser = Page.open();
		lBrowser.act("command CallMagic('Shop','Receipt','%name%',target='receipt');");
		// The four MGWSIZE numbers become the last four DoWritePage arguments. Neither the newline
		// after the HTML nor the MGWSIZE line itself is written.
		assertEquals("DoWritePage(<html><p>Bob</p></html>, receipt, 300, 200, 10, 20)",Page.asked(lBrowser));
	}

	@Test
	public void noAnswerOrNoBrokerShowsTheAlert () throws Exception {
		startBroker("Order","");
		Browser lBrowser = Page.open();
		lBrowser.act("command CallMagic('Shop','Missing');");
		assertEquals("alert(\"No output returned from remote program\")",Page.asked(lBrowser));
		// With the socket closed the connection fails, and the test expects the same alert as for
		// an empty body.
		mBroker.close();
		// Cleared so that Page.asked reads the second call's alert and not the first.
		lBrowser.mWindow.mAsked.clear();
		lBrowser.act("command CallMagic('Shop','Order');");
		assertEquals("alert(\"No output returned from remote program\")",Page.asked(lBrowser));
	}

	@Test
	public void argumentsReachTheBrokerUnderTheirNames () throws Exception {
		// 'lit' is a literal and goes as var0, while '%price%' and name go under their controls'
		// names, giving var0,price,name for %ARGUMENTS%. Bob & Co holds a space and an ampersand,
		// which reach the program whole only if they are URL-encoded on the way to the broker's
		// URLDecoder.
		startBroker("Echo","<!--MessageLine('%ARGUMENTS%: %var0% %price% %name%');-->");
		Browser lBrowser = Page.open();
		lBrowser.act("set name Bob & Co");
		lBrowser.act("command CallMagic('Shop','Echo','lit','%price%', name);");
		assertEquals("var0,price,name: lit 10 Bob & Co",lBrowser.mStatus);
	}
}
