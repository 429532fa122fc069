/*
 * Builds and registers the /qbb Brigadier command tree, whose branches dump registered item IDs to
 * a JSON file, grant or zero player credits, reload the market config, start, stop and list market
 * events, and refresh or show the quest board. register attaches each builder's subtree under a
 * single "qbb" literal and hands it to the event's dispatcher. Each executes lambda reads its
 * arguments back by the names used when the argument was declared, then calls the credit, config,
 * event or quest classes. Feedback goes back through the command source, and each handler returns
 * 1 on success and 0 on a reported failure.
 */
package com.belroto.quantumblockbazaar.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commands for QuantumBlockBazaar.
 *
 * Provides:
 *  - /qbb give_credits <player> <amount>
 *  - /qbb clear_credits <player>
 */
public final class QbbCommands {

    /**
     * Key under which the optional dump_ids argument is declared and later read back with
     * getString; both places must use the same name or the lookup fails at run time.
     */
    private static final String ARG_MODID = "modid";
    /**
     * Shared by the argument declaration in event start and its getString lookup, so renaming it
     * in one place alone breaks the command.
     */
    private static final String ARG_EVENT_NAME = "eventName";

    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Holds only static builders and handlers, so no instance is ever created.
     */
    private QbbCommands() {}

    /**
     * Brigadier merges the returned subtrees under one root; this runs once for each
     * RegisterCommandsEvent the mod receives.
     */
    public static void register(RegisterCommandsEvent event) {
        // On a dedicated server every /qbb subcommand needs permission level 2; elsewhere, such as
        // a singleplayer or LAN host, the root is open and only subcommands with their own
        // requires are restricted.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("qbb")
                .requires(source -> source.getServer().isDedicatedServer() ? source.hasPermission(2) : true);

        // dump_ids adds no requires of its own, so it is gated only by the root check above.
        root.then(buildDumpIds());

        root.then(buildGiveCredits());
        root.then(buildClearCredits());
        root.then(buildReloadMarket());
        root.then(buildEventCommands());
        root.then(buildQuestCommands());

        event.getDispatcher().register(root);
    }

    /**
     * reload_market rereads the config from the server's game directory and then rebuilds the
     * marketplace registry.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildReloadMarket() {
        return Commands.literal("reload_market")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    try {
                        java.nio.file.Path root = ctx.getSource().getServer().getFile(".");
                        // Runs before initialize; if this throws, the registry is not
                        // reinitialized and the catch below reports the message instead.
                        com.belroto.quantumblockbazaar.config.ConfigManager.loadOrCreate(root);
                        com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry.initialize();
                        ctx.getSource().sendSuccess(() -> Component.literal("Reloaded QBB market config and reinitialized registry."), true);
                        return 1;
                    } catch (Exception ex) {
                        QuantumBlockBazaar.LOGGER.error("Failed to reload market", ex);
                        ctx.getSource().sendFailure(Component.literal("Failed to reload: " + ex.getMessage()));
                        return 0;
                    }
                });
    }

    // /qbb dump_ids [modid]
    private static ArgumentBuilder<CommandSourceStack, ?> buildDumpIds() {
        // Suggests "all" plus the ID of every loaded mod, but these are only hints: any string is
        // accepted and matched against item namespaces.
        SuggestionProvider<CommandSourceStack> modIdSuggestions = (ctx, builder) -> {
            List<String> options = new ArrayList<>();
            options.add("all");
            ModList.get().getMods().forEach(info -> options.add(info.getModId()));
            return SharedSuggestionProvider.suggest(options, builder);
        };

        // Two execution paths: with the argument it filters by that value, and with no argument it
        // behaves like "all".
        return Commands.literal("dump_ids")
                .then(Commands.argument(ARG_MODID, StringArgumentType.string())
                        .suggests(modIdSuggestions)
                        .executes(ctx -> handleDumpIds(ctx, StringArgumentType.getString(ctx, ARG_MODID))))
                .executes(ctx -> handleDumpIds(ctx, "all"));
    }

    /**
     * Collects every registered item, optionally limited to one namespace, groups them by
     * namespace and writes the result to a JSON file in the server's game directory.
     */
    private static int handleDumpIds(CommandContext<CommandSourceStack> ctx, String modIdArg) {
        CommandSourceStack source = ctx.getSource();
        // The "all" check ignores case, so "ALL" or "All" also dumps everything; the null check
        // covers a direct call with no filter.
        final boolean dumpAll = modIdArg == null || modIdArg.equalsIgnoreCase("all");
        // Lowercasing makes the filter text and the file name consistent; for example "Minecraft"
        // becomes "minecraft" and the output file is modded_ids_minecraft.json.
        final String normalizedFilter = dumpAll ? null : modIdArg.toLowerCase(Locale.ROOT);

        Map<String, List<JsonObject>> namespaceToItems = new HashMap<>();

        // Walks the whole item registry, so the dump reflects every item registered at the time
        // the command runs, vanilla included.
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Items without a registry key are skipped rather than written with a missing id.
            if (id == null) continue;
            String namespace = id.getNamespace();
            if (!dumpAll && !namespace.equalsIgnoreCase(normalizedFilter)) continue;

            // A throwaway one-item stack is created only to read the hover name the game would
            // show for the item.
            ItemStack stack = new ItemStack(item);
            String displayName = stack.getHoverName().getString();

            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("id", id.toString());
            itemJson.addProperty("name", displayName);
            itemJson.addProperty("path", id.getPath());

            // Groups entries by namespace, creating the list on first sight of a namespace.
            namespaceToItems.computeIfAbsent(namespace, k -> new ArrayList<>()).add(itemJson);
        }

