package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class JsonObject {
	public final static Boolean TRUE = new Boolean(true);
	public final static Boolean FALSE = new Boolean(false);
	public final static Object NULL = new JsonNull((byte) 0);
	private Hashtable map;

	public JsonObject() {
		map = new Hashtable();
	}

	public JsonObject(String source) {
		this(new JsonTokener(source));
	}

	public JsonObject(JsonTokener reader) {
		this();

		try {
			if (reader.next() != '{') {
				throw reader.syntaxError("A JSONObject text must begin with '{'");
			}

			while (true) {
				switch (reader.next()) {
					case '\u0000':
						throw reader.syntaxError("A JSONObject text must end with '}'");
					case '}':
						return;
					default:
						reader.back();

						String key = reader.nextValue().toString();
						char separator = reader.next();

						if (separator == '=') {
							if (reader.peek() != '>') {
								reader.back();
							}
						} else if (separator != ':') {
							throw reader.syntaxError("Expected a ':' after a key");
						}

						put(key, reader.nextValue());

						switch (reader.next()) {
							case ',':
							case ';':
								if (reader.next() == '}') {
									return;
								}

								reader.back();
								break;
							case '}':
								return;
							default:
								throw reader.syntaxError("Expected a ',' or '}'");
						}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static String valueToString(Object value) throws JsonException {
		String result;

		if (value != null && !value.equals(null)) {
			if (value instanceof JsonConvertible) {
				Object customValue = null;

				try {
					customValue = ((JsonConvertible) value).toJsonString();
				} catch (Exception ex) {
					throw new JsonException(ex);
				}

				if (customValue instanceof String) {
					result = (String) customValue;
				} else {
					throw new JsonException(new StringBuffer("Bad value from toJSONString: ").append(customValue).toString());
				}
			} else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
				result = numberToString(value);
			} else if (value instanceof Boolean || value instanceof JsonObject || value instanceof JsonArray) {
				result = value.toString();
			} else {
				result = quote(value.toString());
			}
		} else {
			result = "null";
		}

		return result;
	}

	private static String numberToString(Object value) throws JsonException {
		if (value == null) {
			throw new JsonException("Null pointer");
		}

		String text = value.toString();

		if (text.indexOf(46) > 0 && text.indexOf(101) < 0 && text.indexOf(69) < 0) {
			while (text.endsWith("0")) {
				text = text.substring(0, text.length() - 1);
			}

			if (text.endsWith(".")) {
				text = text.substring(0, text.length() - 1);
			}
		}

		return text;
	}

	private static String quote(String value) {
		if (value == null || value.length() == 0) {
			return "\"\"";
		}

		int length = value.length();
		StringBuffer buffer = new StringBuffer(length + 4);
		buffer.append('"');
		char previous = 0;

		for (int index = 0; index < length; index++) {
			char current = value.charAt(index);

			switch (current) {
				case '\b':
					buffer.append("\\b");
					break;
				case '\t':
					buffer.append("\\t");
					break;
				case '\n':
					buffer.append("\\n");
					break;
				case '\f':
					buffer.append("\\f");
					break;
				case '\r':
					buffer.append("\\r");
					break;
				case '"':
				case '\\':
					buffer.append('\\');
					buffer.append(current);
					break;
				case '/':
					if (previous == '<') {
						buffer.append('\\');
					}

					buffer.append(current);
					break;
				default:
					if (current < ' ') {
						String hex = new StringBuffer("000").append(Integer.toHexString(current)).toString();
						buffer.append(new StringBuffer("\\u").append(hex.substring(hex.length() - 4)).toString());
					} else {
						buffer.append(current);
					}
			}

			previous = current;
		}

		buffer.append('"');
		return buffer.toString();
	}

	public final Object get(String key) throws JsonException {
		Object value = key == null ? null : map.get(key);

		if (value == null) {
			throw new JsonException(new StringBuffer("JSONObject[").append(quote(key)).append("] not found.").toString());
		}

		return value;
	}

	public final JsonObject put(String key, int value) throws JsonException {
		put(key, new Integer(value));
		return this;
	}

	public final JsonObject put(String key, long value) throws JsonException {
		put(key, new Long(value));
		return this;
	}

	public final JsonObject put(String key, Object value) throws JsonException {
		try {
			if (key == null) {
				throw new JsonException("Null key.");
			}

			if (value != null) {
				map.put(key, value);
			} else {
				map.remove(key);
			}

			return this;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final int getInt(String key) throws JsonException {
		Object value = get(key);

		if (value instanceof Byte) {
			return ((Byte) value).byteValue();
		}

		if (value instanceof Short) {
			return ((Short) value).shortValue();
		}

		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}

		if (value instanceof Long) {
			return (int) ((Long) value).longValue();
		}

		throw new JsonException(new StringBuffer("JSONObject[").append(quote(key)).append("] is not a number.").toString());
	}

	public final JsonArray getJSONArray(String key) throws JsonException {
		Object value = get(key);

		if (value instanceof JsonArray) {
			return (JsonArray) value;
		}

		throw new JsonException(new StringBuffer("JSONObject[").append(quote(key)).append("] is not a JSONArray.").toString());
	}

	public final JsonObject getJSONObject(String key) throws JsonException {
		Object value = get(key);

		if (value instanceof JsonObject) {
			return (JsonObject) value;
		}

		throw new JsonException(new StringBuffer("JSONObject[").append(quote(key)).append("] is not a JSONObject.").toString());
	}

	public final long getLong(String key) throws JsonException {
		Object value = get(key);

		if (value instanceof Byte) {
			return ((Byte) value).byteValue();
		}

		if (value instanceof Short) {
			return ((Short) value).shortValue();
		}

		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}

		if (value instanceof Long) {
			return ((Long) value).longValue();
		}

		throw new JsonException(new StringBuffer("JSONObject[").append(quote(key)).append("] is not a number.").toString());
	}

	public final String getString(String key) throws JsonException {
		return get(key).toString();
	}

	@Override
	public final String toString() {
		try {
			Enumeration keys = map.keys();
			StringBuffer builder = new StringBuffer("{");

			while (keys.hasMoreElements()) {
				if (builder.length() > 1) {
					builder.append(',');
				}

				Object key = keys.nextElement();
				builder.append(quote(key.toString()));
				builder.append(':');
				builder.append(valueToString(map.get(key)));
			}

			builder.append('}');
			return builder.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
