/*
 * Carries a sync counter and a verbas value as two longs, both defaulting to 0, with direct
 * getters and setters.
 */
package com.cyvavik.umovandroid.model;

public class SyncCounterAndVerbas {

	public long syncCounter;
	public long verbas;

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getVerbas() {
		return verbas;
	}

	public void setSyncCounter(long value) {
		this.syncCounter = value;
	}

	public void setVerbas(long value) {
		this.verbas = value;
	}

}
