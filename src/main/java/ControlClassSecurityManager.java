import java.security.Permission;

/**
 * The security manager that ControlClass installs when the browser has installed none. It grants
 * what the applet does: the connection to the request broker, the calls into the page, and the
 * exit of the virtual machine that it runs in.
 */
public class ControlClassSecurityManager extends SecurityManager {

	public void checkPermission (Permission inPermission) {
	}
}
