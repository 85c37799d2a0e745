package com.zaldatec.whatsflash.utils.status;

/** Handed to StatusPagerAdapter by the full-screen status viewer. */

public interface StatusListener {
}
