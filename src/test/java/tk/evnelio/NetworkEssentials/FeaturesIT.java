/*
 * Drives each plug-in feature end to end through the shared proxy in Network: each test types
 * console lines or "Name: /command" player lines through type, then checks the captured output or
 * the proxy and data-folder state. One proxy serves all tests, so a player who joined in one test
 * stays online for later ones, which is why each test uses its own player name. Expected texts
 * hold the § colour codes that the typed & codes turn into.
 */
package tk.evnelio.NetworkEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tk.evnelio.NetworkEssentials.Network.DATA;
import static tk.evnelio.NetworkEssentials.Network.PROXY;
import static tk.evnelio.NetworkEssentials.Network.type;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** One test for each feature of the plug-in, typed at the stand-in proxy as a player or the console would. */
class FeaturesIT {

    @Test
    void startWritesTheDataFolderAndRegistersEveryCommand() throws IOException {
        // Network appended OWNERS_EDIT before the proxy started, so this ending shows the plug-in
        // kept the owner's existing config.yml instead of writing its default over it.
        assertTrue(Files.readString(new File(DATA, "config.yml").toPath()).endsWith(Network.OWNERS_EDIT));
        assertTrue(Files.readString(new File(DATA, "messages.yml").toPath()).contains("commands_commands:"));
        assertTrue(new File(DATA, "players.yml").isFile());
        // Aliases are registered as separate names, so the expected set holds each command with
        // its short forms, for example staffchat and sc.
        Set<String> commands = PROXY.getPluginManager().getCommands().stream().map(Map.Entry::getKey).collect(Collectors.toSet());
        assertEquals(Set.of("bungeeplugins", "bpl", "commands", "cmds", "discord", "disc", "lobby", "hub",
                "message", "msg", "w", "whisper", "tell", "t", "nickname", "nick", "oneblockhelp", "obhelp", "obh",
                "ping", "staffchatafk", "scafk", "staffchat", "sc", "vote", "website", "site"), commands);
    }

    @Test
    void bungeepluginsListsTheLoadedPlugins() {
        // A line with no "Name:" part runs as the console; comparing the whole output checks that
        // nothing else is printed and that exactly one plug-in is counted.
        assertEquals("[console] §8[§bNetworkEssentials§8] §7Plugins (1): §aNetworkEssentials§f\n", type("bpl"));
    }

    @Test
    void commandsShowsTheCommandList() {
        assertTrue(type("join Cara lobby", "Cara: /cmds").contains("[Cara] §6Commands:\n§e/lobby"));
    }

    @Test
    void discordSendsTheClickableLink() {
        // (?s) lets .* span the join lines printed before the reply, and §[0-9a-f] accepts any
        // colour code for the heading.
        assertTrue(type("join Dora lobby", "Dora: /disc").matches("(?s).*\\[Dora] §[0-9a-f]Join our Discord! "
                + "\\(click: https://discord.gg/example\\) \\(hover: §7Click to open the invite\\)\n"));
    }

    @Test
    void aNewPlayerGetsAProfile() throws IOException {
        assertTrue(type("join Dave lobby").contains("[console] §8[§bNetworkEssentials§8] §7Creating Profile for Dave...\n"));
        // Profiles are keyed by the offline UUID with its dashes removed, as Network.uuid builds
        // it.
        assertTrue(Files.readString(new File(DATA, "players.yml").toPath()).contains(Network.uuid("Dave") + ": Dave"));
    }

    @Test
    void aJoiningPlayerIsWelcomed() {
        assertTrue(type("join Erin lobby").contains("[Erin] §eWelcome to the network, Erin§e!\n"));
    }

    @Test
    void lobbyMovesThePlayerToTheLobby() {
        assertTrue(type("join Finn survival", "Finn: /hub").contains("[Finn] §8[§bNetworkEssentials§8] §7Connecting you to the lobby...\n"));
        // Finn joined on survival, so being on lobby now shows the move happened, not just the
        // message.
        assertEquals("lobby", PROXY.getPlayer("Finn").getServer().getInfo().getName());
    }

