/*
 * Relays a private message from one player to another named player on the proxy, and also echoes
 * it to the sender and to the console. Each party's LuckPerms prefix, or "§7" when none is set,
 * goes into config templates along with the message, with & turned into § for color codes. The
 * sender's prefix is looked up before the feature flag is checked, so a disabled feature still
 * queries LuckPerms. Fewer than two arguments get the usage text, and a name with no connected
 * player gets the not-connected text.
 */
package tk.evnelio.NetworkEssentials;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MessageMessage extends Command{
    public MessageMessage() {
        super("message","", new String[]{"msg","w","whisper","tell","t"});
    }

    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer sender = (ProxiedPlayer) commandSender;
            LuckPerms lp = LuckPermsProvider.get();
            String sendersprefix = lp.getUserManager().getUser(sender.getUniqueId()).getCachedData().getMetaData().getPrefix();
            if (sendersprefix == null){
                sendersprefix = "§7";
            }
            if (BungeeMain.getConfig().getBoolean("feature.messages") == true) {
                if (args.length >= 2) {
                    // Null when no connected player matches the given name, which leads to the
                    // not-connected reply.
                    ProxiedPlayer receiver = ProxyServer.getInstance().getPlayer(args[0]);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: the args Bob hi there give "Bob hi there ", and cutting the name's
                    // length leaves " hi there ", so the message keeps one leading space and one
                    // trailing space.
                    for (String arg : args) {
                        stringBuilder.append(arg).append(" ");
                    }
                        // Drops the receiver's name from the front of the message
                        String newString = stringBuilder.toString().substring(args[0].length());
                        if (receiver != null) {
                            String receiversprefix = lp.getUserManager().getUser(receiver.getUniqueId()).getCachedData().getMetaData().getPrefix();
                            if (receiversprefix == null){
                                receiversprefix = "§7";
                            }
                            // All three copies convert & codes in both the prefixes and the
                            // message body, so a player can color their own message with & codes.
                            sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Friends.message-to")
                                    .replace("%receivers_prefix%", receiversprefix.replaceAll("&", "§"))
                                    .replace("%receiver%", receiver.getName())
                                    .replace("%message%", newString.replaceAll("&", "§"))));
                            receiver.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Friends.message-from")
                                    .replace("%senders_prefix%", sendersprefix.replaceAll("&", "§"))
                                    .replace("%sender%", sender.getName())
                                    .replace("%message%", newString.replaceAll("&", "§"))));
                            // The console copy fills in both names and both prefixes, so it
                            // records who messaged whom.
                            ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(BungeeMain.getConfig().getString("Friends.console-spy")
                                    .replace("%senders_prefix%", sendersprefix.replaceAll("&", "§"))
                                    .replace("%receivers_prefix%", receiversprefix.replaceAll("&", "§"))
                                    .replace("%sender%", sender.getName())
                                    .replace("%receiver%", receiver.getName())
                                    .replace("%message%", newString.replaceAll("&", "§"))));
                        } else {
                            sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Friends.not-connected-message")
                                    .replace("%receiver%", args[0])));
                        }
                } else if (args.length <= 1) {
                    // Covers a lone name with no message text, and also no arguments at all.
                    sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Friends.message-usage")));
                }
            } else {
                sender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
            }
        }else {
            commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
        }
    }
}
