package com.braleno.sdk.listeners;

/**
 * Answer of the GDPR consent dialog.
 */
public interface GdprDialogListener {
    void onOptionSelected(boolean isAccepted);
    void onCancelled();
}
