package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class FirstLoginListener implements Listener {

    @EventHandler
    public void onJoin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
            // If it is the plugin author's account, tell them this server is using this plugin.
            if (player.getUniqueId().toString().equals("00000000-0000-3000-8000-000000000000")) {
                player.sendMessage(new TextComponent("§aThis server is using §cNetwork Essentials§a. §e(Version: " + BungeeMain.getConfig().getString("Version") + ")"));
            }
            // If the player is not in the list, add them to the list
            if (BungeeMain.getPlayers().get(player.getUUID()) == null) {
                // If not already in the file, will show it in console.
                ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(BungeeMain.Prefix() + "§7Creating Profile for " + player.getName() + "..."));
                // Adds the player to the list and registers a profile to the file.
                BungeeMain.getPlayers().set(player.getUUID(), player.getName());
                // Saves the players file
                BungeeMain.getPlugin().savePlayers();
            }
        }
}
