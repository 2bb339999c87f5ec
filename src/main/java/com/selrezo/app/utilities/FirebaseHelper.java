package com.selrezo.app.utilities;

import android.content.Context;
import android.view.View;

public class FirebaseHelper {

    public static com.google.firebase.f_2 getFirebaseInstance() {
        return com.google.firebase.f_2.m();
    }

    public static void bindDialog(View viewById, androidx.appcompat.app.b_2 ownerDialog) {
    }

    public static void initApp(Context context) {

    }
}
