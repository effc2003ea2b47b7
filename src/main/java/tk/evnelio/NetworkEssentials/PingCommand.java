/*
 * Replies to a player with their current latency to the proxy: the configured ping text, then the
 * number in green followed by " ms", for example "§a42 ms" at the end.
 */
package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class PingCommand extends Command {

  public PingCommand() {
    super("ping");
  }
  
  public void execute(CommandSender commandSender, String[] args) {
   if (commandSender instanceof ProxiedPlayer) {
     ProxiedPlayer p = (ProxiedPlayer) commandSender;
     if (BungeeMain.getConfig().getBoolean("feature.ping") == true){
       int ping = p.getPing();
       commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Ping_Message") + ChatColor.GREEN + ping + " ms"));
     }else{
          p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
     }
   }
   // This is a separate check rather than an else, but the two conditions are exact opposites, so
   // exactly one branch runs.
   if (!(commandSender instanceof ProxiedPlayer)) {
     commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
   }
  }
}
