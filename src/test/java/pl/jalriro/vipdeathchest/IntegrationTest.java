package pl.jalriro.vipdeathchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class IntegrationTest extends ServerTest {
    static final String SET = "[to Alice] §aThis chest is now your death chest.\n";
    static final String NOT_VIP = "[to Alice] §cOnly VIPs can have a death chest.\n";

    @Test
    void luckPermsVipGroupMakesAVip() {
        start();
        // Alice joins with no permission node, so only the group can make her a VIP.
        run("block world 1 64 1 CHEST", "join Alice", "look Alice world 1 64 1");
        assertEquals(NOT_VIP, run("cmd Alice vdc set"));
        run("group Alice vip");
        assertEquals(SET, run("cmd Alice vdc set"));
        // Once out of the group, Alice is no VIP, so her drops fall with no message even though
        // her chest is set.
        run("group Alice -vip");
        assertEquals("On the ground: [DIRT x1]\n", run("die Alice DIRT:1"));
    }

    @Test
    void withoutLuckPermsOnlyPermissionNodesMakeAVip() {
        assertTrue(start("--without", "LuckPerms").contains("LuckPerms NIE wykryty!"));
        run("block world 1 64 1 CHEST", "join Alice", "look Alice world 1 64 1");
        assertEquals(NOT_VIP, run("cmd Alice vdc set"));
        // A second join replaces Alice's player with one holding the node, so her target has to be
        // set again.
        run("join Alice vipdeathchest.use", "look Alice world 1 64 1");
        assertEquals(SET, run("cmd Alice vdc set"));
    }

    @Test
    void bellHubModuleShowsAndRemovesChests() {
        start();
        aliceChest();
        assertTrue(run("hub dashboard").contains("[Stat[label=Skrzynie, value=1, color=gold], Stat[label=Język, value=EN"));
        assertTrue(run("hub markers vipchests world").contains("[vipchests point 'Alice · skrzynia' world 1.5 64.0 1.5 {owner=Alice}]"));
        // Another world and another layer both give an empty marker list.
        assertTrue(run("hub markers vipchests nether", "hub markers claims").endsWith("markers: []\n"));
        assertTrue(run("hub view all").contains("{\"chests\":[{\"owner\":\"Alice\",\"world\":\"world\",\"x\":1,\"y\":64,\"z\":1}]}"));
        assertTrue(run("hub view player player=Alice").contains("\"hasChest\":true,\"chest\":{\"world\":\"world\""));
        assertTrue(run("hub actions").contains("[chest.remove 'Usuń skrzynię gracza' Skrzynie destructive [ActionField[key=owner"));
        // In order, the calls test a caller without rights, a missing owner field, an owner with
        // no chest, an unknown action, and a removal that works.
        String out = run("hub invoke chest.remove Bob owner=Alice", "hub invoke chest.remove admin",
                "hub invoke chest.remove admin owner=Carol", "hub invoke chest.open admin owner=Alice",
                "hub invoke chest.remove admin owner=Alice");
        for (String answer : List.of("false, message=Brak uprawnien.", "false, message=Brak gracza.", "false, message=Gracz nie ma skrzyni.",
                "false, message=Nieznana akcja: chest.open", "true, message=Usunieto skrzynie gracza Alice.")) {
            assertTrue(out.contains(answer), out);
        }
        // A removal through BellHub ends the protection, so Bob may open the chest again.
        assertEquals(ALLOWED, run("rightclick Bob world 1 64 1"));
    }
}
