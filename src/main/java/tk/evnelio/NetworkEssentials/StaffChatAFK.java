/*
 * Toggles a staff member's AFK state and announces each change to the console and to every online
 * player who holds the AFK permission. The AFK set is a list of UUIDs held on this command object
 * and is not saved anywhere here. The first call adds the player and sends the afk template, and
 * the next call removes them and sends the no-afk template. Both templates are filled with the
 * display name, the current server name, the LuckPerms prefix and the staff chat prefix.
 */
package tk.evnelio.NetworkEssentials;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class StaffChatAFK extends Command {
    /**
     * UUIDs of players currently marked AFK. A UUID is added only when it is absent, so each one
     * appears at most once.
     */
    List<UUID> AFK = new ArrayList<>();
    public StaffChatAFK() {
        super("staffchatafk","", new String[]{"scafk"});
    }

    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) commandSender;
            LuckPerms lp = LuckPermsProvider.get();
            // The prefix is fetched before any permission or feature check, and falls back to "§7"
            // when the user has no prefix set.
            String prefix = lp.getUserManager().getUser(p.getUniqueId()).getCachedData().getMetaData().getPrefix();
            if (prefix == null){
                prefix = "§7";
            }
            // Name of the backend server the player is connected to, used for the %server%
            // placeholder.
            String server = p.getServer().getInfo().getName();
            // The same permission allows toggling and also decides who receives the announcements,
            // so the toggling player also gets their own notice.
            if (p.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.afk"))) {
                if (BungeeMain.getConfig().getBoolean("feature.staffchat") == true) {
                    //Toggles the AFK state and tells the console and all staff.
                    if (!AFK.contains(p.getUniqueId())) {
                        // %rank% takes the player's LuckPerms prefix with & turned into §, while
                        // %prefix% takes the staff chat prefix from config.
                        ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.afk")
                                .replace("%player%", p.getDisplayName()).replace("%server%", server)
                                .replace("%rank%", prefix.replaceAll("&", "§"))
                                .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                        for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                            if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.afk"))) {
                                luckpermsplayer.sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.afk")
                                        .replace("%player%", p.getDisplayName()).replace("%server%", server)
                                        .replace("%rank%", prefix.replaceAll("&", "§"))
                                        .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                            }
                        }
                        AFK.add(p.getUniqueId());
                    } else if (AFK.contains(p.getUniqueId())) {
                        ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.no-afk")
                                .replace("%player%", p.getDisplayName()).replace("%server%", server)
                                .replace("%rank%", prefix.replaceAll("&", "§"))
                                .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                        for (ProxiedPlayer luckpermsplayer : ProxyServer.getInstance().getPlayers()) {
                            if (luckpermsplayer.hasPermission(BungeeMain.getConfig().getString("staffchat-permissions.afk"))) {
                                luckpermsplayer.sendMessage(new TextComponent(BungeeMain.getConfig().getString("staffchat.no-afk")
                                        .replace("%player%", p.getDisplayName()).replace("%server%", server)
                                        .replace("%rank%", prefix.replaceAll("&", "§"))
                                        .replace("%prefix%", BungeeMain.getConfig().getString("staffchat.prefix"))));
                            }
                        }
                        AFK.remove(p.getUniqueId());
                    }
                }else{
                    p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
                }
            }else{
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("No_Permission")));
            }
        }else {
            commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
        }
    }
}
