package com.calribex.model;

/**
 * One order for the pay screen: amount and the platform's purchase serial.
 */
public class PayInfo {
	public String amount;
	public String purchase_serial;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPurchase_serial(String purchase_serial) {
		this.purchase_serial = purchase_serial;
	}
}
