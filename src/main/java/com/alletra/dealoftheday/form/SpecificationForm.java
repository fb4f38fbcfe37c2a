/*
 * Wraps a single specification text; ProductForm keeps lists of these.
 */
package com.alletra.dealoftheday.form;

public class SpecificationForm {

	String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
}
