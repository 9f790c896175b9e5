/*
 * Empty final class with no members or constants.
 */
package com.pelsavio.mpa.feedback;

public final class FeedbackConstants {}
