// Stand-in for the BellLP API: the singleton that group sync handlers register with.
package pl.bell.belllp.api;

import java.util.ArrayList;
import java.util.List;

public class BellLPAPI {
    static BellLPAPI instance;
    final List<GroupSyncHandler> handlers = new ArrayList<>();

    /** Null until BellLP is enabled. */
    public static BellLPAPI getOptional() { return instance; }

    public void registerSyncHandler(GroupSyncHandler handler) { handlers.add(handler); }
}
