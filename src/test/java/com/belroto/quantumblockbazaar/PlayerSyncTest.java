/*
 * Tests that the server sends a player's state to the client on login, dimension change and
 * respawn, and that saved player attachments survive death, relogging and restart. The shared
 * setup builds a player with credits, one accepted hunt quest with one kill on it, and one paid
 * reroll. The login test then wipes every client-side copy, so anything the client holds
 * afterwards must have come from the login sync.
 */
package com.belroto.quantumblockbazaar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.client.ClientSettingsState;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class PlayerSyncTest extends HostTestBase {
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    /** Alice with 40 credits, one accepted hunt quest with a kill on it, and one reroll (25 credits, in her history). */
    private Quest aliceWithQuestAndReroll() {
        // 40 credits are 4000 units, and the 25-credit reroll takes 2500, leaving the 1500 units
        // the tests expect.
        run("login Alice", "/qbb give_credits Alice 40", "tick");
        List<Quest> board = QuestManager.getQuestBoard();
        // orElseThrow fails the setup at once if the board offers no hunt quest.
        Quest hunt = board.stream().filter(q -> q.getType() == Quest.QuestType.HUNT).findFirst().orElseThrow();
        QuestManager.acceptQuest(host.player(), hunt.getId());
        // Rerolls a quest other than the accepted hunt: index 1 when the hunt sits at index 0,
        // otherwise index 0. When the hunt is first, the board needs at least two quests.
        QuestManager.rerollQuest(host.player(), board.get(board.get(0) == hunt ? 1 : 0).getId());
        // One kill of the hunt's target gives the progress of 1 checked later.
        run("kill " + hunt.getTargetId());
        return hunt;
    }

    @Test
    void loginSendsTheClientEverythingItShows() {
        Quest hunt = aliceWithQuestAndReroll();
        // The event and the difficulty are set before logout, so the next login has to send them.
        run("/qbb event start Metal Shortage", "/qbb settings set marketplace scarce", "logout");
        // The client forgets what it was sent, as a client that never joined.
        MarketplaceRegistry.replaceClientLists(List.of(), List.of());
        MarketEventManager.setClientEvent(null);
        PlayerQuestData.setClientData(List.of(), List.of(), 0, 0, Set.of());
        TransactionHistory.setClientEntries(List.of());
        // Null values and false flags leave the client settings holding nothing from the server.
        ClientSettingsState.update(null, null, null, null, false, false, false);

        run("login Alice");
        // 1500 units are 15.00 credits: the setup's 40 credits minus the 25-credit reroll.
        assertEquals(1500, clientCredits());
        assertEquals(1125.0, MarketplaceRegistry.getClientBuyPrice(DIAMOND)); // 600 x scarce 1.25 x Metal Shortage 1.5
        assertEquals("Metal Shortage", MarketEventManager.getClientActiveEvent().getName());
        // List equality, so the client board must also keep the server's order.
        assertEquals(ids(QuestManager.getQuestBoard()), ids(PlayerQuestData.getClientBoard()));
        assertEquals(List.of(hunt.getId()), ids(PlayerQuestData.getClientActiveQuests()));
        assertEquals(1, PlayerQuestData.getClientActiveQuests().get(0).getCurrentAmount());
        assertEquals(MarketplaceDifficulty.SCARCE, ClientSettingsState.getMarketplaceDifficulty());
        // The reroll is the only history entry, so it sits at index 0.
        assertEquals("REROLL", TransactionHistory.getClientEntries().get(0).type());
    }

    @Test
    void dimensionChangeAndRespawnResendCredits() {
        // 7.5 credits are 750 units; the client must see them after the dimension change alone.
        run("login Alice", "/qbb give_credits Alice 7.5", "dimension");
        assertEquals(750, clientCredits());
        // After death the client must still hold 750, so the balance is sent again on respawn.
        run("die");
        assertEquals(750, clientCredits());
    }

    @Test
    void deathLogoutAndRestartKeepWhatIsSaved() {
        Quest hunt = aliceWithQuestAndReroll();
        // The snapshot taken before any step is the expected value after every step.
        CompoundTag saved = host.player().serializeAttachments();
        // The steps run in sequence on the same world, and "logout,login Alice" splits on the
        // comma into two verbs.
        for (String verbs : List.of("die", "logout,login Alice", "restart")) {
            run(verbs.split(","));
            // The verb string is the failure message, so a failure names the step that lost data.
            assertEquals(saved, host.player().serializeAttachments(), verbs);
            PlayerQuestData quests = host.player().getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
            assertEquals(1, quests.getRerollsUsed(), verbs);
            assertEquals(Set.of(hunt.getId()), quests.getUsedQuestIds(), verbs);
            assertEquals(1, quests.getActiveQuests().get(0).getCurrentAmount(), verbs);
            assertEquals(1500, host.player().getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits(), verbs);
            assertEquals(1, host.player().getData(TransactionHistory.TRANSACTION_HISTORY).getEntries().size(), verbs);
        }
        // After the restart the client's copy matches the saved 1500 units as well.
        assertEquals(1500, clientCredits());
    }
}
