// Stand-in for the Fabric SDK's kit type: the common base of the kits given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
