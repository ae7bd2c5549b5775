/* Stand-in for the OpenInstall SDK: not OpenInstall's code. */
package com.fm.openinstall.model;

public class Error {
	private final String message;

	public Error(String message) {
		this.message = message;
	}
}
