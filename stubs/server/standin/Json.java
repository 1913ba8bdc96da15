// Stand-in for the portal server (used by the tests and the start command): builds JSON text.
// Every value goes out as a JSON string (null -> ""), as the app's org.json getString expects;
// a value wrapped in raw(...) is inserted as it is, to nest an object or array.
package standin;

import java.util.List;

public final class Json {
    public static final class Raw {
        final String text;
        Raw(String text) { this.text = text; }
        @Override public String toString() { return text; }
    }

    public static Raw raw(String json) { return new Raw(json); }

    /** obj("status", "0", "message", "done", "data", raw(arr(rows))) */
    public static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(q(String.valueOf(kv[i]))).append(':').append(val(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    /** An array of items that are already JSON (objects made by obj). */
    public static String arr(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    static String val(Object v) {
        return v instanceof Raw ? v.toString() : q(v == null ? "" : String.valueOf(v));
    }

    public static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
