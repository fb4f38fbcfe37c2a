/*
 * Binds PaymentOptionDTO items to the rows of a spinner. The base ArrayAdapter inflates or reuses
 * a TextView row from the given layout, and each override only swaps that row's text for the
 * option's display name.
 */
package com.alletra.dealoftheday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletra.ccavenue.dto.PaymentOptionDTO;

import java.util.ArrayList;

/**
 * Spinner adapter of the gateway's payment options: shows each option's name.
 */
public class PayOptAdapter extends ArrayAdapter<PaymentOptionDTO> {

	public PayOptAdapter(Context context, int layoutResourceId, ArrayList<PaymentOptionDTO> options) {
		super(context, layoutResourceId, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only if the root of layoutResourceId is a TextView, since ArrayAdapter
		// gets no separate text field id.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getPayOptName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Sets the same text on the drop-down rows, so the list shows names and not the object's
		// toString.
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getPayOptName());
		return view;
	}
}
