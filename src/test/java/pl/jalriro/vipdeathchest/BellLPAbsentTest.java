package pl.jalriro.vipdeathchest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Its own JVM (surefire reuseForks=false): BellLPIntegration keeps static state. */
class BellLPAbsentTest extends ServerTest {

    @Test
    void hookGivesUpOnTheFifteenthTry() {
        start("--without", "BellLP");
        // Nothing is printed through tick 560, so the notice must appear on tick 561 exactly.
        assertEquals("", run("tick 560"));
        assertEquals("[VIPDeathChest] INFO: BellLP not installed — VIPDeathChest uses LuckPerms only.\n", run("tick 1"));
    }
}
