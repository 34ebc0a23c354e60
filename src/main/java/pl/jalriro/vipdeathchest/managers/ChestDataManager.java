package pl.jalriro.vipdeathchest.managers;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.model.DeathChestLocation;

/**
 * ChestDataManager — CRUD dla chests.yml z zapisem do dysku.
 *
 * <h3>Struktura chests.yml (trzy sekcje):</h3>
 * <pre>
 * # Legacy (starszy format, wczytywany do active i saved)
 * chests:
 *   &lt;uuid&gt;:
 *     world: world
 *     x: 100
 *     y: 64
 *     z: -200
 *
 * # Sekcja aktywnych skrzynek (chronionych)
 * active:
 *   &lt;uuid&gt;:
 *     world: world
 *     x: 100
 *     y: 64
 *     z: -200
 *
 * # Sekcja zapisanych lokalizacji (blok może nie istnieć)
 * saved:
 *   &lt;uuid&gt;:
 *     world: world
 *     x: 100
 *     y: 64
 *     z: -200
 * </pre>
 *
 * <h3>Proximity lookup:</h3>
 * Indeks obejmuje skrzynkę i sąsiednie bloki ±1 w osiach x i z — double chest.
 * Indeksowane są tylko aktywne skrzynki — tylko one są chronione przed dostępem.
 * Zapisane (non-active) skrzynki nie blokują.
 *
 * <h3>Aktywacja/Dezaktywacja:</h3>
 * {@link #activateFromSaved}   — przenosi z saved → active (jeśli blok istnieje).
 * {@link #deactivateAndSave}   — przenosi z active → saved.
 */
public class ChestDataManager {

    private final VIPDeathChest plugin;

    private File chestsFile;
    private FileConfiguration chestsConfig;

    /** Aktywne skrzynki (chronione przed dostępem). */
    private final Map<UUID, DeathChestLocation> activeMap = new HashMap<>();

    /** Zapisane lokalizacje (mogą nie mieć bloku). */
    private final Map<UUID, DeathChestLocation> savedMap = new HashMap<>();

    /**
     * FAST LOOKUP index: locationKey → owner UUID.
     *
     * Klucz: {@code worldName + ":" + x + ":" + y + ":" + z}
     * Wartość: UUID właściciela skrzynki.
     *
     * Budowany przy load/add/remove. Dla każdej aktywnej skrzynki zawiera
     * blok centralny i 4 sąsiednie bloki (obsługa double chest).
     */
    private final Map<String, UUID> locationIndex = new ConcurrentHashMap<>();

    public ChestDataManager(VIPDeathChest plugin) {
        this.plugin = plugin;
        // Data is read from disk in the constructor, so lookups work as soon as the manager
        // exists.
        load();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Loading & Saving
    // ─────────────────────────────────────────────────────────────────────────

    private void load() {
        chestsFile = new File(plugin.getDataFolder(), "chests.yml");
        if (!chestsFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                // A failed create is only logged; loading continues and yields an empty
                // configuration.
                chestsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Nie mogę utworzyć chests.yml: " + e.getMessage());
            }
        }
        chestsConfig = YamlConfiguration.loadConfiguration(chestsFile);
        deserialize();
    }

    public void reload() {
        // deserialize only adds entries, so all three maps must be emptied first or removed chests
        // would survive a reload.
        activeMap.clear();
        savedMap.clear();
        locationIndex.clear();
        chestsConfig = YamlConfiguration.loadConfiguration(chestsFile);
        deserialize();
    }

