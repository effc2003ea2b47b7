/*
 * Stand-in for the BungeeCord proxy, which no registry serves (only its API jar is on Maven Central).
 * It does the proxy's part and no more: the API's own PluginManager detects, loads and enables the jars
 * in DIR/plugins, and lines read from standard input log players in and out, grant permissions, set
 * LuckPerms prefixes and type commands. Every message delivered is printed with who got it.
 * Members the plug-in never calls throw UnsupportedOperationException.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerDisconnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {
    private final Logger logger = Logger.getLogger("StandInProxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final File pluginsFolder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, ServerInfo> servers = new HashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    final Map<UUID, String> prefixes = new HashMap<>();
    private final CommandSender console = stub(CommandSender.class, Map.of(
            "getName", a -> "CONSOLE",
            "hasPermission", a -> true,
            "sendMessage", a -> deliver("console", a),
            "sendMessages", a -> deliver("console", a)));
    /** Where delivered messages are printed. */
    public PrintStream out = System.out;

    private StandInProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /** Starts the proxy in dir: LuckPerms first, then the plug-ins in dir/plugins. */
    public static StandInProxy start(File dir) throws ReflectiveOperationException {
        StandInProxy proxy = new StandInProxy(new File(dir, "plugins"));
        ProxyServer.setInstance(proxy);
        StandInLuckPerms.register(proxy.prefixes);
        proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = start(new File(args.length > 0 ? args[0] : "target/proxy"));
        proxy.out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                proxy.type(line);
            } catch (RuntimeException e) {
                System.err.println("cannot run '" + line + "': " + e);
            }
        }
    }

    /** Carries out one line of input, as the table in the README says. */
    public void type(String line) {
        String[] w = line.trim().split(" +", 3);
        if (w[0].isEmpty()) {
            return;
        }
        switch (w[0]) {
            case "join" -> {
                String[] at = w[2].split(" +");
                join(w[1], at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0);
            }
            case "leave" -> {
                // Only ServerDisconnectEvent fires here. BungeeCord also fires
                // PlayerDisconnectEvent when a player quits.
                Player player = players.remove(w[1].toLowerCase(Locale.ROOT));
                player.connected = false;
                pluginManager.callEvent(new ServerDisconnectEvent(player.self, player.server));
            }
            case "perm" -> permissions.computeIfAbsent(w[1].toLowerCase(Locale.ROOT), n -> new HashSet<>()).add(w[2]);
            case "prefix" -> prefixes.put(offlineId(w[1]), w[2]);
            default -> {
                CommandSender sender = console;
                String command = line.trim();
                if (w[0].endsWith(":") && w.length > 1 && w[1].startsWith("/")) {
                    sender = getPlayer(w[0].substring(0, w[0].length() - 1));
                    command = command.substring(command.indexOf('/') + 1);
                    if (sender == null) {
                        throw new IllegalArgumentException(w[0] + " is not online");
                    }
                }
                if (!pluginManager.dispatchCommand(sender, command)) {
                    out.println("(no proxy command: /" + command + ")");
                }
            }
        }
    }

    /**
     * Only PostLoginEvent, then ServerSwitchEvent with no previous server, are fired. BungeeCord
     * also fires LoginEvent, ServerConnectEvent and ServerConnectedEvent around a login.
     */
    private void join(String name, String server, int ping) {
        Player player = new Player(name, ping);
        players.put(name.toLowerCase(Locale.ROOT), player);
        pluginManager.callEvent(new PostLoginEvent(player.self, null, (event, error) -> { }));
        player.server = getServerInfo(server);
        pluginManager.callEvent(new ServerSwitchEvent(player.self, null));
    }

    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Prints a message that was sent to who: its text, § codes kept, and any click URL and hover text. */
    private Object deliver(String who, Object[] args) {
        List<BaseComponent> parts = new ArrayList<>();
        for (Object arg : args) {
            Object[] items = arg instanceof Object[] ? (Object[]) arg : new Object[]{arg};
            for (Object item : items) {
                if (item instanceof String) {
                    parts.add(new TextComponent((String) item));
                } else if (item instanceof BaseComponent) {
                    parts.add((BaseComponent) item);
                }
            }
        }
        StringBuilder line = new StringBuilder("[" + who + "] ");
        for (BaseComponent part : parts) {
            line.append(part.toPlainText());
            if (part.getClickEvent() != null) {
                line.append(" (click: ").append(part.getClickEvent().getValue()).append(")");
            }
            if (part.getHoverEvent() != null) {
                line.append(" (hover: ").append(BaseComponent.toPlainText(part.getHoverEvent().getValue())).append(")");
            }
        }
        out.println(line);
        return null;
    }

    /** An object of an API interface that answers the members given, by name. */
    static <T> T stub(Class<T> type, Map<String, Function<Object[], Object>> members) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            switch (method.getName()) {
                case "equals": return self == a[0];
                case "hashCode": return System.identityHashCode(self);
                case "toString": return type.getSimpleName();
            }
            Function<Object[], Object> member = members.get(method.getName());
            if (member == null) {
                throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            }
            return member.apply(a);
        }));
    }

    /** A player connected to the proxy, as far as the plug-in calls it. */
    private class Player {
        String displayName;
        ServerInfo server;
        boolean connected = true;
        final ProxiedPlayer self;

        /**
         * The ping is the fixed number given on the join line, whereas BungeeCord measures it from
         * the live connection.
         */
        Player(String name, int ping) {
            UUID id = offlineId(name);
            this.displayName = name;
            this.self = stub(ProxiedPlayer.class, Map.ofEntries(
                    Map.entry("getName", a -> name),
                    Map.entry("getUniqueId", a -> id),
                    Map.entry("getUUID", a -> id.toString().replace("-", "")),
                    Map.entry("getDisplayName", a -> displayName),
                    Map.entry("setDisplayName", a -> displayName = (String) a[0]),
                    Map.entry("hasPermission", a -> permissions.getOrDefault(name.toLowerCase(Locale.ROOT), Set.of()).contains(a[0])),
                    Map.entry("getPing", a -> ping),
                    Map.entry("isConnected", a -> connected),
                    Map.entry("getServer", a -> server == null ? null : stub(Server.class, Map.of("getInfo", i -> server))),
                    Map.entry("connect", a -> connect((ServerInfo) a[0])),
                    Map.entry("sendMessage", a -> deliver(name, a)),
                    Map.entry("sendMessages", a -> deliver(name, a))));
        }

        /**
         * The switch takes effect at once and fires only ServerSwitchEvent. BungeeCord connects
         * asynchronously and first fires ServerConnectEvent, which a listener can cancel or
         * redirect.
         */
        private Object connect(ServerInfo target) {
            ServerInfo from = server;
            server = target;
            pluginManager.callEvent(new ServerSwitchEvent(self, from));
            return null;
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        List<ProxiedPlayer> online = new ArrayList<>();
        players.values().forEach(p -> online.add(p.self));
        return online;
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player == null ? null : player.self;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        // Any name gets a server, made on first use and kept, that answers only getName.
        // BungeeCord gives null for a name not in its config.
        return servers.computeIfAbsent(name, n -> stub(ServerInfo.class, Map.of("getName", a -> n)));
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty in this stub, so no proxy command is ever blocked. BungeeCord returns the
        // disabled commands from its config.
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        // A new stub on each call that answers only isLogCommands, always false. Every other
        // setting throws, unlike BungeeCord's loaded config.
        return stub(ProxyConfig.class, Map.of("isLogCommands", a -> false));
    }

    @Override public String getName() { throw new UnsupportedOperationException(); }
    @Override public String getVersion() { throw new UnsupportedOperationException(); }
    @Override public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
