/*
 * Entry point of a BungeeCord plug-in. On enable it stores itself and loads three YAML files from
 * its data folder into static fields, then registers twelve commands and three listeners with the
 * proxy's plugin manager. Other classes reach this shared state through the static getters, which
 * return null until onEnable has assigned them. If any file fails to load, onEnable returns before
 * registering anything, and the fields for later files stay null. savePlayers writes the in-memory
 * players configuration back to players.yml.
 */
package tk.evnelio.NetworkEssentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeMain extends Plugin {
    private static BungeeMain plugin;
    private static Configuration config;
    private static Configuration messages;
    private static Configuration players;

    @Override
    public void onEnable() {
        // Set first so that the commands and listeners built below can already reach the plug-in
        // through getPlugin.
        plugin = this;
        try {
            //Loads the files, writing the jar's defaults the first time.
            config = loadFile("config.yml");
            messages = loadFile("messages.yml");
            players = loadFile("players.yml");
        } catch (IOException e) {
            getLogger().severe("Could not load the config files: " + e);
            // Returning here leaves the plug-in running with no commands or listeners registered.
            return;
        }
        //Registers the commands and listeners.
        PluginManager pm = getProxy().getPluginManager();
        pm.registerCommand(this, new Bungeeplugins());
        pm.registerCommand(this, new CommandsCommand());
        pm.registerCommand(this, new DiscordCommands());
        pm.registerCommand(this, new LobbyCommand());
        pm.registerCommand(this, new MessageMessage());
        pm.registerCommand(this, new Nick());
        pm.registerCommand(this, new OneBlockHelpCommands());
        pm.registerCommand(this, new PingCommand());
        pm.registerCommand(this, new StaffChatAFK());
        pm.registerCommand(this, new StaffChatChat());
        pm.registerCommand(this, new VoteCommand());
        pm.registerCommand(this, new WebsiteCommands());
        pm.registerListener(this, new FirstLoginListener());
        pm.registerListener(this, new JoinMessage());
        pm.registerListener(this, new StaffChatJoinLeaveSwitch());
    }

    /**
     * An existing file is never overwritten, so edits survive restarts. If the jar has no resource
     * of that name, an empty file is created and parsed instead. Any IOException from making,
     * copying or parsing the file goes up to onEnable.
     */
    private Configuration loadFile(String name) throws IOException {
        File file = new File(getDataFolder(), name);
        if (!file.exists()) {
            // Files.copy needs the parent folder to exist, so the folder is made first on a fresh
            // install.
            getDataFolder().mkdirs();
            try (InputStream in = getResourceAsStream(name)) {
                if (in != null) {
                    Files.copy(in, file.toPath());
                } else {
                    file.createNewFile();
                }
            }
        }
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

    /**
     * Changes made to the object from getPlayers reach disk only when this is called. A failed
     * write is logged, not thrown, so callers carry on with unsaved data.
     */
    public void savePlayers() {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(players, new File(getDataFolder(), "players.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save players.yml: " + e);
        }
    }

    public static BungeeMain getPlugin() {
        return plugin;
    }

    public static Configuration getConfig() {
        return config;
    }

    public static Configuration getMessages() {
        return messages;
    }

    public static Configuration getPlayers() {
        return players;
    }

    public static String Prefix() {
        return config.getString("Plugin_prefix");
    }

    public static String PluginCommandPrefix() {
        return config.getString("Plugin_command_prefix");
    }
}