    public void saveAll() {
        serialize();
        try {
            chestsConfig.save(chestsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Nie mogę zapisać chests.yml: " + e.getMessage());
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Serialization
    // ─────────────────────────────────────────────────────────────────────────

    private void deserialize() {
        // 1) Legacy: chests: → active + saved
        if (chestsConfig.isConfigurationSection("chests")) {
            // Each legacy entry becomes both active and saved.
            for (String uuidStr : chestsConfig.getConfigurationSection("chests").getKeys(false)) {
                DeathChestLocation loc = readLocation(uuidStr, "chests." + uuidStr);
                if (loc != null) {
                    activeMap.put(loc.getOwnerUUID(), loc);
                    savedMap.put(loc.getOwnerUUID(), loc);
                }
            }
        }

        // 2) active:
        loadSection("active", activeMap);

        // 3) saved:
        loadSection("saved", savedMap);

        // The index is built once after all sections load; active entries override legacy ones for
        // the same UUID.
        rebuildIndex();
    }

    private void loadSection(String sectionName,
                              Map<UUID, DeathChestLocation> target) {
        if (!chestsConfig.isConfigurationSection(sectionName)) return;
        for (String uuidStr : chestsConfig.getConfigurationSection(sectionName).getKeys(false)) {
            DeathChestLocation loc = readLocation(uuidStr, sectionName + "." + uuidStr);
            if (loc != null) {
                target.put(loc.getOwnerUUID(), loc);
            }
        }
    }

    private DeathChestLocation readLocation(String uuidStr, String path) {
        try {
            UUID uuid = UUID.fromString(uuidStr);
            String world = chestsConfig.getString(path + ".world");
            // A missing world skips the entry; missing x, y or z silently read as 0.
            if (world == null) return null;
            int x = chestsConfig.getInt(path + ".x");
            int y = chestsConfig.getInt(path + ".y");
            int z = chestsConfig.getInt(path + ".z");
            return new DeathChestLocation(uuid, world, x, y, z);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Nieprawidłowy UUID w chests.yml: " + uuidStr);
            return null;
        }
    }

    /**
     * The legacy section is erased as well, so after the first save legacy entries exist only as
     * active and saved.
     */
    private void serialize() {
        // Wymazujemy sekcje
        chestsConfig.set("chests", null);
        chestsConfig.set("active", null);
        chestsConfig.set("saved", null);

        writeSection("active", activeMap);
        writeSection("saved", savedMap);
    }

    private void writeSection(String sectionName,
                               Map<UUID, DeathChestLocation> source) {
        for (Map.Entry<UUID, DeathChestLocation> entry : source.entrySet()) {
            // Keys use UUID.toString, the same form readLocation parses back.
            String path = sectionName + "." + entry.getKey();
            DeathChestLocation loc = entry.getValue();
            chestsConfig.set(path + ".world", loc.getWorldName());
            chestsConfig.set(path + ".x", loc.getX());
            chestsConfig.set(path + ".y", loc.getY());
            chestsConfig.set(path + ".z", loc.getZ());
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // CRUD
    // ─────────────────────────────────────────────────────────────────────────

    public boolean hasChest(UUID uuid) { return activeMap.containsKey(uuid); }

    /** Sprawdza czy gracz ma ZAPISANĄ lokalizację (niezależnie od aktywności). */
    public boolean hasSavedLocation(UUID uuid) { return savedMap.containsKey(uuid); }

    /**
     * Returns only active chests; a location that is only saved gives null.
     */
    public DeathChestLocation getChest(UUID uuid) { return activeMap.get(uuid); }

    public DeathChestLocation getSavedLocation(UUID uuid) { return savedMap.get(uuid); }

    /**
     * Replaces any previous active location, also records it as saved, and rewrites the whole file
     * on every call.
     */
    public void setChest(UUID uuid, DeathChestLocation location) {
        DeathChestLocation old = activeMap.put(uuid, location);
        if (old != null) {
            unindexChest(uuid, old);
        }
        indexChest(uuid, location);
        savedMap.put(uuid, location);
        saveAll();
    }

    /**
     * Removes the player from both active and saved.
     */
    public void removeChest(UUID uuid) {
        DeathChestLocation old = activeMap.remove(uuid);
        if (old != null) {
            unindexChest(uuid, old);
        }
        savedMap.remove(uuid);
        saveAll();
    }

    /**
     * Przenosi skrzynkę z ACTIVE → SAVED.
     * Blok SKRZYNKI W ŚWIECIE ZOSTAJE — tylko tracimy ochronę.
     * Zwraca true jeśli skrzynka była aktywna.
     */
    public boolean deactivateAndSave(UUID uuid) {
        DeathChestLocation loc = activeMap.remove(uuid);
        // Not active means no change and no write.
        if (loc == null) return false;
        unindexChest(uuid, loc);
        savedMap.put(uuid, loc);
        saveAll();
        return true;
    }

    /**
     * Przenosi skrzynkę z SAVED → ACTIVE (jeśli blok istnieje w świecie).
     * Jeśli bloku nie ma w świecie — zwraca false, nie robi nic.
     */
    public boolean activateFromSaved(UUID uuid) {
        DeathChestLocation saved = savedMap.get(uuid);
        if (saved == null) return false;

        // Nie da się aktywować jeśli bloku nie ma w świecie
        if (!isChestBlockPresent(saved)) return false;

        activeMap.put(uuid, saved);
        indexChest(uuid, saved);
        saveAll();
        return true;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // INDEX & LOOKUP
    // ─────────────────────────────────────────────────────────────────────────

    private String locKey(String world, int x, int y, int z) {
        // e.g. world, 100, 64, -200 gives "world:100:64:-200".
        return world + ":" + x + ":" + y + ":" + z;
    }

    /**
     * Covers the centre and its four x/z neighbours, not y or diagonals, so any plain chest
     * directly beside an active one also resolves to its owner.
     */
    private void indexChest(UUID owner, DeathChestLocation loc) {
        String w = loc.getWorldName();
        int cx = loc.getX(), cy = loc.getY(), cz = loc.getZ();
        // Indeksujemy centralne i 4 sąsiednie bloki (double chest obsługa);
        // sąsiad nie nadpisuje wpisu innego właściciela
        locationIndex.put(locKey(w, cx, cy, cz), owner);
        locationIndex.putIfAbsent(locKey(w, cx - 1, cy, cz), owner);
        locationIndex.putIfAbsent(locKey(w, cx + 1, cy, cz), owner);
        locationIndex.putIfAbsent(locKey(w, cx, cy, cz - 1), owner);
        locationIndex.putIfAbsent(locKey(w, cx, cy, cz + 1), owner);
    }

    private void unindexChest(UUID owner, DeathChestLocation loc) {
        String w = loc.getWorldName();
        int cx = loc.getX(), cy = loc.getY(), cz = loc.getZ();
        // Usuwa tylko wpisy należące do tego właściciela
        locationIndex.remove(locKey(w, cx, cy, cz), owner);
        locationIndex.remove(locKey(w, cx - 1, cy, cz), owner);
        locationIndex.remove(locKey(w, cx + 1, cy, cz), owner);
        locationIndex.remove(locKey(w, cx, cy, cz - 1), owner);
        locationIndex.remove(locKey(w, cx, cy, cz + 1), owner);
        // Przywraca wpisy innych skrzynek, które dzieliły te klucze
        activeMap.forEach(this::indexChest);
    }

    private void rebuildIndex() {
        // Cleared first so keys of chests no longer active disappear.
        locationIndex.clear();
        for (Map.Entry<UUID, DeathChestLocation> entry : activeMap.entrySet()) {
            indexChest(entry.getKey(), entry.getValue());
        }
    }

    private boolean isChestBlockPresent(DeathChestLocation loc) {
        Location bukkitLoc = loc.toBukkitLocation();
        if (bukkitLoc == null) return false;
        return bukkitLoc.getBlock().getType() == Material.CHEST;
    }

    /**
     * FAST LOOKUP — sprawdza czy na danym bloku jest skrzynka śmierci.
     *
     * <p>Jeden odczyt z locationIndex; indeks zawiera też sąsiednie bloki ±1
     * (double chest obsługa).
     *
     * @return UUID właściciela lub null jeśli to nie nasza skrzynka
     */
    public UUID getOwnerAtLocation(String worldName, int x, int y, int z) {
        // Exact key only; neighbour coverage comes from the index itself.
        return locationIndex.get(locKey(worldName, x, y, z));
    }

    /** Zwraca niemodyfikowalny widok wszystkich AKTYWNYCH skrzynek. */
    public Map<UUID, DeathChestLocation> getAllChests() {
        // A live read-only view, not a copy; later changes show through.
        return Collections.unmodifiableMap(activeMap);
    }
}
