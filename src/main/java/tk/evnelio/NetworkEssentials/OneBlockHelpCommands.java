/*
 * Shows the one-block help text to a player when its feature flag is on, and the disabled text
 * when it is off. Console and other non-player senders get the not-a-player text.
 */
package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class OneBlockHelpCommands extends Command{
  public OneBlockHelpCommands() {
    super("oneblockhelp","", new String[]{"obhelp", "obh"});
  }
  
  public void execute(CommandSender commandSender, String[] args) {
    //Checks if sender is player, if true make p.
      if (commandSender instanceof ProxiedPlayer) {
          ProxiedPlayer p = (ProxiedPlayer) commandSender;
          if (BungeeMain.getConfig().getBoolean("feature.oneblockhelp") == true){
              // The help text comes from the messages file through getMessages, not from the main
              // config that supplies the other texts.
              p.sendMessage(new TextComponent(BungeeMain.getMessages().getString("oneblockhelp_commands")));
          }else{
              p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
          }
      }
      if (!(commandSender instanceof ProxiedPlayer)) {
          commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
      }
  }
}
