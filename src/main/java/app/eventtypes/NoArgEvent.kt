/*
 * A payload-free event: a plain class, so two instances never compare equal.
 */
package app.eventtypes

class NoArgEvent