        // A filter that matches no namespace reports failure and writes no file, so an earlier
        // dump with the same name is left untouched.
        if (namespaceToItems.isEmpty()) {
            source.sendFailure(Component.literal("No items found for filter: " + (dumpAll ? "all" : normalizedFilter)));
            return 0;
        }

        JsonObject root = new JsonObject();
        root.addProperty("generatedBy", "quantumblockbazaar");
        // generatedAt uses the server's local clock without a zone offset; it is the only part of
        // the output that changes between runs over the same item set.
        root.addProperty("generatedAt", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        root.addProperty("filter", dumpAll ? "all" : normalizedFilter);

        JsonArray namespaces = new JsonArray();
        // Namespaces are sorted alphabetically so the file order does not depend on HashMap
        // iteration order.
        List<String> sortedNamespaces = namespaceToItems.keySet().stream().sorted().collect(Collectors.toList());

        for (String namespace : sortedNamespaces) {
            JsonObject nsObj = new JsonObject();
            nsObj.addProperty("modid", namespace);
            // modName falls back to the namespace itself when no loaded mod has that ID.
            nsObj.addProperty("modName", getModDisplayName(namespace));
            List<JsonObject> items = namespaceToItems.get(namespace);
            // Items within each namespace are ordered by their full id string, for example
            // "minecraft:acacia_boat" before "minecraft:stone".
            items.sort(Comparator.comparing(o -> o.get("id").getAsString()));
            JsonArray itemsArr = new JsonArray();
            items.forEach(itemsArr::add);
            nsObj.add("items", itemsArr);
            namespaces.add(nsObj);
        }

        root.add("namespaces", namespaces);

        try {
            // The dump of everything has a fixed name; a filtered dump embeds the lowercased
            // filter in its name.
            Path outputPath = resolveOutputPath(source, dumpAll ? "modded_ids_dump.json" : ("modded_ids_" + normalizedFilter + ".json"));
            // writeString with no open options creates the file or truncates an existing one, so
            // repeating the same dump overwrites it.
            Files.writeString(outputPath, PRETTY_GSON.toJson(root), StandardCharsets.UTF_8);
            source.sendSuccess(() -> Component.literal("Wrote item ID dump to: " + outputPath.toAbsolutePath()), true);
            return 1;
        } catch (IOException ex) {
            QuantumBlockBazaar.LOGGER.error("Failed to write ID dump", ex);
            source.sendFailure(Component.literal("Failed to write ID dump: " + ex.getMessage()));
            return 0;
        }
    }

