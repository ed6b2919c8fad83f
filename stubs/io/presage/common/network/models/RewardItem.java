// Stand-in for Ogury's reward.
package io.presage.common.network.models;

public class RewardItem {
}
