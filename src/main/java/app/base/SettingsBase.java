/*
 * Final subclass of SharedState that adds no members of its own.
 */
package app.base;

import app.state.SharedState;

public final class SettingsBase extends SharedState {}
