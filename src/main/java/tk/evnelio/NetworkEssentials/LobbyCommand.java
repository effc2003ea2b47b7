package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class LobbyCommand extends Command{
  public LobbyCommand() {
    super("lobby", "", new String[]{"hub"});
  }
  
  @Override
  public void execute(CommandSender sender, String[] args) {
    //Checks if sender is player, if true make p.
    if (!(sender instanceof ProxiedPlayer)){
        sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
    }else {
        ProxiedPlayer p = (ProxiedPlayer) sender;
        //If function is enabled in config do this.
        if (BungeeMain.getConfig().getBoolean("feature.lobby") == true){
            //sends player a message if they are already in that server.
            if (p.getServer().getInfo().getName().equalsIgnoreCase(BungeeMain.getConfig().getString("Lobby_Server"))) {
              p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Lobby_Server_Already_Connected")
                .replace("%Plugin_prefix%", BungeeMain.getConfig().getString("Plugin_prefix"))));
            }else {
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Connecting_to_lobby")
                  .replace("%Plugin_prefix%", BungeeMain.getConfig().getString("Plugin_prefix"))));
                ServerInfo target = ProxyServer.getInstance().getServerInfo(BungeeMain.getConfig().getString("Lobby_Server"));
                p.connect(target);
              }
        }else{
            //If it is disabled in config, send p a message.
            p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
        }
    }
  }
}
