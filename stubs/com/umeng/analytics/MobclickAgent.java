// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common, MobclickAgent). The real SDK's
// classes fail bytecode verification under Robolectric, so events are kept in memory here
// (readable by tests) instead of being sent to Umeng.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    /** One onEvent call: the event id and a copy of its attributes. */
    public static final class Event {
        public final String eventId;
        public final Map<String, String> params;

        Event(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }

        @Override
        public String toString() {
            return eventId + params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile String profileId;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Map<String, String> copy = map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
        EVENTS.add(new Event(eventId, Collections.unmodifiableMap(copy)));
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** The account set by onProfileSignIn, or null. */
    public static String getProfileId() {
        return profileId;
    }
}
