/*
 * Carries the init outcome as text, which the tests expect to be a JSON object.
 */
package com.u8.sdk;

public class InitResult {
	private String extension;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
