package com.raltatia.datacollection.scheduler;

/**
 * Uploader subtype for the daily upload. It adds no behaviour of its own.
 */
public final class DailyUploader extends Uploader
{
}
