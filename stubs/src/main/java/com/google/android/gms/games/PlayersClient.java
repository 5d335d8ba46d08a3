// Stands in for com.google.android.gms.games.PlayersClient: the player of a signed-in account has the id "g" + account id.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (!Games.isSignedIn(account) || account.getId() == null) {
            return Tasks.forException(new IllegalStateException("the account is not signed in to Games"));
        }
        return Tasks.forResult(new Player(account.getDisplayName(), "g" + account.getId()));
    }
}
