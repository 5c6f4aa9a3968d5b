/*
 * A cursor over a JSON string that JsonObject and JsonArray drive one character at a time. peek
 * returns the character at index and advances, with char 0 standing for end of input. next repeats
 * peek past every character at or below the space. back undoes one step so that a parser can look
 * ahead and put a character back. nextValue picks the kind of value from its first non-blank
 * character and hands nested objects and arrays to their constructors with this same cursor.
 */
package unnamed;

/**
 * Reads JSON text for JsonObject and JsonArray. next() skips white space; peek() takes the next
 * character as it stands.
 */
public final class JsonTokener {
    private final String source;
    /**
     * Position of the next character to read; only back lowers it, and never below 0.
     */
    private int index;

    public JsonTokener(String source) {
        this.source = source;
    }

    public final void back() {
        // Steps back one character only; after next, that is the non-blank character it returned,
        // not the blanks it skipped.
        if (this.index > 0) {
            this.index--;
        }
    }

    public final char peek() {
        return this.index < this.source.length() ? this.source.charAt(this.index++) : 0;
    }

    public final char next() {
        char c;
        do {
            c = peek();
        } while (c != 0 && c <= ' ');
        return c;
    }

    public final JsonException syntaxError(String message) {
        return new JsonException(new StringBuffer(message).append(" at character ").append(this.index).toString());
    }

    public final Object nextValue() throws JsonException {
        char c = next();
        switch (c) {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                // The bracket is put back because the JsonObject and JsonArray constructors read
                // it themselves.
                back();
                return new JsonObject(this);
            case '[':
                back();
                return new JsonArray(this);
            default:
        }
        StringBuffer sb = new StringBuffer();
        // An unquoted token runs until a control character or one of these punctuation marks; for
        // example, "12}" yields "12", and back() leaves '}' as the next character.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = peek();
        }
        back();
        String s = sb.toString().trim();
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        // Bare words become the true, false or null constants. Whole numbers become Integer when
        // they fit in 32 bits (42) and Long otherwise (3000000000). Anything else stays a String,
        // including 1.5.
        if (s.equals("true")) {
            return JsonObject.TRUE;
        }
        if (s.equals("false")) {
            return JsonObject.FALSE;
        }
        if (s.equals("null")) {
            return JsonObject.NULL;
        }
        try {
            long l = Long.parseLong(s);
            return l == (int) l ? (Object) new Integer((int) l) : new Long(l);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /**
     * Reads up to the matching quote, which next has already consumed at the start. A raw line
     * break or the end of input before that quote is a syntax error.
     */
    private String nextString(char quote) throws JsonException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = peek();
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = peek();
                switch (c) {
                    case 'b': sb.append('\b'); break;
                    case 't': sb.append('\t'); break;
                    case 'n': sb.append('\n'); break;
                    case 'f': sb.append('\f'); break;
                    case 'r': sb.append('\r'); break;
                    case 'u':
                        int end = this.index + 4;
                        if (end > this.source.length()) {
                            throw syntaxError("Bad escape");
                        }
                        sb.append((char) Integer.parseInt(this.source.substring(this.index, end), 16));
                        this.index = end;
                        break;
                    // Any other escaped character is kept as it is, so \" gives a quote and \/
                    // gives a slash.
                    default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
    }
}
