package com.zaldatec.whatsflash.utils.listeners;

import com.zaldatec.whatsflash.utils.status.StatusListener;

/** The actions of the full-screen status viewer, handed on as its StatusListener. */

public interface StatusActions extends StatusListener {
}
