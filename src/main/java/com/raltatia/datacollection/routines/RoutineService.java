package com.raltatia.datacollection.routines;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.jobs.CollectionRoutineJobService;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

/**
 * Turns a trigger event into a scheduled collection routine: each event has its own routine, with
 * the event's ordinal as its id.
 */
public final class RoutineService {

    private RoutineService() {
    }

    public static void triggerEvent(ConnectionState event) {
        if (AppContext.context == null) {
            return;
        }
        CollectionRoutineJobService.scheduleRoutine(AppContext.context, event.ordinal());
    }
}
