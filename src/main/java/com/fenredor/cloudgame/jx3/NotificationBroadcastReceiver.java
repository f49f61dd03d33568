/*
 * Opens one screen when its broadcast arrives, chosen by GlobalCache.mIsInGame: 0 opens
 * ActivityHome, 1 opens ActivityStartUp, and any other value opens Game. NEW_TASK lets a receiver
 * context start an activity, and CLEAR_TOP closes any activities above an existing instance of the
 * target.
 */
package com.fenredor.cloudgame.jx3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int mState = GlobalCache.mIsInGame;
        if (mState == 0) {
            Intent mIntent = new Intent(context, ActivityHome.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else if (mState == 1) {

            Intent mIntent = new Intent(context, ActivityStartUp.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else {

            Intent mIntent = new Intent(context, Game.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }

    }
}
