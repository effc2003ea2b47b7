/*
 * Implements the staff-chat command: a sender with the configured chat permission types a message,
 * which is formatted with the "staffchat.chat" template and delivered to the proxy console and to
 * every online player holding that same permission. Player senders fill the template with their
 * LuckPerms prefix, display name and current server. Any other sender (such as the console) is
 * shown as a fixed console name with an empty rank and the server "Global". The feature flag,
 * usage text and error messages all come from the plugin config, read afresh on each call.
 */
package tk.evnelio.NetworkEssentials;

import net.luckperms.api.LuckPermsProvider;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StaffChatChat extends Command {

    public StaffChatChat() {
        // Registers "staffchat" with alias "sc" and an empty permission string, so access is
        // checked inside execute against the configured permission rather than by the proxy.
        super("staffchat", "", new String[] { "sc"});
    }

    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) commandSender;
            // The prefix is looked up before the permission and feature checks, so it runs for
            // every player invocation, including ones that are then rejected.
            String prefix = LuckPermsProvider.get().getUserManager().getUser(p.getUniqueId()).getCachedData().getMetaData().getPrefix();
            // A user with no LuckPerms prefix gets this fixed formatting code, so the later "&" to
            // "§" rewrite and the %rank% replacement always have a string to work on.
            if (prefix == null) {
                prefix = "§7";
            }
            // Name of the backend server the player is connected to, used for %server%; console
            // messages use "Global" instead.
            String server = p.getServer().getInfo().getName();
            if (p.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.chat"))) {
                if (BungeeMain.getConfig().getBoolean("feature.staffchat")) {
                    // Joins the arguments with single spaces, e.g. ["hi","team"] builds "hi team "
                    // and the substring below trims it to "hi team"; because args is non-empty
                    // here, the string always has at least one trailing space to drop.
                    if (args.length >= 1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (final String arg : args) {
                            stringBuilder.append(arg).append(" ");
                        }
                        String newString = stringBuilder.toString();
                        newString = newString.substring(0, newString.length() - 1);
                        // The console gets its own copy of the formatted line; "&" in the rank and
                        // message becomes "§" so ampersand colour codes render, and %prefix% is
                        // substituted last, so placeholders inside the configured prefix text stay
                        // literal.
                        ProxyServer.getInstance().getConsole().sendMessage(
                                new TextComponent(BungeeMain.getConfig().getString("staffchat.chat")
                                        .replace("%player%", p.getDisplayName())
                                        .replace("%server%", server)
                                        .replace("%rank%", prefix.replaceAll("&", "§"))
                                        .replace("%message%", newString.replaceAll("&", "§"))
                                        .replace("%prefix%"
                                                , BungeeMain.getConfig().getString("staffchat.prefix"))));
                        // Recipients are filtered with the same permission the sender needed, so
                        // the sender, who has just passed that check, also sees the message.
                        for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                            if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.chat"))) {
                                luckpermsplayer.sendMessage
                                        (new TextComponent(BungeeMain.getConfig().getString("staffchat.chat")
                                                .replace("%player%", p.getDisplayName())
                                                .replace("%server%", server)
                                                .replace("%rank%", prefix.replaceAll("&", "§"))
                                                .replace("%message%", newString.replaceAll("&", "§"))
                                                .replace("%prefix%"
                                                        , BungeeMain.getConfig().getString("staffchat.prefix"))));
                            }
                        }
                    }
                    // Reached only with no arguments, since the block above needs at least one.
                    if (args.length < 1) {
                        p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.usage")));
                    }
                } else {
                    p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
                }
            } else {
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("No_Permission")));
            }
        } else {
            // Non-player senders lacking the permission get no reply at all, unlike players, who
            // get the No_Permission message.
            if (commandSender.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.chat"))) {
                if (BungeeMain.getConfig().getBoolean("feature.staffchat")) {
                    if (args.length >= 1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (final String arg : args) {
                            stringBuilder.append(arg).append(" ");
                        }
                        String newString = stringBuilder.toString();
                        newString = newString.substring(0, newString.length() - 1);
                        // The console sender has no player data, so %player%, %rank% and %server%
                        // are filled with fixed values, and only the message text gets the "&" to
                        // "§" rewrite.
                        ProxyServer.getInstance().getConsole().sendMessage(
                                new TextComponent(BungeeMain.getConfig().getString("staffchat.chat")
                                        .replace("%player%", "§bConsole")
                                        .replace("%rank%", "")
                                        .replace("%message%", newString.replaceAll("&", "§"))
                                        .replace("%server%", "Global")
                                        .replace("%prefix%",
                                                BungeeMain.getConfig().getString("staffchat.prefix"))));
                        for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                            if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.chat"))) {
                                luckpermsplayer.sendMessage(
                                        new TextComponent(BungeeMain.getConfig().getString("staffchat.chat")
                                                .replace("%player%", "§bConsole")
                                                .replace("%server%", "Global")
                                                .replace("%rank%", "")
                                                .replace("%message%", newString.replaceAll("&", "§"))
                                                .replace("%prefix%"
                                                        , BungeeMain.getConfig().getString("staffchat.prefix"))));
                            }
                        }
                    }
                    if (args.length < 1) {
                        commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.usage")));
                    }
                } else {
                    commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
                }
            }
        }
    }
}
