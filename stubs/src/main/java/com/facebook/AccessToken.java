// Stands in for com.facebook.AccessToken: the session a login makes, held in memory.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;
    private final long expiresAt;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        // The token is held in memory only, while the Facebook SDK also caches the current token
        // on the device.
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return new HashSet<>(permissions);
    }
}