    /**
     * give_credits adds a non-negative amount to the target's stored credits.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildGiveCredits() {
        return Commands.literal("give_credits")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    double amount = DoubleArgumentType.getDouble(ctx, "amount");

                                    // Credits live in the player's attached data; the target
                                    // player is passed along so the credit class can act on that
                                    // player.
                                    PlayerCredits credits = target.getData(PlayerCredits.PLAYER_CREDITS);
                                    credits.addCredits(amount, target);

                                    // The message is built after addCredits, so it shows the
                                    // updated total; for example giving 12.5 to a player who had
                                    // 7.5 prints "Gave 12.50 credits to <name> (new: 20.00)".
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            String.format("Gave %.2f credits to %s (new: %.2f)", amount,
                                                    target.getGameProfile().getName(), credits.getCredits())), true);
                                    return 1;
                                })));
    }

    /**
     * clear_credits zeroes the target's balance through setCredits, not through a negative add, so
     * no amount argument is needed.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> buildClearCredits() {
        return Commands.literal("clear_credits")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            PlayerCredits credits = target.getData(PlayerCredits.PLAYER_CREDITS);
                            credits.setCredits(0.0, target);
                            ctx.getSource().sendSuccess(() -> Component.literal("Cleared credits for " + target.getGameProfile().getName()), true);
                            return 1;
                        }));
    }

    /**
     * Looks up the loaded mod's container by ID and returns its display name, or the ID unchanged
     * when no container matches.
     */
    private static String getModDisplayName(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(c -> String.valueOf(c.getModInfo().getDisplayName()))
                .orElse(modId);
    }

    /**
     * Falls back to the process's working directory if asking the server for its game directory
     * throws, then ensures the directory exists before returning the target file path.
     */
    private static Path resolveOutputPath(CommandSourceStack source, String filename) throws IOException {
        Path rootDir;
        try {
            rootDir = source.getServer().getFile(".");
        } catch (Exception ignored) {
            rootDir = Path.of(".");
        }

        // Creates the directory, and any missing parents, only when absent; an IOException here
        // reaches handleDumpIds and is reported as a failed write.
        if (!Files.exists(rootDir)) {
            Files.createDirectories(rootDir);
        }

        return rootDir.resolve(filename);
    }

