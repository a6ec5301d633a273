/*
 * Reads launch parameters from an Intent through one API. When the intent carries a data URI, the
 * typed getters read URI query parameters; otherwise they read extras. Missing or unparsable
 * values fall back to -1 for numbers and false for booleans.
 */
package com.dalrivik.kegoushang.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.Serializable;

public class IntentParameter {

    private Intent intent;
    private Uri uri;

    public IntentParameter(Intent intent) {
        this.intent = intent;
        // Only the presence of a data URI chooses the source. Once it is set, extras are ignored
        // by every getter except getSerializableExtra and getParcelableExtra.
        if (intent.getData() != null)
            uri = Uri.parse(intent.getData().toString());
    }

    public String getString(String key) {
        if (uri == null)
            return intent.getStringExtra(key);
        else
            return uri.getQueryParameter(key);
    }

    public int getInt(String key) {
        if (uri == null)
            return intent.getIntExtra(key, -1);
        else {
            try {
                // A missing key makes parseInt receive null and throw, so for ?id=abc or no id at
                // all the result is -1, while ?id=7 gives 7.
                return Integer.parseInt(uri.getQueryParameter(key));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public double getDouble(String key) {
        if (uri == null)
            return intent.getDoubleExtra(key, -1);
        else {
            try {
                return Double.parseDouble(uri.getQueryParameter(key));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public boolean getBoolean(String key) {
        if (uri == null)
            return intent.getBooleanExtra(key, false);
        else {
            try {
                // parseBoolean returns false for null or for any text other than "true" in any
                // case, so this catch is not reached for absent keys.
                return Boolean.parseBoolean(uri.getQueryParameter(key));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public Serializable getSerializableExtra(String key){
        return intent.getSerializableExtra(key);
    }

    public Parcelable getParcelableExtra(String key){
        return intent.getParcelableExtra(key);
    }
    public long getLong(String key) {
        if (uri == null)
            return intent.getLongExtra(key, -1);
        else {
            try {
                return Long.parseLong(uri.getQueryParameter(key));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

}
