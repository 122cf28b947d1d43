package com.renvirel.bulkupdate;

/**
 * Autodiscovery status values reported by the remote agent; they are
 * looked up by ordinal, so the order matters.
 * 
 */
enum NetDiscoveryStatus
{
    /**
     * The agent's value 0 maps to UNKNOWN and 4 to COMPLETED. Only appending keeps the existing
     * mapping.
     */
    UNKNOWN, STARTED, SCANNING, PROCESSING, COMPLETED, GENERICERROR, NETWORKERROR, COMMUNITYERROR
}
