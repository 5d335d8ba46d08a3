// Stands in for com.google.android.gms.games.GamesClient.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        // View ignored; no popups appear.
        return Tasks.forResult(null);
    }
}
