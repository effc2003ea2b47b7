/*
 * Sets the calling player's proxy display name to a one-word nickname and confirms it with a
 * config message that contains the new name. The feature flag is checked first, then the
 * configured permission, then the argument count.
 */
package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Nick extends Command {
    public Nick() {
        super("nickname","", new String[]{"nick"});
    }

    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) commandSender;
            if (BungeeMain.getConfig().getBoolean("feature.nick") == true) {
                StringBuilder stringBuilder = new StringBuilder();
                // The args are joined with no separator, but the result is used only when there is
                // exactly one argument, so it always equals that argument.
                for (String arg : args) {
                    stringBuilder.append(arg);
                }
                String newString = stringBuilder.toString();
                if (p.hasPermission(BungeeMain.getConfig().getString("nick.use"))) {
                    if (args.length == 1) {
                        // The display name is set only on the proxy's player object; nothing in
                        // this file stores it.
                        p.setDisplayName(newString);
                        p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("nickname.message")
                                .replace("%nickname%", newString)));
                    } else {
                        // Zero arguments get the usage text and two or more get the no-spaces
                        // text, because a typed space splits the nickname into several arguments.
                        if (args.length < 1) {
                            p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("nickname.usage")));
                        }
                        if (args.length >= 2) {
                            p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("nickname.no-spaces-allowed")));
                        }
                    }
                } else {
                    p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("No_Permission")));
                }
            } else {
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
            }
        }else{
            commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
        }
    }
}
