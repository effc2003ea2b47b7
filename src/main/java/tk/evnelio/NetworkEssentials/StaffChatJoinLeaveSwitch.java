/*
 * Announces staff members joining the network, leaving the proxy and switching servers, both to
 * the console and to every online player who holds the matching permission, using message
 * templates from the plugin config. Each handler looks up the player's LuckPerms prefix, turns its
 * & colour codes into § codes, and fills the %player%, %server% (or %from%/%to%), %rank% and
 * %prefix% placeholders. It then sends the same text to the console and to the recipients. For
 * each event type, one permission node decides both whether the player is announced and who
 * receives the announcement.
 */
package tk.evnelio.NetworkEssentials;

import net.luckperms.api.LuckPermsProvider;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerDisconnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Both onJoin and onSwitch receive every ServerSwitchEvent and divide the work by whether
 * getFrom() is null, so each switch produces at most one announcement.
 */
public class StaffChatJoinLeaveSwitch implements Listener {

    @EventHandler
    public void onJoin(ServerSwitchEvent e) {
        final ProxiedPlayer p = e.getPlayer();
        final ServerInfo from = e.getFrom();
        String prefix = LuckPermsProvider.get().getUserManager().getUser(p.getUniqueId()).getCachedData().getMetaData().getPrefix();
        // Without a prefix the later replace of %rank% would be handed null and throw, so a fixed
        // colour code §7 stands in.
        if (prefix == null) {
            prefix = "§7";
        }
        // This is the server the player has just connected to, taken from the player rather than
        // from the event.
        String server = p.getServer().getInfo().getName();
        // A null origin means this is the player's first server since joining the proxy; moves
        // between servers are left to onSwitch.
        if (from == null) {
            if (BungeeMain.getConfig().getBoolean("feature.staffchat")) {
                // The join node is checked on the joining player, so only holders of it are
                // announced at all.
                if (p.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.join"))) {
                    ProxyServer.getInstance().getConsole().sendMessage(
                            new TextComponent(BungeeMain.getConfig().getString("staffchat.join")
                                    .replace("%player%", p.getDisplayName())
                                    .replace("%server%", server)
                                    .replace("%rank%", prefix.replaceAll("&", "§"))
                                    .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                    // Recipients are filtered by the same join node, so the joining player also
                    // sees their own announcement if they hold it.
                    for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                        if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.join")))
                            luckpermsplayer.sendMessage
                                    (new TextComponent(BungeeMain.getConfig().getString("staffchat.join")
                                            .replace("%player%", p.getDisplayName())
                                            .replace("%server%", server)
                                            .replace("%rank%", prefix.replaceAll("&", "§"))
                                            .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                    }
                }
            }
        }
    }

    @EventHandler
    public void onDisconnect(final ServerDisconnectEvent event) {
        final ProxiedPlayer p = event.getPlayer();
        String prefix = LuckPermsProvider.get().getUserManager().getUser(p.getUniqueId()).getCachedData().getMetaData().getPrefix();
        if (prefix == null) {
            prefix = "§7";
        }
        // The event target is the backend server being left, which becomes %server% in the leave
        // message.
        String server = event.getTarget().getName();
        if (BungeeMain.getConfig().getBoolean("feature.staffchat")) {
            // Only a player who is no longer connected to the proxy counts as leaving; losing one
            // backend while still on the proxy sends nothing.
            if (!p.isConnected()) {
                if (p.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.leave"))) {
                    ProxyServer.getInstance().getConsole().sendMessage(
                            BungeeMain.getConfig().getString("staffchat.leave")
                                    .replace("%player%", p.getDisplayName())
                                    .replace("%server%", server)
                                    .replace("%rank%", prefix.replaceAll("&", "§"))
                                    .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix")));
                    // Unlike the console call above, each player receives the text wrapped in a
                    // TextComponent; recipients are filtered by the leave node.
                    for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                        if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.leave")))
                            luckpermsplayer.sendMessage
                                    (new TextComponent(BungeeMain.getConfig().getString("staffchat.leave")
                                            .replace("%player%", p.getDisplayName())
                                            .replace("%server%", server)
                                            .replace("%rank%", prefix.replaceAll("&", "§"))
                                            .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSwitch(final ServerSwitchEvent event) {
        final ProxiedPlayer p = event.getPlayer();
        final ServerInfo getfrom = event.getFrom();
        final ServerInfo getto = p.getServer().getInfo();
        // Both ends must be known; the first connection has no origin and is announced by onJoin
        // instead.
        if (getfrom != null && getto != null) {
            String prefix = LuckPermsProvider.get().getUserManager().getUser(p.getUniqueId()).getCachedData().getMetaData().getPrefix();
            if (prefix == null) {
                prefix = "§7";
            }
            // The destination name is read again from the player's current server, the same source
            // as getto.
            String to = p.getServer().getInfo().getName();
            String from = event.getFrom().getName();
            if (BungeeMain.getConfig().getBoolean("feature.staffchat")) {
                if (p.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.switch"))) {
                    // The switch template uses %from% and %to% instead of %server%, and it is
                    // filled the same way for the console and for each player.
                    ProxyServer.getInstance().getConsole().sendMessage(
                            new TextComponent(BungeeMain.getConfig().getString("staffchat.switch")
                                    .replace("%player%", p.getDisplayName())
                                    .replace("%from%", from)
                                    .replace("%to%", to)
                                    .replace("%rank%", prefix.replaceAll("&", "§"))
                                    .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                    for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                        if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.switch")))
                            luckpermsplayer.sendMessage
                                    (new TextComponent(BungeeMain.getConfig().getString("staffchat.switch")
                                            .replace("%player%", p.getDisplayName())
                                            .replace("%from%", from)
                                            .replace("%to%", to)
                                            .replace("%rank%", prefix.replaceAll("&", "§"))
                                            .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                    }
                }
            }
        }
    }
}
