package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Adapts BooleanCallback by writing the value straight into the layout manager's scrollEnabled
 * flag.
 */
public final class BooleanSetterAdapter implements BooleanCallback {

	public final ToggleScrollLinearLayoutManager layoutManager;

	public BooleanSetterAdapter(ToggleScrollLinearLayoutManager manager) {
		this.layoutManager = manager;
	}

	@Override
	public final void setEnabled(boolean value) {
		this.layoutManager.scrollEnabled = value;
	}
}
