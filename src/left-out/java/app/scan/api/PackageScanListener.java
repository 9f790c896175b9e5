/*
 * Listener type that merges ErrorResult and PageStatus and declares nothing of its own.
 */
package app.scan.api;

import status.ErrorResult;
import status.PageStatus;

public interface PackageScanListener extends ErrorResult, PageStatus {}
