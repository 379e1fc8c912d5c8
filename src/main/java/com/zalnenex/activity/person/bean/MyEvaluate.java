/*
 * Carries the avlevel string, an int count and a list of Evaluate results, set and read through
 * plain accessors with no checks.
 */
package com.zalnenex.activity.person.bean;

import java.util.List;

public class MyEvaluate {

	private String avlevel;
	private int count;
	private List<Evaluate> results;
	public String getAvlevel() {
		return avlevel;
	}
	public void setAvlevel(String avlevel) {
		this.avlevel = avlevel;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Evaluate> getResults() {
		return results;
	}
	public void setResults(List<Evaluate> results) {
		this.results = results;
	}
	
	
}
