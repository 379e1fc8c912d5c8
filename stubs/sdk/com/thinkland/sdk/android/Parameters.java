/*
 * Stand-in for the Juhe (thinkland) SDK's Parameters, which no registry serves. It has only what
 * the app calls: new Parameters() and add(String, String) from StatisticsActivity. Here it keeps
 * the name/value pairs in order; JuheData joins them as given into a query string, so callers
 * URL-encode values themselves.
 */
package com.thinkland.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class Parameters {

	private final List<String[]> pairs = new ArrayList<String[]>();

	public void add(String name, String value) {
		pairs.add(new String[] { name, value });
	}

	/**
	 * The pairs as "name=value" joined by "&", in the order they were added. Names and values go in
	 * unchanged; a null value is sent as empty.
	 */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair[0]).append('=');
			if (pair[1] != null) {
				sb.append(pair[1]);
			}
		}
		return sb.toString();
	}
}
