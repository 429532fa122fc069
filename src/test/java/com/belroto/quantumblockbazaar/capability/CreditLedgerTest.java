/*
 * Tests the fixed-point credit ledger, which keeps hundredths of a credit as long units. It covers
 * rounding of given amounts, clamping at zero, rejection of negative arguments, and loading of
 * older saves that held credits or history deltas as doubles. Those saves are simulated by
 * replacing the stored attachment tag while the player is logged out.
 */
package com.belroto.quantumblockbazaar.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belroto.quantumblockbazaar.HostTestBase;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

class CreditLedgerTest extends HostTestBase {

    private PlayerCredits credits() {
        return host.player().getData(PlayerCredits.PLAYER_CREDITS);
    }

    /** Alice logs out, her saved attachment is replaced by the given tag, and she logs in again. */
    private void loginWithSaved(String attachment, CompoundTag tag) {
        run("logout");
        // Takes the first saved player, so there must be exactly one, Alice.
        CompoundTag saved = host.server().getWorldSave().players.values().iterator().next();
        // The key must match the attachment's namespaced id for the tag to be read back.
        saved.getCompound("attachments").put("quantumblockbazaar:" + attachment, tag);
        run("login Alice");
    }

    @Test
    void creditsStayInHundredthsAndNeverGoBelowZero() {
        run("login Alice", "/qbb give_credits Alice 10.005");
        // 10.005 credits round half up to 1001 units.
        assertEquals(1001, credits().getCreditUnits());
        // Removing 25 credits from 10.01 clamps the balance at 0; the client sees the same 0.
        credits().removeCredits(25, host.player());
        host.flush();
        assertEquals(0, credits().getCreditUnits());
        assertEquals(0, clientCredits());
        // A negative argument throws rather than being clamped.
        assertThrows(IllegalArgumentException.class, () -> credits().addCredits(-1, host.player()));
        assertThrows(IllegalArgumentException.class, () -> credits().removeCreditUnits(-1, host.player()));
    }

    @Test
    void oldSavesWithDoubleCreditsLoad() {
        run("login Alice");
        CompoundTag legacy = new CompoundTag();
        legacy.putDouble("credits", 12.345);
        loginWithSaved("player_credits", legacy);
        // A legacy double of 12.345 rounds half up to 1235 units.
        assertEquals(1235, credits().getCreditUnits());
        assertEquals(1235, clientCredits());

        // A negative legacy double and a negative unit count both load as 0.
        legacy.putDouble("credits", -5.0);
        loginWithSaved("player_credits", legacy);
        assertEquals(0, credits().getCreditUnits());
        CompoundTag units = new CompoundTag();
        units.putLong("credit_units", -100L);
        loginWithSaved("player_credits", units);
        assertEquals(0, credits().getCreditUnits());

        CompoundTag entry = new CompoundTag();
        entry.putString("type", "SELL");
        entry.putDouble("delta", 2.5);
        ListTag entries = new ListTag();
        entries.add(entry);
        CompoundTag history = new CompoundTag();
        history.put("entries", entries);
        loginWithSaved("transaction_history", history);
        // A legacy delta of 2.5 credits loads as 250 units.
        assertEquals(250, host.player().getData(TransactionHistory.TRANSACTION_HISTORY).getEntries().get(0).creditUnitsDelta());
    }
}
