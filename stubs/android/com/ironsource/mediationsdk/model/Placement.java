// Stand-in for the ironSource mediation SDK (members this SDK calls); not the real library.
package com.ironsource.mediationsdk.model;

/**
 * Lacks the ironSource getters for placement name, reward name and reward amount.
 */
public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName + ", reward name: " + rewardName + ", reward amount: " + rewardAmount;
    }
}
