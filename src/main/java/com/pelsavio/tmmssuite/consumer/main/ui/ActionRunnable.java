/*
 * Runnable that calls refresh on a CustomizedSettingsController when run. The action id picks a
 * switch case, but every case, including any unknown id, makes the same refresh call, so the id
 * never changes the outcome.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class ActionRunnable implements Runnable {
    public final int actionId;
    public final CustomizedSettingsController target;

    public ActionRunnable(CustomizedSettingsController customizedSettingsController, int i) {
        this.actionId = i;
        this.target = customizedSettingsController;
    }

    @Override
    public final void run() {
        int actionId = this.actionId;
        CustomizedSettingsController customizedSettingsController = this.target;
        switch (actionId) {
            case 0:
                customizedSettingsController.refresh();
                return;
            case 1:
                customizedSettingsController.refresh();
                return;
            default:
                customizedSettingsController.refresh();
                return;
        }
    }
}
