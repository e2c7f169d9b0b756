/*
 * Keeps one process-wide Hozon that stores a SaveData object as Gson JSON under the key "SaveData"
 * in the private preferences file "shared_preference_1.0". getInstance must be called first,
 * because its constructor is what fills the static settings and editor used by both methods.
 */
package com.game.aiyo.rhythmquest;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Hozon {
    private static Hozon instance;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;


    public static synchronized Hozon getInstance(final Context context) {

        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new Hozon(context);
        }
        return instance;
    }

    private Hozon(final Context context) {
        settings = context.getSharedPreferences("shared_preference_1.0", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public SaveData getSaveData() {
        final SaveData sv = new SaveData();
        // "a" means nothing has been saved yet, so start from fresh defaults
        final String json = settings.getString("SaveData", "a");

        if (json.equals("a")) {
            sv.initialHp();
            sv.initialLevel();
            sv.initialPower();
            sv.initialSoubiHave();
            sv.initialSoubiNow();
            sv.initialStageNow();
            sv.initialCharaNow();
            sv.initialLanguageNow();
            sv.initialLayoutNow();
            sv.initialClearOrNot();
            sv.initialHaveClown();
        } else {
            final Gson gson = new Gson();
            // Stored JSON is returned as parsed; the defaults above apply only when nothing has
            // been saved.
            return gson.fromJson(json, SaveData.class);
        }
        return sv;
    }

    public void setSaveData(final SaveData sv) {
        final Gson gson = new Gson();
        editor.putString("SaveData", gson.toJson(sv));
        // commit writes synchronously, and its boolean result is ignored here.
        editor.commit();
    }
}
