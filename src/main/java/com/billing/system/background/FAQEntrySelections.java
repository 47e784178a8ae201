/*
 * Holds one FAQ entry with its id, question, answer and a count; expanded starts as false.
 */
package com.billing.system.background;

public class FAQEntrySelections {
	public int id;
	public String answer, question;
	public boolean expanded;
	public int count;

	public FAQEntrySelections(int id, String question, String answer,
			int count) {
		this.id = id;
		this.question = question;
		this.answer = answer;
		expanded = false;
		this.count = count;
	}

}
