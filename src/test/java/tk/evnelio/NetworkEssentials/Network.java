package tk.evnelio.NetworkEssentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.md_5.bungee.config.Configuration;
import standin.StandInProxy;

/** The stand-in proxy that every test shares (a JVM holds one ProxyServer), loading the built jar from its plugins folder. */
final class Network {
    static final File DIR = new File("target/it-proxy");
    static final File DATA = new File(DIR, "plugins/NetworkEssentials");
    static final String OWNERS_EDIT = "# edited by the owner\n";
    /**
     * This starts once, on the first use of Network, and every test class shares it. If start
     * fails, every test using Network fails.
     */
    static final StandInProxy PROXY = start();

    private Network() {
    }

    private static StandInProxy start() {
        try {
            // A leftover players.yml would make new players like Dave already known.
            if (DIR.exists()) {
                try (Stream<Path> files = Files.walk(DIR.toPath())) {
                    // Reverse order deletes children before their folders, since a folder must be
                    // empty to delete.
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            DATA.mkdirs();
            // This needs -Dplugin.jar to point at the built jar.
            File jar = new File(System.getProperty("plugin.jar"));
            // The copy fails if the target exists, so it relies on the wipe above.
            Files.copy(jar.toPath(), new File(DIR, "plugins/" + jar.getName()).toPath());
            //An owner's edited config.yml, and a player who has played before.
            Files.writeString(new File(DATA, "config.yml").toPath(), Files.readString(Path.of("target/classes/config.yml")) + OWNERS_EDIT);
            // Steve is known before start, which aKnownPlayerIsNotWrittenAgain relies on.
            Files.writeString(new File(DATA, "players.yml").toPath(), uuid("Steve") + ": Steve\n");
            return StandInProxy.start(DIR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String uuid(String name) {
        // For example, "xxxxxxxx-xxxx-…" becomes 32 hex characters.
        return StandInProxy.offlineId(name).toString().replace("-", "");
    }

    /** Types the lines at the proxy and gives back what it printed. */
    static String type(String... lines) {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A fresh buffer per call means the result covers only these lines.
        PROXY.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        for (String line : lines) {
            PROXY.type(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The plug-in's loaded config.yml. */
    static Configuration config() throws ReflectiveOperationException {
        Object plugin = PROXY.getPluginManager().getPlugin("NetworkEssentials");
        // getConfig is static, hence invoke(null). RulesIT relies on changes made to this object
        // being seen by the plug-in.
        return (Configuration) plugin.getClass().getMethod("getConfig").invoke(null);
    }
}
