/*
 * Builds the server-side "/qbb" Brigadier command tree and registers it when NeoForge fires its
 * command registration event. The commands cover several jobs: reloading or changing the mod's
 * config, pushing the results to online players, writing the item registry to a JSON file, and
 * editing a player's credits. Others start, stop or list market events and refresh or inspect the
 * quest board. Every branch hangs under one root node gated by canUseAdminCommands. The commands
 * act on static state held by ConfigManager, MarketplaceRegistry, MarketEventManager and
 * QuestManager. After a config change, the changed settings are re-sent to each connected player
 * so that clients match the server.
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
import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.config.QuestDifficulty;
import com.belroto.quantumblockbazaar.event.MarketEvent;
import com.belroto.quantumblockbazaar.event.MarketEventDefinitions;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.ServerMarketplaceSync;
import com.belroto.quantumblockbazaar.network.SyncSettingsPacket;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Static-only holder for the command definitions. Each build method returns one subtree, and
 * register attaches them all to the shared root.
 */
public final class QbbCommands {

    /**
     * Argument key used both when the dump_ids argument is declared and when its value is read
     * back, so the two cannot drift apart.
     */
    private static final String ARG_MODID = "modid";
    /**
     * Argument key for the event name. It is declared as a greedy string, so it must stay the last
     * argument of its branch.
     */
    private static final String ARG_EVENT_NAME = "eventName";
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private QbbCommands() {}

    /**
     * A requirement on a Brigadier node also hides every child beneath it. Gating the root
     * therefore protects subtrees that declare no requirement of their own, such as dump_ids,
     * give_credits, clear_credits and quest.
     */
    public static void register(RegisterCommandsEvent event) {
        var root = Commands.<CommandSourceStack>literal("qbb")
                .requires(QbbCommands::canUseAdminCommands);

        root.then(buildDumpIds());
        root.then(buildGiveCredits());
        root.then(buildClearCredits());
        root.then(buildReloadMarket());
        root.then(buildEventCommands());
        root.then(buildQuestCommands());
        root.then(buildSettingsCommands());

        // The whole tree is registered in one call, so every subcommand must be attached to root
        // before this line.
        event.getDispatcher().register(root);
    }

