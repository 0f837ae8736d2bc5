// Stands in for the Wearable data layer's CapabilityInfo (play-services-wearable needs Google Play services
// on a paired device and can't deliver here). A capability's name and the nodes that declare it.
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    String getName();

    Set<Node> getNodes();
}
