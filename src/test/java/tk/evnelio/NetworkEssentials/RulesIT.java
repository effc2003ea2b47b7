/*
 * Checks the refusals, usage errors and toggles behind the features, using the same shared proxy
 * and type helper as FeaturesIT; most assertions compare the exact output of one typed batch.
 */
package tk.evnelio.NetworkEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static tk.evnelio.NetworkEssentials.Network.PROXY;
import static tk.evnelio.NetworkEssentials.Network.type;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.md_5.bungee.config.Configuration;

/** The rules, branches and error paths that the features rest on. */
class RulesIT {
    static final String NO_PERMISSION = "§cYou do not have permission to do that.\n";

    @Test
    void aSwitchedOffFeatureAnswersDisabled() throws ReflectiveOperationException {
        Configuration config = Network.config();
        // This is the plug-in's live config on the shared proxy, so the finally block must switch
        // ping back on or later tests would find it disabled.
        config.set("feature.ping", false);
        try {
            // With limit 3 the third piece is all output after the two lines a new player's join
            // prints, leaving only the /ping reply.
            assertEquals("[Omar] §cThis feature is disabled.\n", type("join Omar lobby", "Omar: /ping").split("\n", 3)[2]);
        } finally {
            config.set("feature.ping", true);
        }
    }

    @Test
    void theConsoleIsRefusedEveryPlayerOnlyCommand() {
        for (String command : new String[]{"commands", "discord", "lobby", "msg Bob hi", "nick Bob", "obh", "ping", "scafk", "vote", "website"}) {
            // The command is passed as the assertion message so a failure names the one that was
            // not refused.
            assertEquals("[console] §cOnly a player can use this command.\n", type(command), command);
        }
    }

    @Test
    void aMissingPermissionIsRefused() {
        type("join Pia lobby");
        for (String command : new String[]{"/bpl", "/nick Pi", "/scafk", "/sc hi"}) {
            assertEquals("[Pia] " + NO_PERMISSION, type("Pia: " + command), command);
        }
    }

    @Test
    void messageNeedsAReceiverAndTextAndAnOnlineReceiver() {
        type("join Quin lobby");
        // One word after /msg gives a receiver but no text, which counts as wrong usage.
        assertEquals("[Quin] §cUsage: /msg <player> <message>\n", type("Quin: /msg Quin"));
        assertEquals("[Quin] §cNobody is not online.\n", type("Quin: /msg Nobody hi"));
    }

    @Test
    void nickNeedsOneWord() {
        type("perm Nia networkessentials.nick", "join Nia lobby");
        assertEquals("[Nia] §cUsage: /nick <nickname>\n", type("Nia: /nick"));
        assertEquals("[Nia] §cA nickname cannot contain spaces.\n", type("Nia: /nick Big Nia"));
        // Neither refused nick changed the display name.
        assertEquals("Nia", PROXY.getPlayer("Nia").getDisplayName());
    }

    @Test
    void staffChatNeedsAMessage() {
        type("perm Sue networkessentials.staffchat.chat", "join Sue lobby");
        assertEquals("[Sue] §cUsage: /staffchat <message>\n", type("Sue: /sc"));
        assertEquals("[console] §cUsage: /staffchat <message>\n", type("staffchat"));
    }

    @Test
    void lobbyTellsAPlayerAlreadyThere() {
        assertEquals("[Rex] §8[§bNetworkEssentials§8] §cYou are already in the lobby.\n", type("join Rex lobby", "Rex: /hub").split("\n", 3)[2]);
    }

    @Test
    void staffChatAfkTogglesBack() {
        type("perm Sam networkessentials.staffchat.afk", "join Sam lobby", "Sam: /scafk");
        // The second /scafk toggles AFK off; only the first printed line, the console's, is
        // compared.
        assertEquals("[console] §8[§cStaff§8] §7Sam §7is back on lobby.\n", type("Sam: /scafk").split("\n")[0] + "\n");
    }

    @Test
    void aKnownPlayerIsNotWrittenAgain() throws Exception {
        File players = new File(Network.DATA, "players.yml");
        long written = players.lastModified();
        // Steve was written into players.yml before the proxy started, so his join must neither
        // create a profile nor touch the file.
        assertFalse(type("join Steve lobby").contains("Creating Profile"));
        assertEquals(written, players.lastModified());
        // With limit -1 trailing empty pieces are kept, so the piece count minus one counts every
        // "Steve", which must be one.
        assertEquals(1, Files.readString(players.toPath()).split("Steve", -1).length - 1);
    }
}
