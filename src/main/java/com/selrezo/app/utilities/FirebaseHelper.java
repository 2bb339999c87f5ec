/*
 * Gives static access to the default FirebaseApp held by the Firebase library.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.view.View;
import androidx.appcompat.app.AppCompatDialog;
import com.google.firebase.FirebaseApp;

public class FirebaseHelper {

    public static FirebaseApp getFirebaseInstance() {
        // FirebaseApp.getInstance returns the default app and throws IllegalStateException if
        // Firebase has not been initialized in this process.
        return FirebaseApp.getInstance();
    }

    public static void bindDialog(View viewById, AppCompatDialog ownerDialog) {
    }

    public static void initApp(Context context) {

    }
}
