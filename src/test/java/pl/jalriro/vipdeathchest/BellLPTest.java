package pl.jalriro.vipdeathchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Its own JVM (surefire reuseForks=false): BellLPIntegration keeps static state. */
class BellLPTest extends ServerTest {

    @Test
    void revokeDeactivatesAndGrantReactivatesWhileTheBlockStands() {
        start();
        aliceChest();
        assertTrue(run("tick 1").contains("BellLP ecosystem sync registered"));
        // Restarting BellLP must produce the registration line again within five ticks.
        assertTrue(run("restart BellLP", "tick 5").contains("BellLP ecosystem sync registered"));
        assertTrue(run("vip revoke Alice").contains("[to Alice] §eYour VIP has ended"));
        assertEquals(ALLOWED, run("rightclick Bob world 1 64 1"));
        assertTrue(run("vip grant Alice").contains("[to Alice] §aYour VIP is back"));
        assertEquals(DENIED, run("rightclick Bob world 1 64 1"));

        // Once the chest block is gone, a grant reaches the one handler but sends Alice no
        // message. A chest placed there later stays open to Bob.
        run("vip revoke Alice", "block world 1 64 1 AIR");
        assertEquals("[BellLP] INFO: VIP grant Alice, handlers: 1\n", run("vip grant Alice"));
        assertEquals(ALLOWED, run("block world 1 64 1 CHEST", "rightclick Bob world 1 64 1"));
    }
}
