package app.listener;

/** The pay guard's app results changed (an app was removed or trusted): result screens recount. */
public final class EvriVoEvent {
}
