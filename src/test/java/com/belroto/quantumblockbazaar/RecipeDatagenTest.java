/*
 * Tests the data generator: run into a folder, it must write exactly two files, the shaped
 * crafting recipes of the terminal block and the auto-sell chest. Their JSON is read back and
 * checked for type, pattern, key items and result ids.
 */
package com.belroto.quantumblockbazaar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class RecipeDatagenTest extends HostTestBase {

    /**
     * Reads the file at data/quantumblockbazaar/recipe/<name>.json under the output folder; a
     * missing file throws an IOException and fails the test.
     */
    private JsonObject recipe(Path folder, String name) throws IOException {
        return JsonParser.parseString(Files.readString(folder.resolve("data/quantumblockbazaar/recipe/" + name + ".json")))
                .getAsJsonObject();
    }

    @Test
    void datagenWritesTheShapedRecipesOfBothBlocks() throws IOException {
        // The output sits inside the per-test game folder, so each run starts from an empty
        // folder.
        Path out = gameDir.resolve("generated");
        run("datagen " + out);
        // try-with-resources closes the directory stream. Only regular files are counted, so the
        // generated directories do not add to the count of 2.
        try (var files = Files.walk(out)) {
            assertEquals(2, files.filter(Files::isRegularFile).count());
        }
        JsonObject terminal = recipe(out, "quantum_block_terminal");
        assertEquals("minecraft:crafting_shaped", terminal.get("type").getAsString());
        // The pattern is compared as JSON text, so both the row order and the letters must match
        // exactly.
        assertEquals("[\"IRI\",\"EDE\",\"IRI\"]", terminal.get("pattern").toString());
        assertEquals("minecraft:diamond", terminal.getAsJsonObject("key").getAsJsonObject("D").get("item").getAsString());
        assertEquals("quantumblockbazaar:quantum_block_terminal", terminal.getAsJsonObject("result").get("id").getAsString());
        JsonObject chest = recipe(out, "auto_sell_chest");
        assertEquals("minecraft:chest", chest.getAsJsonObject("key").getAsJsonObject("C").get("item").getAsString());
        assertEquals("quantumblockbazaar:auto_sell_chest", chest.getAsJsonObject("result").get("id").getAsString());
    }
}
