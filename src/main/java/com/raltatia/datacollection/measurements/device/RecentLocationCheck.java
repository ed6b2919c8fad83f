/*
 * Connection-state writer that leaves content values untouched and reports whether WaveClip's last
 * location counts as recent.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.state.ConnectionState;

public final class RecentLocationCheck implements ContentValuesWriter {
	@Override
	public final ContentValues passThrough(ContentValues values) {
		// Returns the same instance and adds no columns.
		return values;
	}

	@Override
	public final ConnectionState getStatus() {
		if (WaveClip.isRecent(WaveClip.getInstance().getLastLocation())) {
			return ConnectionState.HAS_RECENT_LOCATION;
		}

		return ConnectionState.LACKS_RECENT_LOCATION;
	}
}
