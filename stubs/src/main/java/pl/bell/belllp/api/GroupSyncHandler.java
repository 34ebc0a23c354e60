// Stand-in for the BellLP API: told when a player's VIP is granted or revoked.
package pl.bell.belllp.api;

import java.util.UUID;

public interface GroupSyncHandler {
    void onVipGranted(UUID uuid);
    void onVipRevoked(UUID uuid);
}
