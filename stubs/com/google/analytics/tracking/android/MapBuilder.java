/*
 * Stand-in for the Google Analytics v3 hit builder: it collects an event's fields into a map for
 * EasyTracker.send, leaving out those that are null.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("type", "event");
		builder.set("category", category);
		builder.set("action", action);
		builder.set("label", label);
		builder.set("value", value == null ? null : value.toString());
		return builder;
	}

	private void set(String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(map);
	}
}
