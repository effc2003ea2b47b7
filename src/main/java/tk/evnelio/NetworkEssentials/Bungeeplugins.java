/*
 * Answers the bungeeplugins command (alias bpl) with the proxy's plugin count and a
 * comma-separated list of plugin names in green. The list is sent only when the feature flag is on
 * and the sender holds the configured permission; otherwise the sender gets the disabled or
 * no-permission text.
 */
package tk.evnelio.NetworkEssentials;

import java.util.Collection;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;

public class Bungeeplugins extends Command{
    public Bungeeplugins() {
      super("bungeeplugins","", new String[]{"bpl"});
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
      //Lists the proxy's plugins
      if (BungeeMain.getConfig().getBoolean("feature.bungeeplugins") == true){
        if (!(sender.hasPermission(BungeeMain.getConfig().getString("bungee-plugins-permission")))){
            sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("No_Permission")));
            return;
        }
        Collection<Plugin> plugins = BungeeMain.getPlugin().getProxy().getPluginManager().getPlugins();
        String pl = "";
        for (Plugin p : plugins){
          //Making string of all plugins
          pl += p.getDescription().getName() + "§f, §a";
        }
        // Each name adds "§f, §a", so cutting 4 chars drops the trailing ", §a": names A and B
        // give "A§f, §aB§f, §a", which is trimmed to "A§f, §aB§f".
        pl = pl.substring(0, pl.length() -4);
        sender.sendMessage(new TextComponent(BungeeMain.PluginCommandPrefix() + "(" + plugins.size() + "): §a" + pl));
        }else{
            sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
        }
    }
  }
