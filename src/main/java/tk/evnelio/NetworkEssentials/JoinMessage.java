/*
 * Greets a player with the configured join message, with %player% replaced by their display name,
 * on their first backend connection while feature.joinmessage is on.
 */
package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class JoinMessage implements Listener {

    @EventHandler
    public void onJoin(ServerSwitchEvent e) {
        ProxiedPlayer p = e.getPlayer();
        // The previous server is null only on the first connection after login, so later server
        // switches send nothing.
        ServerInfo from = e.getFrom();

        //Checks if join message is enabled
        if (from == null) {
            if (BungeeMain.getConfig().getBoolean("feature.joinmessage") == true){

                p.sendMessage(new TextComponent(BungeeMain.getMessages().getString("join_message")
                    .replace("%player%", p.getDisplayName())));
            }
        }
    }
}