    @Test
    void messageReachesSenderReceiverAndConsoleWithPrefixes() {
        // The prefix line gives Gus a LuckPerms prefix before he joins; its &c shows up translated
        // to §c.
        String printed = type("prefix Gus &c[Admin]", "join Gus lobby", "join Hana survival", "Gus: /msg Hana hi &ethere");
        // The sender sees "You" in place of his name, the receiver sees the prefixed sender, and
        // the console gets a Spy copy; each line keeps a trailing space before the newline.
        assertTrue(printed.contains("[Gus] §7[§dYou §7-> §7Hana§7]§f hi §ethere \n"));
        assertTrue(printed.contains("[Hana] §7[§c[Admin]Gus §7-> §dYou§7]§f hi §ethere \n"));
        assertTrue(printed.contains("[console] §7[Spy] §c[Admin]Gus §7-> §7Hana§7:§f hi §ethere \n"));
    }

    @Test
    void nickSetsTheDisplayName() {
        assertTrue(type("perm Ivy networkessentials.nick", "join Ivy lobby", "Ivy: /nick Ivo").contains("[Ivy] §7Your nickname is now §fIvo§7.\n"));
        assertEquals("Ivo", PROXY.getPlayer("Ivy").getDisplayName());
    }

    @Test
    void oneBlockHelpShowsItsCommands() {
        assertTrue(type("join Jo lobby", "Jo: /obh").contains("[Jo] §6OneBlock:\n"));
    }

    @Test
    void pingShowsThePlayersPing() {
        // The fourth word of the join line sets the player's ping, here 42 ms.
        assertTrue(type("join Jay lobby 42", "Jay: /ping").endsWith("[Jay] §7Your ping: §a42 ms\n"));
    }

    @Test
    void staffChatAfkTellsConsoleAndStaff() {
        String printed = type("perm Kim networkessentials.staffchat.afk", "join Kim lobby", "Kim: /scafk");
        assertTrue(printed.contains("[console] §8[§cStaff§8] §7Kim §7is now AFK on lobby.\n"));
        assertTrue(printed.contains("[Kim] §8[§cStaff§8] §7Kim §7is now AFK on lobby.\n"));
    }

    @Test
    void staffChatReachesConsoleAndStaffFromPlayerAndConsole() {
        String printed = type("perm Lea networkessentials.staffchat.chat", "join Lea lobby", "Lea: /sc hi &ball");
        assertTrue(printed.contains("[console] §8[§cStaff§8] §7[lobby] §7Lea§7: §fhi §ball\n"));
        assertTrue(printed.contains("[Lea] §8[§cStaff§8] §7[lobby] §7Lea§7: §fhi §ball\n"));
        // Lea is still online from the lines above, so a console message, labelled Global and
        // Console, reaches her.
        assertTrue(type("staffchat from here").contains("[Lea] §8[§cStaff§8] §7[Global] §bConsole§7: §ffrom here\n"));
    }

    @Test
    void staffJoinSwitchAndLeaveAreAnnounced() {
        // Max joins on survival, /hub then gives a switch and leave gives a leave from lobby, each
        // announced under its own permission.
        String printed = type("perm Max networkessentials.staffchat.join", "perm Max networkessentials.staffchat.switch", "perm Max networkessentials.staffchat.leave",
                "join Max survival", "Max: /hub", "leave Max");
        assertTrue(printed.contains("[console] §8[§cStaff§8] §7Max §7joined survival.\n"));
        assertTrue(printed.contains("[Max] §8[§cStaff§8] §7Max §7moved from survival to lobby.\n"));
        assertTrue(printed.contains("[console] §8[§cStaff§8] §7Max §7left from lobby.\n"));
    }

    @Test
    void voteSendsTheClickableLink() {
        assertTrue(type("join Vic lobby", "Vic: /vote").contains("Vote for us! (click: https://example.com/vote) (hover: §7Click to open the vote page)\n"));
    }

    @Test
    void websiteSendsTheClickableLink() {
        assertTrue(type("join Wes lobby", "Wes: /site").contains("Visit our website! (click: https://example.com) (hover: §7Click to open the website)\n"));
    }
}
