// Part of the stand-in host (not Minecraft): the start. It boots the mods with a game folder (default run/), starts
// the integrated server with the overworld loaded, then reads one verb a line from standard input, each a thing a
// player or the game does (see README). What reaches a player is printed by Console, prefixed by the player's name.
package net.minecraft.host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.GuiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.items.IItemHandler;

public final class HostMain {
    private final Path gameDir;
    private final WorldSave save = new WorldSave();
    private final Map<String, GameProfile> profiles = new HashMap<>();
    private MinecraftServer server;
    private ServerPlayer current;

    public HostMain(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws IOException {
        HostMain host = new HostMain(Path.of(args.length > 0 ? args[0] : "run"));
        host.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            Console.print("> " + line);
            if (line.trim().equals("quit")) {
                break;
            }
            try {
                host.run(line.stripLeading());
            } catch (RuntimeException e) {
                Console.print("error: " + e);
            }
        }
        host.server.stop();
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return current;
    }

    /** Loads the mods and starts the server. */
    public void boot() throws IOException {
        Files.createDirectories(gameDir);
        ModLoader.loadMods(gameDir);
        server = new MinecraftServer(gameDir, save);
        server.start();
    }

    /** Does one verb, then lets the waiting packets through. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "login" -> login(a[1]);
            case "logout" -> {
                server.getPlayerList().remove(needPlayer());
                current = server.getPlayerList().getPlayers().stream().findFirst().orElse(null);
            }
            case "player" -> current = server.getPlayerList().getPlayerByName(a[1]);
            case "op" -> server.getPlayerList().op(profile(a[1]));
            case "give" -> give(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "inv" -> inventory();
            case "use" -> use(item(a[1]));
            case "place" -> needPlayer().level().setBlock(pos(a, 2), BuiltInRegistries.BLOCK.get(id(a[1])).defaultBlockState(), 3);
            case "open" -> open(pos(a, 1));
            case "break" -> breakBlock(pos(a, 1));
            case "insert" -> insert(pos(a, 1), item(a[4]), Integer.parseInt(a[5]));
            case "kill" -> kill(a[1]);
            case "die" -> {
                needPlayer().die(new DamageSource(null, null));
                current = server.getPlayerList().respawn(current);
            }
            case "dimension" -> {
                Level to = needPlayer().level().dimension() == Level.OVERWORLD ? server.getLevel(Level.NETHER) : server.overworld();
                server.getPlayerList().changeDimension(current, (ServerLevel) to);
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "restart" -> restart();
            case "suggest" -> suggest(line.substring(line.indexOf('/') + 1));
            case "tooltip" -> new ItemStack(item(a[1])).getTooltipLines(Minecraft.getInstance().player)
                    .forEach(l -> Console.print("  " + l.getString()));
            case "tab" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    Console.print(tab.getDisplayName().getString() + ": " + tab.getDisplayItems().stream()
                            .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).collect(Collectors.joining(", ")));
                }
            }
            case "datagen" -> ModLoader.runData(Path.of(a[1]));
            case "screen" -> {
                List<String> screen = GuiHost.describe();
                (screen.isEmpty() ? List.of("no screen") : screen).forEach(Console::print);
            }
            case "click" -> GuiHost.click(Integer.parseInt(a[1]), Integer.parseInt(a[2]), List.of(a).contains("right") ? 1 : 0,
                    List.of(a).contains("shift"), List.of(a).contains("ctrl"));
            case "type" -> GuiHost.type(line.substring(line.indexOf(' ') + 1));
            case "key" -> GuiHost.key(a[1]);
            case "scroll" -> GuiHost.scroll(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Double.parseDouble(a[3]));
            case "close" -> GuiHost.close();
            case "shot" -> GuiHost.screenshot(Path.of(a[1]), a.length > 3 ? Integer.parseInt(a[2]) : -1, a.length > 3 ? Integer.parseInt(a[3]) : -1);
            default -> {
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(needPlayer().createCommandSourceStack(), line);
                } else {
                    Console.print("unknown verb: " + a[0]);
                }
            }
        }
        flush();
    }

    public void flush() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.connection != null) {
                player.connection.flush();
            }
            player.inventoryMenu.broadcastChanges();
            player.containerMenu.broadcastChanges();
            if (player.connection != null) {
                player.connection.flush();
            }
        }
    }

    private ServerPlayer needPlayer() {
        if (current == null) {
            throw new IllegalStateException("no player is logged in");
        }
        return current;
    }

    private GameProfile profile(String name) {
        return profiles.computeIfAbsent(name.toLowerCase(), k ->
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    /** The first player to log in plays on the local client; the others have none. */
    private void login(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        boolean clientFree = Minecraft.getInstance().player == null && server.getPlayerList().getPlayers().stream().allMatch(p -> p.connection == null);
        current = server.getPlayerList().placeNewPlayer(profile(name), clientFree ? new Connection() : null);
    }

    private static ResourceLocation id(String text) {
        return ResourceLocation.parse(text);
    }

