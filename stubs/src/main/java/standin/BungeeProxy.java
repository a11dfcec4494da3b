// Stand-in for a BungeeCord proxy, which no registry here serves (its API is served and used as it
// is). It is plain: a ProxyServer with the servers named at start, whose plug-ins are loaded from
// ./plugins through the API's own PluginManager; it reads lines from standard input and prints what
// happens. Members that nothing calls refuse.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Start: {@code java -cp "stubs/target/stubs.jar:stubs/target/lib/*" standin.BungeeProxy HUB Purgatory}
 * in a folder with ./plugins. The lines it reads are listed in {@link #handle(String)}. Only admin
 * players and the console hold permissions. Players get offline-mode UUIDs from their names.
 */
public final class BungeeProxy extends ProxyServer {
    private final PrintStream out;
    private final File pluginsFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager;
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final Map<ProxiedPlayer, ServerInfo> connected = new HashMap<>();
    private final Map<String, ServerInfo> reconnectServers = new HashMap<>();
    private final Collection<String> channels = new ArrayList<>();
    private final CommandSender console;

    /** Creates the servers and loads and enables the plug-ins of folder/plugins. */
    public BungeeProxy(File folder, PrintStream out, String... serverNames) {
        this.out = out;
        this.pluginsFolder = new File(folder, "plugins");
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print(record.getLevel() + ": " + new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        for (String name : serverNames) {
            servers.put(name, serverInfo(name));
        }
        console = sender("CONSOLE", "[console] ", true);
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);
        pluginsFolder.mkdirs();
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        print("Listening with the servers " + servers.keySet());
    }

    public static void main(String[] args) {
        BungeeProxy proxy = new BungeeProxy(new File("."), System.out, args);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null && proxy.handle(line);) {
                // each line is handled in turn
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        proxy.stop();
        System.exit(0);
    }

    /**
     * Handles one line: a console command; {@code join NAME [SERVER] [admin]} (fires
     * ServerConnectEvent and connects to its target); {@code quit NAME}; {@code as NAME <command line>};
     * {@code message NAME CHANNEL TEXT...} (a plug-in message from the player's server, each TEXT
     * written as UTF); {@code stop}. Returns false after stop.
     */
    public boolean handle(String line) {
        String[] w = line.trim().split("\\s+");
        ProxiedPlayer player = w.length > 1 ? players.get(w[1].toLowerCase(Locale.ROOT)) : null;
        if (w[0].isEmpty()) {
            return true;
        } else if (Arrays.asList("quit", "as", "message").contains(w[0]) && player == null) {
            print((w.length > 1 ? w[1] : "The player") + " is not online");
        } else if (w[0].equals("join")) {
            join(w[1], Arrays.asList(w).subList(2, w.length));
        } else if (w[0].equals("quit")) {
            leave(player, player.getName() + " left");
        } else if (w[0].equals("as")) {
            dispatch(player, line.trim().split("\\s+", 3)[2]);
        } else if (w[0].equals("message")) {
            pluginManager.callEvent(new PluginMessageEvent(player.getServer(), player, w[2], MinecraftServer.utf(Arrays.copyOfRange(w, 3, w.length))));
        } else if (w[0].equals("stop")) {
            return false;
        } else {
            dispatch(console, line.trim());
        }
        return true;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        if (!pluginManager.dispatchCommand(sender, commandLine.replaceFirst("^/", ""))) {
            sender.sendMessage("Unknown command");
        }
    }

    private void join(String name, java.util.List<String> options) {
        if (getPlayer(name) != null) {
            print(name + " is already online");
            return;
        }
        ProxiedPlayer player = player(name, options.contains("admin"));
        // The target is the last option naming a server, else the remembered reconnect server,
        // else the first server named at start; BungeeCord asks its reconnect handler and listener
        // priorities instead.
        ServerInfo target = reconnectServers.getOrDefault(name, servers.values().iterator().next());
        for (String option : options) {
            target = servers.getOrDefault(option, target);
        }
        players.put(name.toLowerCase(Locale.ROOT), player);
        // Only ServerConnectEvent fires; the PreLoginEvent, LoginEvent and PostLoginEvent that
        // BungeeCord fires before it do not.
        ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(player, target, ServerConnectEvent.Reason.JOIN_PROXY));
        if (event.isCancelled() || event.getTarget() == null) {
            leave(player, name + " could not connect to a server");
        } else {
            connected.put(player, event.getTarget());
            print(name + " joined and connected to " + event.getTarget().getName());
        }
    }

    /**
     * Neither PlayerDisconnectEvent nor ServerDisconnectEvent is fired here, unlike in BungeeCord.
     */
    private void leave(ProxiedPlayer player, String why) {
        players.values().remove(player);
        connected.remove(player);
        print(why);
    }

    private void print(String text) {
        out.println(text.replaceAll("\u00A7[0-9a-fk-orx]", ""));
        out.flush();
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[]) {
            return BaseComponent.toPlainText((BaseComponent[]) message);
        }
        return message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : String.valueOf(message);
    }

    /** The members that a stand-in object offers, by the method called. */
    private interface Members {
        Object apply(Method method, Object[] args) throws Exception;
    }

    private static Object refuse(Method method) {
        throw new UnsupportedOperationException("The stand-in proxy does not offer " + method.getName());
    }

    @SuppressWarnings("unchecked")
    private static <T> T object(Class<T> type, String name, Members members) {
        return (T) Proxy.newProxyInstance(BungeeProxy.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return name;
                default:
                    return members.apply(method, args);
            }
        });
    }

    private CommandSender sender(String name, String prefix, boolean permitted) {
        return object(CommandSender.class, name, (method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "sendMessage":
                    print(prefix + text(args[0]));
                    return null;
                case "hasPermission":
                    return permitted;
                default:
                    return refuse(method);
            }
        });
    }

    private ServerInfo serverInfo(String name) {
        return object(ServerInfo.class, name, (method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "getPlayers":
                    Collection<ProxiedPlayer> on = new ArrayList<>();
                    connected.forEach((player, server) -> on.addAll(server.getName().equals(name) ? Collections.singleton(player) : Collections.emptySet()));
                    return on;
                default:
                    return refuse(method);
            }
        });
    }

    private ProxiedPlayer player(String name, boolean admin) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CommandSender chat = sender(name, "[" + name + "] ", admin);
        ProxiedPlayer[] player = new ProxiedPlayer[1];
        Server connection = object(Server.class, name + "'s server", (method, args) -> {
            switch (method.getName()) {
                case "getInfo":
                    return connected.get(player[0]);
                case "sendData":
                    print("Data to " + connected.get(player[0]).getName() + " on " + args[0] + ":" + MinecraftServer.render((byte[]) args[1]));
                    return null;
                default:
                    return refuse(method);
            }
        });
        player[0] = object(ProxiedPlayer.class, name, (method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "getServer":
                    return connected.containsKey(player[0]) ? connection : null;
                case "setReconnectServer":
                    reconnectServers.put(name, (ServerInfo) args[0]);
                    print("Reconnect server of " + name + ": " + (args[0] == null ? "none" : ((ServerInfo) args[0]).getName()));
                    return null;
                case "disconnect":
                    leave(player[0], name + " was disconnected: " + text(args[0]));
                    return null;
                case "sendMessage":
                case "hasPermission":
                    return method.invoke(chat, args);
                default:
                    return refuse(method);
            }
        });
        return player[0];
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Only no_permission is translated, without colour and ignoring args; any other key comes
        // back as it stands, where BungeeCord gives a text saying the translation is missing.
        return name.equals("no_permission") ? "You do not have permission to execute this command!" : name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        stop("Proxy stopped");
    }

    @Override
    public void stop(String reason) {
        // Each plug-in's onDisable runs, but players are not disconnected with the reason as
        // BungeeCord does; the reason is only printed.
        for (net.md_5.bungee.api.plugin.Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
        print(reason);
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public void unregisterChannel(String channel) {
        channels.remove(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return channels;
    }

    @Override
    public String getGameVersion() {
        return "stand-in";
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // No command is ever disabled here; BungeeCord reads its disabled commands from its
        // configuration.
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        // Every boolean setting reads false and any other setting throws, unlike BungeeCord's real
        // configuration.
        return object(ProxyConfig.class, "config", (method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : refuse(method));
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
