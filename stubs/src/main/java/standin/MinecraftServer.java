// Stand-in for a Minecraft (Spigot) server, which no registry here serves. It is plain: it loads
// the plug-in jars of ./plugins on the stand-in Bukkit API, creates the worlds named at start,
// enables the plug-ins, then reads lines from standard input and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Start: {@code java -cp "stubs/target/stubs.jar:stubs/target/lib/*" standin.MinecraftServer world hell:Purgatory}
 * in a folder with ./plugins; {@code hell:Purgatory} is a world that the plug-in Purgatory generates.
 * The lines it reads are listed in {@link #handle(String)}. Non-op players hold no permission; ops
 * and the console hold all. Players get offline-mode UUIDs from their names.
 */
public final class MinecraftServer implements Server, PluginManager, Messenger, BukkitScheduler {
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, Location> lastLocations = new HashMap<>();
    private final Map<String, Integer> lastLevels = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Channel> incoming = new ArrayList<>();
    private final Set<String> outgoing = new HashSet<>();
    private final ScoreboardManager scoreboards = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Loads the jars of folder/plugins, creates the worlds ("name" or "name:GeneratorPlugin") and enables the plug-ins. */
    public MinecraftServer(File folder, PrintStream out, String... worldNames) throws IOException {
        this.out = out;
        Bukkit.setServer(this);
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars are loaded, and later enabled, in whatever order listFiles gives. A Bukkit server
        // instead sorts plug-ins by their depend and softdepend entries, so here a plug-in can be
        // enabled before one it depends on.
        for (File jar : jars == null ? new File[0] : jars) {
            try (JarFile file = new JarFile(jar); InputStream yml = file.getInputStream(file.getEntry("plugin.yml"))) {
                PluginDescriptionFile description = new PluginDescriptionFile(yml);
                File dataFolder = new File(new File(folder, "plugins"), description.getName());
                plugins.put(description.getName(), new PluginClassLoader(this, jar, description, dataFolder, getClass().getClassLoader()).createPlugin());
            } catch (ReflectiveOperationException | RuntimeException e) {
                print("Could not load " + jar + ": " + e);
            }
        }
        for (String world : worldNames) {
            String[] parts = world.split(":", 2);
            JavaPlugin generator = parts.length > 1 ? plugins.get(parts[1]) : null;
            worlds.put(parts[0], new StandInWorld(parts[0], generator == null ? null : generator.getDefaultWorldGenerator(parts[0], null)));
            print("Preparing level \"" + parts[0] + "\"" + (generator == null ? "" : " with the generator of " + parts[1]));
        }
        for (JavaPlugin plugin : plugins.values()) {
            enablePlugin(plugin);
        }
        print("Done");
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(new File("."), System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean running = true;
        for (String line; running && (line = in.readLine()) != null;) {
            running = server.handle(line);
        }
        if (running) {
            server.handle("stop");
        }
        System.exit(0);
    }

    /**
     * Handles one line: a console command ({@code ban Steve grief}); {@code join NAME [op]};
     * {@code quit NAME}; {@code as NAME <command line>}; {@code break NAME MATERIAL};
     * {@code level NAME N} (sets the level); {@code respawn NAME}; {@code teleport NAME WORLD};
     * {@code message NAME CHANNEL TEXT...} (an incoming plug-in message, each TEXT written as UTF);
     * {@code show NAME} (world, level, sidebar); {@code column WORLD X Z}; {@code stop}.
     * Returns false after stop.
     */
    public boolean handle(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) {
            return true;
        }
        StandInPlayer player = w.length > 1 ? online.get(w[1]) : null;
        if (Arrays.asList("quit", "as", "break", "level", "respawn", "teleport", "message", "show").contains(w[0]) && player == null) {
            print((w.length > 1 ? w[1] : "The player") + " is not online");
            return true;
        }
        switch (w[0]) {
            case "join":
                join(w[1], w.length > 2 && w[2].equals("op"));
                break;
            case "quit":
                quit(player);
                break;
            case "as":
                dispatch(player, line.trim().split("\\s+", 3)[2]);
                break;
            case "break":
                Material type = Material.matchMaterial(w[2]);
                callEvent(new BlockBreakEvent(() -> type, player));
                break;
            case "level":
                int old = player.level;
                player.level = Integer.parseInt(w[2]);
                callEvent(new PlayerLevelChangeEvent(player, old, player.level));
                break;
            case "respawn":
                PlayerRespawnEvent respawn = callEvent(new PlayerRespawnEvent(player, defaultWorld().getSpawnLocation()));
                player.location = respawn.getRespawnLocation();
                print(player.name + " respawned in " + player.getWorld().getName());
                break;
            case "teleport":
                player.teleport(getWorld(w[2]).getSpawnLocation());
                break;
            case "message":
                message(player, w[2], Arrays.copyOfRange(w, 3, w.length));
                break;
            case "show":
                show(player);
                break;
            case "column":
                column(worlds.get(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                break;
            case "stop":
                for (JavaPlugin plugin : plugins.values()) {
                    disablePlugin(plugin);
                }
                print("Stopped");
                return false;
            default:
                dispatch(console, line.trim());
        }
        return true;
    }

    private void join(String name, boolean op) {
        if (online.containsKey(name)) {
            print(name + " is already online");
            return;
        }
        // Only PlayerSpawnLocationEvent and PlayerJoinEvent are called for a join. A Spigot server
        // first calls the pre-login events and PlayerLoginEvent, so plug-ins here never see those
        // events and cannot use them to refuse a player.
        StandInPlayer player = new StandInPlayer(name, op);
        player.location = lastLocations.getOrDefault(name, defaultWorld().getSpawnLocation());
        player.level = lastLevels.getOrDefault(name, 0);
        player.location = callEvent(new PlayerSpawnLocationEvent(player, player.location)).getSpawnLocation();
        online.put(name, player);
        print(name + " joined in " + player.getWorld().getName() + (op ? " (op)" : ""));
        callEvent(new PlayerJoinEvent(player));
    }

    private void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.name);
        lastLocations.put(player.name, player.location);
        lastLevels.put(player.name, player.level);
        print(player.name + " left");
    }

    /** Runs a command line for the sender; a false from the executor shows the command's usage. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        PluginCommand command = null;
        for (JavaPlugin plugin : plugins.values()) {
            command = command == null ? plugin.getCommand(label) : command;
        }
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + command.getPlugin().getName() + " - plugin is disabled.");
        } else {
            try {
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                if (command.getExecutor() == null || !command.getExecutor().onCommand(sender, command, label, args)) {
                    sender.sendMessage(command.getUsage().replace("<command>", label));
                }
            } catch (RuntimeException e) {
                sender.sendMessage("An internal error occurred while attempting to perform this command");
                e.printStackTrace(out);
            }
        }
    }

    private void message(StandInPlayer player, String channel, String[] texts) {
        byte[] bytes = utf(texts);
        boolean heard = false;
        for (Channel registration : new ArrayList<>(incoming)) {
            if (registration.name.equals(channel) && registration.plugin.isEnabled()) {
                heard = true;
                try {
                    registration.listener.onPluginMessageReceived(channel, player, bytes);
                } catch (RuntimeException e) {
                    print("Could not pass the plugin message on " + channel + " to " + registration.plugin.getName());
                    e.printStackTrace(out);
                }
            }
        }
        if (!heard) {
            print("No plug-in listens on " + channel);
        }
    }

    private void show(StandInPlayer player) {
        print(player.name + " is in " + player.getWorld().getName() + " at level " + player.level);
        Objective sidebar = player.scoreboard.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            print("  no sidebar");
            return;
        }
        print("  sidebar: " + sidebar.getDisplayName());
        for (String entry : player.scoreboard.getEntries()) {
            print("  " + entry + ": " + sidebar.getScore(entry).getScore());
        }
    }

    private void column(StandInWorld world, int x, int z) {
        if (world == null || world.generator == null) {
            print("That world has no plug-in generator");
            return;
        }
        // The generator gets a Random seeded with 0 and a null biome grid. A server passes a
        // random derived from the world seed and a real BiomeGrid, so here a generator cannot
        // write biomes through that grid.
        ChunkGenerator.ChunkData chunk = world.generator.generateChunkData(world, new Random(0), x >> 4, z >> 4, null);
        StringBuilder blocks = new StringBuilder();
        for (int y = 255; y >= 0; y--) {
            Material type = chunk.getType(x & 15, y, z & 15);
            if (type != null && type != Material.AIR) {
                blocks.append(" y").append(y).append('=').append(type);
            }
        }
        print("Column " + world.name + " " + x + " " + z + ":" + blocks);
    }

    /** Calls the handlers of enabled plug-ins that take this event, from LOWEST to MONITOR priority. */
    public <T extends Event> T callEvent(T event) {
        List<Handler> all = new ArrayList<>(handlers);
        all.sort(Comparator.comparing(h -> h.annotation.priority()));
        for (Handler handler : all) {
            if (!handler.plugin.isEnabled() || !handler.method.getParameterTypes()[0].isInstance(event)
                    || handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                print("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
                (e.getCause() == null ? e : e.getCause()).printStackTrace(out);
            }
        }
        return event;
    }

    private StandInWorld defaultWorld() {
        return worlds.values().iterator().next();
    }

    private void print(String text) {
        out.println(text.replaceAll("\u00A7[0-9a-fk-orx]", ""));
        out.flush();
    }

    /** The texts, each written as UTF. */
    static byte[] utf(String[] texts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(bytes)) {
            for (String text : texts) {
                data.writeUTF(text);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The strings written as UTF, then any bytes left as numbers. */
    static String render(byte[] message) {
        StringBuilder text = new StringBuilder();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() >= 2) {
                in.mark(message.length);
                int length = in.readUnsignedShort();
                in.reset();
                if (length == 0 || length > in.available() - 2) {
                    break;
                }
                text.append(" \"").append(in.readUTF()).append('"');
            }
            while (in.available() > 0) {
                text.append(' ').append(in.read());
            }
        } catch (IOException e) {
            text.append(" ?");
        }
        return text.toString();
    }

    // Server

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false, where a server reads online-mode from its settings.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public Player getPlayer(String name) {
        Player found = null;
        for (StandInPlayer player : online.values()) {
            if (player.name.equalsIgnoreCase(name)) {
                return player;
            }
            if (player.name.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))
                    && (found == null || player.name.length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    /** Goes out through the players' connections, so it is sent only while someone is online. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!outgoing.contains(source.getName() + " " + channel)) {
            throw new IllegalArgumentException("Attempted to send a plugin message on the unregistered channel " + channel);
        }
        if (!online.isEmpty()) {
            print("Plugin message to the proxy on " + channel + ":" + render(message));
        }
    }

    // PluginManager

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        print("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (RuntimeException | LinkageError e) {
            print("Error occurred while enabling " + plugin.getName());
            e.printStackTrace(out);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            print("Disabling " + plugin.getName());
            ((JavaPlugin) plugin).setEnabled(false);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        incoming.removeIf(c -> c.plugin == plugin);
        outgoing.removeIf(c -> c.startsWith(plugin.getName() + " "));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // A plug-in that is not enabled gets an IllegalStateException here, where Bukkit
            // throws its IllegalPluginAccessException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        // Only public methods, inherited ones included, are scanned. Bukkit also registers the
        // listener class's own non-public @EventHandler methods, so a private handler never runs
        // here.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    // Messenger

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(plugin.getName() + " " + channel);
    }

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Channel(plugin, channel, listener));
    }

    // BukkitScheduler

    @Override
    public synchronized BukkitTask runTask(Plugin plugin, Runnable task) {
        // The task runs at once on the calling thread, before runTask returns, whereas Bukkit
        // queues it for the next server tick. The returned task is empty.
        task.run();
        return new BukkitTask() {
        };
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }

    private static final class Channel {
        final Plugin plugin;
        final String name;
        final PluginMessageListener listener;

        Channel(Plugin plugin, String name, PluginMessageListener listener) {
            this.plugin = plugin;
            this.name = name;
            this.listener = listener;
        }
    }

    private static final class StandInWorld implements World {
        final String name;
        final ChunkGenerator generator;

        StandInWorld(String name, ChunkGenerator generator) {
            this.name = name;
            this.generator = generator;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Location getSpawnLocation() {
            // Every world spawns at 0, 64, 0, while Bukkit gives each world its own stored spawn
            // point.
            return new Location(this, 0, 64, 0);
        }
    }

    private final class StandInPlayer implements Player {
        final String name;
        final boolean op;
        final UUID uuid;
        Location location;
        int level;
        Scoreboard scoreboard = new Scoreboard();

        StandInPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public boolean hasPermission(String permission) {
            // The op flag answers every node, so a non-op lacks even the permissions whose default
            // is true, which Bukkit grants to all players.
            return op;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location to) {
            // The player moves to the argument even if a handler changes the event's destination.
            // Bukkit teleports to the event's getTo after calling it.
            if (callEvent(new PlayerTeleportEvent(this, to)).isCancelled()) {
                print("The teleport of " + name + " to " + to.getWorld().getName() + " was cancelled");
                return false;
            }
            location = to;
            print(name + " teleported to " + to.getWorld().getName());
            return true;
        }

        @Override
        public void kickPlayer(String message) {
            // No PlayerKickEvent is called; the kick goes straight to the quit path. Bukkit fires
            // that event first and lets plug-ins cancel the kick or change its message.
            if (online.get(name) == this) {
                print(name + " was kicked: " + message);
                quit(this);
            }
        }

        @Override
        public void playSound(Location where, Sound sound, float volume, float pitch) {
            print(name + " hears " + sound);
        }

        @Override
        public Scoreboard getScoreboard() {
            return scoreboard;
        }

        @Override
        public void setScoreboard(Scoreboard scoreboard) {
            this.scoreboard = scoreboard;
        }

        @Override
        public PlayerInventory getInventory() {
            return () -> new org.bukkit.inventory.ItemStack[36];
        }
    }
}
