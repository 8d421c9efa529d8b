/*
 * Contract for menu responses that expose their item list through getResults and setResults.
 */
package com.eltator.model.imageedit;

import java.util.List;

public interface IMenuModel<T> {
    List<T> getResults();

    void setResults(List<T> result);
}
