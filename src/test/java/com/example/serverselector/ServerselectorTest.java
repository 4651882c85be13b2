/*
 * Drives the plugin through the console lines of the server under stubs, then checks what Steve
 * holds and sees, whether fired events were cancelled, and what reached standard output. Each test
 * first calls start, which writes an optional config.yml, routes System.out into out, builds the
 * Server (which loads and enables the plugin that plugin.yml names) and makes Steve join. restore
 * puts System.out back after every test. Configs are inline YAML, and one written after start
 * takes effect only after a servergui reload.
 */
package com.example.serverselector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, as its console would. */
class ServerselectorTest {
    /**
     * A new folder for each test serves as the plugins folder, so the data folder is dir/ServerGUI
     * and no config carries over between tests.
     */
    @TempDir
    File dir;
    Server server;
    Player steve;
    /**
     * Collects everything printed during a test, and in enablesAndDisables also the plugin
     * logger's output.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream stdout = System.out;

    /** Starts the server with this config.yml, or the bundled one for null; Steve joins. */
    void start(String config) throws Exception {
        // The config is written before the Server exists, so saveDefaultConfig finds a file and
        // does not copy the bundled one over it.
        if (config != null) {
            write(config);
        }
        // Redirected before the server is built, so output from enabling is captured too;
        // autoflush keeps out current after each println.
        System.setOut(new PrintStream(out, true));
        server = new Server(dir);
        // The server keeps one Player per name, so this is the same object that the join line and
        // all later lines act on.
        steve = server.getPlayer("Steve");
        run("join Steve");
    }

    void write(String config) throws Exception {
        new File(dir, "ServerGUI").mkdirs();
        Files.writeString(new File(dir, "ServerGUI/config.yml").toPath(), config);
    }

    /**
     * True only when the line fired a use, click or drag event and a listener cancelled it; every
     * other line yields null, and so false.
     */
    boolean run(String line) throws Exception {
        Event event = server.run(line);
        return event != null && event.isCancelled();
    }

    /**
     * Gives null for an empty slot, and throws NullPointerException when Steve has no GUI open.
     */
    Material gui(int slot) {
        ItemStack item = steve.getOpenInventory().getItem(slot);
        return item == null ? null : item.getType();
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    @Test
    void enablesAndDisables() throws Exception {
        start(null);
        assertTrue(new File(dir, "ServerGUI/config.yml").exists());
        assertNotNull(server.plugin.getCommand("servergui").getExecutor());
        // A StreamHandler buffers its records, hence the flush before out is read.
        Handler log = new StreamHandler(out, new SimpleFormatter());
        server.plugin.getLogger().addHandler(log);
        server.plugin.onDisable();
        log.flush();
        assertTrue(out.toString().contains("ServerGUI has been disabled!"));
    }

    @Test
    void givesSelectorOnFirstJoinOnly() throws Exception {
        start(null);
        ItemStack selector = steve.getInventory().getItem(0);
        assertEquals(Material.COMPASS, selector.getType());
        assertEquals("\u00a76Server Selector", selector.getItemMeta().getDisplayName());
        assertEquals(List.of("\u00a77Right-click to choose a server"), selector.getItemMeta().getLore());
        // Slot 0 is emptied so that the second join shows the selector is not given again once
        // Steve has played before.
        steve.getInventory().setItem(0, null);
        run("join Steve");
        assertNull(steve.getInventory().getItem(0));
        // The console counts as op, so this reload goes through, and the join after it puts the
        // selector in slot 3.
        write("give-on-every-join: true\nselector: {slot: 3}");
        run("servergui reload");
        run("join Steve");
        assertNotNull(steve.getInventory().getItem(3));
    }

    @Test
    void rightClickWithSelectorOpensGui() throws Exception {
        start(null);
        assertTrue(run("use Steve 0"));
        assertEquals("\u00a78Server Selector", steve.getOpenInventory().getTitle());
    }

    @Test
    void commandOpensGuiForPlayersOnly() throws Exception {
        start(null);
        run("cmd Steve servergui");
        assertNotNull(steve.getOpenInventory());
        // A line with no known verb runs as the console, and the usage line follows because the
        // executor returned false.
        run("servergui");
        assertTrue(out.toString().contains("[CONSOLE] This command can only be used by players.\n[CONSOLE] /servergui [reload]"));
    }

    @Test
    void reloadNeedsPermission() throws Exception {
        start(null);
        // Steve is not op yet, so the reload is refused and slot 11 still holds the old
        // GRASS_BLOCK.
        write("gui: {title: '&1New'}\nitems: {a: {slot: 4, material: COMPASS}}");
        run("cmd Steve servergui reload");
        assertTrue(out.toString().contains("You don't have permission"));
        run("cmd Steve servergui");
        assertEquals(Material.GRASS_BLOCK, gui(11));
        run("op Steve");
        run("cmd Steve servergui reload");
        run("cmd Steve servergui");
        assertEquals("\u00a71New", steve.getOpenInventory().getTitle());
        assertEquals(Material.COMPASS, gui(4));
        // The new config puts no item at 11, so decoration fills that slot, and clicking it runs
        // nothing.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(11));
        run("click Steve 11");
        assertFalse(out.toString().contains("survival"));
    }

    @Test
    void clickRunsItemCommand() throws Exception {
        start(null);
        run("cmd Steve servergui");
        // The click is cancelled and the GUI closes; together the two clicks show one command run
        // by the player and one run by the console with Steve's name filled in.
        assertTrue(run("click Steve 11"));
        assertNull(steve.getOpenInventory());
        run("cmd Steve servergui");
        run("click Steve 15");
        assertTrue(out.toString().contains("Steve issued server command: /server survival"));
        assertTrue(out.toString().contains("CONSOLE issued server command: /send Steve creative"));
    }

    @Test
    void dragInGuiIsCancelled() throws Exception {
        start(null);
        run("cmd Steve servergui");
        assertTrue(run("drag Steve 3"));
    }

    @Test
    void lockedSelectorClickOpensGui() throws Exception {
        start(null);
        assertTrue(run("click Steve 0"));
        assertNotNull(steve.getOpenInventory());
    }

    @Test
    void decoratesEdgesGrayAndInsideBlack() throws Exception {
        start(null);
        run("cmd Steve servergui");
        // In rows of 9, slot 9 starts the second row on the left edge, and slot 10 lies inside it.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(9));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, gui(10));
    }

    @Test
    void rightClicksAndRenamedItemsOpenGuiButLeftClicksDoNot() throws Exception {
        start(null);
        assertFalse(run("use Steve 0 LEFT_CLICK_AIR"));
        assertTrue(run("use Steve 0 RIGHT_CLICK_BLOCK"));
        steve.closeInventory();
        // A STONE that carries the selector's meta also opens the GUI, so the match goes by meta,
        // not by material.
        ItemStack renamed = new ItemStack(Material.STONE);
        renamed.setItemMeta(steve.getInventory().getItem(0).getItemMeta());
        steve.getInventory().setItem(1, renamed);
        assertTrue(run("use Steve 1"));
    }

    @Test
    void onlyClicksOnItemSlotsRunCommands() throws Exception {
        // The single pattern row ' 1' leaves slot 0 for item a, puts a pane at 1 and leaves 2 to 8
        // empty in this 9-slot GUI. The STONE makes raw slot 9, which is 9 minus 9 = Steve's own
        // slot 0, a filled slot below the GUI.
        start("gui: {size: 9}\nitems: {a: {slot: 0, command: 'go %player%'}}\ndecoration: {use-pattern: true, pattern: [' 1']}");
        steve.getInventory().setItem(0, new ItemStack(Material.STONE));
        run("cmd Steve servergui");
        assertNull(gui(2));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(1));
        // A pane, an empty GUI slot and a filled slot below the GUI are all cancelled, and none of
        // them runs a command.
        for (String slot : new String[] {"1", "2", "9"}) {
            assertTrue(run("click Steve " + slot));
        }
        assertFalse(out.toString().contains("/go"));
        run("click Steve 0");
        assertTrue(out.toString().contains("Steve issued server command: /go Steve"));
    }

