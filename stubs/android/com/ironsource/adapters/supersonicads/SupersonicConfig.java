// Stand-in for the ironSource mediation SDK (members this SDK calls); not the real library.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    /** Rewards are always reported to the client here (there is no server side): nothing to switch. */
    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}
