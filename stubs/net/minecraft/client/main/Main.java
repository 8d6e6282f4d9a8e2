// Stand-in for Minecraft's game launcher (the game is not served here): does the host's part only.
// It builds the stand-in Minecraft, finds and constructs the mod as NeoForge would, then reads player
// input as typed commands from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.client.screen.EvolutionScreen;
import io.github.manasmods.tensura.client.screen.MainScreen;
import io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The stand-in game launcher. Options: --pack DIR (repeatable), --mods ID,ID, --server ADDRESS,
 * --size WIDTHxHEIGHT, --game-dir DIR, --skill ID=ICON (repeatable). Commands are listed in {@link #HELP}.
 */
public final class Main {
    // Where the mod's compiled classes are found, and the stand-in packages skipped there.
    private static final String MOD_PACKAGE = "com/lanbetro/tensuraencyclopedia";
    private static final List<String> STAND_IN_PACKAGES = List.of(
            "net.minecraft.", "com.mojang.", "net.neoforged.", "io.github.manasmods.", "dev.architectury.");

    private static final String HELP = String.join("\n",
            "commands:",
            "  key NAME|CODE            k, escape, left, right, up, down, home, backspace, enter, a letter, a digit or a GLFW code",
            "  type TEXT                types the text into the screen",
            "  ctrl on|off              holds or lets go of Control",
            "  move X Y                 moves the mouse",
            "  click X Y [BUTTON]       clicks (button 0 left, 1 right)",
            "  drag X Y DX DY           drags with the left button to X Y by DX DY",
            "  release X Y              lets go of the left button",
            "  scroll X Y AMOUNT        turns the wheel (positive is up)",
            "  tick [N]                 runs N client ticks (default 1)",
            "  sleep MS                 waits",
            "  render                   renders the screen and prints what was drawn",
            "  widgets                  lists the screen's widgets",
            "  screen                   prints the screen's class and title",
            "  open NAME [SKILL_ID] [busy:SLOT,SLOT]  opens a Tensura screen (MainScreen, EvolutionScreen,",
            "                           AbilityCategoriesScreen, AbilitySelectionScreen, SubAbilityModeSelectionScreen)",
            "  close                    closes the screen",
            "  reload                   reloads resources",
            "  volume LEVEL             sets the game's master volume (0 to 1)",
            "  logout / login           leaves the world / comes back",
            "  quit");

    // GLFW key codes by the names the key command takes.
    private static final Map<String, Integer> KEYS = Map.of(
            "escape", 256, "enter", 257, "backspace", 259, "right", 262, "left", 263,
            "down", 264, "up", 265, "home", 268);
    private static final int GLFW_MOD_CONTROL = 2;

    private final Minecraft minecraft;
    private final List<KeyMapping> mappings;
    private boolean control;
    private double mouseX = -1;
    private double mouseY = -1;

    private Main(Minecraft minecraft, List<KeyMapping> mappings) {
        this.minecraft = minecraft;
        this.mappings = mappings;
    }

    /**
     * Unlike the game's entry point, which opens a window and runs its own loop, this reads one
     * UTF-8 command a line from standard input and returns at end of input or on "quit".
     */
    public static void main(String[] args) throws Exception {
        start(args).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Does the host's start (tests start the game through it too) and returns the command reader. */
    public static Main start(String... args) throws Exception {
        // The real bus logs through log4j-api; without log4j-core it would complain on start.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // The game log shows INFO lines even when Maven runs this quietly (mvn -q sets the level to error).
        String level = System.getProperty("org.slf4j.simpleLogger.defaultLogLevel");
        if (!"debug".equals(level) && !"trace".equals(level))
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Path gameDir = Path.of("run");
        List<Path> packs = new ArrayList<>();
        Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "neoforge", "tensura", "tensura_encyclopedia"));
        String server = null;
        int width = 640;
        int height = 360;
        // Each option must be followed by a value. An argument without a leading "--", or an
        // option given last with nothing after it, goes to usage, which exits with status 2.
        for (int i = 0; i < args.length; i++) {
            String option = args[i];
            if (i + 1 >= args.length || !option.startsWith("--"))
                usage("missing value for " + option);
            String value = args[++i];
            switch (option) {
                case "--pack" -> packs.add(Path.of(value));
                case "--mods" -> Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(mods::add);
                case "--server" -> server = value;
                case "--game-dir" -> gameDir = Path.of(value);
                case "--skill" -> {
                    String[] skill = value.split("=", 2);
                    ResourceLocation id = ResourceLocation.tryParse(skill[0]);
                    ResourceLocation icon = skill.length < 2 ? null : ResourceLocation.tryParse(skill[1]);
                    if (id == null || icon == null)
                        usage("bad skill " + value + ", expected ID=ICON");
                    // The Tensura mod registers its skills before the first resource load.
                    SkillAPI.getSkillRegistry().register(id, new ManasSkill(icon));
                }
                case "--size" -> {
                    String[] size = value.toLowerCase(Locale.ROOT).split("x");
                    try {
                        width = Integer.parseInt(size[0]);
                        height = Integer.parseInt(size[1]);
                    } catch (RuntimeException e) {
                        usage("bad size " + value + ", expected WIDTHxHEIGHT");
                    }
                }
                default -> usage("unknown option " + option);
            }
        }
        for (Path pack : packs) {
            if (!Files.isDirectory(pack))
                usage("pack folder not found: " + pack);
        }

        ModList.get().setLoaded(mods);
        Minecraft minecraft = new Minecraft(gameDir, packs, width, height, server);
        System.out.println("[launcher] game dir " + gameDir.toAbsolutePath().normalize() + ", GUI " + width + "x" + height
                + (server == null ? ", singleplayer world" : ", server " + server) + ", mods " + mods);

        // The loader's part: construct the mod on its own bus, register its game-bus subscribers.
        List<Class<?>> classes = modClasses();
        IEventBus modBus = BusBuilder.builder().build();
        int constructed = 0;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !Arrays.asList(mod.dist()).contains(Dist.CLIENT))
                continue;
            construct(type, modBus, new ModContainer(mod.value(), gameDir));
            System.out.println("[launcher] constructed mod " + mod.value() + " (" + type.getName() + ")");
            constructed++;
        }
        if (constructed == 0)
            throw new IllegalStateException("No @Mod class found under " + MOD_PACKAGE);
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT))
                continue;
            NeoForge.EVENT_BUS.register(type);
            System.out.println("[launcher] registered subscriber " + type.getName());
        }

        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        for (KeyMapping mapping : keys.getMappings())
            System.out.println("[launcher] key mapping " + mapping.getName() + " on key " + mapping.keyCode());
        RegisterClientReloadListenersEvent reloads = modBus.post(new RegisterClientReloadListenersEvent());
        for (PreparableReloadListener listener : reloads.getListeners())
            minecraft.addReloadListener(listener);
        System.out.println("[launcher] reload listeners: " + reloads.getListeners().size());
        minecraft.reloadResources().join();
        System.out.println("[launcher] ready; one command a line, \"help\" lists them, \"quit\" leaves");

        return new Main(minecraft, keys.getMappings());
    }

    private static void usage(String problem) {
        System.err.println(problem);
        System.err.println("options: --pack DIR (repeatable) --mods ID,ID --server ADDRESS --size WIDTHxHEIGHT --game-dir DIR"
                + " --skill ID=ICON (repeatable)");
        System.exit(2);
    }

    /** Calls the mod's constructor with the arguments FML offers that it takes: the mod bus, the container. */
    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        // NeoForge also offers a Dist argument to a mod constructor. Here only IEventBus and
        // ModContainer parameters are filled, so a constructor taking anything else, Dist
        // included, throws before any mod instance exists.
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1)
            throw new IllegalStateException(type.getName() + " needs exactly one public constructor");
        Class<?>[] parameters = constructors[0].getParameterTypes();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == IEventBus.class)
                values[i] = modBus;
            else if (parameters[i] == ModContainer.class)
                values[i] = container;
            else
                throw new IllegalStateException(type.getName() + " takes an unknown constructor argument " + parameters[i].getName());
        }
        constructors[0].newInstance(values);
    }

    /** The mod's classes: every class in the class-path folders that hold the mod's package, stand-ins left out. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException {
        // NeoForge finds mods by scanning the annotation data in mod files. Here every class under
        // the folders holding MOD_PACKAGE is loaded with initialize set to false, so static
        // initializers run only on first use. A class that fails to link is reported and skipped,
        // not fatal.
        ClassLoader loader = Main.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources(MOD_PACKAGE);
        for (URL url : Collections.list(roots)) {
            Path root = Path.of(url.toURI());
            for (int i = 0; i < MOD_PACKAGE.split("/").length; i++)
                root = root.getParent();
            Path base = root;
            try (Stream<Path> files = Files.walk(base)) {
                files.filter(file -> file.toString().endsWith(".class"))
                        .forEach(file -> names.add(className(base.relativize(file).toString().replace('\\', '/'))));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")
                    || STAND_IN_PACKAGES.stream().anyMatch(name::startsWith))
                continue;
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.out.println("[launcher] skipped " + name + ": " + e);
            }
        }
        return classes;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private void run(BufferedReader input) throws IOException {
        String line;
        while ((line = input.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            if (line.equals("quit"))
                break;
            try {
                command(line);
            } catch (UsageException e) {
                System.out.println("error: " + e.getMessage());
            } catch (Exception | LinkageError | AssertionError e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /** Runs one command line, as typed on standard input. */
    public void command(String line) throws Exception {
        String[] words = line.split("\\s+");
        String name = words[0];
        Screen screen = minecraft.screen;
        switch (name) {
            case "help" -> System.out.println(HELP);
            case "key" -> key(arguments(words, 1, 1)[0]);
            case "type" -> {
                String text = line.substring(line.indexOf(' ') + 1);
                if (words.length < 2)
                    throw new UsageException("type TEXT");
                if (screen == null) {
                    System.out.println("type: no screen");
                    return;
                }
                for (char c : text.toCharArray())
                    screen.charTyped(c, control ? GLFW_MOD_CONTROL : 0);
                System.out.println("type: " + text.length() + " characters");
            }
            case "ctrl" -> {
                String state = arguments(words, 1, 1)[0];
                if (!state.equals("on") && !state.equals("off"))
                    throw new UsageException("ctrl on|off");
                control = state.equals("on");
                Screen.setControlDown(control);
                System.out.println("ctrl: " + state);
            }
            case "move" -> {
                double[] at = numbers(words, 2, 2, "move X Y");
                mouseX = at[0];
                mouseY = at[1];
                if (screen != null)
                    screen.mouseMoved(mouseX, mouseY);
                System.out.println("mouse: " + format(mouseX) + "," + format(mouseY));
            }
            case "click" -> {
                double[] at = numbers(words, 2, 3, "click X Y [BUTTON]");
                mouseX = at[0];
                mouseY = at[1];
                int button = at.length > 2 ? (int) at[2] : 0;
                if (screen == null) {
                    System.out.println("click: no screen");
                    return;
                }
                // Only clicks pass through a cancellable Pre event here. NeoForge also posts Pre
                // events for button release, drag, scroll, key press and typed characters, and
                // none of those are posted by this launcher.
                ScreenEvent.MouseButtonPressed.Pre event = NeoForge.EVENT_BUS.post(
                        new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button));
                if (event.isCanceled()) {
                    System.out.println("click: taken by an event handler");
                    return;
                }
                System.out.println("click: " + (screen.mouseClicked(mouseX, mouseY, button) ? "handled" : "not handled"));
            }
            case "drag" -> {
                double[] values = numbers(words, 4, 4, "drag X Y DX DY");
                mouseX = values[0];
                mouseY = values[1];
                if (screen == null) {
                    System.out.println("drag: no screen");
                    return;
                }
                System.out.println("drag: " + (screen.mouseDragged(mouseX, mouseY, 0, values[2], values[3]) ? "handled" : "not handled"));
            }
            case "release" -> {
                double[] at = numbers(words, 2, 2, "release X Y");
                mouseX = at[0];
                mouseY = at[1];
                if (screen == null) {
                    System.out.println("release: no screen");
                    return;
                }
                System.out.println("release: " + (screen.mouseReleased(mouseX, mouseY, 0) ? "handled" : "not handled"));
            }
            case "scroll" -> {
                double[] values = numbers(words, 3, 3, "scroll X Y AMOUNT");
                mouseX = values[0];
                mouseY = values[1];
                if (screen == null) {
                    System.out.println("scroll: no screen");
                    return;
                }
                // The wheel is passed as vertical scroll only, with scrollX fixed at 0, so
                // horizontal scrolling never reaches a screen through this command.
                System.out.println("scroll: " + (screen.mouseScrolled(mouseX, mouseY, 0, values[2]) ? "handled" : "not handled"));
            }
            case "tick" -> {
                int count = words.length > 1 ? (int) numbers(words, 1, 1, "tick [N]")[0] : 1;
                // The game ticks the client by itself, twenty times a second, and posts
                // ClientTickEvent.Pre as well as Post. Here time advances only through this
                // command, and only Post is posted. "sleep" waits without ticking, so a delay
                // counted in ticks does not move while it waits.
                for (int i = 0; i < count; i++) {
                    // The screen may change during a tick; each tick reads it again.
                    if (minecraft.screen != null)
                        minecraft.screen.tick();
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    minecraft.runTasks();
                }
                System.out.println("tick: " + count);
            }
            case "sleep" -> {
                long millis = (long) numbers(words, 1, 1, "sleep MS")[0];
                Thread.sleep(millis);
                System.out.println("slept " + millis + " ms");
            }
            case "render" -> render();
            case "widgets" -> widgets(screen);
            case "screen" -> printScreen();
            case "open" -> open(words);
            case "close" -> {
                minecraft.setScreen(null);
                printScreen();
            }
            case "reload" -> {
                minecraft.reloadResources().join();
                System.out.println("reload: done");
            }
            case "volume" -> {
                double level = numbers(words, 1, 1, "volume LEVEL")[0];
                if (level < 0 || level > 1)
                    throw new UsageException("volume LEVEL, from 0 to 1");
                minecraft.options.setSoundSourceVolume(SoundSource.MASTER, (float) level);
                System.out.println("volume: master " + format(level));
            }
            case "logout" -> {
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                minecraft.logout();
                System.out.println("logout: no player, no level");
            }
            case "login" -> {
                minecraft.login();
                System.out.println("login: player and level back");
            }
            default -> System.out.println("unknown command \"" + name + "\"; \"help\" lists the commands");
        }
    }

    private void key(String key) {
        int code = keyCode(key);
        // Every mapping is checked before the screen. A key bound to a mapping is clicked, and it
        // never reaches an open screen's keyPressed. In the game, a key pressed while a screen is
        // open goes to that screen. The scanCode passed to the screen is always 0.
        for (KeyMapping mapping : mappings) {
            if (mapping.keyCode() == code) {
                mapping.click();
                System.out.println("key: " + code + " clicks " + mapping.getName());
                return;
            }
        }
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("key: " + code + ", no screen");
            return;
        }
        boolean handled = screen.keyPressed(code, 0, control ? GLFW_MOD_CONTROL : 0);
        System.out.println("key: " + code + (handled ? " handled" : " not handled"));
    }

    private static int keyCode(String key) {
        String lower = key.toLowerCase(Locale.ROOT);
        Integer named = KEYS.get(lower);
        if (named != null)
            return named;
        // Letters and digits have GLFW codes equal to their upper-case ASCII codes.
        if (lower.length() == 1 && (Character.isLetter(lower.charAt(0)) && lower.charAt(0) <= 'z' || Character.isDigit(lower.charAt(0))))
            return Character.toUpperCase(lower.charAt(0));
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            throw new UsageException("unknown key \"" + key + "\"");
        }
    }

    /** Renders the screen at the mouse position, prints what was drawn and returns those lines. */
    public List<String> render() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("render: no screen");
            return List.of();
        }
        GuiGraphics graphics = new GuiGraphics();
        // The cursor here is whatever the last move, click, drag, release or scroll command set,
        // not a real pointer. It starts at -1,-1, so a render before any of those draws hover
        // state for that point.
        int x = (int) mouseX;
        int y = (int) mouseY;
        // A cancelled Pre skips the screen's own render, as in the game.
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics)).isCanceled()) {
            screen.render(graphics, x, y, 0.0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        List<String> lines = graphics.lines();
        System.out.println("render: " + lines.size() + " draws");
        for (String drawn : lines)
            System.out.println("  " + drawn);
        return lines;
    }

    private static void widgets(Screen screen) {
        if (screen == null) {
            System.out.println("widgets: no screen");
            return;
        }
        List<? extends GuiEventListener> children = screen.children();
        System.out.println("widgets: " + children.size());
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                System.out.println("  " + simpleName(widget.getClass()) + " " + widget.getX() + "," + widget.getY()
                        + " " + widget.getWidth() + "x" + widget.getHeight()
                        + " \"" + widget.getMessage().getString() + "\""
                        + (widget.visible ? "" : " hidden") + (widget.active ? "" : " inactive"));
            } else {
                System.out.println("  " + simpleName(child.getClass()));
            }
        }
    }

    private void printScreen() {
        Screen screen = minecraft.screen;
        System.out.println(screen == null ? "screen: none"
                : "screen: " + simpleName(screen.getClass()) + " \"" + screen.getTitle().getString() + "\"");
    }

    private void open(String[] words) {
        if (words.length < 2)
            throw new UsageException("open NAME [SKILL_ID] [busy:SLOT,SLOT]");
        ResourceLocation skill = null;
        Set<Integer> busy = new LinkedHashSet<>();
        for (int i = 2; i < words.length; i++) {
            if (words[i].startsWith("busy:")) {
                for (String slot : words[i].substring("busy:".length()).split(",")) {
                    int number;
                    try {
                        number = Integer.parseInt(slot.trim());
                    } catch (NumberFormatException e) {
                        throw new UsageException("busy slots are numbers 2 to 4, got \"" + slot + "\"");
                    }
                    if (number < 2 || number > 4)
                        throw new UsageException("busy slots are numbers 2 to 4, got " + number);
                    busy.add(number);
                }
            } else if (skill == null) {
                skill = ResourceLocation.tryParse(words[i]);
                if (skill == null)
                    throw new UsageException("bad skill id \"" + words[i] + "\"");
            } else {
                throw new UsageException("open NAME [SKILL_ID] [busy:SLOT,SLOT]");
            }
        }
        // A skill ID is accepted only for the two selection screens. For those screens a missing
        // ID reaches their constructor as null, while the game would open them from an actual
        // selection.
        boolean selects = words[1].equals("AbilitySelectionScreen") || words[1].equals("SubAbilityModeSelectionScreen");
        if (skill != null && !selects)
            throw new UsageException(words[1] + " has no selected skill");
        Screen screen = switch (words[1]) {
            case "MainScreen" -> new MainScreen(busy);
            case "EvolutionScreen" -> new EvolutionScreen(busy);
            case "AbilityCategoriesScreen" -> new AbilityCategoriesScreen(busy);
            case "AbilitySelectionScreen" -> new AbilitySelectionScreen(skill, busy);
            case "SubAbilityModeSelectionScreen" -> new SubAbilityModeSelectionScreen(skill, busy);
            default -> throw new UsageException("unknown screen \"" + words[1] + "\"; one of MainScreen, EvolutionScreen, "
                    + "AbilityCategoriesScreen, AbilitySelectionScreen, SubAbilityModeSelectionScreen");
        };
        minecraft.setScreen(screen);
        printScreen();
    }

    private static String[] arguments(String[] words, int min, int max) {
        if (words.length - 1 < min || words.length - 1 > max)
            throw new UsageException("wrong number of arguments for " + words[0] + "; \"help\" lists the commands");
        return Arrays.copyOfRange(words, 1, words.length);
    }

    private static double[] numbers(String[] words, int min, int max, String usage) {
        if (words.length - 1 < min || words.length - 1 > max)
            throw new UsageException(usage);
        double[] values = new double[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            try {
                values[i - 1] = Double.parseDouble(words[i]);
            } catch (NumberFormatException e) {
                throw new UsageException(usage);
            }
        }
        return values;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    private static String simpleName(Class<?> type) {
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** A command used wrongly: printed as a short message, not a stack trace. */
    private static final class UsageException extends RuntimeException {
        UsageException(String message) {
            super(message);
        }
    }
}
