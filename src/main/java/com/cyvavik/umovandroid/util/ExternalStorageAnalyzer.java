/*
 * Reports free space, total space and percent used for the app's external files directory. The
 * constructor creates one StatFs for that directory, and every query reads from it. When setup
 * fails, statFs stays null; the byte methods then catch the failure and return -1, which the GB
 * and percentage methods turn into 0-like values.
 */
package com.cyvavik.umovandroid.util;

import android.os.StatFs;

import com.cyvavik.umovandroid.UMovApplication;

import java.io.File;
import java.text.NumberFormat;

public class ExternalStorageAnalyzer {

    public final StatFs statFs;

    /**
     * Any exception from building StatFs, including a null directory from getExternalFilesDir, is
     * caught here and leaves statFs null.
     */
    public ExternalStorageAnalyzer() {
        StatFs temporaryTestStatFs = null;

        try {
            UMovApplication uMovApplication = UMovApplication.getInstance();
            File externalDir = uMovApplication.getExternalFilesDir(null);

            temporaryTestStatFs = new StatFs(externalDir.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            temporaryTestStatFs = null;
        }

        statFs = temporaryTestStatFs;
    }

    public double getExternalAvailableSpaceInBytes() {
        double availableBytes = -1;

        try {
            long deviceAvailableBlocks = statFs.getAvailableBlocks();
            int deviceBlockSize = statFs.getBlockSize();
            // The block size is widened to long before multiplying, so large volumes do not
            // overflow int arithmetic.
            availableBytes = (double) (deviceAvailableBlocks * (long) deviceBlockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableBytes;
    }

    public double getExternalAvailableSpaceInGB() {
        double availableGB = getExternalAvailableSpaceInBytes();
        // Divides by 1073741824 and rounds to two decimals, so 34359738368 bytes gives 32.0. A -1
        // failure result rounds to 0.0.
        availableGB /= (1024 * 1024 * 1024);
        availableGB = Math.round(availableGB * 100) / 100D;

        return availableGB;
    }

    public double getExternalTotalSpaceInBytes() {
        double totalBytes = -1;

        try {
            long deviceBlocks = statFs.getBlockCount();
            int deviceBlockSize = statFs.getBlockSize();
            totalBytes = (double) (deviceBlocks * (long) deviceBlockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalBytes;
    }

    public double getExternalTotalSpaceInGB() {
        double totalGB = getExternalTotalSpaceInBytes();
        totalGB /= (1024 * 1024 * 1024);
        totalGB = Math.round(totalGB * 100) / 100D;

        return totalGB;
    }

    public int getExternalUsagePercentage() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        // The value is rounded to a whole number, for example 64 GB total and 16 GB free gives 75.
        // If statFs is null, both sides are -1 and the text is "-0", which parses to 0.
        // Non-numeric text such as a NaN symbol falls to the catch and returns 0.
        String percentString = nf.format(100 * (getExternalTotalSpaceInBytes() - getExternalAvailableSpaceInBytes()) / getExternalTotalSpaceInBytes());
        try {
            return Integer.parseInt(percentString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
