package pl.jalriro.vipdeathchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class VIPDeathChestTest extends ServerTest {

    @Test
    void startWritesFilesLoadsLegacyChestsAndStopSaves() throws Exception {
        String boot = start();
        assertTrue(boot.contains("LuckPerms wykryty") && boot.contains("Moduł BellHub") && boot.contains("Enabled VIPDeathChest"), boot);
        assertTrue(Files.exists(file("config.yml")) && Files.exists(file("messages_pl.yml")));
        aliceChest();
        // chests.yml is deleted before the stop, so finding it afterwards proves that stop writes
        // the chest list again.
        Files.delete(file("chests.yml"));
        run("stop");
        assertTrue(Files.readString(file("chests.yml")).contains(Bukkit.getOfflinePlayer("Alice").getUniqueId().toString()));

        // Stores a coordinates-only entry for Carol, who never joins. Bob being denied at that
        // chest after the restart shows that such entries are loaded.
        Files.writeString(file("chests.yml"), "chests:\n  " + Bukkit.getOfflinePlayer("Carol").getUniqueId()
                + ":\n    world: world\n    x: 5\n    y: 64\n    z: 5\n");
        start();
        assertEquals("Bob joined\n" + DENIED, run("block world 5 64 5 CHEST", "join Bob", "rightclick Bob world 5 64 5"));
    }

    @Test
    void setNeedsAVipLookingAtAChestNoOneElseOwns() {
        start();
        assertTrue(aliceChest().endsWith("[to Alice] §aThis chest is now your death chest.\n"));
        // The five replies come from the console, then Bob without the node, then Carol with no
        // target, then Carol aimed at stone, and last Carol aimed at Alice's chest.
        assertEquals("""
                Carol joined
                [to CONSOLE] §cOnly players can use this command.
                [to Bob] §cOnly VIPs can have a death chest.
                [to Carol] §cLook at a chest within 5 blocks.
                [to Carol] §cLook at a chest within 5 blocks.
                [to Carol] §cThis chest is another player's death chest.
                """, run("join Carol vipdeathchest.use", "block world 3 64 3 STONE", "cmd console vdc set", "cmd Bob vdc set",
                "cmd Carol vdc set", "look Carol world 3 64 3", "cmd Carol vdc set", "look Carol world 1 64 1", "cmd Carol vdc set"));
        // Carol's failed attempt leaves the chest with Alice, so Alice still opens it.
        assertEquals(ALLOWED, run("rightclick Alice world 1 64 1"));
    }

    @Test
    void deathFillsTheChestThenOverflowsThenFindsItFull() {
        start();
        aliceChest();
        assertEquals("[to Alice] §aYour items are safe in your death chest.\nOn the ground: []\n", run("die Alice DIAMOND:5"));
        // At 64 to a stack, 1664 stone takes 26 slots; with the diamonds' slot, all 27 slots of a
        // single chest are full, so all 10 dirt falls.
        assertEquals("[to Alice] §eYour death chest is full: some items dropped on the ground.\nOn the ground: [DIRT x10]\n",
                run("die Alice STONE:1664 DIRT:10"));
        // Nothing fits any more, so the message changes to the one saying all items dropped.
        assertEquals("[to Alice] §cYour death chest is full: your items dropped on the ground.\nOn the ground: [DIRT x3]\n",
                run("die Alice DIRT:3"));
        // With every slot taken, one more diamond still joins the stack of five in slot 0.
        assertTrue(run("die Alice DIAMOND:1", "chest world 1 64 1").contains("0: DIAMOND x6"));
    }

    @Test
    void doubleChestTakesBothHalvesAndProtectsBoth() {
        start();
        aliceChest();
        // The two halves form a double chest. 3456 stone is 54 stacks of 64, which exactly fills
        // its 54 slots, so nothing falls.
        run("block world 1 64 1 CHEST NORTH LEFT", "block world 2 64 1 CHEST NORTH RIGHT");
        assertTrue(run("die Alice STONE:3456").endsWith("On the ground: []\n"));
        assertEquals(DENIED, run("rightclick Bob world 2 64 1"));
        assertEquals(DENIED, run("rightclick Bob world 1 64 1"));
    }

    @Test
    void dropsFallWithoutVipChestLoadedWorldOrChestBlock() throws Exception {
        start();
        aliceChest();
        assertEquals("On the ground: [DIRT x1]\n", run("die Bob DIRT:1"));
        // With the chest turned to air, the plug-in logs that it is missing and lets the drops
        // fall.
        run("block world 1 64 1 AIR");
        assertTrue(run("die Alice DIRT:1").contains("nie istnieje w world (1, 64, 1) — itemy wypadają normalnie.\nOn the ground: [DIRT x1]"));
        // Pointing the stored chest at the nether, which is not yet loaded, then reloading makes
        // the plug-in log the unloaded world and let the drops fall.
        Files.writeString(file("chests.yml"), Files.readString(file("chests.yml")).replace("world: world", "world: nether"));
        run("cmd console vdc reload");
        assertTrue(run("die Alice DIRT:1").contains("'nether' gracza Alice nie jest załadowany!\nOn the ground: [DIRT x1]"));
        // Alice joins again without the node, so even with the nether loaded and a chest there she
        // is no VIP and her drops fall silently.
        run("join Alice", "world nether", "block nether 1 64 1 CHEST");
        assertEquals("On the ground: [DIRT x1]\n", run("die Alice DIRT:1"));
    }

    @Test
    void onlyOwnerAndAdminOpenADeathChest() {
        start();
        aliceChest();
        run("join Admin vipdeathchest.admin", "block world 3 64 3 CHEST");
        assertEquals(DENIED, run("rightclick Bob world 1 64 1"));
        assertEquals(ALLOWED, run("rightclick Alice world 1 64 1"));
        assertEquals(ALLOWED, run("rightclick Admin world 1 64 1"));
        // A chest that nobody has set is open to anyone.
        assertEquals(ALLOWED, run("rightclick Bob world 3 64 3"));

        run("join Carol vipdeathchest.use", "block world 3 64 1 CHEST", "look Carol world 3 64 1", "cmd Carol vdc set", "block world 2 64 1 CHEST");
        // While the chest at 2 64 1 sits between Alice's and Carol's death chests, Alice may open
        // it.
        assertEquals(ALLOWED, run("rightclick Alice world 2 64 1"));
        // Once Carol's death chest moves to 3 64 3, the chest next to Alice's alone is denied to
        // Bob.
        run("look Carol world 3 64 3", "cmd Carol vdc set");
        assertEquals(DENIED, run("rightclick Bob world 2 64 1"));
    }

    @Test
    void adminPanelTeleportsAndRemovesAfterConfirm() {
        start();
        aliceChest();
        run("join Admin vipdeathchest.admin");
        assertEquals("[to Bob] §cYou don't have permission.\n", run("cmd Bob vdc admin"));
        // The replaceAll strips wool filler slots and plug-in log lines. Left-click on slot 0
        // teleports to the block centre one block up, so 1 64 1 becomes 1.5 65.0 1.5. Slot 15 of
        // the first confirm view leaves without removing, a second right-click asks again, and
        // slot 11 confirms.
        assertEquals("""
                §8[§6VIPDeathChest§8] §fAdmin Panel
                0: CHEST x1 §6Alice [§7world 1, 64, 1, §eLeft-click: teleport, §cRight-click: remove]
                [teleport Admin] world 1.5 65.0 1.5
                cancelled
                cancelled
                §cRemove chest: §fAlice
                cancelled
                cancelled
                [to Admin] §aDeath chest removed.
                cancelled
                """, run("cmd Admin vdc admin", "inv Admin", "click Admin 0", "click Admin 0 right", "inv Admin",
                "click Admin 15", "click Admin 0 right", "click Admin 11").replaceAll("\\d+: \\w+_WOOL.*\n|\\[VIPDeathChest].*\n", ""));
        // After the removal the panel lists no chest.
        assertEquals("§8[§6VIPDeathChest§8] §fAdmin Panel\n", run("inv Admin"));
        assertEquals(ALLOWED, run("rightclick Bob world 1 64 1"));
    }

    @Test
    void reloadRereadsConfigMessagesAndChests() throws Exception {
        start();
        aliceChest();
        assertEquals("[to Bob] §cYou don't have permission.\n", run("cmd Bob vdc reload"));
        // The new config and an empty chest list switch replies to Polish and forget Alice's chest
        // on reload.
        Files.writeString(file("config.yml"), "language: pl\n");
        Files.writeString(file("chests.yml"), "{}\n");
        assertEquals("[to CONSOLE] §aVIPDeathChest przeładowany.\n", run("cmd console vdc reload"));
        assertEquals(ALLOWED, run("rightclick Bob world 1 64 1"));
    }

    @Test
    void messagesComeInTheConfiguredLanguageWithColours() throws Exception {
        // The config is written before start, so the very first load already uses Polish.
        Files.writeString(file("config.yml"), "language: pl\n");
        start();
        assertEquals("Bob joined\n[to Bob] §eUżycie: /vipdeathchest <set|admin|reload>\n", run("join Bob", "cmd Bob vipdeathchest"));
    }
}
