/*
 * Shares one network check per domain among concurrent callers: acquire finds or creates a
 * DomainChecker in a static map and counts the caller, check performs the request once and hands
 * the stored result to each caller, and the last caller to finish removes the map entry so the
 * next acquire starts a fresh check.
 */
package app.security;

import app.Utils;

import app.result.DomainResult;
import network.NetworkClient;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DomainChecker {
    public static final HashMap checkers = new HashMap();
    public static final Object lock = new Object();

    public final String domain;
    public DomainResult result;

    public final AtomicInteger refCount;
    public int port;
    public boolean started;

    public DomainChecker(String domain) {
        this.port = -1;
        this.refCount = new AtomicInteger(1);
        this.started = false;
        this.domain = domain;
        this.port = 443;
    }

    /**
     * A new checker starts at a count of 1 for its creator and each reuse adds 1, with lookup and
     * increment done under the same lock.
     */
    public static DomainResult acquire(int flagId, String domain) {
        DomainChecker checker;
        synchronized (lock) {
            if (checkers.containsKey(domain)) {
                Utils.logSevereTagged("DomainChecker", "get alive DomainChecker for " + domain);
                checker = (DomainChecker) checkers.get(domain);
                checker.refCount.getAndIncrement();
            } else {
                checker = new DomainChecker(domain);
                checkers.put(domain, checker);
            }
        }
        // check runs outside the map lock, so callers for other domains are not held up by this
        // request.
        return checker.check(flagId);
    }

    public static void release(String domain) {
        synchronized (lock) {
            checkers.remove(domain);
        }
    }

    public static void clearAll() {
        synchronized (lock) {
            checkers.clear();
        }
    }

    public final DomainResult check(int flagId) {
        // Later callers block on this monitor until the first request returns, then read its
        // result. Example: two acquires for one domain make one request, and the second to finish
        // drops the count to 0 and removes the entry.
        synchronized (this) {
            if (!this.started) {
                this.started = true;
                ServiceLocator.getInstance();
                NetworkClient client = NetworkClient.INSTANCE;
                String urlPath = VpnStatus.getScheme(this.port) + this.domain;
                int flags = VpnStatus.DEFAULT_FLAGS;
                int port = this.port;
                this.result = client.request(urlPath, flags, true, port, true, VpnStatus.getTimeout(port), VpnStatus.getPolicy(flagId), false);
            }
        }
        if (this.refCount.decrementAndGet() <= 0) {
            Utils.logSevereTagged("DomainChecker", "remove DomainChecker for " + this.domain + ", ref: " + this.refCount.get());
            DomainChecker.release(this.domain);
        }
        return this.result;
    }
}
