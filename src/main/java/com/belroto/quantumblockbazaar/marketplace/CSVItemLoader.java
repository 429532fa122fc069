package com.belroto.quantumblockbazaar.marketplace;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Loads market item data from a CSV file in the resources.
 * Reads buy and sell prices, categories, and enable/disable settings
 * for comprehensive marketplace configuration.
 */
public class CSVItemLoader {

    /**
     * Loads items from a CSV file on the classpath.
     *
     * @param resourcePath The path to the CSV file relative to the resources folder
     * @return true if loading succeeded, false otherwise
     */
    public static boolean loadFromResource(String resourcePath) {
        QuantumBlockBazaar.LOGGER.info("Attempting to load marketplace items from CSV: {}", resourcePath);
        
        // The class loader resolves the path from the classpath root, so it takes no leading
        // slash. A missing resource yields a null stream rather than an exception.
        try (InputStream stream = CSVItemLoader.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (stream == null) {
                QuantumBlockBazaar.LOGGER.warn("CSV file not found: {}", resourcePath);
                return false;
            }
            // This try block closes the stream once loadFromStream returns. The reader wrapped
            // around it is not closed separately.
            return loadFromStream(stream, resourcePath);
        } catch (IOException e) {
            // Only read failures land here and return false. Row-level errors are caught inside
            // loadFromStream and never abort the load.
            QuantumBlockBazaar.LOGGER.error("Error loading CSV file {}: {}", resourcePath, e.getMessage());
            return false;
        }
    }


    /**
     * Loads items from a CSV input stream.
     * Required columns: item_id, item_name, add_to_buy, add_to_sell.
     * Optional columns: buy_price, sell_price, category.
     */
    private static boolean loadFromStream(InputStream stream, String sourceName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;

        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        // A file with only a header passes this check and returns true with nothing registered.
        if (lines.isEmpty()) {
            QuantumBlockBazaar.LOGGER.warn("CSV file is empty: {}", sourceName);
            return false;
        }

        // Parse header
        String headerLine = lines.get(0);
        // Column names are trimmed and matched case-sensitively. If a name repeats, the last
        // column with that name wins.
        Map<String, Integer> columnMap = parseHeader(headerLine);

        // Only these four columns must exist. An absent optional column reads as an empty string
        // for every row.
        if (!columnMap.containsKey("item_id") || !columnMap.containsKey("item_name") ||
            !columnMap.containsKey("add_to_buy") || !columnMap.containsKey("add_to_sell")) {
            QuantumBlockBazaar.LOGGER.error("CSV file {} missing required columns (item_id, item_name, add_to_buy, add_to_sell)", sourceName);
            return false;
        }

        // Parse items
        int buyCount = 0;
        int sellCount = 0;
        int skippedCount = 0;
        int missingItemCount = 0;

        for (int i = 1; i < lines.size(); i++) {
            String dataLine = lines.get(i).trim();
            if (dataLine.isEmpty()) {
                continue; // Skip empty lines
            }

            List<String> values = parseCSVLine(dataLine);

            try {
                String itemId = getColumnValue(values, columnMap, "item_id");
                String itemName = getColumnValue(values, columnMap, "item_name");
                String addToBuyStr = getColumnValue(values, columnMap, "add_to_buy");
                String addToSellStr = getColumnValue(values, columnMap, "add_to_sell");
                String buyPriceStr = getColumnValue(values, columnMap, "buy_price");
                String sellPriceStr = getColumnValue(values, columnMap, "sell_price");
                String category = getColumnValue(values, columnMap, "category");

                // Only "true" in any letter case enables a side. "yes", "1" or a blank cell all
                // mean false.
                boolean addToBuy = "True".equalsIgnoreCase(addToBuyStr);
                boolean addToSell = "True".equalsIgnoreCase(addToSellStr);

                // Skip disabled items
                if (!addToBuy && !addToSell) {
                    skippedCount++;
                    continue;
                }

                // tryParse gives null for a malformed id, and an unknown id resolves to AIR. Both
                // are counted as absent without a per-row warning, and minecraft:air itself is
                // counted the same way.
                ResourceLocation id = ResourceLocation.tryParse(itemId);
                Item resolvedItem = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
                if (id == null || resolvedItem == null || resolvedItem == Items.AIR) {
                    missingItemCount++;
                    continue;
                }

                if (category == null || category.isEmpty()) {
                    category = "misc";
                }

                // Register buy item
                if (addToBuy && buyPriceStr != null && !buyPriceStr.isEmpty()) {
                    try {
                        double buyPrice = Double.parseDouble(buyPriceStr);
                        MarketplaceRegistry.registerBuyItem(itemId, itemName, buyPrice, category);
                        buyCount++;
                    } catch (NumberFormatException e) {
                        QuantumBlockBazaar.LOGGER.warn("Invalid buy price for {}: {}", itemId, buyPriceStr);
                    }
                }

                // Register sell item
                if (addToSell && sellPriceStr != null && !sellPriceStr.isEmpty()) {
                    try {
                        double sellPrice = Double.parseDouble(sellPriceStr);
                        MarketplaceRegistry.registerSellItem(itemId, itemName, sellPrice, category);
                        sellCount++;
                    } catch (NumberFormatException e) {
                        QuantumBlockBazaar.LOGGER.warn("Invalid sell price for {}: {}", itemId, sellPriceStr);
                    }
                }

            } catch (Exception e) {
                // Blank lines stay in the list, so i + 1 is the 1-based line number in the file,
                // header included.
                QuantumBlockBazaar.LOGGER.warn("Error processing CSV line {}: {}", i + 1, e.getMessage());
            }
        }

        QuantumBlockBazaar.LOGGER.info("CSV loading complete from {}: {} buy items, {} sell items registered ({} disabled, {} optional items absent)",
            sourceName, buyCount, sellCount, skippedCount, missingItemCount);

        // True only means the header was usable, not that any item was registered.
        return true;
    }

    /**
     * Parses the CSV header to map column names to their indices.
     */
    private static Map<String, Integer> parseHeader(String headerLine) {
        List<String> columns = parseCSVLine(headerLine);
        Map<String, Integer> columnMap = new HashMap<>();
        for (int i = 0; i < columns.size(); i++) {
            String columnName = columns.get(i).trim();
            columnMap.put(columnName, i);
        }
        return columnMap;
    }

    /**
     * A simple CSV line parser that splits on commas outside of double quotes.
     * Quote characters themselves are dropped and escaped quotes are not supported.
     */
    private static List<String> parseCSVLine(String line) {
        List<String> values = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            // Quotes only toggle comma splitting and are dropped, so "Stone, smooth" becomes the
            // one field Stone, smooth. A doubled quote toggles twice and is lost.
            if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == ',' && !inQuotes) {
                // Fields are trimmed, including spaces just inside quotes. A trailing comma yields
                // a final empty field.
                values.add(current.toString().trim());
                current = new StringBuilder();
            } else {
                current.append(c);
            }
        }

        values.add(current.toString().trim());
        return values;
    }

    /**
     * Attempts to retrieve a column value by name, or an empty string if absent.
     */
    private static String getColumnValue(List<String> values, Map<String, Integer> columnMap, String columnName) {
        Integer index = columnMap.get(columnName);
        // Rows shorter than the header yield "" for the missing cells instead of throwing.
        if (index != null && index < values.size()) {
            return values.get(index);
        }
        return "";
    }
}
