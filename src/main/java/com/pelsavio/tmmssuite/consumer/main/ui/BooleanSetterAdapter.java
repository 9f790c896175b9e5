package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Adapts BooleanCallback by writing the value straight into the layout manager's verticalScrollEnabled
 * flag.
 */
public final class BooleanSetterAdapter implements BooleanCallback {

	public final ToggleGridLayoutManager layoutManager;

	public BooleanSetterAdapter(ToggleGridLayoutManager manager) {
		this.layoutManager = manager;
	}

	@Override
	public final void onResult(boolean value) {
		this.layoutManager.verticalScrollEnabled = value;
	}
}
