// Stand-in for Minecraft's EntitySelector (not the game): a player name or one of @s, @p, @a.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType("No player was found");
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            new SimpleCommandExceptionType("Only one player is allowed, but the provided selector allows more than one");

    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        return switch (text) {
            case "@s" -> List.of(source.getPlayerOrException());
            // Vanilla picks the player nearest the source's position; here it is the source's own
            // player, or else the first player online.
            case "@p" -> source.getPlayer() != null ? List.of(source.getPlayer()) : online.stream().limit(1).toList();
            case "@a" -> online;
            default -> {
                ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(text);
                yield player == null ? List.of() : List.of(player);
            }
        };
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (text.equals("@a")) {
            throw ERROR_NOT_SINGLE_PLAYER.create();
        }
        List<ServerPlayer> players = findPlayers(source);
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players.get(0);
    }
}
