/*
 * Reads a device status record into a DeviceChangedStatus object supplied by the caller. It stores
 * nothing locally and needs no service.
 */
package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.model.DeviceChangedStatus;

public class DeviceChangedStatusExtractor extends EntityExtractor {

	private final DeviceChangedStatus deviceChangedStatus;

	public DeviceChangedStatusExtractor(final DeviceChangedStatus deviceChangedStatus) {
		this.deviceChangedStatus = deviceChangedStatus;
	}

	@Override
	public void extractRecord(final RecordData recordData) {

		String status = recordData.getNextString();
		String message = recordData.getNextString();

		// Codes "0" to "3" map to a status; any other code leaves the status already on the object
		// unchanged.
		switch (status) {
		case "0": {
			deviceChangedStatus.setStatus(DeviceChangedStatus.Status.DEVICE_CHANGED_DETECTED);
			break;
		}
		case "1": {
			deviceChangedStatus.setStatus(DeviceChangedStatus.Status.DEPRECATED_DEVICE);
			break;
		}
		case "2": {
			deviceChangedStatus.setStatus(DeviceChangedStatus.Status.OUT_OF_WORKING_JOURNEY);
			break;
		}
		case "3": {
			deviceChangedStatus.setStatus(DeviceChangedStatus.Status.SCHEDULED_ABSENCE);
			break;
		}
		}

		// Each '#' becomes a line break, so "a#b" is stored as "a", newline, "b".
		deviceChangedStatus.setMessage(message.replace('#', '\n'));

	}

}
