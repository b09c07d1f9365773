package backend;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the backend stand-in (see Backend).
 * The idiom puzzles (/api/dictChengyu/chengyuCaicai): each answer is "qty" puzzles (1 by
 * default) made afresh from idioms.json. One character of a random idiom is blanked with "?";
 * the options are that character and seven characters of other idioms, shuffled.
 */
final class IdiomApi {
    static final int OPTIONS = 8;
    private static final Random RANDOM = new Random();

    static void register(Backend backend) throws IOException {
        List<Map<String, String>> idioms = Backend.GSON.fromJson(backend.read("idioms.json"), new TypeToken<List<Map<String, String>>>() { }.getType());
        backend.route("/api/dictChengyu/chengyuCaicai", request -> {
            int qty = request.field("qty").isEmpty() ? 1 : Integer.parseInt(request.field("qty"));
            List<Map<String, Object>> puzzles = new ArrayList<>();
            for (int i = 0; i < qty; i++) {
                puzzles.add(puzzle(idioms, "1".equals(request.field("explain"))));
            }
            return Backend.Answer.ok(puzzles);
        });
    }

    static Map<String, Object> puzzle(List<Map<String, String>> idioms, boolean withExplain) {
        Map<String, String> idiom = idioms.get(RANDOM.nextInt(idioms.size()));
        String name = idiom.get("name");
        List<String> cells = new ArrayList<>();
        name.codePoints().forEach(c -> cells.add(new String(Character.toChars(c))));
        int blank = RANDOM.nextInt(cells.size());
        String answer = cells.set(blank, "?");

        Set<String> options = new LinkedHashSet<>();
        options.add(answer);
        while (options.size() < OPTIONS) {
            String other = idioms.get(RANDOM.nextInt(idioms.size())).get("name");
            if (!other.equals(name)) {
                int at = other.offsetByCodePoints(0, RANDOM.nextInt(other.codePointCount(0, other.length())));
                options.add(new String(Character.toChars(other.codePointAt(at))));
            }
        }
        List<String> shuffled = new ArrayList<>(options);
        Collections.shuffle(shuffled, RANDOM);

        Map<String, Object> puzzle = new LinkedHashMap<>();
        puzzle.put("name", name);
        puzzle.put("pinyin", idiom.get("pinyin"));
        puzzle.put("explain", withExplain ? idiom.get("explain") : "");
        puzzle.put("nameQuestions", cells);
        puzzle.put("nameQuestion", String.join("", cells));
        puzzle.put("nameIdx", blank + "");
        puzzle.put("answer", answer);
        puzzle.put("options", shuffled);
        puzzle.put("optionsIdx", shuffled.indexOf(answer) + "");
        return puzzle;
    }
}
