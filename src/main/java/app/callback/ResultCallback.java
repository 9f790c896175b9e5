/*
 * Hook that delivers a PageStatus and its matching PageData to the implementer.
 */
package app.callback;

import model.PageData;
import model.PageStatus;

public interface ResultCallback {
    void onResult(PageStatus status, PageData data);
}
