// Stand-in for xCrash's xcrash.TombstoneParser (iqiyi xCrash; not served by a registry here).
// Parses the "key: 'value'" header lines of a crash log into a map; the emergency text, when
// given, is parsed the same way and read first.
package xcrash;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class TombstoneParser {

    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (emergency != null) {
            parseLines(new BufferedReader(new StringReader(emergency)), map);
        }
        if (logPath != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
                parseLines(reader, map);
            }
        }
        return map;
    }

    private static void parseLines(BufferedReader reader, Map<String, String> map) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            int colon = line.indexOf(": ");
            if (colon <= 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 2).trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (!key.isEmpty() && !map.containsKey(key)) {
                map.put(key, value);
            }
        }
    }
}
