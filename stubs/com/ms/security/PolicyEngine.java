package com.ms.security;

/**
 * Stand-in for the security policy engine of Microsoft's Java VM, which is not to be had. Outside
 * that VM the security manager decides, so asserting a permission asks nothing beyond what
 * ControlClassSecurityManager already grants.
 */
public class PolicyEngine {

	public static void assertPermission (PermissionID inPermission) {
	}
}
