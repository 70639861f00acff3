import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the request broker behind the web server (the mgrqispi.dll of the applet's URL),
 * which is not to be had.
 *   RequestBroker <programs folder> [port]
 * It listens on localhost, port 80 unless another is named, and runs program PRGNAME of
 * application APPNAME by reading the file <programs folder>/<APPNAME>/<PRGNAME> and putting, for
 * each %name% in it, the value that the request passed for name; it answers the result, or an
 * empty body for a program that does not exist. Each value is URL-decoded as the applet encodes it.
 */
public class RequestBroker implements Runnable {

	private File mPrograms;
	private ServerSocket mServer;

	public RequestBroker (String inPrograms, int inPort) throws IOException {
		mPrograms = new File(inPrograms);
		mServer = new ServerSocket(inPort,50,InetAddress.getLoopbackAddress());
	}

	public void run () {
		while (!mServer.isClosed()) {
			try {
				answer(mServer.accept());
			}
			catch (Exception ex) {
				System.out.println("broker: "+ex.toString());
			}
		}
	}

	public void close () throws IOException {
		mServer.close();
	}

	private void answer (Socket inSocket) throws IOException {
		BufferedReader lIn = new BufferedReader(new InputStreamReader(inSocket.getInputStream()));
		String lRequest = lIn.readLine();
		String lLine;
		while ((lLine=lIn.readLine())!=null && lLine.length()>0);
		String lTarget = lRequest.substring(lRequest.indexOf(' ')+1,lRequest.lastIndexOf(' '));
		System.out.println("broker: "+lTarget);
		Hashtable lValues = new Hashtable();
		String[] lPairs = lTarget.substring(lTarget.indexOf('?')+1).split("&");
		for (int i=0;i<lPairs.length;i++) {
			int lEquals = lPairs[i].indexOf('=');
			if (lEquals!=-1)
				lValues.put(lPairs[i].substring(0,lEquals),URLDecoder.decode(lPairs[i].substring(lEquals+1),"UTF-8"));
		}
		String lBody = "";
		File lProgram = new File(new File(mPrograms,""+lValues.get("APPNAME")),""+lValues.get("PRGNAME"));
		if (lProgram.isFile()) {
			lBody = new String(Files.readAllBytes(lProgram.toPath()));
			Enumeration lNames = lValues.keys();
			while (lNames.hasMoreElements()) {
				String lName = (String)lNames.nextElement();
				lBody = lBody.replace("%"+lName+"%",(String)lValues.get(lName));
			}
		}
		byte[] lBytes = lBody.getBytes();
		OutputStream lOut = inSocket.getOutputStream();
		lOut.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: "+lBytes.length+"\r\n\r\n").getBytes());
		lOut.write(lBytes);
		inSocket.close();
	}

	public static void main (String[] inArgs) throws Exception {
		new RequestBroker(inArgs[0],(inArgs.length>1) ? Integer.parseInt(inArgs[1]) : 80).run();
	}
}
