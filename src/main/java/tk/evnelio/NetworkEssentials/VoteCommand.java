/*
 * Implements the /vote proxy command. When the "feature.vote" flag is on, a player receives the
 * configured vote message with %random_color% replaced by one of sixteen colour codes; clicking it
 * opens the configured link and hovering shows the configured hover text. If the flag is off, the
 * player gets the disabled message instead. Senders that are not players get the not-a-player
 * message.
 */
package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class VoteCommand extends Command {

    /**
     * The single-argument Command constructor sets only the command name "vote".
     */
    public VoteCommand() {
        super("vote");
    }

    /**
     * The arguments are never read, so /vote behaves the same whatever follows it.
     */
    public void execute(final CommandSender commandSender, final String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            final ProxiedPlayer p = (ProxiedPlayer) commandSender;
            if (BungeeMain.getConfig().getBoolean("feature.vote")) {
                String rndcolor = "§0";
                final int maxrnd = 16;
                // Math.random() lies in [0,1), so multiplying by 16 and casting gives 0 to 15 with
                // equal chance; for example 0.7 becomes 11.2, then 11, which selects §b.
                final int rnd = (int)(maxrnd * Math.random());
                // The chain maps 1 to 9 onto §1 to §9 and 10 to 15 onto §a to §f; when rnd is 0 no
                // branch matches and the §0 default stays.
                if (rnd == 1) {
                    rndcolor = "§1";
                }
                if (rnd == 2) {
                    rndcolor = "§2";
                }
                if (rnd == 3) {
                    rndcolor = "§3";
                }
                if (rnd == 4) {
                    rndcolor = "§4";
                }
                if (rnd == 5) {
                    rndcolor = "§5";
                }
                if (rnd == 6) {
                    rndcolor = "§6";
                }
                if (rnd == 7) {
                    rndcolor = "§7";
                }
                if (rnd == 8) {
                    rndcolor = "§8";
                }
                if (rnd == 9) {
                    rndcolor = "§9";
                }
                if (rnd == 10) {
                    rndcolor = "§a";
                }
                if (rnd == 11) {
                    rndcolor = "§b";
                }
                if (rnd == 12) {
                    rndcolor = "§c";
                }
                if (rnd == 13) {
                    rndcolor = "§d";
                }
                if (rnd == 14) {
                    rndcolor = "§e";
                }
                if (rnd == 15) {
                    rndcolor = "§f";
                }
                final TextComponent message = new TextComponent(BungeeMain.getConfig().getString("Vote.Message").replace("%random_color%", rndcolor));
                // The link string from the config is passed unchanged as the URL the client is
                // asked to open.
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, BungeeMain.getConfig().getString("Vote.Link")));
                // The hover text is built from a single config string, so its colour codes apply
                // across the whole tooltip.
                message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(BungeeMain.getConfig().getString("Vote.Hover_Message")).create()));
                p.sendMessage(new TextComponent(message));
            }
            else {
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
            }
        }
        else {
            commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
        }
    }
}
