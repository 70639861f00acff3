package com.ms.security;

/**
 * Stand-in for the permission identifiers of Microsoft's Java VM, which is not to be had: only the
 * SYSTEM permission that CallMagicCommandClass asserts.
 */
public class PermissionID {

	public static final PermissionID SYSTEM = new PermissionID();
}