    /**
     * Grants access to sources with vanilla permission level 2 (the usual operator level for cheat
     * commands). It also grants the owner of an integrated singleplayer server, who may lack that
     * level when cheats are off.
     */
    static boolean canUseAdminCommands(CommandSourceStack source) {
        if (source.hasPermission(2)) {
            return true;
        }
        // getPlayer returns null for non-player sources such as the console or a command block.
        // Those sources fail the owner check unless they already passed the permission test above.
        var player = source.getPlayer();
        return player != null && source.getServer().isSingleplayerOwner(player.getGameProfile());
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildReloadMarket() {
        return Commands.<CommandSourceStack>literal("reload_market")
                .requires(QbbCommands::canUseAdminCommands)
                .executes(ctx -> {
                    try {
                        // The server's base directory ("." resolved against it) is the root that
                        // ConfigManager.reload loads from.
                        var root = ctx.getSource().getServer().getFile(".");
                        // A false result means the new config was rejected. The command stops
                        // before touching the registry or players, so nothing built from the
                        // rejected file is sent.
                        if (!ConfigManager.reload(root)) {
                            ctx.getSource().sendFailure(Component.literal(
                                    "QBB config is invalid; the previous live settings were kept. Check the server log."));
                            return 0;
                        }
                        // The registry is rebuilt only after a successful reload, so that it is
                        // derived from the freshly loaded config.
                        MarketplaceRegistry.initialize();
                        // Each online player receives both the marketplace data and their settings
                        // packet. Clients would otherwise keep showing the values from before the
                        // reload.
                        for (var player : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                            ServerMarketplaceSync.sendTo(player);
                            PacketHandler.sendToPlayer(SyncSettingsPacket.create(player), player);
                        }
                        // Passing true also broadcasts the message to other operators. The return
                        // values 1 and 0 are the Brigadier success counts used by callers such as
                        // command blocks.
                        ctx.getSource().sendSuccess(() -> Component.literal("Reloaded QBB market config and reinitialized registry."), true);
                        return 1;
                    } catch (Exception ex) {
                        QuantumBlockBazaar.LOGGER.error("Failed to reload market", ex);
                        ctx.getSource().sendFailure(Component.literal("Failed to reload: " + ex.getMessage()));
                        return 0;
                    }
                });
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildSettingsCommands() {
        // Tab completion offers the id of each MarketplaceDifficulty constant. Typed text is still
        // checked by isKnown before use, because suggestions do not restrict input.
        SuggestionProvider<CommandSourceStack> marketplaceSuggestions = (ctx, builder) ->
                SharedSuggestionProvider.suggest(Arrays.stream(MarketplaceDifficulty.values())
                        .map(MarketplaceDifficulty::id)
                        .toList(), builder);
        SuggestionProvider<CommandSourceStack> questSuggestions = (ctx, builder) ->
                SharedSuggestionProvider.suggest(Arrays.stream(QuestDifficulty.values())
                        .map(QuestDifficulty::id)
                        .toList(), builder);
        return Commands.<CommandSourceStack>literal("settings")
                .requires(QbbCommands::canUseAdminCommands)
                .then(Commands.literal("show")
                        .executes(ctx -> {
                            var market = ConfigManager.getEffectiveMarketplaceRules();
                            var quests = ConfigManager.getEffectiveQuestRules();
                            // Locale.ROOT keeps the decimal separator a dot on every server
                            // locale; for example a buy multiplier of 1.25 prints as "1.25x". The
                            // "+custom" suffix appears after a preset id whenever ConfigManager
                            // reports overrides on top of that preset.
                            String summary = String.format(Locale.ROOT,
                                    "QBB settings: marketplace=%s%s (buy %.2fx, sell %.2fx), quests=%s%s (requirements %.2fx, rewards %.2fx, active %d, reroll %.2f/%d, abandon -%d rep)",
                                    ConfigManager.getMarketplaceDifficulty().id(), ConfigManager.hasMarketplaceOverrides() ? "+custom" : "",
                                    market.buyMultiplier(), market.sellMultiplier(),
                                    ConfigManager.getQuestDifficulty().id(), ConfigManager.hasQuestOverrides() ? "+custom" : "",
                                    quests.requirementMultiplier(), quests.rewardMultiplier(), quests.maxActiveQuests(),
                                    quests.rerollCost(), quests.maxRerollsPerRefresh(), quests.abandonReputationPenalty());
                            // Passing false keeps the summary private to the sender instead of
                            // broadcasting it to operators.
                            ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
                            return 1;
                        }))
                .then(Commands.literal("set")
                        .then(Commands.literal("marketplace")
                                .then(Commands.argument("preset", StringArgumentType.word())
                                        .suggests(marketplaceSuggestions)
                                        .executes(ctx -> {
                                            String value = StringArgumentType.getString(ctx, "preset");
                                            // Validating first means fromId below is only called
                                            // with an id already known to match a preset.
                                            if (!MarketplaceDifficulty.isKnown(value)) {
                                                ctx.getSource().sendFailure(Component.literal("Unknown marketplace preset: " + value));
                                                return 0;
                                            }
                                            try {
                                                var preset = MarketplaceDifficulty.fromId(value);
                                                // The quest preset is passed through unchanged, so
                                                // only the marketplace side moves. This branch
                                                // passes the flags as true, false, the reverse of
                                                // the quest branch.
                                                ConfigManager.setDifficultyPresets(preset, ConfigManager.getQuestDifficulty(), true, false);
                                                // true also resends marketplace data, since a
                                                // marketplace preset can change the prices players
                                                // see.
                                                syncDifficultySettings(ctx.getSource().getServer(), true);
                                                ctx.getSource().sendSuccess(() -> Component.literal("Marketplace difficulty set to " + preset.id() + "."), true);
                                                return 1;
                                            } catch (IOException | RuntimeException ex) {
                                                ctx.getSource().sendFailure(Component.literal("Could not save QBB settings: " + ex.getMessage()));
                                                return 0;
                                            }
                                        })))
                        .then(Commands.literal("quests")
                                .then(Commands.argument("preset", StringArgumentType.word())
                                        .suggests(questSuggestions)
                                        .executes(ctx -> {
                                            String value = StringArgumentType.getString(ctx, "preset");
                                            if (!QuestDifficulty.isKnown(value)) {
                                                ctx.getSource().sendFailure(Component.literal("Unknown quest preset: " + value));
                                                return 0;
                                            }
                                            try {
                                                var preset = QuestDifficulty.fromId(value);
                                                // Mirrors the marketplace branch: the current
                                                // marketplace preset is kept and the flags are
                                                // false, true.
                                                ConfigManager.setDifficultyPresets(ConfigManager.getMarketplaceDifficulty(), preset, false, true);
                                                // false skips the marketplace resend, because a
                                                // quest preset change leaves prices alone; only the
                                                // settings packet goes out.
                                                syncDifficultySettings(ctx.getSource().getServer(), false);
                                                ctx.getSource().sendSuccess(() -> Component.literal("Quest difficulty set to " + preset.id() + "; generated targets change on the next refresh."), true);
                                                return 1;
                                            } catch (IOException | RuntimeException ex) {
                                                ctx.getSource().sendFailure(Component.literal("Could not save QBB settings: " + ex.getMessage()));
                                                return 0;
                                            }
                                        }))));
    }

    /**
     * Sends each online player a settings packet built for that player. When pricesChanged is
     * true, it also sends the full marketplace sync, which the quest-only path avoids.
     */
    private static void syncDifficultySettings(MinecraftServer server, boolean pricesChanged) {
        for (var player : server.getPlayerList().getPlayers()) {
            PacketHandler.sendToPlayer(SyncSettingsPacket.create(player), player);
            if (pricesChanged) {
                ServerMarketplaceSync.sendTo(player);
            }
        }
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildDumpIds() {
        // Suggests "all" followed by every loaded mod id, matching the two ways handleDumpIds
        // filters.
        SuggestionProvider<CommandSourceStack> modIdSuggestions = (ctx, builder) -> {
            List<String> options = new ArrayList<>();
            options.add("all");
            ModList.get().getMods().forEach(info -> options.add(info.getModId()));
            return SharedSuggestionProvider.suggest(options, builder);
        };

        return Commands.<CommandSourceStack>literal("dump_ids")
                .then(Commands.argument(ARG_MODID, StringArgumentType.string())
                        .suggests(modIdSuggestions)
                        .executes(ctx -> handleDumpIds(ctx, StringArgumentType.getString(ctx, ARG_MODID))))
                .executes(ctx -> handleDumpIds(ctx, "all"));
    }

    /**
     * Collects registered items into per-namespace JSON lists, optionally filtered to one
     * namespace. It then sorts everything and writes a single pretty-printed file next to the
     * server root.
     */
    private static int handleDumpIds(CommandContext<CommandSourceStack> ctx, String modIdArg) {
        CommandSourceStack source = ctx.getSource();
        // "all" is matched case-insensitively. Any other value is lowercased, so "Create" and
        // "create" produce the same filter and file name.
        boolean dumpAll = modIdArg == null || modIdArg.equalsIgnoreCase("all");
        String normalizedFilter = dumpAll ? null : modIdArg.toLowerCase(Locale.ROOT);

        Map<String, List<JsonObject>> namespaceToItems = new HashMap<>();

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Items the registry cannot key are skipped rather than written with a null id.
            if (id == null) continue;
            String namespace = id.getNamespace();
            // The namespace comparison is case-insensitive even though the filter is already
            // lowercased.
            if (!dumpAll && !namespace.equalsIgnoreCase(normalizedFilter)) continue;

            // The display name comes from a default one-count stack's hover name, resolved to a
            // plain string on the server.
            String displayName = new ItemStack(item).getHoverName().getString();
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("id", id.toString());
            itemJson.addProperty("name", displayName);
            itemJson.addProperty("path", id.getPath());

            // Items are grouped by namespace in a HashMap, whose iteration order is unspecified.
            // Ordering is imposed later when the JSON is built.
            namespaceToItems.computeIfAbsent(namespace, k -> new ArrayList<>()).add(itemJson);
        }

        // An empty result, such as a typo in the mod id, reports failure and writes no file.
        if (namespaceToItems.isEmpty()) {
            source.sendFailure(Component.literal("No items found for filter: " + (dumpAll ? "all" : normalizedFilter)));
            return 0;
        }

        JsonObject root = new JsonObject();
        root.addProperty("generatedBy", "quantumblockbazaar");
        root.addProperty("generatedAt", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        root.addProperty("filter", dumpAll ? "all" : normalizedFilter);

        JsonArray namespaces = new JsonArray();
        // Namespaces are sorted alphabetically and items by full id. Repeated dumps of the same
        // item set therefore produce the same layout, apart from the generatedAt timestamp.
        List<String> sortedNamespaces = namespaceToItems.keySet().stream().sorted().collect(Collectors.toList());
        for (String namespace : sortedNamespaces) {
            JsonObject nsObj = new JsonObject();
            nsObj.addProperty("modid", namespace);
            nsObj.addProperty("modName", getModDisplayName(namespace));
            List<JsonObject> items = namespaceToItems.get(namespace);
            items.sort(Comparator.comparing(o -> o.get("id").getAsString()));
            JsonArray itemsArr = new JsonArray();
            items.forEach(itemsArr::add);
            nsObj.add("items", itemsArr);
            namespaces.add(nsObj);
        }
        root.add("namespaces", namespaces);

        try {
            // The file name embeds the lowercased filter; for example the filter "Create" gives
            // "modded_ids_create.json", and no filter gives "modded_ids_dump.json".
            Path outputPath = resolveOutputPath(source, dumpAll ? "modded_ids_dump.json" : ("modded_ids_" + normalizedFilter + ".json"));
            // writeString with default options creates the file or truncates an existing one, so a
            // repeated dump replaces the earlier file of the same name.
            Files.writeString(outputPath, PRETTY_GSON.toJson(root), StandardCharsets.UTF_8);
            source.sendSuccess(() -> Component.literal("Wrote item ID dump to: " + outputPath.toAbsolutePath()), true);
            return 1;
        } catch (IOException ex) {
            QuantumBlockBazaar.LOGGER.error("Failed to write ID dump", ex);
            source.sendFailure(Component.literal("Failed to write ID dump: " + ex.getMessage()));
            return 0;
        }
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildGiveCredits() {
        return Commands.<CommandSourceStack>literal("give_credits")
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                        double amount = DoubleArgumentType.getDouble(ctx, "amount");
                        PlayerCredits credits = target.getData(PlayerCredits.PLAYER_CREDITS);
                        // The target player is passed along with the amount to the credits object
                        // stored on that player.
                        credits.addCredits(amount, target);
                        // The reported balance is read after addCredits, so it shows the total
                        // including the amount just given.
                        ctx.getSource().sendSuccess(() -> Component.literal(String.format("Gave %.2f credits to %s (new: %.2f)", amount, target.getGameProfile().getName(), credits.getCredits())), true);
                        return 1;
                    })));
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildClearCredits() {
        return Commands.<CommandSourceStack>literal("clear_credits")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                    PlayerCredits credits = target.getData(PlayerCredits.PLAYER_CREDITS);
                    // Sets the balance to exactly zero rather than subtracting, so the result does
                    // not depend on the previous amount.
                    credits.setCredits(0, target);
                    ctx.getSource().sendSuccess(() -> Component.literal("Cleared credits for " + target.getGameProfile().getName()), true);
                    return 1;
                }));
    }

    /**
     * Uses the mod's display name when a mod container exists for the namespace. Otherwise it
     * falls back to the raw namespace string, so the field is never empty.
     */
    private static String getModDisplayName(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(c -> String.valueOf(c.getModInfo().getDisplayName()))
                .orElse(modId);
    }

    /**
     * Picks the server's base directory, or the process working directory if the server lookup
     * throws. It creates that directory when missing, then resolves the file name inside it.
     */
    private static Path resolveOutputPath(CommandSourceStack source, String filename) throws IOException {
        Path rootDir;
        try {
            rootDir = source.getServer().getFile(".");
        } catch (Exception ignored) {
            rootDir = Path.of(".");
        }
        if (!Files.exists(rootDir)) {
            Files.createDirectories(rootDir);
        }
        return rootDir.resolve(filename);
    }

    private static ArgumentBuilder<CommandSourceStack, ?> buildEventCommands() {
        // Suggests the names from MarketEventDefinitions, the same list shown in the failure
        // message and by "list".
        SuggestionProvider<CommandSourceStack> eventNameSuggestions = (ctx, builder) ->
                SharedSuggestionProvider.suggest(MarketEventDefinitions.getEventNames(), builder);

        return Commands.<CommandSourceStack>literal("event")
                .requires(QbbCommands::canUseAdminCommands)
                .then(Commands.literal("start")
                        .then(Commands.argument(ARG_EVENT_NAME, StringArgumentType.greedyString())
                                .suggests(eventNameSuggestions)
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, ARG_EVENT_NAME);
                                    MarketEvent event = MarketEventDefinitions.getEventByName(name, 3);
                                    // A null result means no definition matched the name. The
                                    // reply lists every known name so the sender can correct it.
                                    if (event == null) {
                                        ctx.getSource().sendFailure(Component.literal("Unknown event: " + name + ". Available: " + String.join(", ", MarketEventDefinitions.getEventNames())));
                                        return 0;
                                    }
                                    // Starts the event through the manager without waiting for any
                                    // normal trigger. The success message then reports the
                                    // duration taken from the event object.
                                    MarketEventManager.forceStartEvent(event, ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.literal("Started event '" + event.getName() + "' for " + event.getDurationDays() + " days"), true);
                                    return 1;
                                })))
                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            // Checking for an active event first turns "stop" with nothing running
                            // into a failure instead of a silent no-op.
                            MarketEvent active = MarketEventManager.getServerActiveEvent();
                            if (active == null) {
                                ctx.getSource().sendFailure(Component.literal("No active market event."));
                                return 0;
                            }
                            // The name is captured before forceStopEvent runs, so the reply does
                            // not depend on the event's state after stopping.
                            String name = active.getName();
                            MarketEventManager.forceStopEvent(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal("Stopped event '" + name + "'"), true);
                            return 1;
                        }))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            MarketEvent active = MarketEventManager.getServerActiveEvent();
                            StringBuilder sb = new StringBuilder();
                            // The § sequences are Minecraft legacy formatting codes (for example
                            // §6 gold, §e yellow, §7 gray, §r reset) embedded in a literal
                            // component.
                            sb.append("§6Available events:§r\n");
                            for (String name : MarketEventDefinitions.getEventNames()) {
                                sb.append("  - ").append(name).append("\n");
                            }
                            // The active event's remaining days are shown only when one is
                            // running; otherwise a gray "No active event" line ends the message.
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

    private static LiteralArgumentBuilder<CommandSourceStack> buildQuestCommands() {
        return Commands.<CommandSourceStack>literal("quest")
                .then(Commands.literal("refresh")
                        .executes(ctx -> {
                            // Rebuilds the shared quest board. The success message is broadcast to
                            // operators, since the board is global rather than per player.
                            QuestManager.refreshQuestBoard();
                            ctx.getSource().sendSuccess(() -> Component.literal("§aQuest board refreshed!§r"), true);
                            return 1;
                        }))
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            List<Quest> board = QuestManager.getQuestBoard();
                            StringBuilder sb = new StringBuilder();
                            sb.append("§6=== Quest Board ===§r\n");
                            // An empty board still produces a heading and a placeholder line, so
                            // the command always returns 1.
                            if (board.isEmpty()) {
                                sb.append("§7No quests available.§r\n");
                            } else {
                                for (Quest q : board) {
                                    // Rewards are printed with one decimal; for example a reward
                                    // of 12.5 shows as "12.5 credits".
                                    sb.append("§e").append(q.getDescription())
                                            .append("§r  — §a").append(String.format("%.1f", q.getReward()))
                                            .append(" credits§r\n");
                                }
                            }
                            // The per-player section is appended only when a player runs the
                            // command. For those sources getPlayerOrException cannot throw,
                            // because getPlayer was just checked.
                            if (ctx.getSource().getPlayer() != null) {
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
                                sb.append("§6=== Your Active Quests ===§r\n");
                                if (data.getActiveQuests().isEmpty()) {
                                    sb.append("§7None.§r\n");
                                } else {
                                    for (Quest q : data.getActiveQuests()) {
                                        // Progress is shown as current/required, for example
                                        // "[3/10]", with a green check mark appended once the
                                        // quest reports itself completed.
                                        sb.append("§e").append(q.getDescription()).append("§r")
                                                .append(" [").append(q.getCurrentAmount()).append("/").append(q.getRequiredAmount()).append("] ")
                                                .append(q.isCompleted() ? "§a✔§r" : "")
                                                .append("\n");
                                    }
                                }
                                // Reputation and the completed-quest count come from the same
                                // per-player data object as the active quests.
                                sb.append("§bReputation: ").append(data.getReputation())
                                        .append("  |  Quests Completed: ").append(data.getQuestsCompleted()).append("§r");
                            }
                            // Sent only to the sender, not broadcast, because it may contain that
                            // player's own quest progress.
                            ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                            return 1;
                        }));
    }
}
