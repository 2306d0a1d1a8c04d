package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a multipart/form-data body (as HttpClient's httpmime writes it): its text parts go to
 * the request's parameters, its file parts to the request's files.
 */
class Multipart {

	static void parse(ZhiyueServer.Req req, String contentType, byte[] body) {
		String boundary = null;
		for (String param : contentType.split(";")) {
			param = param.trim();
			if (param.startsWith("boundary=")) {
				boundary = param.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			// "--" after the delimiter ends the body
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				return;
			}
			// Skips exactly the CRLF after the delimiter. A multipart body may also put spaces or
			// tabs before that CRLF, and this reader does not skip them.
			partStart += 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				return;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			// the part's content ends with the CRLF before the next delimiter
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				req.files.put(name, content);
			} else if (name != null) {
				req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	// name="value" in the Content-Disposition header
	private static String attribute(String headers, String attribute) {
		String key = " " + attribute + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			key = ";" + attribute + "=\"";
			at = headers.indexOf(key);
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
