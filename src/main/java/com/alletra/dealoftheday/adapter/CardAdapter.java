/*
 * Binds CardTypeDTO items to the rows of a spinner. The base ArrayAdapter inflates or reuses a
 * TextView row from the given layout, and each override only replaces that row's text with the
 * card's name.
 */
package com.alletra.dealoftheday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletra.ccavenue.dto.CardTypeDTO;

import java.util.ArrayList;

/**
 * Spinner adapter of one payment option's cards: shows each card's name.
 */
public class CardAdapter extends ArrayAdapter<CardTypeDTO> {

	public CardAdapter(Context context, int layoutResourceId, ArrayList<CardTypeDTO> cards) {
		super(context, layoutResourceId, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only if the root of layoutResourceId is a TextView, because ArrayAdapter
		// is given no separate text field id.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getCardName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Uses the same text for the open list, so the closed spinner and its drop-down rows show
		// the same name.
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getCardName());
		return view;
	}
}
