/*
 * Runnable that selects a spinner entry and records it as the panel's selected preset;
 * selectPresetAt posts it to the spinner.
 */
package com.soltevan.audiodroid;

final class SpinnerSelectRunnable implements Runnable {

    private int index;
    private ControlPanel panel;

    SpinnerSelectRunnable(ControlPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    public void run() {
        // Animated selection fires the spinner listener, which loads that preset once the panel is
        // initialized.
        panel.presetSpinner.setSelection( this.index, true );
        panel.selectedPreset = this.index;
    }

}
