package pl.jalriro.vipdeathchest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server (stubs/) with the plug-in loaded from target/classes as its plugin.yml names it. */
abstract class ServerTest {
    static final String DENIED = "[to Bob] §cThis death chest belongs to another player.\ncancelled\n";
    static final String ALLOWED = "not cancelled\n";

    @TempDir
    File dir;
    Server server;

    String start(String... args) {
        // The caller's arguments come first so each --without takes the name after it, never the
        // plug-in folder.
        List<String> all = new ArrayList<>(List.of(args));
        all.add("target/classes");
        // Each start replaces the server that Bukkit's static calls reach. The returned text is
        // the boot log.
        server = new Server(dir, all.toArray(new String[0]));
        return server.output();
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Each exec returns only what its own line printed, so the result keeps command order.
        for (String line : lines) out.append(server.exec(line));
        return out.toString();
    }

    /** Alice (vipdeathchest.use) makes the chest at world 1 64 1 her death chest; Bob has no permission. */
    String aliceChest() {
        return run("block world 1 64 1 CHEST", "join Alice vipdeathchest.use", "join Bob", "look Alice world 1 64 1", "cmd Alice vdc set");
    }

    Path file(String name) throws IOException {
        Path path = dir.toPath().resolve("plugins/VIPDeathChest/" + name);
        // Creates the folder so a test can write config files before start.
        Files.createDirectories(path.getParent());
        return path;
    }
}
