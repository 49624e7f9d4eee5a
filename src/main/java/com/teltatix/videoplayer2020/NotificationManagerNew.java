package com.teltatix.videoplayer2020;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player event bus. Observers register per event id and are called on the main thread.
 */
public class NotificationManagerNew {

    public static final int audioDidReset = 1;
    public static final int audioPlayStateChanged = 2;
    public static final int audioDidStarted = 3;
    public static final int audioProgressDidChanged = 4;
    /**
     * Delivered to newSongLoaded, with the loaded SongDetail as the first argument.
     */
    public static final int newaudioloaded = 5;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);

        void newSongLoaded(Object... args);
    }

    private static NotificationManagerNew instance;
    private final HashMap<Integer, ArrayList<NotificationCenterDelegate>> observers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NotificationManagerNew getInstance() {
        if (instance == null) {
            instance = new NotificationManagerNew();
        }
        return instance;
    }

    /**
     * An observer already listed for this id is not added twice.
     */
    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Removing an observer that is not listed does nothing.
     */
    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * On the main thread the observers are called at once; from any other thread the call is posted
     * to it. They are called from a copy of the list, so one may remove itself meanwhile; one
     * removed before its turn is skipped.
     */
    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postNotificationName(id, args);
                }
            });
            return;
        }
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            return;
        }
        for (NotificationCenterDelegate observer : new ArrayList<>(list)) {
            if (!list.contains(observer)) {
                continue;
            }
            if (id == newaudioloaded) {
                observer.newSongLoaded(args);
            } else {
                observer.didReceivedNotification(id, args);
            }
        }
    }
}
