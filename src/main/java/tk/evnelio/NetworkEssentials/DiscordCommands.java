package tk.evnelio.NetworkEssentials;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DiscordCommands extends Command{

    public DiscordCommands() {
        super("discord","", new String[]{"disc"});
    }

    public void execute(CommandSender commandSender, String[] args) {
        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) commandSender;
            if (BungeeMain.getConfig().getBoolean("feature.discord") == true){
                // Create a player color. IF YOU ADD A COLOR DNT FORGET TO ADD MAXRND.
                String rndcolor = "§0";
                int maxrnd = 16;
                //Based on randomly generated int, creates random color.
                int rnd = (int)(maxrnd*Math.random());
                if (rnd == 1) rndcolor = "§1"; //Dark Blue
                if (rnd == 2) rndcolor = "§2"; //Dark Green
                if (rnd == 3) rndcolor = "§3"; //Dark Aqua
                if (rnd == 4) rndcolor = "§4"; //Dark Red
                if (rnd == 5) rndcolor = "§5"; //Dark Purple
                if (rnd == 6) rndcolor = "§6"; //Gold
                if (rnd == 7) rndcolor = "§7"; //Gray
                if (rnd == 8) rndcolor = "§8"; //Dark Gray
                if (rnd == 9) rndcolor = "§9"; //Blue
                if (rnd == 10) rndcolor = "§a"; //Green
                if (rnd == 11) rndcolor = "§b"; //Aqua
                if (rnd == 12) rndcolor = "§c"; //Red
                if (rnd == 13) rndcolor = "§d"; //Light Purple
                if (rnd == 14) rndcolor = "§e"; //Yellow
                if (rnd == 15) rndcolor = "§f"; //White

                //Generates clickable message with random color support.
                TextComponent message = new TextComponent(BungeeMain.getConfig().getString("Discord.Message")
                        .replace("%random_color%", rndcolor));
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, BungeeMain.getConfig().getString("Discord.Link")));
                message.setHoverEvent( new HoverEvent( HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder(BungeeMain.getConfig().getString("Discord.Hover_Message")).create() ) );

                //Sends the message.
                p.sendMessage(new TextComponent(message));
            }else{
                p.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Disabled_Error_Message")));
            }
        }else{
            commandSender.sendMessage(new TextComponent(BungeeMain.getConfig().getString("Not_A_Player")));
        }
    }
}
