/*
 * Keeps one open Sentry transaction per process id in a concurrent map, so several threads may
 * start, tag and finish processes. start must come first: tag and finishError look the id up, and
 * finishError also removes it, so later calls for that id find nothing. The info, warn and error
 * steps go through breadcrumb and never look at the map, so they are recorded whether or not a
 * process is open.
 */
package com.tormetra.android.log;

import io.sentry.Breadcrumb;
import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.SpanStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Report processes keyed by checkout process id. A process is a Sentry transaction; its steps are
 * breadcrumbs that name the process id. Without Sentry.init (the POS app's business) nothing is sent,
 * but the processes are still kept. Tagging or finishing an id without an open process does nothing.
 */
public class SentryProcessRegistry {

    /**
     * Only start adds and only finishError removes; a second start for the same id replaces the
     * entry, and the earlier transaction is dropped from the map without being finished here.
     */
    private static final Map<String, ITransaction> PROCESSES = new ConcurrentHashMap<>();

    public static void start(String processId, String processName) {
        PROCESSES.put(processId, Sentry.startTransaction(processName, "process"));
    }

    public static ITransaction get(String processId) {
        // A null id returns null instead of reaching ConcurrentHashMap.get, which rejects null
        // keys with a NullPointerException.
        return processId != null ? PROCESSES.get(processId) : null;
    }

    public static void tag(String processId, String key, String value) {
        ITransaction transaction = get(processId);
        if (transaction != null) {
            transaction.setTag(key, value);
        }
    }

    public static void info(String processId, String message, Object... args) {
        breadcrumb(processId, SentryLevel.INFO, message, args);
    }

    public static void warn(String processId, String message, Object... args) {
        breadcrumb(processId, SentryLevel.WARNING, message, args);
    }

    public static void error(String processId, String message, Object... args) {
        breadcrumb(processId, SentryLevel.ERROR, message, args);
    }

    /**
     * Captures the throwable, finishes the process with an error status and removes it.
     */
    public static void finishError(String processId, Throwable throwable) {
        // Removing before finishing means a repeated finishError for the same id finds nothing and
        // returns early.
        ITransaction transaction = processId != null ? PROCESSES.remove(processId) : null;
        if (transaction == null) {
            return;
        }
        // A null throwable still finishes the transaction with INTERNAL_ERROR, only without
        // capturing an exception.
        if (throwable != null) {
            transaction.setThrowable(throwable);
            Sentry.captureException(throwable);
        }
        transaction.finish(SpanStatus.INTERNAL_ERROR);
    }

    private static void breadcrumb(String processId, SentryLevel level, String message, Object... args) {
        // Messages carry URIs and exception texts with '%' in them: format only with args.
        Breadcrumb breadcrumb = new Breadcrumb(args != null && args.length > 0 ? String.format(message, args) : message);
        breadcrumb.setLevel(level);
        breadcrumb.setCategory("process");
        // The id goes into the breadcrumb's data so that steps of several interleaved processes
        // can be told apart.
        breadcrumb.setData("process_id", processId);
        Sentry.addBreadcrumb(breadcrumb);
    }
}
