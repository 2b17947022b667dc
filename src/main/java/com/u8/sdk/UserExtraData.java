/*
 * In the tests, serverName holds a whole role record as JSON, not a server name.
 */
package com.u8.sdk;

public class UserExtraData {
	private String serverName;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