    private static Item item(String text) {
        if (!BuiltInRegistries.ITEM.containsKey(id(text))) {
            throw new IllegalArgumentException("unknown item " + text);
        }
        return BuiltInRegistries.ITEM.get(id(text));
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void give(Item item, int count) {
        for (int left = count; left > 0; ) {
            int part = Math.min(left, item.getDefaultMaxStackSize());
            ItemStack stack = new ItemStack(item, part);
            needPlayer().getInventory().placeItemBackInInventory(stack);
            left -= part;
        }
        Console.print("gave " + count + " " + BuiltInRegistries.ITEM.getKey(item) + " to " + current.getGameProfile().getName());
    }

    private void inventory() {
        Player client = Minecraft.getInstance().player;
        Console.print("inventory (server): " + describe(needPlayer().getInventory()));
        if (current.connection != null && client != null) {
            Console.print("inventory (client): " + describe(client.getInventory()));
        }
        CompoundTag serverData = current.serializeAttachments();
        CompoundTag clientData = current.connection != null && client != null ? client.serializeAttachments() : new CompoundTag();
        serverData.getAllKeys().forEach(key -> {
            Console.print("data " + key + " (server): " + shorten(serverData.get(key).toString()));
            if (clientData.contains(key)) {
                Console.print("data " + key + " (client): " + shorten(clientData.get(key).toString()));
            }
        });
    }

    private static String shorten(String text) {
        return text.length() > 160 ? text.substring(0, 157) + "..." : text;
    }

    private static String describe(Inventory inventory) {
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                slots.add(i + ": " + inventory.getItem(i));
            }
        }
        return slots.isEmpty() ? "empty" : String.join(", ", slots);
    }

    /** Right-click with the item in the main hand: the client uses it, then the server. */
    private void use(Item item) {
        Inventory inventory = needPlayer().getInventory();
        int slot = -1;
        for (int i = 0; i < inventory.items.size() && slot < 0; i++) {
            slot = inventory.items.get(i).getItem() == item ? i : -1;
        }
        if (slot < 0) {
            throw new IllegalStateException(current.getGameProfile().getName() + " has no " + BuiltInRegistries.ITEM.getKey(item));
        }
        if (slot >= 9) {
            ItemStack held = inventory.items.get(inventory.selected);
            inventory.items.set(inventory.selected, inventory.items.get(slot));
            inventory.items.set(slot, held);
        } else {
            inventory.selected = slot;
        }
        flush();
        ServerPlayer player = current;
        if (player.connection != null && Minecraft.getInstance().player != null) {
            Player client = Minecraft.getInstance().player;
            client.getInventory().selected = inventory.selected;
            client.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(client.level(), client, InteractionHand.MAIN_HAND);
        }
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // Item.use is called directly here. In the game, a right-click goes through the player's
        // game mode, which first skips spectators and items on cooldown, so neither of those
        // checks happens here.
        player.setItemInHand(InteractionHand.MAIN_HAND, held.getItem().use(player.level(), player, InteractionHand.MAIN_HAND).getObject());
    }

    /** Right-click on a block: the client, then the server. */
    private void open(BlockPos pos) {
        ServerPlayer player = needPlayer();
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        Player client = Minecraft.getInstance().player;
        if (player.connection != null && client != null) {
            client.level().getBlockState(pos).useWithoutItem(client.level(), client, hit);
        }
        // The block's useWithoutItem is called straight away. In the game it comes only after the
        // click was offered to the held item through useItemOn. It is also skipped for a sneaking
        // player who holds something.
        player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
    }

    private void breakBlock(BlockPos pos) {
        ServerPlayer player = needPlayer();
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.level(), pos, state, player)).isCanceled()) {
            return;
        }
        // In the game, a player's break goes through the game mode, which runs the block's break
        // hooks and drops its loot. Here the block is only removed, with isMoving false.
        player.level().removeBlock(pos, false);
        pickUp(player);
    }

    /** A hopper above the block pushes the items into its item handler, slot by slot. */
    private void insert(BlockPos pos, Item item, int count) {
        IItemHandler handler = needPlayer().level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        if (handler == null) {
            Console.print("no item handler at " + pos.toShortString());
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, false);
        }
        Console.print("inserted " + (count - stack.getCount()) + " " + BuiltInRegistries.ITEM.getKey(item) + ", " + stack.getCount() + " left");
    }

    /** The current player kills a new mob of that kind beside them, and picks up what it drops. */
    private void kill(String entityId) {
        ServerPlayer player = needPlayer();
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id(entityId))) {
            throw new IllegalArgumentException("unknown entity " + entityId);
        }
        Entity entity = BuiltInRegistries.ENTITY_TYPE.get(id(entityId)).create(player.level());
        if (!(entity instanceof LivingEntity mob)) {
            throw new IllegalArgumentException(entityId + " cannot be killed here");
        }
        mob.setPos(player.getX() + 1, player.getY(), player.getZ());
        mob.setLastHurtByMob(player);
        mob.die(new DamageSource(player, player));
        Console.print(player.getGameProfile().getName() + " killed " + entityId);
        pickUp(player);
    }

    private void pickUp(ServerPlayer player) {
        for (Entity entity : new ArrayList<>(player.level().getEntities())) {
            if (entity instanceof ItemEntity drop && !drop.isRemoved()) {
                String what = drop.getItem().toString();
                player.getInventory().add(drop.getItem());
                if (drop.getItem().isEmpty()) {
                    drop.discard();
                }
                Console.print(player.getGameProfile().getName() + " picked up " + what);
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
            flush();
        }
    }

    /** Stops the server and starts it again on the same world; the players who were online join again. */
    private void restart() {
        List<ServerPlayer> online = new ArrayList<>(server.getPlayerList().getPlayers());
        online.sort((p, q) -> Boolean.compare(q.connection != null, p.connection != null));
        String currentName = current == null ? null : current.getGameProfile().getName();
        server.stop();
        server = new MinecraftServer(gameDir, save);
        server.start();
        current = null;
        online.forEach(p -> login(p.getGameProfile().getName()));
        current = currentName == null ? null : server.getPlayerList().getPlayerByName(currentName);
    }

    private void suggest(String partial) {
        var parse = server.getCommands().getDispatcher().parse(partial, needPlayer().createCommandSourceStack());
        List<Suggestion> list = server.getCommands().getDispatcher().getCompletionSuggestions(parse).join().getList();
        Console.print("suggestions: " + list.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
    }
}
