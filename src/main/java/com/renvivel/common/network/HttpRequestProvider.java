package com.renvivel.common.network;

import com.renvivel.common.utility.HttpRequest;

/**
 * Builds the request of a RequestTask. Called on the network thread each time the task runs.
 */
public interface HttpRequestProvider {
    HttpRequest get();
}