    // ============================================================
    // Event commands
    // ============================================================
    private static ArgumentBuilder<CommandSourceStack, ?> buildEventCommands() {
        // Suggests the event names the definitions class reports; the handler still checks
        // whatever name is typed.
        SuggestionProvider<CommandSourceStack> eventNameSuggestions = (ctx, builder) -> {
            return SharedSuggestionProvider.suggest(
                    com.belroto.quantumblockbazaar.event.MarketEventDefinitions.getEventNames(), builder);
        };

        return Commands.literal("event")
                .requires(src -> src.hasPermission(2))
                // /qbb event start <name>
                .then(Commands.literal("start")
                        .then(Commands.argument(ARG_EVENT_NAME, StringArgumentType.greedyString())
                                .suggests(eventNameSuggestions)
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, ARG_EVENT_NAME);
                                    com.belroto.quantumblockbazaar.event.MarketEvent event =
                                            com.belroto.quantumblockbazaar.event.MarketEventDefinitions.getEventByName(name, 3);
                                    // A null result means no event matched the typed name; the
                                    // failure message lists all known names so the sender can
                                    // retry.
                                    if (event == null) {
                                        ctx.getSource().sendFailure(Component.literal(
                                                "Unknown event: " + name + ". Available: " +
                                                String.join(", ",
                                                        com.belroto.quantumblockbazaar.event.MarketEventDefinitions.getEventNames())));
                                        return 0;
                                    }
                                    // Starts the chosen event through the manager, which receives
                                    // the server from the command source.
                                    com.belroto.quantumblockbazaar.event.MarketEventManager
                                            .forceStartEvent(event, ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            "Started event '" + event.getName() + "' for " + event.getDurationDays() + " days"), true);
                                    return 1;
                                })))
                // /qbb event stop
                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            // With no active event, stop fails and returns 0 instead of calling
                            // the manager.
                            com.belroto.quantumblockbazaar.event.MarketEvent active =
                                    com.belroto.quantumblockbazaar.event.MarketEventManager.getActiveEvent();
                            if (active == null) {
                                ctx.getSource().sendFailure(Component.literal("No active market event."));
                                return 0;
                            }
                            // The name is read from the active event before stopping it, so the
                            // message names the event that was running when the command ran.
                            String name = active.getName();
                            com.belroto.quantumblockbazaar.event.MarketEventManager
                                    .forceStopEvent(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Stopped event '" + name + "'"), true);
                            return 1;
                        }))
                // /qbb event list
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            com.belroto.quantumblockbazaar.event.MarketEvent active =
                                    com.belroto.quantumblockbazaar.event.MarketEventManager.getActiveEvent();
                            StringBuilder sb = new StringBuilder();
                            // The § sequences are Minecraft formatting codes embedded directly in
                            // the literal text, each §r resetting the formatting that precedes it.
                            sb.append("§6Available events:§r\n");
                            for (String name : com.belroto.quantumblockbazaar.event.MarketEventDefinitions.getEventNames()) {
                                sb.append("  - ").append(name).append("\n");
                            }
                            // Remaining days come from the active event object, so the listing
                            // shows the manager's current state at the moment of the call.
                            if (active != null) {
                                sb.append("§eActive:§r ").append(active.getName())
                                        .append(" (").append(active.getRemainingDays()).append(" days left)");
                            } else {
                                sb.append("§7No active event.§r");
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                            return 1;
                        }));
    }

    // ============================================================
    // Quest commands
    // ============================================================
    private static LiteralArgumentBuilder<CommandSourceStack> buildQuestCommands() {
        // Only refresh has its own permission requirement; status is gated solely by the root
        // check.
        return Commands.literal("quest")
                // /qbb quest refresh
                .then(Commands.literal("refresh")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // Regenerates the shared quest board for everyone, then broadcasts the
                            // confirmation to operators and the log.
                            com.belroto.quantumblockbazaar.quest.QuestManager.refreshQuestBoard();
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "§aQuest board refreshed!§r"), true);
                            return 1;
                        }))
                // /qbb quest status
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            // The board is shared, so every sender sees the same entries
                            // regardless of who runs the command.
                            List<com.belroto.quantumblockbazaar.quest.Quest> board =
                                    com.belroto.quantumblockbazaar.quest.QuestManager.getQuestBoard();
                            StringBuilder sb = new StringBuilder();
                            sb.append("§6=== Quest Board ===§r\n");
                            if (board.isEmpty()) {
                                sb.append("§7No quests available.§r\n");
                            } else {
                                for (com.belroto.quantumblockbazaar.quest.Quest q : board) {
                                    // Rewards print with one decimal, so a reward of 25 shows as
                                    // "25.0 credits".
                                    sb.append("§e").append(q.getDescription()).append("§r  — §a")
                                            .append(String.format("%.1f", q.getReward())).append(" credits§r\n");
                                }
                            }
                            // Console and other non-player sources get only the board; the null
                            // check means getPlayerOrException below will not throw.
                            if (ctx.getSource().getPlayer() != null) {
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                // Per-player quest progress, reputation and completion count come
                                // from data attached to the player entity.
                                com.belroto.quantumblockbazaar.quest.PlayerQuestData data =
                                        player.getData(com.belroto.quantumblockbazaar.quest.PlayerQuestData.PLAYER_QUEST_DATA.get());
                                sb.append("§6=== Your Active Quests ===§r\n");
                                if (data.getActiveQuests().isEmpty()) {
                                    sb.append("§7None.§r\n");
                                } else {
                                    for (com.belroto.quantumblockbazaar.quest.Quest q : data.getActiveQuests()) {
                                        // Progress prints as current over required, for example
                                        // [3/10], with a check mark appended only once the quest
                                        // reports completion.
                                        sb.append("§e").append(q.getDescription()).append("§r [")
                                                .append(q.getCurrentAmount()).append("/").append(q.getRequiredAmount())
                                                .append("] ").append(q.isCompleted() ? "§a✔§r" : "").append("\n");
                                    }
                                }
                                sb.append("§bReputation: ").append(data.getReputation())
                                        .append("  |  Quests Completed: ").append(data.getQuestsCompleted()).append("§r");
                            }
                            // The status reply goes only to the sender, because it can include
                            // that player's own quest data.
                            ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                            return 1;
                        }));
    }
}
