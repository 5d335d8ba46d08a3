// Stands in for com.google.android.gms.games.AchievementsClient: records unlocks and increments in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Integer> steps = new HashMap<>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        if (!Games.isSignedIn(account)) {
            return Tasks.forException(new IllegalStateException("not signed in to Games"));
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String id) {
        checkSignedIn();
        synchronized (AchievementsClient.class) {
            unlocked.add(id);
        }
    }

    public void increment(String id, int numSteps) {
        checkSignedIn();
        synchronized (AchievementsClient.class) {
            // Steps never unlock it, unlike Play Games at the achievement's step total.
            steps.put(id, getSteps(id) + numSteps);
        }
    }

    public static synchronized boolean isUnlocked(String id) {
        return unlocked.contains(id);
    }

    public static synchronized int getSteps(String id) {
        Integer n = steps.get(id);
        return n == null ? 0 : n;
    }

    private void checkSignedIn() {
        if (!Games.isSignedIn(account)) {
            throw new IllegalStateException("not signed in to Games");
        }
    }
}
