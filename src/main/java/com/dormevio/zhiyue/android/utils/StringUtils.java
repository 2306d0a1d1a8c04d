/*
 * Small string helpers: blank checks, null-tolerant equality, splitting and joining, HTML
 * escaping, format checks for phone numbers and SMS codes, and one-decimal formatting.
 */
package com.dormevio.zhiyue.android.utils;

import java.util.List;

public class StringUtils {

	public static boolean isBlank(String s) {
		// Trimming first makes whitespace-only text count as blank, so "  " is blank just like
		// null or "".
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	// the non-empty parts of s between the separators
	public static String[] split(String s, String separator) {
		List<String> parts = new java.util.ArrayList<String>();
		// Quoting makes the separator literal text, not a regex, so "." or "|" work as given; s
		// must not be null. Example: "a,,b," split on "," gives [a, b].
		for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
			if (part.length() > 0) {
				parts.add(part);
			}
		}
		return parts.toArray(new String[parts.size()]);
	}

	public static String join(List<String> items, String separator) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(items.get(i));
		}
		return builder.toString();
	}

	public static String htmlTextEscap(String text) {
		if (text == null) {
			return "";
		}
		// The ampersand is replaced first, so the ampersands of the entities added after it are
		// not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\n", "<br/>");
	}

	// a mainland mobile number: 11 digits starting with 1
	public static boolean isMobileNumber(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	// an SMS code: 4 to 6 digits
	public static boolean isVerifyCode(String s) {
		return s != null && s.matches("\\d{4,6}");
	}

	// one decimal place
	public static String parseFloat(double d) {
		// Locale.US keeps the decimal point a dot whatever the device locale, e.g. 2.46 gives
		// "2.5".
		return String.format(java.util.Locale.US, "%.1f", d);
	}
}
