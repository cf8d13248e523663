/*
 * Holds media sync progress as plain values: the network name, the index of the current media, how
 * many remain, the maximum package size, the total package count and the current package number.
 * Nothing here computes one value from another. The ints start at 0 and network at an empty string
 * until a caller sets them.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class MediaSyncStatus implements Serializable {

	public String network = "";
	public int currentMediaIndex;
	public int remainingMediasCount;
	public int maxPackageSize;
	public int totalPackagesCount;
	public int packageNumber;
	
	public int getCurrentMediaIndex() {
		return currentMediaIndex;
	}

	public int getMaxPackageSize() {
		return maxPackageSize;
	}

	public String getNetwork() {
		return network;
	}

	public int getPackageNumber() {
		return packageNumber;
	}

	public int getRemainingMediasCount() {
		return remainingMediasCount;
	}

	public int getTotalPackagesCount() {
		return totalPackagesCount;
	}

	public void setCurrentMediaIndex(int currentMediaIndex) {
		this.currentMediaIndex = currentMediaIndex;
	}

	public void setMaxPackageSize(int maxPackageSize) {
		this.maxPackageSize = maxPackageSize;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setPackageNumber(int packageNumber) {
		this.packageNumber = packageNumber;
	}

	public void setRemainingMediasCount(int remainingMediasCount) {
		this.remainingMediasCount = remainingMediasCount;
	}

	public void setTotalPackagesCount(int totalPackagesCount) {
		this.totalPackagesCount = totalPackagesCount;
	}
}
