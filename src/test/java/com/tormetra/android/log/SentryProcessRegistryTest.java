/*
 * Checks that a process started under an id can be looked up until finishError closes it, after
 * which the lookup gives null.
 */
package com.tormetra.android.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SentryProcessRegistryTest {

    @Test
    public void aRegistryProcessIsOpenUntilFinishError() {
        SentryProcessRegistry.start("cp-registry", "test");
        assertNotNull(SentryProcessRegistry.get("cp-registry"));

        SentryProcessRegistry.info("cp-registry", "deep link wiconnectvrpayme://payment?customerReceipt=100%25");
        SentryProcessRegistry.finishError("cp-registry", new IllegalStateException("failed"));
        assertNull(SentryProcessRegistry.get("cp-registry"));
    }
}