    @Test
    void invalidMaterialsFallBack() throws Exception {
        // NOPE is no Material, so the selector falls back to COMPASS, item a to STONE and pattern
        // item 1 to a gray pane.
        start("gui: {size: 9}\nselector: {material: NOPE, name: Sel}\nitems: {a: {slot: 0, material: NOPE}}\n"
                + "decoration: {use-pattern: true, pattern: [' 1'], pattern-items: {'1': {material: NOPE}}}");
        assertEquals(Material.COMPASS, steve.getInventory().getItem(0).getType());
        assertTrue(run("use Steve 0"));
        assertEquals(Material.STONE, gui(0));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(1));
    }

    @Test
    void unlockedSelectorClickIsLeftAlone() throws Exception {
        start("lock-selector-item: false");
        assertFalse(run("click Steve 0"));
        assertNull(steve.getOpenInventory());
    }

    @Test
    void grayOnlyWithoutAlternateColorsOrDecorationNoneWhenDisabled() throws Exception {
        start("decoration: {alternate-colors: false}");
        run("cmd Steve servergui");
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(10));
        // This config has no alternate-colors key at all, and slot 10 still comes out gray.
        write("gui: {size: 27}");
        run("servergui reload");
        run("cmd Steve servergui");
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, gui(10));
        write("decoration: {enabled: false}");
        run("servergui reload");
        run("cmd Steve servergui");
        assertNull(gui(10));
    }

    @Test
    void patternMapsDigitsRotatesOthersAndLeavesSpacesEmpty() throws Exception {
        // Digits pick their pattern item, and the other characters cycle through the pattern
        // items: the x at slots 2, 3, 4 and 9 gets STONE, COMPASS, STONE, COMPASS. Spaces, and
        // slots past the end of a row, stay empty.
        start("gui: {size: 18}\ndecoration: {use-pattern: true, pattern: ['21xxx ', x], "
                + "pattern-items: {'1': {material: STONE}, '2': {material: COMPASS}}}");
        run("cmd Steve servergui");
        Material[] expected = {Material.COMPASS, Material.STONE, Material.STONE, Material.COMPASS, Material.STONE, null, null, null, null,
            Material.COMPASS, null};
        for (int slot = 0; slot < expected.length; slot++) {
            assertEquals(expected[slot], gui(slot), "slot " + slot);
        }
    }
}
