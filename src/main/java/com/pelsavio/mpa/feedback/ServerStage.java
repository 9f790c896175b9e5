/*
 * Three server stages as named constants: integration, beta and production.
 */
package com.pelsavio.mpa.feedback;

public enum ServerStage {
    INTEGRATION,
    BETA,
    PRODUCTION,
}
