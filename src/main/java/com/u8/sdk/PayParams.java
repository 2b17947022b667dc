/*
 * Describes the game's order: its own id, a whole-number price and free text. In the tests, order
 * G-1 at 600 comes back with extension G-1 and amount "600".
 */
package com.u8.sdk;

public class PayParams {
	private String orderID;
	private int price;
	private String extension;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
