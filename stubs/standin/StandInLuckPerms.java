/*
 * Stand-in for the LuckPerms proxy plug-in, which no registry serves (only its API jar is on Maven Central).
 * It answers a user's prefix, as set by a "prefix NAME TEXT" line, through
 * getUserManager().getUser(uuid).getCachedData().getMetaData().getPrefix(): null when none was set.
 */
package standin;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

final class StandInLuckPerms {
    private StandInLuckPerms() {
    }

    /** Registers the stand-in into LuckPermsProvider, by reflection as LuckPerms itself does. */
    static void register(Map<UUID, String> prefixes) throws ReflectiveOperationException {
        UserManager users = StandInProxy.stub(UserManager.class, Map.of("getUser", a -> {
            CachedMetaData meta = StandInProxy.stub(CachedMetaData.class, Map.of("getPrefix", m -> prefixes.get(a[0])));
            CachedDataManager data = StandInProxy.stub(CachedDataManager.class, Map.of("getMetaData", m -> meta));
            return StandInProxy.stub(User.class, Map.of("getCachedData", d -> data));
        }));
        LuckPerms luckPerms = StandInProxy.stub(LuckPerms.class, Map.of("getUserManager", a -> users));
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms);
    }
}
