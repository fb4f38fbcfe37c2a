package com.alletra.dealoftheday.uttility;

/**
 * State shared between the club screens and the payment screens.
 */
public class AvenuesParams {
	/** "About" or "Faq": which page HelpAboutFragment shows. */
	public static String URLTYPE;
	/** "Success" once the gateway's result page says so; PaymentOptionFragment then thanks. */
	public static String STATUS = "";
	/** The paid order's id. */
	public static String STATUSORDER;
	/** The bought deal's name. */
	public static String STATUSPRODUCT;
	/** The bank reference number ("bank_ref_no") of the gateway's result page ("": absent). */
	public static String TRANSACTIONID;
}
