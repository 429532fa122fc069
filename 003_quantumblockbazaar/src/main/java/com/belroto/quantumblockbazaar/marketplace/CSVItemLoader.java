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

/**
 * Loads marketplace items from a CSV file on the classpath.
 *
 * CSV File Format:
 *   item_id         - The Minecraft item ID (e.g., "minecraft:diamond"), required
 *   item_name       - Display name for the item, required
 *   add_to_buy      - True/False - whether to add to buy list, required
 *   add_to_sell     - True/False - whether to add to sell list, required
 *   buy_price       - Buy price
 *   sell_price      - Sell price
 *   category        - Item category, "misc" if empty
 *
 * Lines with both add_to_buy and add_to_sell false are skipped.
 */
public class CSVItemLoader {

    /**
     * Loads items from a CSV resource file.
     * @param csvResourcePath Path to CSV file in resources
     * @return true if loading succeeded, false if file not found or error occurred
     */
    public static boolean loadFromResource(String csvResourcePath) {
        QuantumBlockBazaar.LOGGER.info("Attempting to load marketplace items from CSV: {}", csvResourcePath);

        try (InputStream is = CSVItemLoader.class.getClassLoader().getResourceAsStream(csvResourcePath)) {
            if (is == null) {
                QuantumBlockBazaar.LOGGER.warn("CSV file not found: {}", csvResourcePath);
                return false;
            }

            return loadFromStream(is, csvResourcePath);
        } catch (IOException e) {
            QuantumBlockBazaar.LOGGER.error("Error loading CSV file {}: {}", csvResourcePath, e.getMessage());
            return false;
        }
    }

    /**
     * Loads items from an InputStream.
     * @param inputStream The input stream containing CSV data
     * @param sourceName Name of the source for logging purposes
     * @return true if loading succeeded
     */
    private static boolean loadFromStream(InputStream inputStream, String sourceName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        if (lines.isEmpty()) {
            QuantumBlockBazaar.LOGGER.warn("CSV file is empty: {}", sourceName);
            return false;
        }

        // Parse header row
        String headerLine = lines.get(0);
        Map<String, Integer> columnMap = parseHeader(headerLine);

        // Validate required columns
        if (!columnMap.containsKey("item_id") || !columnMap.containsKey("item_name") ||
            !columnMap.containsKey("add_to_buy") || !columnMap.containsKey("add_to_sell")) {
            QuantumBlockBazaar.LOGGER.error("CSV file {} missing required columns (item_id, item_name, add_to_buy, add_to_sell)", sourceName);
            return false;
        }

        int buyCount = 0;
        int sellCount = 0;
        int skippedCount = 0;

        // Process data rows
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

                boolean addToBuy = "True".equalsIgnoreCase(addToBuyStr);
                boolean addToSell = "True".equalsIgnoreCase(addToSellStr);

                // Skip items that shouldn't be added to either list
                if (!addToBuy && !addToSell) {
                    skippedCount++;
                    continue;
                }

                // Use default category if empty
                if (category == null || category.isEmpty()) {
                    category = "misc";
                }

                // Register as buy item if configured
                if (addToBuy && buyPriceStr != null && !buyPriceStr.isEmpty()) {
                    try {
                        double buyPrice = Double.parseDouble(buyPriceStr);
                        MarketplaceRegistry.registerBuyItem(itemId, itemName, buyPrice, category);
                        buyCount++;
                    } catch (NumberFormatException e) {
                        QuantumBlockBazaar.LOGGER.warn("Invalid buy price for {}: {}", itemId, buyPriceStr);
                    }
                }

                // Register as sell item if configured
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
                QuantumBlockBazaar.LOGGER.warn("Error processing CSV line {}: {}", i + 1, e.getMessage());
            }
        }

        QuantumBlockBazaar.LOGGER.info("CSV loading complete from {}: {} buy items, {} sell items registered ({} skipped)",
            sourceName, buyCount, sellCount, skippedCount);
        return true;
    }

    /**
     * Parses the header row to create a column name -> index mapping.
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
     * Parses a CSV line, handling quoted values with commas inside.
     */
    private static List<String> parseCSVLine(String line) {
        List<String> values = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == ',' && !inQuotes) {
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
     * Gets a column value by name, returning empty string if not found.
     */
    private static String getColumnValue(List<String> values, Map<String, Integer> columnMap, String columnName) {
        Integer index = columnMap.get(columnName);
        if (index != null && index < values.size()) {
            return values.get(index);
        }
        return "";
    }
}
