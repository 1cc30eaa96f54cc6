/*
 * connect() always succeeds one main-looper turn later with a null hint, addApi drops its Api and
 * onConnectionSuspended is never called, whereas the real client binds to Play services and can
 * fail or be suspended.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (play-services-base; neither the library
 * nor the Play services app exists here): connect() connects on the main looper and calls the
 * ConnectionCallbacks' onConnected; disconnect() ends it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private final Runnable mConnect = new Runnable() {
        @Override
        public void run() {
            mConnected = true;
            for (ConnectionCallbacks cb : mCallbacks) {
                cb.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (!mConnected) {
            mHandler.removeCallbacks(mConnect);
            mHandler.post(mConnect);
        }
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnect);
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
