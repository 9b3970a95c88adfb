/*
 * Three distinct page identifiers, 1 to 3, shared as integer constants.
 */
package com.database;

public class LoginPageType {
	public final static int PAGE_INDEX = 1;
	public final static int PAGE_MAIN = 2;
	public final static int PAGE_TREE_MAIN = 3;
}
