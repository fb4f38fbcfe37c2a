/*
 * Stand-in for Google Play services' PersonBuffer: the people of a People.loadVisible answer. Here a plain list;
 * close has nothing to free.
 */
package com.google.android.gms.plus.model.people;

import java.util.List;

public class PersonBuffer {
	private final List<Person> people;

	public PersonBuffer(List<Person> people) {
		this.people = people;
	}

	public int getCount() {
		return people.size();
	}

	public Person get(int position) {
		return people.get(position);
	}

	public void close() {
	}
}
