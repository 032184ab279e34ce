// Stand-in for LitePal's ClusterQuery (not served by Maven Central): holds the where conditions of
// DataSupport.where(...) until find(Class) runs the query.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** 满足条件的所有行，按 id 升序 */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, null);
    }
}
