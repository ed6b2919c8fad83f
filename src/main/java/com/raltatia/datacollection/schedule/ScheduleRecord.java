package com.raltatia.datacollection.schedule;

import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable pairing of a connection state with a list of entries.
 */
public final class ScheduleRecord implements Serializable
{
    public List<ConnectionState> entries;
    public ConnectionState schedule;
    
    ScheduleRecord(final Builder builder, final byte b) {
        this(builder);
    }
    
    public static ScheduleRecord of(final ConnectionState schedule) {
        // The list starts with the state's counterpart, not the state itself.
        final Builder builder = new Builder().setSchedule(schedule).addEntry(schedule.getCounterpart());
        return new ScheduleRecord(builder, (byte)0);
    }
    
    /**
     * Leaves both fields null.
     */
    private ScheduleRecord() {
    }
    
    private ScheduleRecord(final Builder builder) {
        this.schedule = builder.schedule;
        // The builder's list is shared, not copied, so later addEntry calls on that builder also
        // change this record.
        this.entries = builder.entries;
    }
    
    public static final class Builder
    {
        private final List<ConnectionState> entries;
        private ConnectionState schedule;
        
        public Builder() {
            this.entries = new ArrayList<ConnectionState>();
        }
        
        public final Builder addEntry(final ConnectionState connectionState) {
            this.entries.add(connectionState);
            return this;
        }
        
        public final Builder setSchedule(final ConnectionState schedule) {
            this.schedule = schedule;
            return this;
        }
    }
}
