// Stand-in for Minecraft's CommandSourceStack (not the game): who runs a command, with what permission level, and
// where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.host.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType("A player is required to run this command here");

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String textName;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, String textName) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player, player.getServer().getProfilePermissions(player.getGameProfile()),
                player.getGameProfile().getName());
    }

    public static CommandSourceStack forServer(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4, "Server");
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /** Feedback to the source; broadcast also tells the other operators online, as vanilla does. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        tell(text);
        // Unlike vanilla, no game rule is read here, so feedback and the broadcast always go out,
        // and the console never gets a copy of a player's broadcast.
        if (broadcastToAdmins) {
            for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                if (other != player && server.getProfilePermissions(other.getGameProfile()) >= 2) {
                    other.sendSystemMessage(Component.literal("[" + textName + ": " + text.getString() + "]")
                            .withStyle(style -> style.withColor(0xAAAAAA)));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        tell(Component.empty().append(message).withStyle(style -> style.withColor(0xFF5555)));
    }

    private void tell(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            Console.print(textName, message.getString());
        }
    }

    @Override
    public java.util.Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
    }
}
