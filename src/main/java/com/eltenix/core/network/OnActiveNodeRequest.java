/*
 * A callback that is handed a NetworkStorage.
 */
package com.eltenix.core.network;

import com.eltenix.core.logic.NetworkStorage;

public interface OnActiveNodeRequest {
    void OnRequest(NetworkStorage networkStorage);
}
