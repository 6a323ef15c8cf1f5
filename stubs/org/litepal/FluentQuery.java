// Stand-in for LitePal's org.litepal.FluentQuery (LitePal is not served): the query LitePal.where starts.
package org.litepal;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The matching rows of modelClass's table as new objects, in insertion order. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePalSupport.findWhere(modelClass, conditions);
    }
}
