package com.raltara.andsdk.utils;

/**
 * Receives the two ids of a created order: tradeId first, then uuid.
 */
public interface BiCallback<A, B> {
    void onIdsReceived(A first, B second);
}
