package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.List;

/**
 * Logs the number of purchases that are still unfinished.
 */
public final class UnfinishedCheckCallback implements Callback {

    /**
     * Implementation of the Callback.accept method
     *
     * @param unfinishedList list of unfinished purchases
     */
    @Override
    public final void accept(Object unfinishedList) {

        // Log the total number of unfinished transactions found
        if (unfinishedList != null) {
            // A null result logs nothing. A non-null one must be a List or the cast fails.
            SdkUtils.logFormatted("Check unfinished purchases successfully, still have %d unfinished",
                    ((List)unfinishedList).size());
        }
    }
}
